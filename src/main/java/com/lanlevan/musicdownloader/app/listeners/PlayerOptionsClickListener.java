/*
 * Each click reads the current shuffle and repeat state, moves one step along the cycle, then
 * redraws the button.
 */
package com.lanlevan.musicdownloader.app.listeners;

import com.google.android.exoplayer2.Player;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

/**
 * Steps through the play orders: in order, repeat all, repeat one, shuffle, and back.
 */
public class PlayerOptionsClickListener extends SongClickListener {

    public PlayerOptionsClickListener(PlayerActivity activity) {
        super(activity);
    }

    @Override
    public void onSongClick(MediaItem song) {
        // Shuffle is the last step, so it returns to shuffle off with repeat off.
        if (activity.player.getShuffleModeEnabled()) {
            activity.setShuffle(false);
            activity.setRepeat(Player.REPEAT_MODE_OFF);
        } else if (activity.getRepeat() == Player.REPEAT_MODE_OFF) {
            activity.setRepeat(Player.REPEAT_MODE_ALL);
        } else if (activity.getRepeat() == Player.REPEAT_MODE_ALL) {
            activity.setRepeat(Player.REPEAT_MODE_ONE);
        } else {
            activity.setRepeat(Player.REPEAT_MODE_ALL);
            activity.setShuffle(true);
        }
        activity.setButtonIconShuffleRepeat();
    }
}
