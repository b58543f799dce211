package com.zaldavan.ucakbiletcomapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zaldavan.helper.CreditCardListener;

/**
 * The launcher: opens the home screen as a fresh start (splash true), handing on whatever the
 * launch intent carried, and finishes.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtras(getIntent());
        intent.setData(getIntent().getData());
        intent.putExtra("splash", true);
        startActivity(intent);
        finish();
    }

    /**
     * The network check that the card screen's listener already holds.
     */
    public static boolean IsConnectted(Context context) {
        return CreditCardListener.IsConnectted(context);
    }
}
