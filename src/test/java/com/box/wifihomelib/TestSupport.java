/*
 * Static helpers for the Robolectric tests. They get the application, run the main looper, fake
 * the connected Wi-Fi, search the analytics log, and record EventBus posts through the Events
 * JUnit rule. nextStarted() both advances the looper's clock and sleeps for real, so work on other
 * threads can finish while a test waits.
 */
package com.box.wifihomelib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.box.home.stat.AnalyticsTracker;

/**
 * Shared by the tests: the looper, the analytics log and what the app posts on EventBus.
 */
public class TestSupport {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper in 100 ms steps, giving background work real time too, until an activity
     * is started; null after 20 s on the looper's clock.
     */
    public static Intent nextStarted() throws InterruptedException {
        // 200 rounds of 100 ms give 20 s on the looper's clock, but only about 6 s of real
        // sleeping plus the time the work itself takes.
        for (int i = 0; i < 200; i++) {
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // idleFor moves only the fake clock, so the real sleep gives background threads, such
            // as a config fetch, time to post their results back.
            Thread.sleep(30);
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The SSID is set exactly as given, without adding quotes.
     */
    public static void connectTo(String quotedSsid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(quotedSsid);
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    public static boolean tracked(String event) {
        // Matching by prefix lets an event be found without its "=value" part.
        return ShadowLog.getLogsForTag(AnalyticsTracker.TAG).stream().anyMatch(log -> log.msg.startsWith(event));
    }

    /**
     * Records what the app posts on EventBus while a test runs.
     */
    public static class Events extends ExternalResource {
        /**
         * The list is copy-on-write because EventBus can call a subscriber on the thread that
         * posted, which may not be the test thread.
         */
        public final List<Object> posted = new CopyOnWriteArrayList<>();

        @Override
        protected void before() {
            EventBus.getDefault().register(this);
        }

        @Override
        protected void after() {
            EventBus.getDefault().unregister(this);
        }

        @Subscribe
        public void on(Object event) {
            posted.add(event);
        }
    }
}
