/*
 * Shows a short toast using the application context, so no activity is needed.
 */
package app.box.home.util;

import android.widget.Toast;

import app.box.home.global.AppContext;

public class ToastUtils {
    public static void show(CharSequence text) {
        Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
