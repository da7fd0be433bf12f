/*
 * A single Robolectric test runs the real splash start against the stub servers, so first-start
 * data such as the IP details is stored. It then opens TrendingActivity through MainActivity's
 * trending button and checks the country grid: its size, its first entry, a refresh and a tile
 * click. The store is cleared before and after through ScreenTestSupport.
 */
package com.lanlevan.musicdownloader.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.StubServers;
import com.lanlevan.musicdownloader.app.model.Country;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Locale;

import app.ads.helpers.AppConfigHelper;
import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class TrendingActivityTest {

    @Before
    public void setUp() {
        StubServers.start();
        ScreenTestSupport.clearStore();
    }

    @After
    public void tearDown() {
        ScreenTestSupport.clearStore();
    }

    @Test
    public void theCountriesStoredAtTheFirstStartShowWithTheUsersFirstAndATileOpensItsTrending() throws Exception {
        Intent toMain = SplashActivityTest.runSplash(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        main.findViewById(R.id.btn_trending).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        TrendingActivity activity = Robolectric.buildActivity(TrendingActivity.class, opened).setup().get();

        RecyclerView grid = activity.recyclerView;
        // One tile per ISO country code that Locale knows.
        assertEquals(Locale.getISOCountries().length, grid.getAdapter().getItemCount());
        // Hidden "no data" view: the list was found.
        assertEquals(View.GONE, activity.noDataView.getVisibility());
        // The country comes from the IP details the splash stored. It must be first, matched
        // without regard to case.
        String userCountry = AppConfigHelper.getIpResponse().getCountry();
        Country first = activity.trendingAdapter.countries.get(0);
        assertTrue(first.getIso().equalsIgnoreCase(userCountry));

        // A refresh must give the same full list again.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        assertEquals(Locale.getISOCountries().length, grid.getAdapter().getItemCount());
        // Row 0 is itself the TextView showing the country name.
        TextView firstTile = (TextView) ScreenTestSupport.row(grid, 0);
        assertEquals(first.getName(), firstTile.getText().toString());
        firstTile.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrendingdetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the tapped Country as the parcelable extra "trending_country".
        assertEquals(first.getIso(), ((Country) detail.getParcelableExtra("trending_country")).getIso());
    }
}
