// Stand-in for the analytics service: each event goes to the log under the tag "Analytics", nothing else.
package app.box.home.stat;

import android.util.Log;

public class AnalyticsTracker {
    public static final String TAG = "Analytics";

    public static void track(String event) {
        Log.i(TAG, event);
    }

    public static void onEvent(String event) {
        Log.i(TAG, event);
    }

    public static void onEventValue(String event, String value, boolean counted) {
        Log.i(TAG, event + "=" + value);
    }
}
