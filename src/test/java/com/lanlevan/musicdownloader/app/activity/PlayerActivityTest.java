/*
 * Tests the full player screen against the running player service set up by SearchPlayerTestBase.
 * Each test first queues two search results through the add-audio broadcast, waits for playback
 * and then builds the screen. The tests cover the queue and recommendations chips, the play-order
 * and favourite/radio/playlist buttons, download, the sleep timer, the settings dialog and the
 * notification's broadcast actions.
 */
package com.lanlevan.musicdownloader.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.Player;
import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.adapters.QueueAdapter;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.ads.helpers.AppConfigHelper;

public class PlayerActivityTest extends SearchPlayerTestBase {

    /** Two search results queued with the app's add-to-queue broadcast, then the full player opened. */
    private PlayerActivity open() throws Exception {
        // Searches the stub API for "golden"; each of the first two results is then sent in one
        // broadcast, so the queue holds 2 songs.
        List<MediaItem> songs = api.getSearchFile("golden", "uid", "pkg", "1.0").execute().body().getResults();
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent("add_new_audio_mp3downloader_mp3juice")
                    .putExtra("add_new_audio_mp3downloader_mp3juice", songs.get(i)));
        }
        // Waits until playback has started, so the screen binds to a service that is already
        // playing.
        waitFor("playback", this::played);
        return Robolectric.buildActivity(PlayerActivity.class, new Intent(app, PlayerActivity.class)).setup().get();
    }

    @Test
    public void upNextListsTheQueueAndRecommendationsReplaceIt() throws Exception {
        PlayerActivity activity = open();
        assertEquals(playerService.getTitleSongNowPlaying(), activity.tv_title.getText().toString());
        assertTrue(activity.recyclerView.getAdapter() instanceof QueueAdapter);
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        activity.chip_recomendation.performClick();
        // The chip swaps in the recommendation adapter, whose data loads asynchronously.
        waitFor("recommendations", () -> activity.recommendationAdapter != null && activity.recommendationAdapter.getItemCount() > 0);
        // After the chip, queueList holds the recommendations; a copy of it is played from index
        // 0, and the service's first song must then be the first recommendation.
        MediaItem recommended = activity.queueList.get(0);
        activity.playWithBuffer(new java.util.ArrayList<>(activity.queueList), 0);
        waitFor("recommendation playing", () -> recommended.getMediaId().equals(playerService.currentSongList().get(0).getMediaId()));
        activity.chip_upnext.performClick();
        assertTrue(activity.recyclerView.getAdapter() instanceof QueueAdapter);
    }

    @Test
    public void playerButtonsStepThePlayOrderAndToggleFavoriteAndRadio() throws Exception {
        PlayerActivity activity = open();
        // Each press moves one step through the play order: repeat all, then repeat one (also
        // stored under player_options_repeat), then shuffle, then back to repeat off.
        activity.iv_player_options.performClick();
        assertEquals(Player.REPEAT_MODE_ALL, playerService.getPlayer().getRepeatMode());
        activity.iv_player_options.performClick();
        assertEquals(Player.REPEAT_MODE_ONE, AppConfigHelper.getInt("player_options_repeat"));
        activity.iv_player_options.performClick();
        assertTrue(playerService.getPlayer().getShuffleModeEnabled());
        activity.iv_player_options.performClick();
        assertEquals(Player.REPEAT_MODE_OFF, playerService.getPlayer().getRepeatMode());
        activity.iv_favorite.performClick();
        assertNotNull(AppConfigHelper.getFavorite(playerService.currentSong().getMediaId()));
        // Radio turns the service's autoplay on and announces it with a toast.
        activity.iv_radio.performClick();
        assertTrue(playerService.isAutoPlay());
        assertEquals("Radio is ON", ShadowToast.getTextOfLatestToast());
        activity.iv_add_playlist.performClick();
        assertTrue(activity.playlistOptionsBottomSheetDialog.isShowing());
    }

    @Test
    public void downloadButtonSavesTheSongAndShowsTheResult() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlayerActivity activity = open();
        MediaItem song = playerService.currentSong();
        activity.btn_download.performClick();
        // The download record and the result dialog appear asynchronously; afterwards the button
        // shows the offline string.
        waitFor("download", () -> AppConfigHelper.findDownload(song.getMediaId()) != null);
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.offline), activity.btn_download.getText().toString());
    }

    @Test
    public void sleepTimerPausesThePlayerAndANewTimeReplacesTheOld() throws Exception {
        PlayerActivity activity = open();
        activity.iv_timer.performClick();
        AlertDialog timer = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 sets a 15-minute timer; item 2 then replaces it, and playback still running at 16
        // minutes proves the first timer no longer fires.
        shadowOf(timer.getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Music stops in 15 minutes.", ShadowToast.getTextOfLatestToast());
        activity.iv_timer.performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        assertTrue(playerService.getPlayer().getPlayWhenReady());
        // After 31 minutes in all, the replacing timer has paused the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertEquals(false, playerService.getPlayer().getPlayWhenReady());
    }

    @Test
    public void settingsDialogSavesAutoplayAndVolumeAndOpensTheEqualizer() throws Exception {
        PlayerActivity activity = open();
        activity.iv_settings.performClick();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Switch) settings.findViewById(R.id.switchAutoplay)).setChecked(true);
        assertTrue(playerService.isAutoPlay());
        ((SeekBar) settings.findViewById(R.id.seekBarVolume)).setProgress(40);
        assertEquals(0.4f, playerService.getPlayer().getVolume(), 0.001f);
        assertEquals("0.4", AppConfigHelper.getString("saved_volume_player"));
        settings.findViewById(R.id.btn_equalizer).performClick();
        Intent equalizer = shadowOf(activity).getNextStartedActivity();
        EqualizerActivity screen = Robolectric.buildActivity(EqualizerActivity.class, equalizer).setup().get();
        // The equalizer screen adds one view per band of the service's equalizer.
        assertEquals(AudioPlayerService.mEqualizer.getNumberOfBands(), screen.bandContainer.getChildCount());
    }

    @Test
    public void notificationFavoriteAndCloseActions() throws Exception {
        open();
        MediaItem song = playerService.currentSong();
        // The "Favorite" and "Close" broadcasts are limited to this package; idle delivers them
        // before the checks.
        app.sendBroadcast(new Intent("Favorite").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AppConfigHelper.getFavorite(song.getMediaId()));
        assertEquals(song.getTitle() + " added to Favorites", ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent("Close").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Player.STATE_IDLE, playerService.getPlayer().getPlaybackState());
        // Reloading the list from index 0 after Close starts playback again, and a notification is
        // posted once more.
        playerService.getPlayerInstance(playerService.currentSongList(), 0, "player");
        waitFor("notification again", () -> shadowOf(app.getSystemService(NotificationManager.class)).size() > 0);
    }
}
