/*
 * Screen with a title bar and a WebView: start packs url and title into the intent, and onCreate
 * reads both back under the same keys.
 */
package com.box.wifihomelib.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.box.wifihomelib.R;

/**
 * A titled page that loads a URL, such as the user agreement.
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * Callers pass the application context, so the screen opens in a new task.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // The new-task flag is added for every caller, activity or not.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        TextView tvTitle = findViewById(R.id.tv_title);
        // A missing extra gives null, which the TextView shows as empty.
        tvTitle.setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.web_view);
        // Loaded once at creation, with the WebView's default settings.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
