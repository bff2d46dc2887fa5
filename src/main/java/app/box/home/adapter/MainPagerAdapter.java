/*
 * Supplies MainActivity's view pager with its two pages, building each fragment when the pager
 * first asks for that position.
 */
package app.box.home.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.box.wifihomelib.view.main.WifiDetailFragment;
import com.box.wifihomelib.view.main.WifiExtraFunctionsFragment;

/**
 * MainActivity's pages: tab i is page i, 0 the extra functions and 1 the Wi-Fi detail.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(Context context, FragmentManager fm) {
        // Only the page in view is resumed; the other stays started, so resume-time work runs for
        // the visible tab alone.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new WifiExtraFunctionsFragment() : new WifiDetailFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
