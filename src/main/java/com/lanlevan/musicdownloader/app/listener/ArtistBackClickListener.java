/*
 * Back arrow handler: routes the click through the activity's OnBackPressedDispatcher, so
 * registered back callbacks run just as they do for the system back key.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;

/**
 * The artist screen's back arrow.
 */
public class ArtistBackClickListener implements View.OnClickListener {

    public final ArtistActivity activity;

    public ArtistBackClickListener(ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
