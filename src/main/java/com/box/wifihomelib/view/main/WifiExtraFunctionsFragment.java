/*
 * First pager page, a plain inflated layout, plus a static hook that routes notification clicks to
 * the detail page.
 */
package com.box.wifihomelib.view.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.box.wifihomelib.R;

import app.box.home.navigation.FragmentNavigator;

public class WifiExtraFunctionsFragment extends Fragment {

    /**
     * A notification click opens the Wi-Fi detail page in the detail container.
     */
    public static void handleNotification(Activity activity, int flag) {
        // Goes through FragmentNavigator, so it does nothing unless an activity is attached, and
        // the page lands on that navigator's back stack.
        FragmentNavigator.getInstance().push(new WifiDetailFragment());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wifi_extra_functions, container, false);
    }
}
