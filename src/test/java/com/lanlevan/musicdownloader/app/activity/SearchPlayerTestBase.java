/*
 * Shared setup for the search and player screen tests, run under Robolectric. Before each test it
 * starts the stub servers, fetches config and IP details through the Retrofit API, writes them to
 * an emptied Realm and reinitializes AppConfigHelper. It then creates the player, download and
 * timer services and registers their binders, so screens that bind to them get these instances.
 * After each test the services are destroyed and Realm emptied. waitFor and played let tests wait
 * on network, extraction and playback results.
 */
package com.lanlevan.musicdownloader.app.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.exoplayer2.Player;
import com.lanlevan.musicdownloader.app.StubServers;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.service.DownloadService;
import com.lanlevan.musicdownloader.app.service.TimerService;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.ads.helpers.AppConfigHelper;
import io.realm.Realm;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Search and player screens on the stub servers, with the config and IP details the splash screen
 * stores on start, and the app's services running (the system hands their binders to the screens).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SearchPlayerTestBase {

    /**
     * Built per test against the stub servers; subclasses use it to fetch the same data the
     * screens get.
     */
    public RequestAPI api;
    public Application app = RuntimeEnvironment.getApplication();
    public AudioPlayerService playerService;
    public DownloadService downloadService;
    public TimerService timerService;

    @Before
    public void storeSplashData() throws Exception {
        StubServers.start();
        api = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create())
                .build().create(RequestAPI.class);
        ConfApp confApp = api.getConfApp("1.0").execute().body();
        IpResponse ip = api.getIpDetail("127.0.0.1", "uid", "pkg", "1.0").execute().body();
        // Clearing and writing in one transaction leaves only this run's config and IP rows in the
        // store.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            realm.deleteAll();
            realm.insertOrUpdate(confApp);
            realm.insertOrUpdate(ip);
        });
        // Reinitialized after the Realm write so the helper works from what was just stored.
        AppConfigHelper.initialize();
        playerService = Robolectric.buildService(AudioPlayerService.class).create().get();
        downloadService = Robolectric.buildService(DownloadService.class).create().get();
        timerService = Robolectric.buildService(TimerService.class).create().get();
        // Each binder is registered for an intent naming the service class, so a screen binding to
        // that class gets the instance created above.
        bindable(AudioPlayerService.class, playerService.onBind(null));
        bindable(DownloadService.class, downloadService.onBind(null));
        bindable(TimerService.class, timerService.onBind(null));
    }

    private void bindable(Class<?> service, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service), new ComponentName(app, service), binder);
    }

    @After
    public void stopServices() {
        // Destroys each service created in setup, then empties Realm so the next test starts from
        // an empty store.
        playerService.onDestroy();
        downloadService.onDestroy();
        timerService.onDestroy();
        Realm.getDefaultInstance().executeTransaction(Realm::deleteAll);
    }

    /** The service's player got its song and plays it (or, 1 s later, has played it). */
    public boolean played() {
        // STATE_ENDED also counts, since a short track can finish before the condition is checked.
        int state = playerService.getPlayer().getPlaybackState();
        return state == Player.STATE_READY || state == Player.STATE_ENDED;
    }

    /**
     * Lets time pass (20 ms steps of the main looper's clock, which the player's threads follow)
     * until the condition holds; network and extraction answers arrive on the main looper.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 60-second limit is wall-clock time, separate from the looper clock that idleFor
        // moves.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Advancing the looper clock by 20 ms runs due messages; the real 20 ms sleep gives
            // background threads time to post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked so waitFor needs no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }
}
