/*
 * Player back button: sends the click through the activity's OnBackPressedDispatcher, as
 * ArtistBackClickListener does for the artist screen.
 */
package com.lanlevan.musicdownloader.app.listeners;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

public class BackClickListener implements View.OnClickListener {

    private final PlayerActivity activity;

    public BackClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
