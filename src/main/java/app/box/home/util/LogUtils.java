/*
 * Writes an info-level message to the Android log under the given tag.
 */
package app.box.home.util;

import android.util.Log;

public class LogUtils {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
