// Stand-in for the ad layer's splash listener (ad services are not rebuilt).
package app.box.home.ad.listener;

public interface SplashAdListener {
    void onAdError(String error);

    void onAdClick();

    void onAdSkip();

    void onAdShow(String ecpm, String channel);

    void onAdLoaded();

    void onAdClose();
}
