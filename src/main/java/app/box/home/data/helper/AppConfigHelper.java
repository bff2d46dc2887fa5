/*
 * Keeps app state in the shared preferences file: the raw config JSON, the external storage path
 * with its total and free bytes, and the device id and model it reports as one analytics event.
 * The storage calls run in order, with refreshStorageInfo reading the path that refreshStorage
 * stored. initDeviceInfo must run before reportDeviceInfo.
 */
package app.box.home.data.helper;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import app.box.home.global.AppContext;
import app.box.home.stat.AnalyticsTracker;
import app.box.home.util.SharedPrefUtils;

/**
 * The cached config JSON, the storage figures and the device info.
 */
public class AppConfigHelper {
    private static final String KEY_CONFIG = "app_config";
    private static String sDeviceId;
    private static String sModel;

    public static String getCachedValue() {
        return SharedPrefUtils.getString(KEY_CONFIG, "");
    }

    public static void setCachedValue(String json) {
        SharedPrefUtils.putString(KEY_CONFIG, json);
    }

    /**
     * Re-reads the external storage path, readable once the storage permission is granted.
     */
    public static void refreshStorage() {
        SharedPrefUtils.putString("storage_path", Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /**
     * Re-reads the total and free space of the path refreshStorage kept.
     */
    public static void refreshStorageInfo() {
        // With no earlier refreshStorage, the path read here is the empty default.
        StatFs statFs = new StatFs(SharedPrefUtils.getString("storage_path", ""));
        // Both figures are byte counts, stored as decimal strings.
        SharedPrefUtils.putString("storage_total", String.valueOf(statFs.getTotalBytes()));
        SharedPrefUtils.putString("storage_free", String.valueOf(statFs.getAvailableBytes()));
    }

    public static void initDeviceInfo() {
        sDeviceId = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        sModel = Build.MODEL;
    }

    public static void reportDeviceInfo() {
        // Sent as "id,model"; before initDeviceInfo runs, both parts read "null".
        AnalyticsTracker.onEventValue("device_info", sDeviceId + "," + sModel, true);
    }
}
