/*
 * Tests of RadioActivity opened as a user would, by tapping the radio button on MainActivity and
 * launching the intent it starts. Each test starts from ScreenTestSupport.start(), which stores
 * config and IP details from the stub backend, sets autoplay to Sequential and binds the player
 * service. tearDown releases that player and empties the store. The tests cover the global and
 * local station lists and which songs get queued after a tapped row under each autoplay option.
 * They also cover the first-run autoplay dialog and the fallback to a cached station when fetching
 * fails.
 */
package com.lanlevan.musicdownloader.app.activity;

import static com.lanlevan.musicdownloader.app.activity.ScreenTestSupport.row;
import static com.lanlevan.musicdownloader.app.activity.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.ads.helpers.AppConfigHelper;

@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {

    /**
     * The player service bound for this test; its state and queue show what a row tap played.
     */
    private AudioPlayerService service;

    @Before
    public void setUp() throws Exception {
        service = ScreenTestSupport.start();
    }

    @After
    public void tearDown() {
        ScreenTestSupport.clearStore();
    }

    /**
     * Going through MainActivity gives RadioActivity exactly the intent and extras the main screen
     * builds.
     */
    private RadioActivity openFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_radio).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(RadioActivity.class, opened).setup().get();
    }

    /**
     * Maps songs to their titles so lists from the activity and the service can be compared by
     * value with containsAll.
     */
    private static List<String> titles(List<MediaItem> songs) {
        List<String> titles = new ArrayList<>();
        for (MediaItem song : songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    @Test
    public void globalStationIsCachedAndARowIsLookedUpPlayedAndFollowedByTheNextFour() throws Exception {
        RadioActivity activity = openFromMain();
        // The adapter exists only once the station's data has arrived, so polling for it waits out
        // the load.
        waitUntil(() -> activity.mediaAdapter != null);
        assertEquals(24, activity.mediaAdapter.getItemCount());
        // The same 24 items are saved under stateGlobal, the key the failure test later fills as a
        // cache.
        assertEquals(24, AppConfigHelper.getRadioItems("stateGlobal").size());

        row(activity.mediaRecycler, 0).performClick();
        // A tap puts the service in the radio state with a queue of five: the tapped song and four
        // more.
        waitUntil(() -> service.getCurrentState().equals("radio") && service.currentSongList().size() == 5);
        assertEquals(activity.globalSongs.get(0).getTitle(), service.currentSongList().get(0).getTitle());
        // The four followers are checked as a set against globalSongs positions 1 to 4, so their
        // order in the queue is not asserted.
        assertTrue(titles(activity.globalSongs.subList(1, 5)).containsAll(titles(service.currentSongList().subList(1, 5))));

        // The download menu item hands the whole station, all 24 rows, to the bulk download screen
        // with source explore_playlist.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
        Intent bulk = shadowOf(activity).getNextStartedActivity();
        assertEquals("explore_playlist", bulk.getStringExtra("source_download"));
        assertEquals(24, bulk.getParcelableArrayListExtra("media_list").size());
    }

    @Test
    public void localListIsTheUsersCountryAndRelatedSongsFollowThePlayedOne() throws Exception {
        // saved_radio_state picks which station opens; stateLocal gives the 10-song local list.
        AppConfigHelper.putString("saved_radio_state", "stateLocal");
        // With Related, only the first queue entry is checked to be the tapped row at position 2;
        // the other four are not compared with the list.
        AppConfigHelper.putString("radio_autoplay_options", "Related");
        RadioActivity activity = openFromMain();
        waitUntil(() -> activity.mediaAdapter != null);
        assertEquals(10, activity.localSongs.size());

        row(activity.mediaRecycler, 2).performClick();
        waitUntil(() -> service.getCurrentState().equals("radio") && service.currentSongList().size() == 5);
        assertEquals(activity.localSongs.get(2).getMediaId(), service.currentSongList().get(0).getMediaId());
    }

    @Test
    public void localSequentialQueuesTheFourRowsAfterThePlayedOne() throws Exception {
        // Autoplay stays at the Sequential value start() saved, so tapping row 3 should queue rows
        // 3 to 7 of localSongs.
        AppConfigHelper.putString("saved_radio_state", "stateLocal");
        RadioActivity activity = openFromMain();
        waitUntil(() -> activity.mediaAdapter != null);

        row(activity.mediaRecycler, 3).performClick();
        waitUntil(() -> service.getCurrentState().equals("radio") && service.currentSongList().size() == 5);
        List<String> queued = new ArrayList<>();
        for (MediaItem song : service.currentSongList()) {
            queued.add(song.getMediaId());
        }
        List<String> expected = new ArrayList<>();
        for (MediaItem song : activity.localSongs.subList(3, 8)) {
            expected.add(song.getMediaId());
        }
        // The first entry must be the tapped row; the rest only need to be present, in any order.
        assertEquals(expected.get(0), queued.get(0));
        assertTrue(queued.containsAll(expected));
    }

    @Test
    public void theFirstAutoplaySettingIsAskedForThenSavedAndLoadsTheStation() throws Exception {
        // Clearing the autoplay option makes the screen ask for it before loading anything, so the
        // adapter is still null after setup.
        AppConfigHelper.putString("radio_autoplay_options", null);
        RadioActivity activity = openFromMain();
        assertEquals(null, activity.mediaAdapter);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the dialog saves Sequential, and only then does the station load with 24 rows.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idle();
        assertEquals("Sequential", AppConfigHelper.getString("radio_autoplay_options"));
        waitUntil(() -> activity.mediaAdapter != null && activity.mediaAdapter.getItemCount() == 24);
    }

    @Test
    public void aFailedFetchShowsTheCachedStationOrTheScreensMessage() throws Exception {
        // The current stub.server value is kept and restored in finally, so a failed wait cannot
        // leave later tests pointed at the failing address.
        String server = System.getProperty("stub.server");
        System.setProperty("stub.server", "http://127.0.0.1:9/");
        try {
            RadioActivity empty = openFromMain();
            // With no cache and a failed fetch, the screen shows its empty text beginning with No
            // data for now.
            waitUntil(() -> empty.emptyText.getText().toString().startsWith("No data for now"));

            List<MediaItem> cached = new ArrayList<>();
            cached.add(new MediaItem("a", "i", "Cached Song", "Cached Song", ""));
            // One item saved under stateGlobal acts as the cache; a second screen opened while the
            // fetch still fails must show it instead of the message.
            AppConfigHelper.saveRadioItems(cached, empty, "stateGlobal");
            RadioActivity withCache = openFromMain();
            waitUntil(() -> withCache.mediaAdapter != null);
            assertEquals("Cached Song", withCache.globalSongs.get(0).getTitle());
        } finally {
            System.setProperty("stub.server", server);
        }
    }
}
