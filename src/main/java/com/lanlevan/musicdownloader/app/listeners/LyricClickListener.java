package com.lanlevan.musicdownloader.app.listeners;

import android.content.Intent;

import com.lanlevan.musicdownloader.app.activity.LyricActivity;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

/**
 * Opens the lyric of the song now playing, searched by its title and artist.
 */
public class LyricClickListener extends SongClickListener {

    public LyricClickListener(PlayerActivity activity) {
        super(activity);
    }

    @Override
    public void onSongClick(MediaItem song) {
        activity.startActivity(new Intent(activity, LyricActivity.class).putExtra("mediaItem", song)
                .putExtra("keyword", song.getTitle() + " " + song.getArtist()));
    }
}
