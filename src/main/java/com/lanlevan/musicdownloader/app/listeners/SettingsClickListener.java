/*
 * Opens the player settings dialog through the static PlayerActivity.showPlayerSettings, passing
 * the activity this listener was built with.
 */
package com.lanlevan.musicdownloader.app.listeners;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

public class SettingsClickListener implements View.OnClickListener {

    private final PlayerActivity activity;

    public SettingsClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PlayerActivity.showPlayerSettings(activity);
    }
}
