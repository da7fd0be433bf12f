/*
 * Tests the bulk download screen with two songs. Select-all switches between all and none, and a
 * row tap selects one song. Starting shows the pro-only message. Its OK closes the screen, leaving
 * no progress dialog and no stored download.
 */
package com.lanlevan.musicdownloader.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;


import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;

import app.ads.helpers.AppConfigHelper;

public class BulkdownloaderActivityTest extends StoredSongsTestBase {

    @Test
    public void selectionThenStartStopsAtTheProOnlyMessage() throws Exception {
        // The splash flow is run with a launcher intent before the bulk screen is built.
        SplashActivityTest.runSplash(new Intent(Intent.ACTION_MAIN));
        Intent intent = new Intent(app, BulkdownloaderActivity.class).putExtra("source_download", "trending")
                .putParcelableArrayListExtra("media_list", new ArrayList<MediaItem>(Arrays.asList(golden, silent)));
        BulkdownloaderActivity screen = Robolectric.buildActivity(BulkdownloaderActivity.class, intent).setup().get();
        assertEquals(2, screen.recyclerView.getAdapter().getItemCount());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_select_all));
        assertEquals(2, screen.adapter.getSelectedItems().size());
        // A second select-all clears the selection, so the menu item works as a toggle.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_select_all));
        assertEquals(0, screen.adapter.getSelectedItems().size());
        // Tapping row 1 then selects only the second song.
        row(screen.recyclerView, 1).performClick();
        assertEquals("Silent Heart", screen.adapter.getSelectedItems().get(0).getTitle());

        screen.toggleButton.performClick();
        Dialog proOnly = latestDialog();
        assertEquals("This feature is only for Pro user. Please upgrade to Pro on main menu!", message(proOnly));
        clickPositive(proOnly);
        assertTrue(screen.isFinishing());
        assertNull(screen.progressDialog);
        // Once the message is dismissed, no download record exists for the selected song.
        assertNull(AppConfigHelper.findDownload(silent.getMediaId()));
    }
}
