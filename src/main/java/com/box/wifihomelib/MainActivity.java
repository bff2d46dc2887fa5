/*
 * Hosts the home screen: a ViewPager whose pages are mirrored by tab views, plus a detail
 * container that FragmentNavigator fills and empties. Page changes flow one way: tab clicks and
 * the "tab_cutover" RxBus message call setCurrentItem, and onPageSelected then updates the tab
 * highlight, may load a "tabclick" ad and records analytics. On first launch it starts a one-time
 * permission flow, and on each return from a pause it may open the WiFi guide, start the live
 * wallpaper and post a refresh event. Back presses step back through tabs and fragments, and two
 * presses within two seconds send the user home and run the exit path.
 */
package com.box.wifihomelib;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.box.wifihomelib.application.LauncherApplication;
import com.box.wifihomelib.base.BaseActivity;
import com.box.wifihomelib.config.control.ControlManager;
import com.box.wifihomelib.view.activity.WifiOptimizeActivity;
import com.box.wifihomelib.view.main.WifiDetailFragment;
import com.box.wifihomelib.view.main.WifiExtraFunctionsFragment;
import com.box.wifihomelib.view.target.Target26Helper;
import com.xiangzi.adsdk.utils.JkLogUtils;

import app.box.home.wallpaper.WallpaperController;
import app.box.home.wallpaper.WallpaperEvent;
import app.box.home.ad.AdLoader;
import app.box.home.ad.listener.AdInteractionListener;
import app.box.home.ad.core.state.AppStatus;
import app.box.home.adapter.MainPagerAdapter;
import app.box.home.global.AppContext;
import app.box.home.navigation.FragmentNavigator;
import app.box.home.stat.AnalyticsTracker;
import app.box.home.stat.EventTracker;
import app.box.home.event.MainRefreshEvent;
import app.box.home.event.WifiRefreshEvent;
import app.box.home.exit.AppExitManager;
import app.box.home.data.helper.AppConfigHelper;
import app.box.home.data.helper.SystemUtils;
import app.box.home.util.AppInitializer;
import app.box.home.util.CacheManager;
import app.box.home.util.EventBusHelper;
import app.box.home.util.NetworkInitializer;
import app.box.home.util.SharedPrefUtils;
import app.box.home.util.StatUtils;
import app.box.home.util.ToastUtils;
import app.box.home.util.WifiStateEvent;
import app.box.home.util.bus.RxBus;
import app.box.home.util.wifi.WifiUtils;
import app.box.home.scene.ExitAdHelper;
import app.box.home.scene.config.AdStateConfig;
import app.box.paper.util.WallpaperUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements WallpaperController.Callback, ViewPager.OnPageChangeListener,
        View.OnClickListener {
    public static final String TAG = "MainActivityWIfi";

    /**
     * Time in milliseconds of the last counted back press; 0 means no press yet, so the next press
     * only shows the toast.
     */
    public long mLastBackPressTime;
    /**
     * Set in onPause and cleared at the end of onResume's after-pause block, so that block runs
     * only when returning from a pause and not on the first resume.
     */
    public boolean mPause;
    /**
     * Set true on the first onResume and never cleared.
     */
    public boolean mResume;

    public ViewPager mViewPager;
    public Target26Helper mPermissionHelper;
    public List<View> mTabViews = new ArrayList<>();
    public WallpaperController mWallpaperController;
    /**
     * Stops a second tab ad from loading while one is loading or showing; the ad callbacks or a
     * 3-second timer clear it.
     */
    public boolean mTabAdShowing = false;
    /**
     * Page shown at start, when an intent has no notification flag, and after a back press from
     * another tab.
     */
    public int mDefaultTab = 0;

    public FrameLayout mFlFragmentDetail;
    /**
     * Set once the WiFi guide has been started, so this activity instance opens it at most once.
     */
    public boolean mGoWiFiGuidePage;
    public boolean mGoWallPaperGuidePage;
    public Observable<Object> mSubscription;

    @Override
    public int getLayoutId() {
        setTheme(R.style.AppTheme);
        return R.layout.activity_main;
    }

    @Override
    public void onCreateView(@Nullable Bundle saveInstanceState) {
        super.onCreateView(saveInstanceState);
        // Attached before any fragment navigation can happen; onDestroy detaches it.
        FragmentNavigator.getInstance().attach(this);

        handleIntent(null);
        // The launching intent can pass "intent_key_disable_paper"; the controller reports back
        // through the Callback methods below (onWallpaperResult, onWifiStateChecked, onNoOp).
        mWallpaperController = new WallpaperController(this,
                getIntent().getBooleanExtra("intent_key_disable_paper", false));
        // Detail fragments opened through the navigator go into this container, which
        // onBackPressed also inspects.
        FragmentNavigator.setContainerId(R.id.fl_fragment_detail);

        mViewPager = findViewById(R.id.vp_main_view_pager);
        mFlFragmentDetail = findViewById(R.id.fl_fragment_detail);

        // Insertion order is the page index: ll_clean is page 0 and ll_clean_phone is page 1,
        // which onClick and updateTabSelection rely on.
        mTabViews.add(findViewById(R.id.ll_clean));
        mTabViews.add(findViewById(R.id.ll_clean_phone));

        // findViewById returns null for an id missing from the layout, so null tabs are skipped
        // here and in updateTabSelection.
        for (View tabView : mTabViews) {
            if (tabView != null) {
                tabView.setOnClickListener(this);
            }
        }

        // Keeps up to three pages on each side alive, so switching tabs does not rebuild their
        // fragments.
        mViewPager.setOffscreenPageLimit(3);
        MainPagerAdapter adapter = new MainPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(mDefaultTab);
        mViewPager.addOnPageChangeListener(this);
        // The listener was added after setCurrentItem, so onPageSelected never fires for the first
        // page; the highlight is set by hand, and no tab ad or tab analytics run at startup.
        updateTabSelection(mDefaultTab);
        StatUtils.reportEvent("event_1");
        checkMainPermissions();
        initApp();
        // Any non-null message on "tab_cutover" switches to page 1. It is observed on the main
        // thread because it touches the ViewPager.
        mSubscription = RxBus.getInstance().register("tab_cutover");
        mSubscription.observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (o != null) {
                        selectPage(1);
                    }
                });
    }

    /**
     * Network, cache and app initializers run in that order on a new background thread; nothing
     * waits for them to finish.
     */
    private void initApp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkInitializer.init(AppContext.getContext());
                CacheManager.getInstance().load();
                AppInitializer.init(AppContext.getContext());
            }
        }).start();
    }


    /**
     * 权限申请
     */
    private void checkMainPermissions() {
        // Because the flag is written true right after the request starts, the prompt runs once
        // per install whatever the user answers.
        boolean mainPremissionsStatus = SharedPrefUtils.getBoolean("main_premissions_status", false);
        if (mainPremissionsStatus) {
            return;
        }
        mPermissionHelper = new Target26Helper(this);
        mPermissionHelper.checkAndRequestPermissions();
        mPermissionHelper.setPermissionListener(new Target26Helper.PermissionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onDenied() {
                // Only on API levels above 29 is the wallpaper controller told that permissions
                // are settled. This happens on both the denied and the granted path.
                if (Build.VERSION.SDK_INT > 29) {
                    mWallpaperController.onPermissionsHandled();
                }
                // Both outcomes post WifiRefreshEvent(false), so the WiFi views refresh either
                // way.
                EventBus.getDefault().post(new WifiRefreshEvent(false));
            }

            @Override
            public void onGranted() {
                if (Build.VERSION.SDK_INT > 29) {
                    mWallpaperController.onPermissionsHandled();
                }
                AppConfigHelper.refreshStorage();
                AppConfigHelper.refreshStorageInfo();
                requestStoragePermissions();
                EventBus.getDefault().post(new WifiRefreshEvent(false));
            }
        });
        SharedPrefUtils.putBoolean("main_premissions_status", true);
    }

    private void requestStoragePermissions() {
        // A file scan is requested over RxBus only when both read and write external storage
        // permissions are held; otherwise nothing happens.
        boolean hasStoragePermission = AndPermission.hasPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (hasStoragePermission) {
            RxBus.getInstance().post("scan_start_file", true);
        }
    }

    /**
     * Returns the "notification_flag" extra. A null intent returns 0 and does nothing. Flag 0
     * resets the pager to the default tab. Any other flag goes to
     * WifiExtraFunctionsFragment.handleNotification, and flags 1 to 5 and 10 also send a
     * "resident_notification_click" event.
     */
    private int handleIntent(Intent intent) {
        if (intent == null) {
            return 0;
        }
        int flag = intent.getIntExtra("notification_flag", 0);
        if (flag == 0) {
            if (mViewPager != null) {
                mViewPager.setCurrentItem(mDefaultTab);
            }
        } else {
            WifiExtraFunctionsFragment.handleNotification(this, flag);
            if (flag == 1
                    || flag == 2
                    || flag == 3
                    || flag == 4
                    || flag == 5
                    || flag == 10) {
                EventTracker.create("resident_notification_click").send();
            }
        }
        return flag;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        JkLogUtils.e("LJQ", "onNewIntent");
    }

    /**
     * Checks run in order. From a non-default tab, jump to the default tab without animation. If a
     * WifiDetailFragment is in the detail container, use the default back behaviour. If the
     * navigator has history, go back. Otherwise use the double-press rule: a press at 10000 ms
     * shows the toast, a press at 11500 ms exits, but a press at 12500 ms after one at 10000 ms
     * (2500 > 2000) only counts as a new first press.
     */
    @Override
    public void onBackPressed() {
        if (mViewPager != null && mViewPager.getCurrentItem() != mDefaultTab) {
            mViewPager.setCurrentItem(mDefaultTab, false);
            return;
        }
        if (getSupportFragmentManager().findFragmentById(FragmentNavigator.containerId) instanceof WifiDetailFragment) {
            super.onBackPressed();
            return;
        }
        if (FragmentNavigator.getInstance().canGoBack()) {
            FragmentNavigator.getInstance().goBack();
        } else {
            long now = System.currentTimeMillis();
            if (mLastBackPressTime != 0L && now - mLastBackPressTime <= 2000L) {
                if (now - mLastBackPressTime <= 2000L) {
                    // Launches the home screen instead of finishing, then marks splash done and
                    // the application inactive before the optional exit ad and the exit manager
                    // run.
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    home.addCategory(Intent.CATEGORY_HOME);
                    startActivity(home);
                    mLastBackPressTime = now;
                    AppStatus.splashDone = true;
                    LauncherApplication.active = false;
                    // The exit ad is shown only when the control config allows the "quit"
                    // placement.
                    if (ControlManager.getInstance().canShow("quit")) {
                        ExitAdHelper.show(this, "quit");
                    }
                    JkLogUtils.e("LJQ", "退出app");
                    AppExitManager.getInstance().onExit();
                }
            } else {
                mLastBackPressTime = now;
                ToastUtils.show("再按一次退出应用");
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateTabSelection(position);
        JkLogUtils.e(TAG, "onPageSelected==" + position);
        if (!ControlManager.getInstance().canShow("tabclick")) {
            return;
        }
        if (mTabAdShowing) {
            return;
        }
        // Set before loading so that fast page changes during the load cannot start another ad.
        mTabAdShowing = true;
        AdLoader.getInstance().loadAd(this, "tabclick",
                new AdInteractionListener() {
                    @Override
                    public void onAdError(String error) {
                        mTabAdShowing = false;
                        JkLogUtils.e("LJQ", "TAB_CLICK onAdError");
                    }

                    @Override
                    public void onAdShow() {
                        mTabAdShowing = true;
                        JkLogUtils.e("LJQ", "TAB_CLICK onAdShow");
                    }

                    @Override
                    public void onAdClose() {
                        JkLogUtils.e("LJQ", "TAB_CLICK onAdClose");
                        mTabAdShowing = false;
                    }

                    @Override
                    public void onAdLoaded() {

                    }
                });
        // Fallback that clears the flag after 3 seconds even if no ad callback arrives; it is only
        // scheduled when the detail container exists.
        if (mFlFragmentDetail != null) {
            mFlFragmentDetail.postDelayed(() -> mTabAdShowing = false, 3000);
        }
        // Because of the early returns above, tab analytics and the baidu flag only update when
        // the "tabclick" placement is allowed and no tab ad is in flight.
        trackTabClick(position);
    }

    /**
     * Page 0 counts as the baidu tab and sets the shared AdStateConfig flag; pages 1 and 2 clear
     * it; any other index does nothing.
     */
    private void trackTabClick(int position) {
        switch (position) {
            case 0:
                AnalyticsTracker.track("tab_baidu_click");
                AdStateConfig.baiduTabSelected = true;
                break;
            case 1:
                AdStateConfig.baiduTabSelected = false;
                AnalyticsTracker.track("tab_wifi_click");
                break;
            case 2:
                AdStateConfig.baiduTabSelected = false;
                AnalyticsTracker.track("tab_video_click");
                break;
            default:
        }
    }

    /**
     * Selects the view that is the same object as mTabViews.get(currentPosition) and deselects
     * every other non-null tab.
     */
    private void updateTabSelection(int currentPosition) {
        for (View tab : mTabViews) {
            if (tab == null) {
                continue;
            }
            if (tab == mTabViews.get(currentPosition)) {
                tab.setSelected(true);
            } else {
                tab.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view's index in mTabViews is used as the page index; the highlight then
        // updates through onPageSelected.
        int pos = mTabViews.indexOf(v);
        if (mViewPager != null) {
            mViewPager.setCurrentItem(pos);
        }
    }

    public void selectPage(int index) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        JkLogUtils.e("LJQ", "onResume isPause:" + mPause);
        if (!mResume) {
            mResume = true;
        }
        // mPause is cleared last because showWifiOptimizeGuide also requires it to be true.
        if (mPause) {

            showWifiOptimizeGuide();

            boolean wallpaperStatus = SharedPrefUtils.getBoolean("wallpaper_status", false);
            // Asks for the live wallpaper by a custom broadcast only when "wallpaper_status" is
            // false and the system check allows it.
            if (!wallpaperStatus && SystemUtils.canStartLiveWallpaper()) {
                Intent startLive = new Intent();
                startLive.setAction("com.box.heart.LIVE_WALL_PAPER");
                sendBroadcast(startLive);
            }

            if (mFlFragmentDetail != null) {
                // Wallpaper state is refreshed 5 seconds later, only if the container view exists.
                mFlFragmentDetail.postDelayed(() -> WallpaperController.refreshState(), 5000);
            }
            EventBus.getDefault().post(new MainRefreshEvent());
            mPause = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JkLogUtils.e(TAG, "onPause");
        mPause = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate: the navigator is detached, the wallpaper controller released,
        // and the same observable removed from "tab_cutover".
        EventBusHelper.unregister(this);
        FragmentNavigator.getInstance().detach();
        if (mWallpaperController != null) {
            mWallpaperController.release();
        }
        WallpaperController.refreshState();
        if (mSubscription != null) {
            RxBus.getInstance().unregister("tab_cutover", mSubscription);
        }
    }

    @Override
    public void onWallpaperResult(WallpaperEvent result) {

        // Sets the wallpaper only when neither the system check nor the stored "wall_paper_status"
        // says it is applied. The flag is written 300 ms later and only if the container exists.
        // It is a different key from "wallpaper_status" in onResume.
        boolean wallpaperSet = WallpaperUtils.isWallpaperSet(this);
        JkLogUtils.e(TAG, "wallpaperSet:" + wallpaperSet);

        boolean wallpaperApplied = SharedPrefUtils.getBoolean("wall_paper_status", false);
        if (!wallpaperSet && !wallpaperApplied) {
            WallpaperUtils.setWallpaper(this);
            if (mFlFragmentDetail != null) {
                mFlFragmentDetail.postDelayed(() -> SharedPrefUtils.putBoolean("wall_paper_status", true), 300);
            }
        }
    }

    @Override
    public void onWifiStateChecked() {
        String ssid = WifiUtils.getSsid(this);
        // Android reports "<unknown ssid>" when the network name is not available, so either that
        // value or an empty SSID triggers the event.
        if ("<unknown ssid>".equals(ssid) || TextUtils.isEmpty(ssid)) {
            EventBusHelper.post(new WifiStateEvent(266));
        }
    }

    @Override
    public void onNoOp() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showWifiOptimizeGuide() {
        // The guide opens only after a pause, once "wall_paper_status" is true, at most once per
        // instance (mGoWiFiGuidePage) and once per install (the "wifi_optimize_guide_status"
        // preference written right after the start).
        boolean wallpaperApplied = SharedPrefUtils.getBoolean("wall_paper_status", false);
        if (mPause && wallpaperApplied) {
            if (mGoWiFiGuidePage) {
                return;
            }
            JkLogUtils.e(TAG, "run wifiOptimizeGuide");
            if (!SharedPrefUtils.getBoolean("wifi_optimize_guide_status", false)) {
                mGoWiFiGuidePage = true;
                WifiOptimizeActivity.start(this, WifiUtils.getSsid(this), true, true);
                SharedPrefUtils.putBoolean("wifi_optimize_guide_status", true);
            }
        }
    }

}
