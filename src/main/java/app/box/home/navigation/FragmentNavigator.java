/*
 * Single shared navigator bound to one activity at a time. Attach it before use, detach it when
 * that activity goes, and set containerId before the first push. Each push replaces the
 * container's fragment and records the change on the back stack, so goBack or a system back press
 * restores the previous fragment. After detach, push and goBack do nothing.
 */
package app.box.home.navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Shows fragments in the attached activity's detail container, on the fragment back stack.
 */
public class FragmentNavigator {
    public static int containerId;
    private static final FragmentNavigator INSTANCE = new FragmentNavigator();
    private FragmentActivity mActivity;

    public static FragmentNavigator getInstance() {
        return INSTANCE;
    }

    public static void setContainerId(int id) {
        containerId = id;
    }

    public void attach(FragmentActivity activity) {
        mActivity = activity;
    }

    public void detach() {
        mActivity = null;
    }

    public boolean canGoBack() {
        return mActivity != null && mActivity.getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    public void goBack() {
        if (canGoBack()) {
            mActivity.getSupportFragmentManager().popBackStack();
        }
    }

    public void push(Fragment fragment) {
        if (mActivity == null) {
            return;
        }
        FragmentManager manager = mActivity.getSupportFragmentManager();
        // commit is asynchronous, so the fragment appears only once the main looper runs the
        // transaction.
        manager.beginTransaction().replace(containerId, fragment).addToBackStack(null).commit();
    }
}
