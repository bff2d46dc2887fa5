// Stand-in for the ad layer's splash preloader (ad services are not rebuilt): there is no ad to preload.
package app.box.home.ad.splash;

import android.app.Activity;
import android.widget.FrameLayout;

public class SplashAdManager {
    private static final SplashAdManager INSTANCE = new SplashAdManager();

    public static SplashAdManager getInstance() {
        return INSTANCE;
    }

    public void preload(Activity activity, FrameLayout container) {
    }
}
