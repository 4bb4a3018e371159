package com.quasarix.otoreport.library;

import android.content.Context;

import com.quasarix.otoreport.R;

/**
 * The values every request carries. serverUrl comes from the string resource server_url, so a run
 * or a test points it at the server it uses.
 */
public class setting {
    public static String serverUrl = "";
    public static final String clientKey = "android";
    public static final String clientName = "schedule";
    public static final String clientCode = "1";

    public setting(Context context) {
        serverUrl = context.getString(R.string.server_url);
    }
}
