package com.quasarix.otoreport;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The receipt screen: shows the transaction id it is opened with ("kodedata"). Looking the receipt
 * up is outside this project.
 */
public class StrukTransaksi extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView transactionId = new TextView(this);
        transactionId.setText(getIntent().getStringExtra("kodedata"));
        setContentView(transactionId);
    }
}
