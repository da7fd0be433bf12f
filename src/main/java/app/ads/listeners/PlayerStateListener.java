/*
 * Adapts the player listener to four screens. Each constructor binds that screen's own update
 * method as an IntConsumer, so onPlaybackStateChanged follows a single path whichever screen is in
 * use.
 */
package app.ads.listeners;

import com.google.android.exoplayer2.Player;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;
import com.lanlevan.musicdownloader.app.activity.RadioActivity;
import com.lanlevan.musicdownloader.app.activity.TrendingdetailActivity;
import com.lanlevan.musicdownloader.app.activity.LibraryActivity;

import java.util.function.IntConsumer;

/**
 * Hands each playback state of the shared player to the screen's now-playing bar.
 */
public class PlayerStateListener implements Player.Listener {

    /**
     * Receives the raw Player state constants (idle, buffering, ready, ended) without changing
     * them.
     */
    public final IntConsumer host;

    public PlayerStateListener(LibraryActivity activity) {
        host = activity::updatePlayerState;
    }

    public PlayerStateListener(BrowseplaylistsongsActivity activity) {
        host = activity::updateNowPlayingStatus;
    }

    public PlayerStateListener(RadioActivity activity) {
        host = activity::updatePlayerState;
    }

    public PlayerStateListener(TrendingdetailActivity activity) {
        host = activity::updateNowPlayingUi;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Only playback-state changes are forwarded; other Player.Listener events keep the
        // interface's empty defaults.
        host.accept(state);
    }
}
