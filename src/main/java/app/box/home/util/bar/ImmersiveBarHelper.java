/*
 * Builder for status-bar styling: with wraps an activity, setDarkFont records the choice, and init
 * applies it to the window once.
 */
package app.box.home.util.bar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Transparent status bar over the content, with dark icons where the system has them and a
 * translucent black bar of the given alpha where it has not.
 */
public class ImmersiveBarHelper {
    private final Activity mActivity;
    private boolean mDarkFont;
    private float mAlpha;

    private ImmersiveBarHelper(Activity activity) {
        mActivity = activity;
    }

    public static ImmersiveBarHelper with(Activity activity) {
        return new ImmersiveBarHelper(activity);
    }

    public ImmersiveBarHelper setDarkFont(boolean dark, float alpha) {
        mDarkFont = dark;
        mAlpha = alpha;
        return this;
    }

    public void init() {
        Window window = mActivity.getWindow();
        // Without this flag, the window ignores setStatusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // In every branch, content is laid out under the status bar.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Without dark font, the bar stays transparent and no light-bar flag is set.
        int color = Color.TRANSPARENT;
        if (mDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else if (mDarkFont) {
            // Example: an alpha of 0.2 gives round(51.0) = 51 of 255; alpha is expected to lie
            // between 0 and 1.
            color = Color.argb(Math.round(mAlpha * 255), 0, 0, 0);
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(color);
    }
}
