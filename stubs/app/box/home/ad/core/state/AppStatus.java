// Stand-in for the ad layer's state (ad services are not rebuilt).
package app.box.home.ad.core.state;

public class AppStatus {
    public static boolean splashDone;
}
