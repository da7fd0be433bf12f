/*
 * Opens the browse screen from the main menu. On first use, the autoplay dialog must save the
 * picked mode, and the default grid must hold genre tiles. A tapped tile must use up the loaded
 * interstitial. The charts chip must replace the grid and set a stored flag. A newly built browse
 * screen must show the stored genre grid during setup.
 */
package com.lanlevan.musicdownloader.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.lanlevan.mp3downloader.app.mp3juice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.adapters.ExploreAdapter;
import app.ads.helpers.AppConfigHelper;

public class BrowseActivityTest extends ExploreTestBase {

    @Test
    public void chipsLoadTheirGridsAndAReopenedScreenShowsTheCache() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_browse).performClick();
        BrowseActivity browse = next(main, BrowseActivity.class);

        // first use: the autoplay dialog saves the chosen mode
        AlertDialog autoplay = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner modes = autoplay.findViewById(R.id.spinner_autoplay_preferences);
        // ExploreTestBase clears radio_autoplay_options before each test, so the dialog opens with
        // Sequential selected; index 1 must be saved as Related.
        assertEquals("Sequential", modes.getSelectedItem());
        modes.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        autoplay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Related", AppConfigHelper.getString("radio_autoplay_options"));

        waitFor(() -> browse.adapter != null);
        assertEquals(View.GONE, browse.noDataText.getVisibility());
        // With no chip touched, the grid is the genre one, whose tiles have type sp-genre-explore.
        assertEquals("sp-genre-explore", browse.adapter.items.get(0).getType());
        // The adapter is kept by reference so the charts load can be detected as a new adapter,
        // and so the reopened grid can be sized against it.
        ExploreAdapter genres = browse.adapter;

        // a tapped tile shows the interstitial that was loaded
        waitFor(() -> browse.interstitialAd.isLoaded());
        tapRow(browse.recyclerView, 0);
        // Showing the ad on the tap leaves it reporting not loaded.
        assertFalse(browse.interstitialAd.isLoaded());
        // The started intent is drained so it is not picked up by later getNextStartedActivity
        // calls.
        shadowOf(browse).getNextStartedActivity();

        browse.chartsChip.performClick();
        waitFor(() -> browse.adapter != genres);
        assertEquals("jx-chart-explore", browse.adapter.items.get(0).getType());
        assertTrue(AppConfigHelper.getBoolean("explore_charts"));

        // reopened: the stored "Genres 1" grid, not the charts, is shown without waiting for the backend
        BrowseActivity again = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        // There is no waitFor here: the adapter must already be filled from stored data when setup
        // ends.
        assertEquals(genres.items.size(), again.adapter.getItemCount());
        for (int i = 0; i < again.adapter.getItemCount(); i++) {
            assertEquals("sp-genre-explore", again.adapter.items.get(i).getType());
        }
        assertEquals(View.GONE, again.noDataText.getVisibility());
    }
}
