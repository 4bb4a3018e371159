/*
 * Sends a service code to the server for the signed-in member and shows the outcome. send puts up
 * a loading box that can't be dismissed and runs post on a background thread through AsyncRunner.
 * Back on the main thread it closes the box and passes the answer, or null when the request
 * failed, to showAnswer.
 */
package ui;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.R;
import com.quasarix.otoreport.library.ApiHelper;
import com.quasarix.otoreport.library.AsyncRunner;
import com.quasarix.otoreport.library.CipherUtil;
import com.quasarix.otoreport.library.HttpRequest;
import com.quasarix.otoreport.library.setting;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends a service tile's code for the member and shows the server's answer in a dialog.
 */
public class ActionSender {
    private final Activity activity;
    /**
     * The user row's values by column name, read here for idmem, kunci and pengirim.
     */
    private final HashMap userData;
    private final String channel;

    public ActionSender(Activity activity, HashMap userData, String channel) {
        this.activity = activity;
        this.userData = userData;
        this.channel = channel;
    }

    public void send(String code) {
        AlertDialog loadingBox = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setView(R.layout.box_loading)
                .create();
        loadingBox.show();
        new AsyncRunner().executeAsync(() -> post(code), response -> {
            loadingBox.dismiss();
            showAnswer(response);
        });
    }

    private JSONObject post(String code) throws Exception {
        String memberId = (String) userData.get("idmem");
        String memberKey = (String) userData.get("kunci");
        // Without a stored regID the token is null, encrypting it throws, and the dialog shows the
        // session error.
        String token = PreferenceManager.getDefaultSharedPreferences(activity).getString("regID", null);
        CipherUtil util = new CipherUtil();

        // The member id goes out twice: encrypted with the app's key in the base fields and with
        // the member's own key here; the sender and the code also use the member's key.
        HashMap<String, String> param = new ApiHelper().requestBase("1001k", memberId, token);
        param.put("1011", CipherUtil.encode(util.encrypt(memberId, memberKey)));
        param.put("1110", CipherUtil.encode(util.encrypt((String) userData.get("pengirim"), memberKey)));
        param.put("0101", CipherUtil.encode(util.encrypt(code, memberKey)));
        param.put("j101", channel);
        return new HttpRequest().makeHttpRequest(setting.serverUrl, param);
    }

    /** The success title and message; else the answer's message, or the session error. */
    private void showAnswer(JSONObject response) {
        CipherUtil util = new CipherUtil();
        String title = activity.getString(R.string.str_information);
        String message = activity.getString(R.string.str_session_error);
        try {
            // A null answer or one without 0101 keeps the session error; 0101 is decrypted with
            // the app's key, and only a 0001 of "00" replaces the title with the decrypted 1001.
            if (response != null && !response.isNull("0101")) {
                message = new String(util.decrypt(response.getString("0101"), ""));
                if (response.getString("0001").equals("00")) {
                    title = new String(util.decrypt(response.getString("1001"), ""));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.str_ok, null)
                .show();
    }
}
