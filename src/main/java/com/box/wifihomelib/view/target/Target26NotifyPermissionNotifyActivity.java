/*
 * Full-screen hint that tells the user which permission groups to switch on.
 * Target26Helper.scheduleNotifyActivity starts it with a "key_denied_permission" string list. Each
 * listed group is rechecked through a Target26Helper, and only the groups still missing go into
 * the tips line; lifting a touch anywhere closes the screen.
 */
package com.box.wifihomelib.view.target;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.box.wifihomelib.R;

import base.core.app.util.TextStyleBuilder;

import java.util.List;

public class Target26NotifyPermissionNotifyActivity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target26_notify);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        TextView tvTitle = findViewById(R.id.tv_notify_title);
        tvTitle.setText(new TextStyleBuilder()
                .append("点击 ")
                .append("[权限]")
                .setForegroundColor(Color.parseColor("#33A4FB"))
                .create());
        // This is a plain Activity, not an AppCompatActivity, so the helper registers no lifecycle
        // observer here and is used only for its permission checks.
        Target26Helper helper = new Target26Helper(this);
        TextView tvPermissionTips = findViewById(R.id.tv_notify_tips);
        // With no intent or no list, the tips view keeps its layout text.
        if (getIntent() == null) {
            return;
        }
        List<String> stringList = getIntent().getStringArrayListExtra("key_denied_permission");
        if (stringList == null) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Appends a bracketed label plus a one-character separator for each group still missing.
        // Groups now held are removed from this local list only.
        if (stringList.contains(Manifest.permission.READ_PHONE_STATE)) {
            if (!helper.hasPhonePermission()) {
                stringBuilder.append("[电话]、");
            } else {
                stringList.remove(Manifest.permission.READ_PHONE_STATE);
            }
        }
        if (stringList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                || stringList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (!helper.hasStoragePermission()) {
                stringBuilder.append("[存储]、");
            } else {
                stringList.remove(Manifest.permission.READ_EXTERNAL_STORAGE);
                stringList.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (stringList.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                || stringList.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (!helper.hasLocationPermission()) {
                stringBuilder.append("[位置]、");
            } else {
                stringList.remove(Manifest.permission.ACCESS_FINE_LOCATION);
                stringList.remove(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }
        // The substring drops the trailing separator. Example: phone and storage missing gives two
        // labels each followed by the separator, and only the final separator is cut.
        if (stringBuilder.length() > 0) {
            tvPermissionTips.setText(new TextStyleBuilder()
                    .append("点击 ")
                    .append(stringBuilder.substring(0, stringBuilder.length() - 1))
                    .setForegroundColor(Color.parseColor("#33A4FB"))
                    .append(" 并开启")
                    .create());
        }
    }

    /**
     * Finishes on ACTION_UP and consumes it. Only touches that no child view consumed reach here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                finish();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
