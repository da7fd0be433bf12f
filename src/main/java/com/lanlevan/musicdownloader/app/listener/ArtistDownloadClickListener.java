package com.lanlevan.musicdownloader.app.listener;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.lanlevan.musicdownloader.app.activity.BulkdownloaderActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;

/**
 * Artist download button: the shown song tab goes to the bulk downloader, as the explore song
 * list's download menu does.
 */
public class ArtistDownloadClickListener implements View.OnClickListener {

    public final ArtistActivity activity;

    public ArtistDownloadClickListener(ArtistActivity activity) {
        this.activity = activity;
    }

    /** The songs of the tab on screen: none on the Albums tab. */
    public static ArrayList<MediaItem> shownSongs(ArtistActivity activity) {
        if (activity.currentTab.equalsIgnoreCase("POPULARALL")) {
            return activity.popularSongs;
        } else if (activity.currentTab.equalsIgnoreCase("ALL_SONGS")) {
            return activity.allSongs;
        }
        return new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        ArrayList<MediaItem> songs = shownSongs(activity);
        if (songs.size() > 0) {
            Intent intent = new Intent(activity, BulkdownloaderActivity.class);
            intent.putExtra("source_download", "explore_playlist");
            intent.putParcelableArrayListExtra("media_list", new ArrayList<>(songs));
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "No data found.", Toast.LENGTH_SHORT).show();
        }
    }
}
