/*
 * Event with no fields, handed to onWallpaperResult as a plain signal.
 */
package app.box.home.wallpaper;

public class WallpaperEvent {
}
