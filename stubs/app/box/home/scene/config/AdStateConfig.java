// Stand-in for the ad layer's state (ad services are not rebuilt).
package app.box.home.scene.config;

public class AdStateConfig {
    public static boolean baiduTabSelected;
}
