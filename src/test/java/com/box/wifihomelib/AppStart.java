/*
 * Runnable harness: main runs the single start test through JUnit and exits with 0 on success or 1
 * on failure. start serves the config at the URL that fetchConfig reads, then builds the
 * manifest's launcher activity and then MainActivity. Each screen goes to show, which idles the
 * main looper, lists visible texts depth-first and renders the decor view to a PNG.
 */
package com.box.wifihomelib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.box.home.server.ConfigServer;

/**
 * The README's start command (not a test: `mvn test` skips it). Starts the config server stand-in,
 * launches the launcher activity in Robolectric, runs the looper until the main screen is up, and
 * prints each screen with its visible texts, saving a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        // Failures print their stack traces here, since JUnitCore.runClasses reports nothing on
        // its own.
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigServer.start(app.getString(R.string.config_server_url), ConfigServer.CONFIG);
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launcher class comes from the manifest's launch intent, so the first screen is
            // whatever the manifest declares.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            show(Robolectric.buildActivity(launcher, launch).setup().get());
            show(Robolectric.buildActivity(MainActivity.class, TestSupport.nextStarted()).setup().get());
        } finally {
            // Stopped in finally, so a failed launch does not leave the server running.
            ConfigServer.stop();
        }
    }

    private static void show(Activity activity) throws Exception {
        // Runs queued main-thread work, such as posted layout passes or fragment commits, before
        // the views are read and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println(activity.getClass().getSimpleName() + ":" + texts);
        // Native graphics mode makes draw produce real pixels; the bitmap matches the decor view's
        // laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream fails if target/ does not exist.
        File png = new File("target", activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + png);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden view skips its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Example: a visible TextView reading Home adds " [Home]"; an empty one adds nothing.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
