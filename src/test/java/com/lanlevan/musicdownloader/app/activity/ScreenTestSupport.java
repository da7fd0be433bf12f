package com.lanlevan.musicdownloader.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.StubServers;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.ads.helpers.AppConfigHelper;
import io.realm.Realm;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Test helper for the Radio, Mixed and Trending screens: the stub servers, a store holding what the
 * splash screen stores (config and IP details from the stub backend), and the player service that
 * the screens bind to.
 */
public final class ScreenTestSupport {

    private static AudioPlayerService service;

    private ScreenTestSupport() {
    }

    public static AudioPlayerService start() throws Exception {
        String base = StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        clearData();
        RequestAPI api = new Retrofit.Builder().baseUrl(base + "serv/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
        ConfApp confApp = api.getConfApp("1.0").execute().body();
        IpResponse ip = api.getIpDetail("127.0.0.1", "uid", app.getPackageName(), "1.0").execute().body();
        AppConfigHelper.saveConfApp(confApp);
        AppConfigHelper.saveIpResponse(ip);
        AppConfigHelper.putString("radio_autoplay_options", "Sequential");
        service = Robolectric.setupService(AudioPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.onBind(null));
        return service;
    }

    /**
     * For an @After: stops the player of the service this test's start() made (its messages would
     * reach a later test) and leaves the store, and the config read from it, empty.
     */
    public static void clearStore() {
        if (service != null && service.player != null) {
            service.playerNotificationManager.setPlayer(null);
            service.player.release();
            service.player = null;
        }
        service = null;
        clearData();
    }

    private static void clearData() {
        Realm.getDefaultInstance().executeTransaction(Realm::deleteAll);
        AppConfigHelper.initialize();
    }

    /** Lays the list out and taps its row at position (the screens' row tap plays the song). */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.getChildAt(position);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }
}
