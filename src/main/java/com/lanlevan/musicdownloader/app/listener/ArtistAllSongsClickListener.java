/*
 * Click handler for the All songs chip: tells the activity it holds to show its "ALL_SONGS" tab
 * through showTab.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;

/**
 * Artist chip "All songs".
 */
public class ArtistAllSongsClickListener implements View.OnClickListener {

    public final ArtistActivity activity;

    public ArtistAllSongsClickListener(ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showTab("ALL_SONGS");
    }
}
