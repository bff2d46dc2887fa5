/*
 * Page that shows the connected Wi-Fi name, read once when its view is built.
 */
package com.box.wifihomelib.view.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.box.wifihomelib.R;

import app.box.home.util.wifi.WifiUtils;

/**
 * The Wi-Fi page: the connected network's name.
 */
public class WifiDetailFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_detail, container, false);
        TextView tvWifiName = view.findViewById(R.id.tv_wifi_name);
        // The name is not refreshed later: a network change shows only after the view is created
        // again, and with no SSID the text is empty.
        tvWifiName.setText(WifiUtils.getSsid(inflater.getContext()));
        return view;
    }
}
