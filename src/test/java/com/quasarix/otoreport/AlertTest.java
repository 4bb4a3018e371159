/*
 * Tests the in-app alert shown for an ".updsts" broadcast with act "alert". Each test opens the
 * screen through the shared fixture, sends the broadcast on the app context and waits for a dialog
 * with the expected title. The plain alert cases check the receipt button and when no dialog
 * appears; the image cases check where the link button leads.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AlertTest extends ScreenFixture {
    /**
     * judul, pesan and idtrx carry the title, the message and the transaction id that the receipt
     * button later hands on.
     */
    private Intent alert(String title, String message, String idtrx) {
        return new Intent(app.getPackageName() + ".updsts").putExtra("act", "alert")
                .putExtra("judul", title).putExtra("pesan", message).putExtra("idtrx", idtrx);
    }

    /**
     * An image alert: gbc is the picture's link, lbc the link of the first button, tb1 and tb2 the
     * button texts, and trgbc where the link opens.
     */
    private Intent image(String title, String lbc, String trgbc) {
        return alert(title, "New offer", null).putExtra("gbc", "http://127.0.0.1:1/b.png")
                .putExtra("lbc", lbc).putExtra("tb1", "Open").putExtra("tb2", "Later").putExtra("trgbc", trgbc);
    }

    /**
     * Waits until the latest dialog has a notif_title view holding this title, which also skips
     * any earlier dialog still on record.
     */
    private Dialog imageDialogTitled(String title) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.notif_title) != null
                && title.equals(text(ShadowDialog.getLatestDialog(), R.id.notif_title)));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void assertNoDialog(Intent alert) {
        app.sendBroadcast(alert);
        // delivers the broadcast; nothing to wait for when no dialog is to show
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Passes when no alert dialog was shown at all or the latest one has another title, as
        // with an earlier "Failed" dialog still latest when "Paused" is sent.
        assertNotEquals(alert.getStringExtra("judul"), latest == null ? null : String.valueOf(shadowOf(latest).getTitle()));
    }

    @Test
    public void successAlertCancelsTheNotificationAndOffersTheReceipt() {
        open();
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        notifications.notify(0, new Notification());
        app.sendBroadcast(alert("Paid", "Transaksi sukses", "123"));

        AlertDialog dialog = dialogTitled("Paid");
        // The success alert cleared notification 0, posted just before.
        assertNull(shadowOf(notifications).getNotification(0));
        assertEquals("See receipt", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The receipt starts after the click is handled, so peek waits without taking it and get
        // then takes it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent receipt = shadowOf(activity).getNextStartedActivity();
        assertEquals(StrukTransaksi.class.getName(), receipt.getComponent().getClassName());
        assertEquals("123", receipt.getStringExtra("kodedata"));
    }

    @Test
    public void receiptOnlyForANumericSuccessAndNoDialogWhenOffOrPaused() {
        // Kept as a controller so the same screen can be paused below.
        ActivityController<JadwalTrxActivity> first =
                Robolectric.buildActivity(JadwalTrxActivity.class, new Intent(app, JadwalTrxActivity.class)).setup();
        activity = first.get();
        await(() -> info().length() > 0);
        // Each case hides the receipt button: an id of 0, an id with letters, and a message that
        // is not the success text.
        String[][] plain = {{"Zero", "Transaksi sukses", "0"}, {"Letters", "Transaksi sukses", "12a"}, {"Failed", "Transaksi gagal", "123"}};
        for (String[] alert : plain) {
            app.sendBroadcast(alert(alert[0], alert[1], alert[2]));
            assertEquals(alert[0], View.GONE, dialogTitled(alert[0]).getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        }

        first.pause();
        assertNoDialog(alert("Paused", "Transaksi sukses", "123"));

        // commit writes at once, so the screen opened next already finds alerts switched off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pesanalertaktif", false).commit();
        open();
        assertNoDialog(alert("Off", "Transaksi sukses", "123"));
    }

    @Test
    public void imageDialogOpensItsLinkInTheAppAndCloses() {
        open();
        app.sendBroadcast(image("Promo", "https://example.com/promo", "1"));
        Dialog dialog = imageDialogTitled("Promo");
        assertEquals("New offer", text(dialog, R.id.notif_message));
        assertEquals("Open", text(dialog, R.id.notif_tb1));
        assertEquals("Later", text(dialog, R.id.notif_tb2));

        dialog.findViewById(R.id.notif_tb1).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // trgbc "1" opens the lbc link in WebViewActivity; the second button then just closes the
        // dialog.
        assertEquals("https://example.com/promo", web.getStringExtra("target"));
        dialog.findViewById(R.id.notif_tb2).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void imageDialogHandsOtherTargetsToTheBrowserAndHidesALinklessButton() {
        open();
        app.sendBroadcast(image("Browser", "https://example.com/b", "2"));
        imageDialogTitled("Browser").findViewById(R.id.notif_tb1).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/b"), view.getData());

        // A null lbc hides the first button, even with trgbc "1".
        app.sendBroadcast(image("No link", null, "1"));
        assertEquals(View.GONE, imageDialogTitled("No link").findViewById(R.id.notif_tb1).getVisibility());
    }
}
