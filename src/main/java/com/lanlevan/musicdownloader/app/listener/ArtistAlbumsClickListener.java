/*
 * Click handler for the Albums chip: asks ArtistActivity.switchAlbumTab to show the "ALBUMS" tab
 * of the activity it was built with.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;

/**
 * Artist chip "Albums".
 */
public class ArtistAlbumsClickListener implements View.OnClickListener {

    public final ArtistActivity activity;

    public ArtistAlbumsClickListener(ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ArtistActivity.switchAlbumTab(activity, "ALBUMS");
    }
}
