/*
 * Base screen for subclasses that supply a layout id and finish their setup in an onCreateView
 * hook.
 */
package com.box.wifihomelib.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets the content view from getLayoutId(), then hands over to onCreateView.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    public void onCreateView(@Nullable Bundle saveInstanceState) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Runs after setContentView, so the hook can find the layout's views.
        onCreateView(savedInstanceState);
    }
}
