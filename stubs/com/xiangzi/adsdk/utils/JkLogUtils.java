// Stand-in for the ad SDK's logger (ad services are not rebuilt): writes to the Android log.
package com.xiangzi.adsdk.utils;

import android.util.Log;

public class JkLogUtils {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
