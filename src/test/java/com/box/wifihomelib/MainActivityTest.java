/*
 * Robolectric tests of MainActivity's tab switching, bus-driven page changes, back-press order,
 * notification counting and guide-on-resume. Each test launches a fresh activity after setting the
 * cached config, Wi-Fi connection or preferences it needs. Results are checked through the
 * activity's fields and views, started intents, toasts, analytics tracking and posted EventBus
 * events.
 */
package com.box.wifihomelib;

import static com.box.wifihomelib.TestSupport.app;
import static com.box.wifihomelib.TestSupport.connectTo;
import static com.box.wifihomelib.TestSupport.idle;
import static com.box.wifihomelib.TestSupport.tracked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.box.wifihomelib.view.activity.WifiOptimizeActivity;
import com.box.wifihomelib.view.main.WifiDetailFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.box.home.ad.core.state.AppStatus;
import app.box.home.data.helper.AppConfigHelper;
import app.box.home.event.MainRefreshEvent;
import app.box.home.navigation.FragmentNavigator;
import app.box.home.scene.config.AdStateConfig;
import app.box.home.util.SharedPrefUtils;
import app.box.home.util.bus.RxBus;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final TestSupport.Events events = new TestSupport.Events();

    private ActivityController<MainActivity> launch() {
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void tabClickSwitchesPageMarksTabAndTracksTheTabAd() {
        connectTo("Home");
        // The tabclick ad is switched on, yet switching to the Wi-Fi page is expected to show no
        // tab ad.
        AppConfigHelper.setCachedValue("{\"adSwitch\":{\"tabclick\":true}}");
        MainActivity main = launch().get();
        main.findViewById(R.id.ll_clean_phone).performClick();
        idle();
        assertEquals(1, main.mViewPager.getCurrentItem());
        assertTrue(main.mTabViews.get(1).isSelected());
        assertFalse(main.mTabViews.get(0).isSelected());
        // The detail page shows the SSID that connectTo set.
        assertEquals("Home", ((TextView) main.findViewById(R.id.tv_wifi_name)).getText().toString());
        assertFalse(main.mTabAdShowing);
        assertTrue(tracked("tab_wifi_click"));
        assertFalse(AdStateConfig.baiduTabSelected);

        // The other tab tracks its own click event and sets AdStateConfig's tab flag.
        main.findViewById(R.id.ll_clean).performClick();
        assertTrue(tracked("tab_baidu_click"));
        assertTrue(AdStateConfig.baiduTabSelected);
    }

    @Test
    public void tabCutoverSwitchesToWifiPageUntilDestroyed() {
        ActivityController<MainActivity> controller = launch();
        // Posting true on "tab_cutover" moves the pager to page 1 while the activity lives.
        RxBus.getInstance().post("tab_cutover", true);
        idle();
        assertEquals(1, controller.get().mViewPager.getCurrentItem());

        controller.get().selectPage(0);
        // After destroy, the same post must leave the pager where it was.
        controller.pause().stop().destroy();
        RxBus.getInstance().post("tab_cutover", true);
        idle();
        assertEquals(0, controller.get().mViewPager.getCurrentItem());
    }

    @Test
    public void backReturnsToDefaultTabThenPopsDetailThenExitsOnSecondPress() {
        // The quit ad is on; the expected order is tab reset, back-stack pop, warning toast, then
        // home.
        AppConfigHelper.setCachedValue("{\"adSwitch\":{\"quit\":true}}");
        MainActivity main = launch().get();
        main.selectPage(1);
        main.onBackPressed();
        assertEquals(0, main.mViewPager.getCurrentItem());

        FragmentNavigator.getInstance().push(new WifiDetailFragment());
        idle();
        main.onBackPressed();
        idle();
        // Popping the detail leaves fl_fragment_detail empty.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_detail));

        main.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        // The first press at the default tab only warns.
        assertNull(shadowOf(app()).getNextStartedActivity());
        main.onBackPressed();
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Exit sends the home intent instead of finishing, records splashDone and tracks app_exit.
        assertFalse(main.isFinishing());
        assertTrue(AppStatus.splashDone);
        assertTrue(tracked("app_exit="));
    }

    @Test
    public void secondBackPressPastTwoSecondsOnlyAsksAgain() {
        MainActivity main = launch().get();
        main.onBackPressed();
        // Moving the first press 2500 ms into the past puts the second press beyond two seconds,
        // so it only warns again.
        main.mLastBackPressTime -= 2500;
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void notificationClickOpensWifiDetailAndIsCounted() {
        ActivityController<MainActivity> controller = launch();
        // Flag 3 pushes the detail fragment and counts a resident notification click.
        controller.newIntent(new Intent().putExtra("notification_flag", 3));
        idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_fragment_detail) instanceof WifiDetailFragment);
        assertTrue(tracked("resident_notification_click"));
    }

    @Test
    public void onlyResidentNotificationFlagsAreCounted() {
        ActivityController<MainActivity> controller = launch();
        controller.newIntent(new Intent().putExtra("notification_flag", 6));
        // Flag 6 is not counted, while flag 10 is.
        assertFalse(tracked("resident_notification_click"));
        controller.newIntent(new Intent().putExtra("notification_flag", 10));
        assertTrue(tracked("resident_notification_click"));
    }

    @Test
    public void resumeAfterPauseOpensWifiGuideOnceAndRefreshes() {
        connectTo("Home");
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER, true);
        // Live wallpaper support and the stored wallpaper flag are set up before launch.
        SharedPrefUtils.putBoolean("wall_paper_status", true);
        ActivityController<MainActivity> controller = launch();
        // A pause then resume starts WifiOptimizeActivity for the connected network, sends the
        // wallpaper broadcast first and posts a MainRefreshEvent.
        controller.pause().resume();
        Intent guide = shadowOf(app()).getNextStartedActivity();
        WifiOptimizeActivity optimize = Robolectric.buildActivity(WifiOptimizeActivity.class, guide).setup().get();
        assertEquals("Home", ((TextView) optimize.findViewById(R.id.tv_ssid)).getText().toString());
        assertEquals("com.box.heart.LIVE_WALL_PAPER", shadowOf(app()).getBroadcastIntents().get(0).getAction());
        assertTrue(events.posted.stream().anyMatch(event -> event instanceof MainRefreshEvent));

        controller.pause().resume();
        // A second round starts nothing, so the guide opens only once.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
