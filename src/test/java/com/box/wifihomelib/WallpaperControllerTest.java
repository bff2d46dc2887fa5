/*
 * Robolectric tests for WallpaperController as MainActivity creates it. launch() marks permissions
 * as handled and passes the "intent_key_disable_paper" extra, then the test calls
 * onPermissionsHandled() itself. The tests check whether the live wallpaper chooser starts, which
 * SharedPrefUtils flags are written, and which WifiStateEvents reach EventBus. The Events rule
 * collects the posts, and wifiStates() reduces them to their state values.
 */
package com.box.wifihomelib;

import static com.box.wifihomelib.TestSupport.app;
import static com.box.wifihomelib.TestSupport.connectTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import app.box.home.util.SharedPrefUtils;
import app.box.home.util.WifiStateEvent;
import app.box.home.wallpaper.WallpaperController;
import app.box.paper.service.LiveWallpaperService;

@RunWith(RobolectricTestRunner.class)
public class WallpaperControllerTest {
    @Rule
    public final TestSupport.Events events = new TestSupport.Events();
    /**
     * This is the live wallpaper component the chooser must name and that setLiveWallpaper()
     * installs.
     */
    private final ComponentName wallpaper = new ComponentName(app(), LiveWallpaperService.class);

    private WallpaperController launch(boolean disablePaper) {
        SharedPrefUtils.putBoolean("main_premissions_status", true);
        Intent intent = new Intent(app(), MainActivity.class).putExtra("intent_key_disable_paper", disablePaper);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get().mWallpaperController;
    }

    private void setLiveWallpaper() throws Exception {
        // The permission is granted first because Robolectric's WallpaperManager checks it in
        // setWallpaperComponent.
        shadowOf(app()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app()).setWallpaperComponent(wallpaper);
    }

    private List<Integer> wifiStates() {
        return events.posted.stream().filter(event -> event instanceof WifiStateEvent)
                .map(event -> ((WifiStateEvent) event).state).collect(Collectors.toList());
    }

    @Test
    public void disabledControllerChecksOnlyWifiAndStopsWhenReleased() {
        WallpaperController controller = launch(true);
        // Nothing is posted before permissions are handled.
        assertTrue(wifiStates().isEmpty());
        controller.onPermissionsHandled();
        // With wallpaper disabled, handling permissions starts no chooser and only checks Wi-Fi,
        // which posts one state.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(1, wifiStates().size());
        controller.release();
        // After release(), another call posts nothing more.
        controller.onPermissionsHandled();
        assertEquals(1, wifiStates().size());
    }

    @Test
    public void wallpaperResultOpensTheLiveWallpaperChooserAndStoresTheFlagLater() throws Exception {
        launch(false).onPermissionsHandled();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(wallpaper, chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The "wall_paper_status" flag is written only after 300 ms of looper time, not when the
        // chooser starts.
        assertFalse(SharedPrefUtils.getBoolean("wall_paper_status", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(SharedPrefUtils.getBoolean("wall_paper_status", false));

        setLiveWallpaper();
        WallpaperController.refreshState();
        // refreshState() writes a different key, "wallpaper_status", once the live wallpaper is
        // really set.
        assertTrue(SharedPrefUtils.getBoolean("wallpaper_status", false));
    }

    @Test
    public void noChooserWhenTheWallpaperIsSetOrTheFlagIsStored() throws Exception {
        setLiveWallpaper();
        launch(false).onPermissionsHandled();
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Even with no wallpaper set, the stored flag alone keeps the chooser from opening.
        WallpaperManager.getInstance(app()).clear();
        SharedPrefUtils.putBoolean("wall_paper_status", true);
        launch(false).onPermissionsHandled();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void wifiStateEventOnlyWithoutAConnectedNetwork() {
        launch(true).onPermissionsHandled();
        // Without a connected network, one event with state 266 is posted.
        assertEquals(List.of(266), wifiStates());
        connectTo("Home");
        // After connecting, a second launch posts nothing, so the list still holds only the first
        // event.
        launch(true).onPermissionsHandled();
        assertEquals(List.of(266), wifiStates());
    }
}
