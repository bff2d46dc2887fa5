/*
 * Asks the package manager whether the device declares the live wallpaper feature.
 */
package app.box.home.data.helper;

import android.content.pm.PackageManager;

import app.box.home.global.AppContext;

public class SystemUtils {
    public static boolean canStartLiveWallpaper() {
        return AppContext.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER);
    }
}
