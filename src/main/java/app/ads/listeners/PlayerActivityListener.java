/*
 * Drives the player screen from ExoPlayer events and remembers the current track as last played.
 * Three callbacks do work: track changes, player state changes and processed seeks, and the rest
 * are left empty. The audio player service's song list decides the path: when present, the
 * screen's playback state is refreshed from the player, and when null, only the song title text is
 * set from the service.
 */
package app.ads.listeners;

import app.ads.helpers.AppConfigHelper;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public class PlayerActivityListener implements Player.EventListener {

    private final PlayerActivity activity;

    public PlayerActivityListener(PlayerActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {


        // Runs before the null check, so the state is refreshed on every track change.
        activity.updatePlaybackState(activity.player.getPlaybackState());
        if (activity.audioPlayerService.currentSongList() != null) {
            // The player's window index is read as a position in the service's list; if the two
            // lists differ in length, get throws IndexOutOfBoundsException.
            AppConfigHelper.saveLastPlayed(activity.audioPlayerService.currentSongList().get(activity.player.getCurrentWindowIndex()));
        }

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (activity.audioPlayerService.currentSongList() != null) {
            activity.updatePlaybackState(playbackState);
        } else {
            activity.textViewSongTitle.setText(activity.audioPlayerService.getTitleSongNowPlaying());
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {
        if (activity.audioPlayerService.currentSongList() != null) {
            activity.updatePlaybackState(activity.player.getPlaybackState());
        }
    }
}
