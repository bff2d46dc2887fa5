/*
 * Shows the splash screen with a progress bar, may show a splash ad, and then opens MainActivity.
 * On first launch without cached config, it waits for a Boolean on the "first_request_config"
 * RxBus key before starting. initData starts a handler that ticks the progress every 40 ms, then
 * either jumps at once or loads the ad. Every exit path ends in jumpToMain, which only proceeds
 * when canJump is set and the activity is not paused; a refused call re-arms canJump so the next
 * call succeeds.
 */
package com.box.wifihomelib;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.box.wifihomelib.config.BaseConfigManager;
import com.box.wifihomelib.config.control.ControlManager;
import com.box.wifihomelib.entity.BaseConfigEntity;
import com.xiangzi.adsdk.core.XzAdSdkManager;
import com.xiangzi.adsdk.utils.JkLogUtils;

import app.box.home.ad.AdLoader;
import app.box.home.ad.listener.SplashAdListener;
import app.box.home.ad.core.state.AppStatus;
import app.box.home.ad.splash.SplashAdManager;
import app.box.home.global.AppContext;
import app.box.home.user.info.UserInfoHelper;
import app.box.home.stat.AnalyticsTracker;
import app.box.home.data.helper.AppConfigHelper;
import app.box.home.util.ExecutorManager;
import app.box.home.util.LogUtils;
import app.box.home.util.SharedPrefUtils;
import app.box.home.util.StatUtils;
import app.box.home.util.bus.RxBus;
import app.box.home.util.bar.ImmersiveBarHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 广告开屏页
 */
public class SplashActivity extends AppCompatActivity {

    public static final String TAG = "LJQ";
    /**
     * RxBus key whose Boolean answer decides the first-launch flow in requestFirstConfig.
     */
    public static final String FIRST_REQUEST_CONFIG_KEY = "first_request_config";

    public FrameLayout splashContainer;
    public FrameLayout mAdContainer;
    public ProgressBar mProgressBar;
    public ProgressBar mCircleProgressBar;
    public TextView mProgressText;
    /**
     * Gate for jumpToMain; a refused call sets it true, so the following call goes through.
     */
    public boolean canJump = false;
    /**
     * True between onPause and the next onResume; jumpToMain refuses to navigate while it is set.
     */
    public boolean paused = false;
    public boolean adLoaded = false;//广告是否请求成功
    public boolean adClicked = false;//是否点击广告
    public boolean dataInitialized = false;
    public static boolean isForeground;
    public Observable<Object> subscription;
    public int progress = 0;

    public boolean returnedFromSettings;

    /**
     * Message 0 adds 1 to progress and reschedules itself after 40 ms until 100, so going from 0
     * to 100 takes about 4 seconds; at 100 updateProgress starts the fallback jump. Message 1 is
     * the delayed jump posted by onResume.
     */
    public Handler mProgressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (progress < 100) {
                        progress++;
                        sendEmptyMessageDelayed(0, 40);
                    } else {
                        progress = 100;
                        removeMessages(0);
                    }
                    updateProgress(progress);
                    break;
                case 1:
                    jumpToMain();
                    removeMessages(1);
                    break;
                default:
            }

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Launch time is stored in seconds, taken before any other setup.
        StatUtils.init();
        AppContext.launchTime = System.currentTimeMillis() / 1000;
        // Portrait orientation is requested on every API level except 26.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_activity_final_splash);
        boolean isFirst = SharedPrefUtils.getBoolean("is_first", true);
        initView();
        // First launch: if neither a cached value nor a cached base config exists, it requests
        // user info and waits for the RxBus answer; otherwise it starts at once. Later launches
        // always start at once.
        if (isFirst) {
            requestFirstConfig();
            if (TextUtils.isEmpty(AppConfigHelper.getCachedValue())
                    && BaseConfigManager.getInstance().getCacheBaseConfigEntity() == null) {
                UserInfoHelper.request();
            } else {
                initData();
            }
        } else {
            initData();
        }
        AppContext.init(this);
        boolean wifiBoxRegister = SharedPrefUtils.getBoolean("wifi_box_register", false);
        JkLogUtils.e(TAG, "wifiBoxRegister:" + wifiBoxRegister);
        if (wifiBoxRegister) {
            StatUtils.registerWifiBox();
        }
        new Thread(() -> {
            ExecutorManager.getInstance().setEnabled(true);
            ExecutorManager.getInstance().start();
        }).start();
        AnalyticsTracker.track("app_splash");
    }

    @SuppressLint("CheckResult")
    private void requestFirstConfig() {
        subscription = RxBus.getInstance().register(FIRST_REQUEST_CONFIG_KEY);
        subscription.observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    JkLogUtils.e(TAG, "首次请求回调" + o);
                    SharedPrefUtils.putBoolean("is_first", false);
                    if (o instanceof Boolean) {
                        if ((Boolean) o) {
                            initData();
                        } else {
                            jumpToMain();
                        }
                    }
                });
    }

    private void initData() {
        // Makes initData run at most once, since both onCreate and the RxBus answer can call it.
        if (dataInitialized) {
            return;
        }
        dataInitialized = true;
        BaseConfigEntity entity = BaseConfigManager.getInstance().getCacheBaseConfigEntity();
        SplashAdManager.getInstance().preload(this, mAdContainer);
        mProgressBar.setVisibility(View.VISIBLE);
        progress = 5;
        updateProgress(5);
        mProgressHandler.sendEmptyMessage(0);
        // Jumps at once when there is no cached config, no platform list, or the "splash"
        // placement is disabled. canJump is set first so the jump goes through unless the activity
        // is paused.
        if (entity == null || entity.getPlatformList() == null
                || !ControlManager.getInstance().canShow("splash")) {
            canJump = true;
            jumpToMain();
        } else {
            fetchSplashAd();
        }
    }

    /**
     * 拉取开屏广告
     */
    private void fetchSplashAd() {
        JkLogUtils.e(TAG, "fetchSplashAD ==============");
        // Error, skip and close all lead to jumpToMain. A click blocks the jump so that onResume
        // can do it later. Showing the ad stops the progress ticks, so the timeout fallback never
        // starts.
        AdLoader.getInstance().loadSplashAd(this, splashContainer, "splash",
                new SplashAdListener() {

                    @Override
                    public void onAdError(String error) {
                        adLoaded = false;
                        canJump = true;
                        jumpToMain();
                    }

                    @Override
                    public void onAdClick() {
                        adClicked = true;
                        canJump = false;
                    }

                    @Override
                    public void onAdSkip() {
                        canJump = true;
                        LogUtils.info(TAG, "onAdSkip");
                        jumpToMain();
                    }

                    @Override
                    public void onAdShow(String ecpm, String channel) {
                        adLoaded = true;
                        if (mProgressHandler != null) {
                            mProgressHandler.removeMessages(0);
                        }
                    }


                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClose() {
                        // After a click canJump is still false, so this jumpToMain only re-arms
                        // the flag; the actual jump comes from onResume's delayed message.
                        if (!adClicked) {
                            canJump = true;
                        }
                        JkLogUtils.e(TAG, "onAdClose");
                        jumpToMain();
                    }
                });
        // Runs before the handler processes the message queued in initData, so with an ad the bar
        // counts from 0 (about 4 s) instead of 5.
        progress = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        JkLogUtils.e(TAG, "onResume =" + canJump);
        // When coming back from a pause, the jump is posted with a 100 ms delay if the ad was
        // clicked and a 2000 ms delay otherwise.
        if (paused) {
            canJump = true;
            if (adClicked) {
                mProgressHandler.sendEmptyMessageDelayed(1, 100);
            } else {
                mProgressHandler.sendEmptyMessageDelayed(1, 2000);
            }
        }
        paused = false;
        AppStatus.splashDone = false;
        canJump = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        JkLogUtils.e(TAG, "isGoSetting =" + returnedFromSettings);
        if (returnedFromSettings) {
            returnedFromSettings = false;
            canJump = true;
        }
        // canJump ends false and paused true, so any jump attempt while in the background is
        // refused; onResume re-arms both.
        canJump = false;
        paused = true;
        isForeground = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        JkLogUtils.e(TAG, "event:开屏返回 onBackPressed");
    }

    /**
     * Every finish marks splash done and registers the ad SDK manager as a lifecycle observer.
     */
    @Override
    public void finish() {
        super.finish();
        AppStatus.splashDone = true;
        getLifecycle().addObserver(XzAdSdkManager.get());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isForeground = false;
        AppStatus.splashDone = true;
        // Unregisters the first-config listener and cancels the progress ticks and any pending
        // delayed jump.
        if (subscription != null) {
            RxBus.getInstance().unregister(FIRST_REQUEST_CONFIG_KEY, subscription);
        }
        stopProgress();
    }

    /**
     * Removing both message kinds means no further ticks and no delayed jump after this call.
     */
    private void stopProgress() {
        JkLogUtils.e(TAG, "stopPregerss");
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (mProgressText != null) {
            mProgressText.setVisibility(View.GONE);
        }
        if (mProgressHandler != null) {
            mProgressHandler.removeMessages(0);
            mProgressHandler.removeMessages(1);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        splashContainer = findViewById(R.id.splash_container);
        mAdContainer = findViewById(R.id.layout_ad);
        mProgressBar = findViewById(R.id.pb_splah_progress);
        mCircleProgressBar = findViewById(R.id.pb_splah_circle_progress);
        mProgressText = findViewById(R.id.tv_splash_progress);
        ImmersiveBarHelper.with(this)
                .setDarkFont(true, 0.2f)
                .init();
    }

    /**
     * At 100, the jump is posted on the view 100 ms later, so stopProgress removing handler
     * messages does not cancel it; it runs only if no ad has been shown. A missing progress bar
     * jumps right away.
     */
    private void updateProgress(int currentProgress) {
        JkLogUtils.e(TAG, "开屏页进度：" + currentProgress);
        if (mProgressBar != null) {
            mProgressBar.setProgress(currentProgress);
            if (currentProgress >= 100) {
                mProgressBar.postDelayed(() -> {
                    if (!adLoaded) {
                        canJump = true;
                        jumpToMain();
                    }
                }, 100);
                stopProgress();
            }
        } else {
            jumpToMain();
        }
    }

    /**
     * Example: with canJump false and not paused, the first call only sets canJump true; a second
     * call starts MainActivity with the fade transition and finishes this activity.
     */
    private void jumpToMain() {
        JkLogUtils.e(TAG, "canJump:" + canJump);
        if (canJump && !paused) {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.tbase_anim_fade_in, R.anim.tbase_anim_fade_out);
            finish();
        } else {
            canJump = true;
        }
    }
}
