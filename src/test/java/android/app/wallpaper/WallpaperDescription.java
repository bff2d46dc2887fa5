package android.app.wallpaper;

/**
 * Host fix, test class path only: Robolectric 4.18.1's ShadowWallpaperManager names this API 36
 * class, which SDK 35's android-all lacks, so WallpaperManager fails to load without it.
 */
public final class WallpaperDescription {
}
