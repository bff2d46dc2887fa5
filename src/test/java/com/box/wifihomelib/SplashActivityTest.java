/*
 * Robolectric tests for SplashActivity and the config classes it reads. Each test sets the
 * "is_first" flag and the cached config through SharedPrefUtils and AppConfigHelper, and sometimes
 * starts ConfigServer. It then builds the activity with launch() and waits in assertOpensMain for
 * MainActivity to be started. The server is stopped after every test, so a test that wants the
 * config fetch to fail simply starts none.
 */
package com.box.wifihomelib;

import static com.box.wifihomelib.TestSupport.app;
import static com.box.wifihomelib.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.box.wifihomelib.config.BaseConfigManager;
import com.box.wifihomelib.config.control.ControlManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;

import app.box.home.data.helper.AppConfigHelper;
import app.box.home.server.ConfigServer;
import app.box.home.util.SharedPrefUtils;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The config has the splash switch on and "csj" as its platform. The ad test uses it as it is,
     * and the ControlManager test adds a "quit" key to it.
     */
    private static final String SPLASH_ON = "{\"platformList\":[\"csj\"],\"adSwitch\":{\"splash\":true}}";

    /**
     * Stopping after each test frees the port for the next test's server; stop() does nothing when
     * no server is running.
     */
    @After
    public void stopServer() {
        ConfigServer.stop();
    }

    private ActivityController<SplashActivity> launch() {
        // The activity gets the same intent the package manager returns for launching this
        // package, and setup() takes it through create, start and resume.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    private void assertOpensMain() throws InterruptedException {
        // nextStarted() returns null after its time runs out, and getComponent() then throws, so a
        // splash that never leaves fails here rather than hanging.
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterRunRunsProgressFromFiveAndOpensMainWithFade() throws Exception {
        // With is_first false and splash ads switched off, the activity takes the later-run path
        // without fetching or showing an ad.
        SharedPrefUtils.putBoolean("is_first", false);
        AppConfigHelper.setCachedValue("{\"platformList\":[\"csj\"],\"adSwitch\":{\"splash\":false}}");
        SplashActivity splash = launch().get();
        // The progress is read right after setup() and must already be at 5 or more.
        assertTrue(splash.mProgressBar.getProgress() >= 5);
        // The fade-in is recorded as the pending enter transition on the splash itself.
        assertEquals(R.anim.tbase_anim_fade_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        assertOpensMain();

        // An empty cache must still lead to MainActivity on a second launch.
        AppConfigHelper.setCachedValue("");
        launch();
        assertOpensMain();
    }

    @Test
    public void firstRunFetchesConfigCachesItAndOpensMain() throws Exception {
        // The server address comes from the app's own string resource, so the activity's request
        // reaches this server, which serves stubs/config.json.
        ConfigServer.start(app().getString(R.string.config_server_url), ConfigServer.CONFIG);
        ActivityController<SplashActivity> controller = launch();
        assertOpensMain();
        // The cached value must equal the served file byte for byte, read as UTF-8.
        assertEquals(new String(Files.readAllBytes(ConfigServer.CONFIG), "UTF-8"), AppConfigHelper.getCachedValue());
        // The default here is true, so false proves the first run wrote the flag.
        assertFalse(SharedPrefUtils.getBoolean("is_first", true));
        assertTrue(controller.get().dataInitialized);
        controller.destroy();
    }

    @Test
    public void firstRunWithServerDownOrBadAnswerOpensMainUncached() throws Exception {
        // No server is running, so the first-run fetch fails, and MainActivity must still open
        // with dataInitialized left false.
        ActivityController<SplashActivity> controller = launch();
        assertOpensMain();
        assertFalse(SharedPrefUtils.getBoolean("is_first", true));
        assertFalse(controller.get().dataInitialized);
        controller.destroy();

        // The server answers 200 with a body that is not JSON, to check that a bad answer is not
        // cached either.
        Path bad = Files.createTempFile("config", ".json");
        Files.write(bad, "not a config".getBytes());
        ConfigServer.start(app().getString(R.string.config_server_url), bad);
        // The first launch cleared the flag, so it is set again to make the second launch a first
        // run too.
        SharedPrefUtils.putBoolean("is_first", true);
        controller = launch();
        assertOpensMain();
        assertEquals("", AppConfigHelper.getCachedValue());
        controller.destroy();
    }

    @Test
    public void splashAdWithNoFillOpensMain() throws Exception {
        SharedPrefUtils.putBoolean("is_first", false);
        AppConfigHelper.setCachedValue(SPLASH_ON);
        SplashActivity splash = launch().get();
        // ShadowLog keeps the activity's log lines under the tag "LJQ", which proves an ad fetch
        // was attempted. The ad loader answers with onAdError, so adLoaded stays false.
        assertTrue(ShadowLog.getLogsForTag("LJQ").stream().anyMatch(log -> log.msg.startsWith("fetchSplashAD")));
        assertFalse(splash.adLoaded);
        assertOpensMain();
    }

    @Test
    public void controlManagerNeedsTheSwitchOn() {
        // With nothing cached, canShow gives false.
        assertFalse(ControlManager.getInstance().canShow("splash"));
        // The replace turns `"splash":true}}` into `"splash":true,"quit":false}}`, so splash is
        // on, quit is off and tabclick is absent; both off and absent give false.
        AppConfigHelper.setCachedValue(SPLASH_ON.replace("}}", ",\"quit\":false}}"));
        assertTrue(ControlManager.getInstance().canShow("splash"));
        assertFalse(ControlManager.getInstance().canShow("quit"));
        assertFalse(ControlManager.getInstance().canShow("tabclick"));
    }

    @Test
    public void baseConfigManagerGivesNullForEmptyOrMalformedCache() {
        assertNull(BaseConfigManager.getInstance().getCacheBaseConfigEntity());
        // The cache is cut off mid-object, so parsing fails and the entity comes back null instead
        // of an exception.
        AppConfigHelper.setCachedValue("{\"platformList\":");
        assertNull(BaseConfigManager.getInstance().getCacheBaseConfigEntity());
    }
}
