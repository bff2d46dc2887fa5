/*
 * Live wallpaper whose engine fills the surface with one fixed colour each time it becomes
 * visible.
 */
package app.box.paper.service;

import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The app's live wallpaper: one plain colour over the whole screen.
 */
public class LiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new Engine() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                SurfaceHolder holder = getSurfaceHolder();
                // Nothing is drawn while hidden; lockCanvas may return null before the surface
                // exists, and the null check skips that case.
                Canvas canvas = visible ? holder.lockCanvas() : null;
                if (canvas != null) {
                    canvas.drawColor(Color.parseColor("#33A4FB"));
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        };
    }
}
