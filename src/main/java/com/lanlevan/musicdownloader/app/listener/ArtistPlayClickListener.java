/*
 * Play button handler for the artist screen. It takes the songs of the tab on screen from
 * ArtistDownloadClickListener.shownSongs and, if there are any, starts playback at index 0 through
 * fetchTubAndPlay with mode "play"; otherwise it toasts.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;

/**
 * Artist "Play": plays the shown song tab from its first song.
 */
public class ArtistPlayClickListener implements View.OnClickListener {

    public final ArtistActivity activity;

    public ArtistPlayClickListener(ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ArrayList<MediaItem> songs = ArtistDownloadClickListener.shownSongs(activity);
        // The Albums tab yields an empty list, so it ends in the toast.
        if (songs.size() > 0) {
            activity.fetchTubAndPlay(songs, 0, "play");
        } else {
            Toast.makeText(activity, "No data found.", Toast.LENGTH_SHORT).show();
        }
    }
}
