/*
 * Click handler for the Popular chip: shows the activity's "POPULARALL" tab, the key that
 * shownSongs maps to the popular song list.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;

/**
 * Artist chip "Popular": the artist's top songs.
 */
public class ArtistPopularClickListener implements View.OnClickListener {

    public final ArtistActivity activity;

    public ArtistPopularClickListener(ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showTab("POPULARALL");
    }
}
