/*
 * Pairs a package-name check that this app's live wallpaper is in use with a launch of the system
 * chooser preselected to LiveWallpaperService.
 */
package app.box.paper.util;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.box.paper.service.LiveWallpaperService;

public class WallpaperUtils {
    /**
     * True when the current live wallpaper is this app's.
     */
    public static boolean isWallpaperSet(Context context) {
        // A static image wallpaper has no WallpaperInfo, so the check returns false.
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        return info != null && context.getPackageName().equals(info.getPackageName());
    }

    /**
     * Opens the system's live-wallpaper chooser on this app's wallpaper.
     */
    public static void setWallpaper(Context context) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, LiveWallpaperService.class));
        // Starting an activity from a non-activity context needs a new task, or the platform
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
