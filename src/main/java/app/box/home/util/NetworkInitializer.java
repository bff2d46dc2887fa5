/*
 * Blocking config refresh; the success flag is ignored, and a failed fetch leaves the earlier
 * cache in place.
 */
package app.box.home.util;

import android.content.Context;

import app.box.home.user.info.UserInfoHelper;

public class NetworkInitializer {
    /**
     * Refreshes the cached config from the config server; runs on MainActivity's init thread.
     */
    public static void init(Context context) {
        UserInfoHelper.fetchConfig(context);
    }
}
