package com.lanlevan.musicdownloader.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Test helper, run by Robolectric before each test sets up its app: lets the work that the last
 * test left running (extractions, network answers, downloads) post its results and runs them while
 * that test's app still stands. Robolectric would else run them in the next test's set-up, before
 * its app exists, where a broadcast or a service start fails.
 */
public class SettleBetweenTests implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            return;
        }
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0, i = 0; quiet < 10 && i < 250; i++) {
            boolean idle = shadowOf(main).isIdle() && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
            quiet = idle ? quiet + 1 : 0;
            shadowOf(main).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
