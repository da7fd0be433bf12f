/*
 * Switch handler for autoplay: saves the checked state as "saved_autoplay_player", the same key
 * that RadioClickListener toggles, then refreshes the activity's radio button icon.
 */
package com.lanlevan.musicdownloader.app.listeners;

import android.widget.CompoundButton;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

import app.ads.helpers.AppConfigHelper;

public class AutoplayCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final PlayerActivity activity;

    public AutoplayCheckedListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppConfigHelper.putBoolean("saved_autoplay_player", isChecked);
        activity.setButtonIconRadio();
    }
}
