/*
 * A player event listener for the default player screen: every playback state change and every
 * song change refresh the screen. On a song change, the service's current song is also saved as
 * last played.
 */
package music.player.app.core.listener;

import com.google.android.exoplayer2.Player;
import com.lanlevan.musicdownloader.app.activity.PlayerDefaultActivity;

import app.ads.helpers.AppConfigHelper;

/**
 * Keeps the default player's mini player in step with playback and records what is played.
 */
public class PlayerListener implements Player.EventListener {

    private final PlayerDefaultActivity activity;

    public PlayerListener(PlayerDefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        activity.updatePlayerState(state);
    }

    @Override
    public void onMediaItemTransition(com.google.android.exoplayer2.MediaItem mediaItem, int reason) {
        // A song change does not always change the playback state, so the state is read again from
        // the player.
        activity.updatePlayerState(activity.player.getPlaybackState());
        // currentSong is null while the queue is empty, so nothing is saved then.
        if (activity.playerService.currentSong() != null) {
            AppConfigHelper.saveLastPlayed(activity.playerService.currentSong());
        }
    }
}
