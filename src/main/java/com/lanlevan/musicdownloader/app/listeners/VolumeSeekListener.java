/*
 * Each bar change sets the live player's volume, if there is a player, and always saves the level,
 * so the level is stored even with no player.
 */
package com.lanlevan.musicdownloader.app.listeners;

import android.widget.SeekBar;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

import app.ads.helpers.AppConfigHelper;

/**
 * Sets the player volume (0 to 100 on the bar, 0.0 to 1.0 saved as "saved_volume_player").
 */
public class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    private final PlayerActivity activity;

    public VolumeSeekListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (activity.player != null) {
            // Scales the 0 to 100 bar to ExoPlayer's 0.0 to 1.0 volume; for example, 40 becomes
            // 0.4f.
            activity.player.setVolume(progress / 100f);
        }
        // Saved as the text of a double: progress 40 stores "0.4".
        AppConfigHelper.putString("saved_volume_player", String.valueOf(progress / 100.0));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
