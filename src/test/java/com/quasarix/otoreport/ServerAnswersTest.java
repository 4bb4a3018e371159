/*
 * Checks how the schedule screen reacts when ApiServer refuses or cannot answer: the app version
 * is too old, the member is unknown, no server is running, or an answer has an unexpected code or
 * a title that does not decrypt. Each test reshapes the server before it launches or acts, waits
 * for the expected dialog and takes its OK. It then checks the activity that was started, or that
 * no dialog is left showing.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import apiserver.ApiServer;

import com.quasarix.otoreport.library.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ServerAnswersTest extends ScreenFixture {
    @Test
    public void anOldAppIsSentToTheStorePage() throws Exception {
        server.stop();
        // Raising the second minimum version part from the fixture's 24 to 25 makes ApiServer
        // answer with the "Update needed" notice, which the fixture's 10, 24, 1 never triggers.
        server = new ApiServer(app.getString(R.string.server_url), server.member, 10, 25);
        launch(new Intent(app, JadwalTrxActivity.class));
        positive(dialogTitled("Update needed"));

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.quasarix.otoreport", store.getDataString());
    }

    @Test
    public void anUnknownMemberIsLoggedOut() {
        // With idmem changed, the 1001 field no longer decrypts to the member id, so ApiServer
        // answers code 04, "Signed out".
        server.member.put("idmem", "M999");
        launch(new Intent(app, JadwalTrxActivity.class));
        positive(dialogTitled("Signed out"));

        Intent main = shadowOf(activity).getNextStartedActivity();
        assertTrue(main.getBooleanExtra("logout", false));
        // Creating MainActivity from that logout intent must wipe the user row.
        Robolectric.buildActivity(MainActivity.class, main).create();
        assertTrue(DatabaseHelper.getInstance(app).getUserDetails().isEmpty());
    }

    @Test
    public void noAnswerIsASessionErrorThatReloadsTheMainScreen() {
        server.stop();
        // The flag is cleared first, so the final assertion proves that taking the session error's
        // OK sets it.
        MainActivity.reloadFlag.update(Boolean.FALSE);
        launch(new Intent(app, JadwalTrxActivity.class));
        AlertDialog error = dialogTitled(app.getString(R.string.str_session_title));
        assertEquals(app.getString(R.string.str_session_error), shadowOf(error).getMessage().toString());
        positive(error);

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MainActivity.reloadFlag.value);
    }

    @Test
    public void otherCodesAndUnreadableListAnswersCloseTheLoadingBoxOnTheSessionError() throws Exception {
        // Code 02 is not handled on the list, so the screen must show the session error. After its
        // OK no dialog, loading box included, may still be showing.
        answerWith(notice("02", "Closed", "Try again later."));
        launch(new Intent(app, JadwalTrxActivity.class));
        positive(dialogTitled(app.getString(R.string.str_session_title)));
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());

        // A title that is not encrypted cannot be read, and that must also end in the session
        // error.
        answerWith(notice("04", "Signed out", "Please sign in again.").put("0101", "not encrypted"));
        shadowOf(activity).clickMenuItem(R.id.action_update);
        positive(dialogTitled(app.getString(R.string.str_session_title)));
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    @Test
    public void otherCodesAndUnreadableActionAnswersShowTheError() throws Exception {
        schedule("0811111", "2", "3", "1 Jan 2099", "08:00");
        open();
        // For a row action, an unhandled code shows the server's decrypted title under
        // str_information. A title that cannot be decrypted shows the session error text instead.
        answerWith(notice("02", "Closed", "Try again later."));
        choose(popup(), R.id.action_deactivate);
        AlertDialog refused = dialogTitled(app.getString(R.string.str_information));
        assertEquals("Closed", shadowOf(refused).getMessage().toString());
        positive(refused);

        answerWith(notice("04", "Signed out", "Please sign in again.").put("0101", "not encrypted"));
        choose(popup(), R.id.action_deactivate);
        refused = dialogTitled(app.getString(R.string.str_information));
        assertEquals(app.getString(R.string.str_session_error), shadowOf(refused).getMessage().toString());
    }
}
