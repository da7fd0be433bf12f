/*
 * Tests the artist screen under Robolectric against the stub servers, waiting on the main looper
 * through ExploreTestBase.waitFor because the screen's data arrives from callbacks posted there.
 * One test goes from Browse to the artists chip, then an artist category, then an artist tile. It
 * switches the popular, albums and all-songs tabs and plays the first song. The other test builds
 * the artist screen straight from two explore items. It covers the create-playlist dialog, the
 * not-found message for an unknown song and the retry button of the failed-download dialog.
 */
package com.lanlevan.musicdownloader.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.ads.helpers.AppConfigHelper;

public class ArtistActivityTest extends ExploreTestBase {

    @Test
    public void anArtistTileOpensItsTabsAndTheirSongsPlay() throws Exception {
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        waitFor(() -> browse.adapter != null);
        browse.artistsChip.performClick();
        // The chip's load counts as done only when the first tile has the artist type; until then
        // the grid may still hold the previous chip's tiles.
        waitFor(() -> browse.adapter.items.get(0).getType().equals("jx-artist-explore"));
        tapRow(browse.recyclerView, 0);
        BrowseplaylistActivity artists = next(browse, BrowseplaylistActivity.class);
        // Only the suffix is checked, since the start of the title comes from the tapped category.
        assertTrue(artists.toolbar.getTitle().toString().endsWith(" Artists"));
        waitFor(() -> artists.exploreAdapter != null);
        ExploreItem artistItem = artists.exploreAdapter.items.get(0);
        tapRow(artists.recyclerView, 0);
        ArtistActivity artist = next(artists, ArtistActivity.class);
        assertEquals(artistItem.getTitle() + " - Artist", artist.toolbarTitleView.getText().toString());

        waitFor(() -> artist.songAdapter != null);
        // The full song count is read before any tab switch, so the popular list can be bounded by
        // it below.
        int all = artist.allSongs.size();
        artist.popularChip.performClick();
        // Both checks are needed: the popular list can fill before the adapter points at it, and
        // the reference check shows the popular tab is the one displayed.
        waitFor(() -> artist.popularSongs.size() > 0 && artist.songAdapter.items == artist.popularSongs);
        assertTrue(artist.popularSongs.size() <= all);
        artist.albumsChip.performClick();
        waitFor(() -> artist.albumAdapter != null);
        assertEquals(artist.albums.size(), artist.albumAdapter.getItemCount());

        artist.allSongsChip.performClick();
        // The all-songs chip is clicked first so that row 0 comes from allSongs, which the last
        // assertion compares with the player's list.
        artist.songAdapter.act(0, 0); // play
        waitFor(() -> artist.exoPlayer != null && artist.playerService.currentSongList().size() > 0);
        assertEquals(artist.allSongs.get(0).getTitle(), artist.playerService.currentSongList().get(0).getTitle());
    }

    @Test
    public void createPlaylistAnUnknownSongAndTheFailedDownloadDialog() throws Exception {
        // The screen is opened from these extras alone, skipping the Browse path.
        ExploreItem category = new ExploreItem("artists.0", "Pop", "jx-artist-explore");
        ExploreItem artistItem = new ExploreItem("artist.0", "Artist", "jx-artist-explore");
        ArtistActivity artist = Robolectric.buildActivity(ArtistActivity.class, new Intent()
                .putExtra("artist", artistItem).putExtra("parentExploreIntent", category)).setup().get();
        waitFor(() -> artist.songAdapter != null);
        MediaItem song = artist.allSongs.get(0);

        artist.showPlaylistDialog(song, 0);
        artist.playlistDialog.findViewById(R.id.btn_new_playlist).performClick();
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.editText_playlist_title)).setText("Road trip");
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so the new playlist is stored before it is read
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Road trip", AppConfigHelper.getPlaylists().last().getTitle());
        // The dialog's list must show every stored playlist, including the new one.
        assertEquals(AppConfigHelper.getPlaylists().size(), artist.playlistAdapter.getItemCount());

        // a song neither the search page nor the backend knows: the code's own message
        ArrayList<MediaItem> unknown = new ArrayList<>();
        unknown.add(new MediaItem("Nobody", "", "zzz qqq", "zzz qqq", ""));
        // The "play" mode with index 0 picks the only song; the answer comes later, so the toast
        // is waited for rather than read at once.
        artist.fetchTubAndPlay(unknown, 0, "play");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Data is not found"));

        // This plays the download service's failure answer for the song; setPackage keeps the
        // broadcast inside this app.
        artist.sendBroadcast(new Intent("receive_download_file_mp3downloader_mp3juice").setPackage(artist.getPackageName())
                .putExtra("media_item", song).putExtra("message_mp3juice", "failed_mp3juice"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        // The failure dialog's positive button retries, which is seen as a start-download
        // broadcast among those the application has sent.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "start_download_file_mp3downloader_mp3juice".equals(i.getAction())));
    }
}
