/*
 * Robolectric tests for the permission flow. They cover the first-install dialog that MainActivity
 * shows, its agreement links, Target26Helper's storage and phone prompts, the vendor settings
 * shortcut, and the notify screen that lists denied permission groups. AsyncTask work runs inline
 * and the Events rule records every EventBus post. Results are checked through views,
 * SharedPrefUtils, RxBus subscriptions and the analytics log that tracked() searches.
 */
package com.box.wifihomelib;

import static com.box.wifihomelib.TestSupport.app;
import static com.box.wifihomelib.TestSupport.idle;
import static com.box.wifihomelib.TestSupport.tracked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.box.wifihomelib.view.activity.WebViewActivity;
import com.box.wifihomelib.view.target.Target26Helper;
import com.box.wifihomelib.view.target.Target26NotifyPermissionNotifyActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.box.home.event.WifiRefreshEvent;
import app.box.home.util.SharedPrefUtils;
import app.box.home.util.bus.RxBus;

@RunWith(RobolectricTestRunner.class)
public class Target26HelperTest {
    /**
     * These are all five permissions the dialog covers. Granting them together before "agree"
     * means the check afterwards finds every group granted.
     */
    private static final String[] ALL = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * The rule registers on EventBus before each test and unregisters after it, so `posted` holds
     * only this test's events.
     */
    @Rule
    public final TestSupport.Events events = new TestSupport.Events();

    @Before
    public void runAsyncTasksAtOnce() {
        // With the executor running each task on the calling thread, background work finishes
        // inside the click. Only the work posted to the main looper is left for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Each call builds a new MainActivity and returns whatever dialog was shown last. If that
     * activity shows no dialog, the earlier one comes back, which the once-per-install check
     * relies on.
     */
    private Dialog firstInstallDialog() {
        Robolectric.buildActivity(MainActivity.class).setup();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void agreeRequestsMissingPermissionsAndMainActivityHandlesTheGrant() {
        // Only location is granted, so the location row is hidden while the phone and storage rows
        // stay visible. The dialog shows rows only for missing groups.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Dialog dialog = firstInstallDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cont_phone).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cont_storage).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cont_local).getVisibility());
        List<Object> scans = new ArrayList<>();
        // The RxBus channel "scan_start_file" is collected, so the test can check that agreeing
        // starts exactly one scan, with true.
        RxBus.getInstance().register("scan_start_file").subscribe(scans::add);

        shadowOf(app()).grantPermissions(ALL);
        dialog.findViewById(R.id.tv_premission_agree).performClick();
        // This runs what the grant handling posted to the main looper before the results are read.
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(SharedPrefUtils.getString("storage_path", "").length() > 0);
        assertEquals(Arrays.asList(true), scans);
        assertTrue(events.posted.stream().anyMatch(event -> event instanceof WifiRefreshEvent));
        // The analytics line lists the three granted groups, and tracked() matches it by prefix.
        assertTrue(tracked("同意的权限=获取手机信息权限,读写权限,定位权限"));
    }

    @Test
    public void closeOnlyDismissesCancelReportsDeniedAndThePromptRunsOncePerInstall() {
        Dialog dialog = firstInstallDialog();
        // Close only dismisses the dialog and posts nothing. The cancel button is still clicked
        // after that and is what posts the refresh event and leaves the storage path unset.
        dialog.findViewById(R.id.tv_premission_close).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(events.posted.isEmpty());
        dialog.findViewById(R.id.tv_premission_cancle).performClick();
        assertTrue(events.posted.stream().anyMatch(event -> event instanceof WifiRefreshEvent));
        assertEquals("", SharedPrefUtils.getString("storage_path", ""));

        // A second MainActivity shows no new dialog, so the latest dialog is still the first one.
        assertEquals(dialog, firstInstallDialog());
    }

    @Test
    public void agreementLinksOpenTheirPageWithUrlAndTitle() {
        TextView agreement = firstInstallDialog().findViewById(R.id.tv_agreement);
        Spanned text = (Spanned) agreement.getText();
        // The first link span lies within characters 10 to 18 of the agreement text, and the
        // second within 19 to 25. getSpans returns the spans that overlap each range.
        text.getSpans(10, 18, ClickableSpan.class)[0].onClick(agreement);
        // The activity is built from the intent the span actually started, so the title and URL
        // extras reach the page's views.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        assertEquals("用户服务协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://legal.example/agreement.html?", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        text.getSpans(19, 25, ClickableSpan.class)[0].onClick(agreement);
        assertEquals("隐私政策", shadowOf(app()).getNextStartedActivity().getStringExtra("title"));
    }

    /**
     * Writing "main_premissions_status" first also marks the permission prompt as handled for this
     * MainActivity. The helper is built separately over that activity, so its state is not the
     * activity's own mPermissionHelper.
     */
    private Target26Helper helper() {
        SharedPrefUtils.putBoolean("main_premissions_status", true);
        return new Target26Helper(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void storagePromptAndPlainDialogShow() {
        Target26Helper helper = helper();
        // Storage is not granted, so the helper asks for it and its dialog text names the storage
        // group.
        assertTrue(helper.shouldShowStoragePermission());
        TextView content = helper.permissionDialog.findViewById(R.id.tv_premission_content);
        assertTrue(content.getText().toString().contains("\"存储\"权限"));
        helper.showPermissionDialog();
        Dialog plain = ShadowDialog.getLatestDialog();
        assertTrue(plain.isShowing());
        plain.findViewById(R.id.tv_premission_agree).performClick();
        assertFalse(plain.isShowing());
    }

    @Test
    public void phonePromptShowsAtMostTwiceADayAndAgainOnANewDay() {
        Target26Helper helper = helper();
        // The first two calls on a day show the prompt and the third does not.
        assertTrue(helper.shouldShowPhonePermission());
        assertTrue(helper.shouldShowPhonePermission());
        assertFalse(helper.shouldShowPhonePermission());
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // A stored next-day time from a year ago, and then one from exactly 24 hours (86,400,000
        // ms) ago, each let the prompt show again.
        SharedPrefUtils.putString("key_phone_permission_next_day", String.valueOf(lastYear.getTimeInMillis()));
        assertTrue(helper.shouldShowPhonePermission());
        SharedPrefUtils.putString("key_phone_permission_next_day", String.valueOf(System.currentTimeMillis() - 86_400_000L));
        assertTrue(helper.shouldShowPhonePermission());
    }

    @Test
    public void permissionSettingsOpenTheVendorScreen() {
        // For this manufacturer the settings intent targets the MIUI security centre package.
        ShadowBuild.setManufacturer("Xiaomi");
        Target26Helper.openPermissionSettings(app());
        assertEquals("com.miui.securitycenter", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void permissionSettingsFallBackToTheAppListWithoutTheVendorScreen() {
        ShadowBuild.setManufacturer("HUAWEI");
        // With checkActivities on, starting an intent that resolves to no activity throws. Only
        // the app-list intent is registered, so the vendor screen fails and the fallback is what
        // gets started.
        shadowOf(app()).checkActivities(true);
        Intent appList = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(appList, new ResolveInfo());
        Target26Helper.openPermissionSettings(app());
        assertEquals(appList.getAction(), shadowOf(app()).getNextStartedActivity().getAction());
    }

    @Test
    public void pendingNotifyOpensTheNotifyScreenOnPauseListingDeniedGroups() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Target26Helper helper = controller.get().mPermissionHelper;
        // The denied list and the pending flag are set directly, so the notify screen should open
        // on pause.
        helper.deniedPermissions = new ArrayList<>(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE));
        helper.pendingNotify = true;
        controller.pause();
        // Advancing the looper 300 ms lets the delayed start after the pause run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Target26NotifyPermissionNotifyActivity.class.getName(), intent.getComponent().getClassName());
        Target26NotifyPermissionNotifyActivity notify = Robolectric.buildActivity(Target26NotifyPermissionNotifyActivity.class, intent).setup().get();
        // Phone and storage permissions show up as the groups [电话] and [存储], in the order they
        // were denied.
        assertEquals("点击 [电话]、[存储] 并开启", ((TextView) notify.findViewById(R.id.tv_notify_tips)).getText().toString());
        // A touch that ends the gesture closes the notify screen.
        notify.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(notify.isFinishing());
    }

    @Test
    public void notifyScreenLeavesOutGroupsGrantedMeanwhile() {
        // Phone is granted before the screen is built, so only the storage and location groups
        // remain. The screen checks the permissions again rather than trusting the list it was
        // given.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(app(), Target26NotifyPermissionNotifyActivity.class).putStringArrayListExtra("key_denied_permission",
                new ArrayList<>(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)));
        Target26NotifyPermissionNotifyActivity notify = Robolectric.buildActivity(Target26NotifyPermissionNotifyActivity.class, intent).setup().get();
        assertEquals("点击 [存储]、[位置] 并开启", ((TextView) notify.findViewById(R.id.tv_notify_tips)).getText().toString());
    }
}
