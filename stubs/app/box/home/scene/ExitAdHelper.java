// Stand-in for the ad layer's exit ad (ad services are not rebuilt): no ad to show, so it only logs.
package app.box.home.scene;

import android.app.Activity;
import android.util.Log;

public class ExitAdHelper {
    public static void show(Activity activity, String position) {
        Log.i("ExitAdHelper", "no fill: " + position);
    }
}
