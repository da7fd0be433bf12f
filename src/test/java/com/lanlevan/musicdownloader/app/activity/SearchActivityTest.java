/*
 * Tests of SearchActivity against the stub servers and the services bound by SearchPlayerTestBase.
 * Each test opens the screen with a query and waits until the status text reports results from
 * server 1. It then drives the screen through server chips, suggestions, rows and their buttons,
 * the bulk download button and the first-run settings dialog. Checks read the player service's
 * queue, the config store, toasts, dialogs and started intents. Most tests open through open(),
 * which saves Sequential autoplay first; the others set the option themselves or leave it unset.
 */
package com.lanlevan.musicdownloader.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import app.ads.helpers.AppConfigHelper;

public class SearchActivityTest extends SearchPlayerTestBase {

    /** Opens the screen as MainActivity does, with autoplay mode "Sequential" already chosen. */
    private SearchActivity open(String query) {
        // Saving the option before the screen is built keeps the first-run autoplay dialog from
        // opening during setup.
        AppConfigHelper.putString("radio_autoplay_options", "Sequential");
        return Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("query", query))
                .setup().get();
    }

    private static String text(SearchActivity activity) {
        // The status text names the server and count or shows a message; tests poll it to know
        // when a fetch has finished.
        return activity.noDataText.getText().toString();
    }

    private static View row(SearchActivity activity, int position) {
        RecyclerView list = activity.resultsList;
        // Laying the list out 10000 pixels tall binds enough rows that holders exist for the
        // positions the tests use.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void searchListsServerOneAndEachChipFetchesOnceThenShowsItsCache() {
        SearchActivity activity = open("s");
        // Each chip's first tap fetches from its server; the second tap on server 2 asserts with
        // no wait that its cached list is shown.
        waitFor("server 1", () -> text(activity).startsWith("Server 1: Found"));
        // The stub search for s is expected to return at least 60 results.
        assertTrue(activity.searchResults.size() >= 60);
        activity.server2Chip.performClick();
        waitFor("server 2", () -> text(activity).startsWith("Server 2: Found"));
        activity.server9Chip.performClick();
        waitFor("server 9", () -> text(activity).startsWith("Server 9: Found"));
        activity.server2Chip.performClick();
        assertTrue(text(activity).startsWith("Server 2: Found"));
        assertEquals(activity.server2Results, activity.resultsAdapter.items);
    }

    @Test
    public void suggestionsFollowTypingAndATappedOneIsSearched() {
        SearchActivity activity = open("golden");
        waitFor("results", () -> text(activity).startsWith("Server 1: Found"));
        activity.searchView.setQuery("ava", false);
        // setQuery with submit false only types the text; suggestions arrive as a cursor on the
        // suggestions adapter.
        waitFor("suggestions", () -> activity.suggestionsAdapter.getCursor() != null && activity.suggestionsAdapter.getCursor().getCount() > 0);
        // Picking suggestion 0 starts a new search, so the text is Please wait.. until it answers,
        // and the query becomes longer than the three typed letters.
        new app.ads.listeners.SuggestionClickListener(activity).onSuggestionClick(0);
        assertEquals("Please wait..", text(activity));
        waitFor("new results", () -> text(activity).startsWith("Server 1: Found"));
        assertTrue(activity.query.length() > 3);
    }

    @Test
    public void playingARowStartsTheServiceAndPrefetchesTheNextRows() {
        AppConfigHelper.putInt("player_options_repeat", Player.REPEAT_MODE_ALL);
        SearchActivity activity = open("golden river");
        waitFor("results", () -> text(activity).startsWith("Server 1: Found"));
        MediaItem first = activity.searchResults.get(0);
        // The tapped row becomes queue entry 0; under Sequential autoplay the next search row is
        // later added as entry 1.
        row(activity, 0).performClick();
        waitFor("playback", this::played);
        assertEquals(first.getMediaId(), playerService.currentSongList().get(0).getMediaId());
        waitFor("title", () -> activity.songTitleText.getText().toString().contains(playerService.getTitleSongNowPlaying()));
        waitFor("prefetched rows", () -> playerService.currentSongList().size() > 1);
        assertEquals(activity.searchResults.get(1).getMediaId(), playerService.currentSongList().get(1).getMediaId());
        // Tapping the now-playing title opens PlayerActivity.
        activity.songTitleText.performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void relatedAutoplayQueuesSongsLikeThePlayedOne() throws Exception {
        AppConfigHelper.putString("radio_autoplay_options", "Related");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class).putExtra("query", "golden river")).setup().get();
        waitFor("results", () -> text(activity).startsWith("Server 1: Found"));
        MediaItem first = activity.searchResults.get(0);
        row(activity, 0).performClick();
        waitFor("related songs", () -> playerService.currentSongList().size() == 5);
        // The expected title comes from the stub recommendation endpoint for the played song, so
        // its first result must be queue entry 1.
        String related = api.getRecommendation(first.getMediaId()).execute().body().getResults().get(0).getTitle();
        assertEquals(related, playerService.currentSongList().get(1).getTitle());
    }

    @Test
    public void aRowWhoseStreamCannotBeExtractedPlaysFromItsTrackUrl() {
        SearchActivity activity = open("golden river");
        waitFor("results", () -> text(activity).startsWith("Server 1: Found"));
        MediaItem gone = activity.searchResults.get(0);
        // A media id the stub cannot extract a stream for; playback must still reach ready, and
        // the current song keeps that id.
        gone.setMediaId("removed0000");
        ArrayList<MediaItem> rows = new ArrayList<>();
        rows.add(gone);
        // onItemAction is called with a one-row list and index 0 instead of a tap, so only this
        // row can be played.
        activity.onItemAction(rows, 0, "play");
        waitFor("playback", this::played);
        assertEquals("removed0000", playerService.currentSong().getMediaId());
    }

    @Test
    public void randomAutoplayOfADownloadedRowNeverPrefetchesThatRow() {
        AppConfigHelper.putString("radio_autoplay_options", "Random");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class).putExtra("query", "golden river")).setup().get();
        waitFor("results", () -> text(activity).startsWith("Server 1: Found"));
        ArrayList<MediaItem> rows = new ArrayList<>(activity.searchResults.subList(0, 2));
        // Row 1 is marked downloaded and played; under Random every prefetched entry must be row
        // 0, the only other row in the list.
        AppConfigHelper.markDownloaded(app, rows.get(1));
        activity.onItemAction(rows, 1, "play");
        waitFor("prefetched rows", () -> playerService.currentSongList().size() > 1);
        for (MediaItem queued : playerService.currentSongList().subList(1, playerService.currentSongList().size())) {
            assertEquals(rows.get(0).getMediaId(), queued.getMediaId());
        }
    }

    @Test
    public void rowButtonsFavoriteQueueAndAddToAPlaylist() {
        SearchActivity activity = open("golden river");
        waitFor("results", () -> text(activity).startsWith("Server 1: Found"));
        MediaItem first = activity.searchResults.get(0);
        // The favorite button stores the song as a favorite and shows a toast.
        row(activity, 0).findViewById(R.id.btn_favorite).performClick();
        assertNotNull(AppConfigHelper.getFavorite(first.getMediaId()));
        assertEquals("Added from favorite", ShadowToast.getTextOfLatestToast());
        row(activity, 0).findViewById(R.id.btn_add_to_queue).performClick();
        // Add to queue puts the song into the service's empty queue, giving a size of one.
        waitFor("queued", () -> playerService.currentSongList().size() == 1);
        row(activity, 0).findViewById(R.id.btn_add_to_playlist).performClick();
        assertTrue(activity.playlistDialog.isShowing());
        // The new-playlist button opens a naming dialog; naming it Mine and confirming creates the
        // playlist, then the sheet is shown again to list it at position 0.
        activity.playlistDialog.findViewById(R.id.btn_new_playlist).performClick();
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.editTextPlaylistName)).setText("Mine");
        create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.showPlaylistDialog(first);
        RecyclerView sheet = activity.playlistList;
        sheet.measure(0, 0);
        sheet.layout(0, 0, 1080, 2000);
        // Tapping the first playlist adds the song, so the first item of the first stored playlist
        // is this song.
        sheet.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(first.getMediaId(), AppConfigHelper.getPlaylists().get(0).getPlaylistItems().get(0).getMediaId());
    }

    @Test
    public void downloadSavesTheFileAndShowsTheSuccessDialog() {
        // Storage permission is granted before opening so the download can write its file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SearchActivity activity = open("golden river");
        waitFor("results", () -> text(activity).startsWith("Server 1: Found"));
        MediaItem first = activity.searchResults.get(0);
        row(activity, 0).findViewById(R.id.btn_download).performClick();
        // The download record appears once the download is done, and the file at its path must be
        // non-empty.
        waitFor("download", () -> AppConfigHelper.findDownload(first.getMediaId()) != null);
        assertTrue(new File(AppConfigHelper.findDownload(first.getMediaId()).getFilePath()).length() > 0);
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(first.getTitle() + " downloaded successfully.",
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void firstSearchAsksForTheAutoplayModeAndQualityStaysForPremiumUsers() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class).putExtra("query", "golden")).setup().get();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the first-run dialog saves Sequential but leaves audio_quality unset, with a
        // toast that the quality choice is for Premium users only.
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sequential", AppConfigHelper.getString("radio_autoplay_options"));
        assertNull(AppConfigHelper.getString("audio_quality"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Premium User only"));
        waitFor("results", () -> text(activity).startsWith("Server 1: Found"));
    }

    @Test
    public void bulkDownloadOpensTheBulkScreenWithTheServerOneList() {
        SearchActivity activity = open("golden");
        waitFor("results", () -> text(activity).startsWith("Server 1: Found"));
        // The bulk button passes the whole server 1 result list with source trending.
        activity.bulkDownloadButton.performClick();
        Intent bulk = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.lanlevan.musicdownloader.app.activity.BulkdownloaderActivity", bulk.getComponent().getClassName());
        assertEquals("trending", bulk.getStringExtra("source_download"));
        ArrayList<MediaItem> list = bulk.getParcelableArrayListExtra("media_list");
        assertEquals(activity.searchResults.size(), list.size());
    }

    @Test
    public void noQueryAndNoMatchEndInTheScreensMessages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Search from the main screen with no typed text starts SearchActivity with no query
        // extra, which shows a No query toast.
        main.findViewById(R.id.btn_search).performClick();
        Intent empty = shadowOf(main).getNextStartedActivity();
        assertNull(empty.getStringExtra("query"));
        Robolectric.buildActivity(SearchActivity.class, empty).setup();
        assertEquals("No query", ShadowToast.getTextOfLatestToast());
        // A query the stub matches nothing for ends in the no-data message for server 1.
        SearchActivity activity = open("qqqq zzzz");
        waitFor("no data", () -> text(activity).startsWith("Currently, there is no data from server 1"));
    }
}
