// Stand-in for the ad SDK's manager (ad services are not rebuilt): a lifecycle observer that observes nothing.
package com.xiangzi.adsdk.core;

import androidx.lifecycle.LifecycleObserver;

public class XzAdSdkManager implements LifecycleObserver {
    private static final XzAdSdkManager INSTANCE = new XzAdSdkManager();

    public static XzAdSdkManager get() {
        return INSTANCE;
    }
}
