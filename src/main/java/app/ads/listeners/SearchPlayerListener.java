/*
 * Ties ExoPlayer events to the search screen: track changes, state changes and finished seeks
 * refresh its playback state, and the other callbacks are ignored. On a track change the song at
 * the player's current window in the service's list is saved as last played.
 */
package app.ads.listeners;

import app.ads.helpers.AppConfigHelper;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public class SearchPlayerListener implements Player.EventListener {

    private final SearchActivity activity;

    public SearchPlayerListener(SearchActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        activity.updatePlaybackState(activity.exoPlayer.getPlaybackState());
        if (activity.playerService.currentSongList() != null) {
            // Only reached with a non-null list, and the window index must fall inside that list,
            // so the player and service need the same queue.
            AppConfigHelper.saveLastPlayed(activity.playerService.currentSongList().get(activity.exoPlayer.getCurrentWindowIndex()));
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (activity.playerService.currentSongList() != null) {
            activity.updatePlaybackState(playbackState);
        } else {
            // With no list, state updates are skipped and the title comes straight from the
            // service.
            activity.songTitleText.setText(activity.playerService.getTitleSongNowPlaying());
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
        if (activity.playerService.currentSongList() != null) {
            // After a seek the state is read fresh from the player, since this callback carries no
            // state argument.
            activity.updatePlaybackState(activity.exoPlayer.getPlaybackState());
        }
    }
}
