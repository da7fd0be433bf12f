/*
 * Base for player buttons: onClick looks up the current song from the activity's audio service and
 * hands it to the subclass's onSongClick, or shows a toast when there is none.
 */
package com.lanlevan.musicdownloader.app.listeners;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

/**
 * A player-screen button that acts on the song now playing.
 */
public abstract class SongClickListener implements View.OnClickListener {

    public final PlayerActivity activity;

    public SongClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    public abstract void onSongClick(MediaItem song);

    @Override
    public void onClick(View v) {
        // A null service is treated the same as having no current song.
        MediaItem song = activity.audioPlayerService == null ? null : activity.audioPlayerService.currentSong();
        if (song == null) {
            Toast.makeText(activity, "No song on the list queue..", Toast.LENGTH_SHORT).show();
        } else {
            onSongClick(song);
        }
    }
}
