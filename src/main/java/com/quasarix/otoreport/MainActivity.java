package com.quasarix.otoreport;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quasarix.otoreport.library.DatabaseHelper;

/**
 * The app's main screen is outside this project; this keeps what the schedule screen uses of it:
 * the reload flag, and the logout that removes the stored user row.
 */
public class MainActivity extends AppCompatActivity {
    public static final ReloadFlag reloadFlag = new ReloadFlag();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("logout", false)) {
            DatabaseHelper.getInstance(this).getWritableDatabase().delete("user", null, null);
        }
    }

    /** Set when the main screen is to load its data again. */
    public static class ReloadFlag {
        public Boolean value = Boolean.FALSE;

        public void update(Boolean reload) {
            value = reload;
        }
    }
}
