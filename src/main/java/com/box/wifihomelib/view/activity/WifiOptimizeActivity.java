/*
 * Screen that shows an SSID: start puts it in the intent under "ssid", and onCreate reads it into
 * tv_ssid.
 */
package com.box.wifihomelib.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.box.wifihomelib.R;

/**
 * The Wi-Fi optimize screen, showing the network it was opened for.
 */
public class WifiOptimizeActivity extends AppCompatActivity {

    public static void start(Context context, String ssid, boolean fromGuide, boolean autoOptimize) {
        Intent intent = new Intent(context, WifiOptimizeActivity.class).putExtra("ssid", ssid);
        // A new task is needed only when the screen is started from outside an activity, such as
        // from the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_optimize);
        TextView tvSsid = findViewById(R.id.tv_ssid);
        tvSsid.setText(getIntent().getStringExtra("ssid"));
    }
}
