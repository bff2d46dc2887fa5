/*
 * Delivers one wallpaper-and-Wi-Fi check to a callback: onWallpaperResult, or onNoOp when paper is
 * disabled, always followed by onWifiStateChecked. refreshState separately stores whether this
 * app's live wallpaper is the current one.
 */
package app.box.home.wallpaper;

import android.os.Build;

import app.box.home.global.AppContext;
import app.box.home.util.SharedPrefUtils;
import app.box.paper.util.WallpaperUtils;

/**
 * Runs the wallpaper and Wi-Fi state check: at once up to API 29, after the permission prompt above
 * that.
 */
public class WallpaperController {

    public interface Callback {
        void onWallpaperResult(WallpaperEvent result);

        void onWifiStateChecked();

        void onNoOp();
    }

    private Callback mCallback;
    private final boolean mDisablePaper;

    public WallpaperController(Callback callback, boolean disablePaper) {
        mCallback = callback;
        mDisablePaper = disablePaper;
        // On API 29 or lower, a later onPermissionsHandled runs the check a second time.
        if (Build.VERSION.SDK_INT <= 29) {
            check();
        }
    }

    public void onPermissionsHandled() {
        check();
    }

    private void check() {
        // After release, the check does nothing.
        if (mCallback == null) {
            return;
        }
        if (mDisablePaper) {
            mCallback.onNoOp();
        } else {
            mCallback.onWallpaperResult(new WallpaperEvent());
        }
        // Runs after either branch, so the Wi-Fi step always follows the wallpaper step.
        mCallback.onWifiStateChecked();
    }

    public void release() {
        mCallback = null;
    }

    public static void refreshState() {
        SharedPrefUtils.putBoolean("wallpaper_status", WallpaperUtils.isWallpaperSet(AppContext.getContext()));
    }
}
