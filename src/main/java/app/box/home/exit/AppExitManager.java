/*
 * Single shared instance that sends the session length as an analytics event when the app is left.
 */
package app.box.home.exit;

import app.box.home.global.AppContext;
import app.box.home.stat.AnalyticsTracker;

public class AppExitManager {
    private static final AppExitManager INSTANCE = new AppExitManager();

    public static AppExitManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reports how long the session ran, in seconds. It finishes nothing: exit goes home.
     */
    public void onExit() {
        // Example: a launchTime of 1000 and a clock of 1,090,500 ms give 1090 - 1000 = 90 seconds.
        long seconds = System.currentTimeMillis() / 1000 - AppContext.launchTime;
        AnalyticsTracker.onEventValue("app_exit", String.valueOf(seconds), true);
    }
}
