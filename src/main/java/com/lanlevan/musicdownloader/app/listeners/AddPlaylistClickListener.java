/*
 * Opens the activity's add-to-playlist dialog for the song now playing; SongClickListener handles
 * the no-song case before this runs.
 */
package com.lanlevan.musicdownloader.app.listeners;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

public class AddPlaylistClickListener extends SongClickListener {

    public AddPlaylistClickListener(PlayerActivity activity) {
        super(activity);
    }

    @Override
    public void onSongClick(MediaItem song) {
        activity.showPlaylistDialog(song);
    }
}
