/*
 * Flips the "saved_autoplay_player" setting, refreshes the radio icon and toasts the new state.
 */
package com.lanlevan.musicdownloader.app.listeners;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

import app.ads.helpers.AppConfigHelper;

/**
 * Turns the player's autoplay (radio) on or off.
 */
public class RadioClickListener implements View.OnClickListener {

    private final PlayerActivity activity;

    public RadioClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The stored value is read, negated and written back, so this button and the switch in
        // AutoplayCheckedListener share one flag.
        boolean radio = !AppConfigHelper.getBoolean("saved_autoplay_player");
        AppConfigHelper.putBoolean("saved_autoplay_player", radio);
        activity.setButtonIconRadio();
        Toast.makeText(activity, radio ? "Radio is ON" : "Radio is OFF", Toast.LENGTH_SHORT).show();
    }
}
