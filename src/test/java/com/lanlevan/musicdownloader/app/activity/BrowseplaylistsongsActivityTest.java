/*
 * Tests the song-list screen reached from a chart tile or from a notification mix. Playing a row
 * looks the song up and starts the player service. It then queues more songs by broadcast, chosen
 * by radio_autoplay_options. Sequential queues the following rows, Related queues recommendations,
 * and Random never queues the played row. Other tests cover the row actions, bulk download, the
 * download result dialogs, and a mix built from a media id or a keyword. Broadcasts are read from
 * the application's shadow, which records every intent sent.
 */
package com.lanlevan.musicdownloader.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.NotificationItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ads.helpers.AppConfigHelper;

public class BrowseplaylistsongsActivityTest extends ExploreTestBase {

    /** Browse -> Charts -> a chart: its songs. */
    private BrowseplaylistsongsActivity openChart() throws Exception {
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        waitFor(() -> browse.adapter != null);
        browse.chartsChip.performClick();
        waitFor(() -> browse.adapter.items.get(0).getType().equals("jx-chart-explore"));
        tapRow(browse.recyclerView, 0);
        BrowseplaylistsongsActivity songs = next(browse, BrowseplaylistsongsActivity.class);
        // The method returns only once the song adapter exists, so callers can tap rows at once.
        waitFor(() -> songs.mediaAdapter != null);
        return songs;
    }

    /**
     * Every broadcast sent so far is filtered by action, in send order; the record keeps growing
     * until clearBroadcastIntents is called.
     */
    private static List<Intent> broadcasts(String action) {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> sent = new java.util.ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) sent.add(intent);
        }
        return sent;
    }

    @Test
    public void playLooksTheSongUpOnTheSearchPagePlaysItAndQueuesTheNextOnes() throws Exception {
        // The mode is set before the screen opens, so the play step reads Sequential.
        AppConfigHelper.putString("radio_autoplay_options", "Sequential");
        BrowseplaylistsongsActivity songs = openChart();
        String title = songs.mediaItems.get(0).getTitle();

        tapRow(songs.recyclerView, 0);
        waitFor(() -> songs.player != null && songs.audioService.currentSongList().size() > 0);
        MediaItem playing = songs.audioService.currentSongList().get(0);
        assertEquals(title, playing.getTitle());
        // The resolved track URL must point at the stub server, which shows the lookup supplied
        // the playable address.
        assertTrue(playing.getTrackUrl().startsWith(System.getProperty("stub.server")));
        // Sequential autoplay queues the four rows after it
        waitFor(() -> broadcasts("add_new_audio_mp3downloader_mp3juice").size() == 4);
        Set<String> queued = new HashSet<>();
        for (Intent intent : broadcasts("add_new_audio_mp3downloader_mp3juice")) {
            queued.add(((MediaItem) intent.getParcelableExtra("add_new_audio_mp3downloader_mp3juice")).getTitle());
        }
        Set<String> next = new HashSet<>();
        for (int row = 1; row <= 4; row++) next.add(songs.mediaItems.get(row).getTitle());
        // The titles are compared as sets because the order of the broadcasts is not asserted.
        assertEquals(next, queued);

        // the mini player opens the player screen
        ((TextView) songs.findViewById(R.id.textViewSongTitle)).performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(songs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void relatedAutoplayQueuesRecommendationsAndRandomSkipsThePlayedRow() throws Exception {
        AppConfigHelper.putString("radio_autoplay_options", "Related");
        BrowseplaylistsongsActivity songs = openChart();
        tapRow(songs.recyclerView, 0);
        // resolvedItems grows by one per looked-up row; its media id is used to ask the stub
        // backend for the same recommendations the screen got.
        waitFor(() -> songs.resolvedItems.size() == 1);
        List<MediaItem> related = api.getRecommendation(songs.resolvedItems.get(0).getMediaId()).execute().body().getResults();
        // At most four are queued: with, say, two recommendations, the wait is for two broadcasts.
        waitFor(() -> broadcasts("add_new_audio_mp3downloader_mp3juice").size() == Math.min(4, related.size()));
        MediaItem queued = broadcasts("add_new_audio_mp3downloader_mp3juice").get(0).getParcelableExtra("add_new_audio_mp3downloader_mp3juice");
        assertTrue(related.stream().anyMatch(r -> r.getTitle().equals(queued.getTitle())));

        AppConfigHelper.putString("radio_autoplay_options", "Random");
        // Clearing the record makes the loop below judge only what the second play queued.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        String second = songs.mediaItems.get(2).getTitle();
        tapRow(songs.recyclerView, 2);
        waitFor(() -> songs.resolvedItems.size() == 2 && songs.audioService.currentSongList().stream().anyMatch(m -> m.getTitle().equals(second)));
        // About a second of idling, 50 rounds of 20 ms, lets Random queueing broadcast before the
        // check; no count is awaited, since the number queued is not asserted.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Intent intent : broadcasts("add_new_audio_mp3downloader_mp3juice")) {
            assertTrue(!second.equals(((MediaItem) intent.getParcelableExtra("add_new_audio_mp3downloader_mp3juice")).getTitle()));
        }
    }

    @Test
    public void rowActionsMenusAndTheDownloadResultDialogs() throws Exception {
        // The download action is taken with storage permission already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BrowseplaylistsongsActivity songs = openChart();
        int rows = songs.mediaAdapter.getItemCount();

        // act's second argument picks the row action, named by the trailing comments: 1 download,
        // 2 favorite, 3 add to playlist, 4 add to queue.
        songs.mediaAdapter.act(0, 1); // download
        waitFor(() -> broadcasts("start_download_file_mp3downloader_mp3juice").size() == 1);
        MediaItem download = broadcasts("start_download_file_mp3downloader_mp3juice").get(0).getParcelableExtra("media_item");
        assertEquals(songs.mediaItems.get(0).getTitle(), download.getTitle());

        songs.mediaAdapter.act(1, 2); // favorite
        // Favoriting resolves row 1 as the second entry, and that entry's media id must then be
        // found among the favorites.
        waitFor(() -> songs.resolvedItems.size() == 2);
        assertNotNull(AppConfigHelper.getFavorite(songs.resolvedItems.get(1).getMediaId()));

        songs.mediaAdapter.act(1, 4); // add to queue
        waitFor(() -> broadcasts("add_new_audio_mp3downloader_mp3juice").size() == 1);
        // A queue request from the row menu asks for a toast through its boolean extra.
        assertTrue(broadcasts("add_new_audio_mp3downloader_mp3juice").get(0).getBooleanExtra("add_new_audio_mp3downloader_show_toast_mp3juice", false));

        songs.mediaAdapter.act(2, 3); // add to playlist
        waitFor(() -> songs.playlistOptionsDialog.isShowing());

        shadowOf(songs).clickMenuItem(R.id.action_download);
        Intent bulk = shadowOf(songs).getNextStartedActivity();
        assertEquals(BulkdownloaderActivity.class.getName(), bulk.getComponent().getClassName());
        // The bulk screen must receive every row of the list.
        assertEquals(rows, bulk.getParcelableArrayListExtra("media_list").size());

        // the download service's answers
        songs.sendBroadcast(new Intent("receive_download_file_mp3downloader_mp3juice")
                .putExtra("media_item", download).putExtra("message_mp3juice", "failed_mp3juice"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK on the failure dialog retries, giving a second start broadcast.
        waitFor(() -> broadcasts("start_download_file_mp3downloader_mp3juice").size() == 2);

        songs.sendBroadcast(new Intent("receive_download_file_mp3downloader_mp3juice")
                .putExtra("media_item", download).putExtra("message_mp3juice", "success_mp3juice"));
        shadowOf(Looper.getMainLooper()).idle();
        // A success answer must show a new dialog rather than leaving the failure one as latest.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() != failed);
    }

    @Test
    public void aNotificationMixListsRecommendationsElseSearchResults() throws Exception {
        // The first backend search result for the keyword supplies the media id that seeds the
        // mix.
        MediaItem seed = api.getSearchFile("golden river", "uid", "pkg", "1.0").execute().body().getResults().get(0);
        NotificationItem mix = new NotificationItem();
        mix.message = "Golden";
        mix.data = seed.getMediaId();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("notificationItem", mix)).setup().get();
        BrowseplaylistsongsActivity songs = next(main, BrowseplaylistsongsActivity.class);
        // The toolbar title is the notification message followed by " Mixed".
        assertEquals("Golden Mixed", songs.toolbar.getTitle().toString());
        waitFor(() -> songs.mediaAdapter != null);
        assertTrue(songs.mediaItems.size() > 1);

        // a mix song plays at once; Sequential queues the ones after it, not itself
        AppConfigHelper.putString("radio_autoplay_options", "Sequential");
        tapRow(songs.recyclerView, 0);
        // The tapped row is never queued, so at most four of the other rows are: with three songs,
        // two broadcasts are expected.
        int next = Math.min(4, songs.mediaItems.size() - 1);
        waitFor(() -> songs.player != null && broadcasts("add_new_audio_mp3downloader_mp3juice").size() == next);
        assertEquals(songs.mediaItems.get(0).getMediaId(), songs.audioService.currentSongList().get(0).getMediaId());
        for (Intent intent : broadcasts("add_new_audio_mp3downloader_mp3juice")) {
            MediaItem queued = intent.getParcelableExtra("add_new_audio_mp3downloader_mp3juice");
            assertTrue(!queued.getMediaId().equals(songs.mediaItems.get(0).getMediaId()));
        }

        // The same item now carries a keyword, and a new screen is built from it under another
        // extra name; its first row must be the search seed.
        mix.data = "golden river"; // no recommendation for a keyword: the backend search answers
        BrowseplaylistsongsActivity byKeyword = Robolectric.buildActivity(BrowseplaylistsongsActivity.class,
                new Intent().putExtra("notificationItemIntent", mix)).setup().get();
        waitFor(() -> byKeyword.mediaAdapter != null);
        assertEquals(seed.getTitle(), byKeyword.mediaItems.get(0).getTitle());
    }
}
