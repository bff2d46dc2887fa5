// Stand-in for the analytics service: each call writes to the log, nothing else.
package app.box.home.util;

import app.box.home.stat.AnalyticsTracker;

public class StatUtils {
    public static void init() {
        AnalyticsTracker.track("stat_init");
    }

    public static void reportEvent(String event) {
        AnalyticsTracker.track(event);
    }

    public static void registerWifiBox() {
        AnalyticsTracker.track("register_wifi_box");
    }
}
