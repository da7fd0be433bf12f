/*
 * Drives SplashActivity's start sequence against the local StubServers and checks where it hands
 * over and what it stored. runSplash steps the paused main looper and gives background threads
 * real time, until the splash starts another screen. The first test checks that screen is
 * MainActivity and that AppConfigHelper holds the public IP, the app config and the IP details, on
 * a first run and again on a second. It renders MainActivity through printAndSave and
 * collectTexts, which print its visible texts and save a PNG under target. The second test points
 * the "stub.server" property at a dead address and restores it in finally.
 */
package com.lanlevan.musicdownloader.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevan.musicdownloader.app.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.ads.helpers.AppConfigHelper;

/** The start job: SplashActivity -> ipify -> config + version -> IP details -> install log -> MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Runs the splash screen until it starts the next screen, and returns that Intent. */
    static Intent runSplash(Intent launch) throws Exception {
        // setup() takes the activity through create, start and resume, so the splash work is
        // already under way before the first poll.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // At most 3000 rounds, each moving the looper clock 50 ms: about 150 s of simulated time
        // and at least 15 s of real time before the test gives up.
        for (int i = 0; i < 3000; i++) {
            // getNextStartedActivity removes the intent it returns from the shadow's queue, so
            // each started screen is seen once.
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                // Handing over is only accepted if the splash also finished itself.
                assertTrue(splash.isFinishing());
                return next;
            }
            // The main looper is paused under Robolectric, so delayed posts such as splash timers
            // run only when its clock is moved forward here.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            // A real sleep lets worker threads, such as network calls, make progress and post
            // back, which moving the looper clock alone does not do.
            Thread.sleep(5);
        }
        throw new AssertionError("the splash screen never opened the next screen");
    }

    /**
     * Lays the whole window out at a fixed 480 by 1600 pixels, so every view has a size before it
     * is read and drawn into a bitmap of the same size. The PNG goes to target/<name>.
     * FileOutputStream throws if that folder is missing.
     */
    static void printAndSave(MainActivity main, String name) throws Exception {
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("MainActivity shows:" + texts);
        Bitmap bitmap = Bitmap.createBitmap(480, 1600, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth first. A view that is INVISIBLE or GONE is skipped together with all of
     * its children.
     */
    static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // An empty TextView gives its hint instead. For example, an empty search field with
            // the hint "Search" appends a new line plus "  Search". A null hint adds nothing.
            CharSequence text = ((TextView) view).length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (text != null) {
                texts.append("\n  ").append(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void firstAndSecondRunOpenMainActivity() throws Exception {
        // The base URL that start() returns is not needed here. It is what the second test
        // restores "stub.server" to.
        StubServers.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

        Intent next = runSplash(launch);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The stubbed ipify reply gives the loopback address.
        assertEquals("127.0.0.1", AppConfigHelper.getString("public_ip"));
        assertNotNull(AppConfigHelper.getConfApp());
        assertNotNull(AppConfigHelper.getIpResponse());
        printAndSave(Robolectric.buildActivity(MainActivity.class, next).setup().get(), "main-first-run.png");

        // Same launch intent again, now with the first run's data already stored.
        next = runSplash(launch);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        printAndSave(Robolectric.buildActivity(MainActivity.class, next).setup().get(), "main-second-run.png");
    }

    @Test
    public void withNoServerReachableAShortcutStillOpensMainActivityWithItsExtra() throws Exception {
        String servers = StubServers.start();
        // Local port 9 is used so that none of the start requests get a reply.
        System.setProperty("stub.server", "http://127.0.0.1:9/");
        try {
            // Launches through the radio shortcut action instead of the launcher.
            Intent next = runSplash(new Intent("com.lanlevan.musicdownloader.app.activity.SplashActivity.ACTION_RADIO_SHORTCUT"));
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // The shortcut flag must reach MainActivity as a boolean extra even though every
            // request failed.
            assertTrue(next.getBooleanExtra("radioShortcut", false));
            // With no replies, the stored public IP is the fallback asserted here, and no IP
            // details are stored.
            assertEquals("1.1.1.1", AppConfigHelper.getString("public_ip"));
            assertNull(AppConfigHelper.getIpResponse());
        } finally {
            // Restored even when an assertion fails, so later tests in the same JVM still reach
            // the stub servers.
            System.setProperty("stub.server", servers);
        }
    }
}
