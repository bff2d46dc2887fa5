// Stand-in for the ad layer's listener (ad services are not rebuilt).
package app.box.home.ad.listener;

public interface AdInteractionListener {
    void onAdError(String error);

    void onAdShow();

    void onAdClose();

    void onAdLoaded();
}
