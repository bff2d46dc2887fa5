/*
 * Process-wide holder for the application context and the launch time; getContext returns null
 * until init runs.
 */
package app.box.home.global;

import android.content.Context;

public class AppContext {
    /**
     * When the splash screen opened, in seconds.
     */
    public static long launchTime;
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
