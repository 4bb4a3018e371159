package com.quasarix.otoreport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import apiserver.ApiServer;

import com.quasarix.otoreport.library.CipherUtil;
import com.quasarix.otoreport.library.DatabaseHelper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The state the rest of the app leaves (the user row and "regID"), the stand-in server on the
 * address of the server_url setting, and ways to drive JadwalTrxActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenFixture {
    protected Application app;
    protected ApiServer server;
    protected JadwalTrxActivity activity;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        Map<String, String> member = new HashMap<>();
        member.put("idmem", "M100");
        member.put("kunci", "member-key");
        member.put("level", "2");
        member.put("pengirim", "08120000");
        member.put("saldo", "150000");
        member.put("komisi", "1200");
        member.put("poin", "7");
        member.put("nama", "Dewi");
        member.put("flashnews", "Service is normal");
        server = new ApiServer(app.getString(R.string.server_url), member, 10, 24, 1);

        ContentValues user = new ContentValues();
        user.put("id", 1);
        for (String name : new String[]{"idmem", "kunci", "level", "pengirim"}) {
            user.put(name, member.get(name));
        }
        DatabaseHelper.getInstance(app).getWritableDatabase().insert("user", null, user);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("regID", "reg-1").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A schedule on the server: once (jenis "1") or repeated (jenis "2" with frekuensi 1 to 3). */
    protected void schedule(String destination, String jenis, String frekuensi, String date, String time) throws Exception {
        Map<String, String> fields = new HashMap<>();
        fields.put("kodeproduk", "S10");
        fields.put("tujuan", destination);
        fields.put("jenis", jenis);
        fields.put("frekuensi", frekuensi);
        fields.put("hari", "3");
        fields.put("tgl", "15");
        fields.put("tanggal", date);
        fields.put("jam", time);
        server.addSchedule(fields);
    }

    /** From now on the server gives this reply to every request. */
    protected void answerWith(JSONObject reply) throws Exception {
        server.stop();
        server = new ApiServer(app.getString(R.string.server_url), server.member, 10, 24, 1) {
            @Override
            protected JSONObject answer(Map<String, String> form) {
                return reply;
            }
        };
    }

    /** A title and message under a code, as the server sends them, without "saldo". */
    protected static JSONObject notice(String code, String title, String message) throws Exception {
        CipherUtil cipher = new CipherUtil();
        return new JSONObject().put("0001", code).put("0101", CipherUtil.encode(cipher.encrypt(title, "")))
                .put("0102", CipherUtil.encode(cipher.encrypt(message, "")));
    }

    protected JadwalTrxActivity launch(Intent intent) {
        activity = Robolectric.buildActivity(JadwalTrxActivity.class, intent).setup().get();
        return activity;
    }

    /** Launches the screen and waits for its list. */
    protected JadwalTrxActivity open() {
        launch(new Intent(app, JadwalTrxActivity.class));
        await(() -> info().length() > 0);
        return activity;
    }

    /** Runs the main looper until the condition holds, while the background requests go on. */
    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                throw new RuntimeException(ex);
            }
        }
        fail("the screen did not get there");
    }

    /** Takes a dialog's positive button and runs what it posts. */
    protected static void positive(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void tap(int position) {
        list().performItemClick(list().getAdapter().getView(position, null, list()), position, position);
    }

    /** The popup menu of the list's first row. */
    protected PopupMenu popup() {
        tap(0);
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    protected static void choose(PopupMenu popup, int itemId) {
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    protected String info() {
        return ((TextView) activity.findViewById(R.id.textInfoList)).getText().toString();
    }

    protected ListView list() {
        return activity.findViewById(R.id.listForSchedules);
    }

    /** The latest alert dialog once it shows this title. */
    protected AlertDialog dialogTitled(String title) {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
