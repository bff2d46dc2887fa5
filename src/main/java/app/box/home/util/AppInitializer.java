/*
 * Startup step that reads the device id and model into AppConfigHelper.
 */
package app.box.home.util;

import android.content.Context;

import app.box.home.data.helper.AppConfigHelper;

public class AppInitializer {
    public static void init(Context context) {
        AppConfigHelper.initDeviceInfo();
    }
}
