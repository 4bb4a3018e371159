package com.quasarix.otoreport.library;

import android.app.Activity;
import android.app.Application;

/**
 * The app's Application. Each screen reports itself here when it comes to the front.
 */
public class GlobalVariables extends Application {
    private Activity currentActivity;

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
