/*
 * Tests the downloads screen reached from the main menu. It checks the empty message, the later
 * download listed first, and a search that ignores case. It plays a row in the mini player and
 * opens the player screen from it. It keeps the chosen song when play is asked for before the
 * service binds and the screen is then paused and resumed. It also adds a row to a new playlist.
 */
package com.lanlevan.musicdownloader.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.ads.helpers.AppConfigHelper;

public class DownloadsActivityTest extends StoredSongsTestBase {

    DownloadsActivity open() {
        // The screen is opened through the base class helper, given the main screen's downloads
        // button and the expected screen class.
        return openFromMain(R.id.btn_downloads, DownloadsActivity.class);
    }

    @Test
    public void listsDownloadsNewestPlayedFirstAndSearchFilters() throws Exception {
        // Opened before any download, the screen shows only the empty message.
        assertEquals("Currently, there is no data on Downloads. \uD83D\uDE25 Try to download a song.", open().noDataText.getText().toString());

        download(golden);
        download(silent);
        DownloadsActivity screen = open();
        assertEquals("Found: 2 items", screen.noDataText.getText().toString());
        // silent is downloaded after golden and must be listed first.
        assertEquals("Silent Heart", screen.mediaItems.get(0).getTitle());

        // The upper-case query still matches Golden River, so the filter ignores case and leaves
        // one item.
        screen.searchView.setQuery("GOLD", true);
        assertEquals("Found: 1 items", screen.noDataText.getText().toString());
        assertEquals("Golden River", screen.mediaItems.get(0).getTitle());
    }

    @Test
    public void rowPlaysInTheMiniPlayerWhichOpensThePlayer() throws Exception {
        download(golden);
        DownloadsActivity screen = open();
        // Rows are tapped only once the player service is bound.
        waitFor(() -> screen.serviceBound);

        row(screen.downloadsRecyclerView, 0).performClick();
        waitFor(() -> screen.songTitleText.getText().toString().endsWith("Golden River"));
        // The wait is for the player to reach STATE_READY or a later state.
        waitFor(() -> screen.player.getPlaybackState() >= Player.STATE_READY);
        assertEquals(View.VISIBLE, screen.playerView.getVisibility());
        // Playing a row also records it in the play history.
        assertEquals("Golden River", AppConfigHelper.getHistoriesLast().get(0).getTitle());

        screen.songTitleText.performClick();
        assertEquals(PlayerActivity.class.getName(), nextScreen(screen));
    }

    @Test
    public void aPlayRequestedBeforeBindingIsNotRestartedOnReturn() throws Exception {
        download(golden);
        download(silent);
        // as on a device, unbindService (onPause) does not disconnect the service
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ActivityController<DownloadsActivity> controller = Robolectric.buildActivity(DownloadsActivity.class).create();
        DownloadsActivity screen = controller.get();
        // Play is requested after create but before start and resume, so it comes before the
        // service is bound.
        screen.playSongs(new ArrayList<>(screen.mediaItems), 0);
        controller.start().resume();
        waitFor(() -> screen.player != null && screen.player.getPlaybackState() >= Player.STATE_READY);
        // The player moves to the second song, index 1, so a restarted play on return would show
        // up as a different index.
        screen.player.seekTo(1, 0);
        // The full pause, stop, start, resume cycle unbinds the service and binds it again.
        controller.pause().stop().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.player.getCurrentWindowIndex());
    }

    @Test
    public void rowGoesIntoANewPlaylist() throws Exception {
        download(golden);
        DownloadsActivity screen = open();
        row(screen.downloadsRecyclerView, 0).findViewById(R.id.btn_add_playlist).performClick();
        screen.playlistOptionsDialog.findViewById(R.id.btn_new_playlist).performClick();
        AlertDialog create = (AlertDialog) latestDialog();
        ((EditText) create.findViewById(R.id.editText_playlist_title)).setText("Road Trip");
        clickPositive(create);

        RecyclerView playlists = screen.playlistRecyclerView;
        // The single new playlist is listed; tapping it adds the row's song to it.
        assertEquals(1, playlists.getAdapter().getItemCount());
        row(playlists, 0).performClick();
        // first() is the only stored playlist, the one just created.
        PlaylistPost roadTrip = AppConfigHelper.getPlaylists().first();
        assertEquals("Road Trip", roadTrip.getTitle());
        assertEquals("Golden River", roadTrip.getPlaylistItems().get(0).getTitle());
    }
}
