package com.lanlevan.musicdownloader.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import app.ads.helpers.AppConfigHelper;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The explore screens' tests: stub servers, splash data and player service (ScreenTestSupport), first use. */
@RunWith(RobolectricTestRunner.class)
public abstract class ExploreTestBase {

    public RequestAPI api;

    @Before
    public void firstUse() throws Exception {
        ScreenTestSupport.start();
        AppConfigHelper.putString("radio_autoplay_options", null);
        api = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ())
                .addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
    }

    /** Runs the main looper until the network callbacks made done true. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lays the list out and taps its row. */
    static void tapRow(RecyclerView list, int position) {
        ScreenTestSupport.row(list, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that from started next, as the app asked for it. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
