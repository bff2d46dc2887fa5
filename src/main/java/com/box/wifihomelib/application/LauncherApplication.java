/*
 * Runs first in the process and hands itself to AppContext.init once, in onCreate.
 */
package com.box.wifihomelib.application;

import android.app.Application;

import app.box.home.global.AppContext;

/**
 * The manifest's application. AppContext is ready here, before SplashActivity reads preferences.
 */
public class LauncherApplication extends Application {
    public static boolean active;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
    }
}
