// Stand-in for the ad layer (ad services are not rebuilt): every request answers no fill through onAdError.
package app.box.home.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import app.box.home.ad.listener.AdInteractionListener;
import app.box.home.ad.listener.SplashAdListener;

public class AdLoader {
    private static final AdLoader INSTANCE = new AdLoader();

    public static AdLoader getInstance() {
        return INSTANCE;
    }

    public void loadAd(Activity activity, String position, AdInteractionListener listener) {
        listener.onAdError("no fill: " + position);
    }

    public void loadSplashAd(Activity activity, FrameLayout container, String position, SplashAdListener listener) {
        listener.onAdError("no fill: " + position);
    }
}
