/*
 * Toggles the playing song in favourites, then reads the store back to tell whether it was added
 * or removed, and refreshes the player's favourite and download icons.
 */
package com.lanlevan.musicdownloader.app.listeners;

import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import app.ads.helpers.AppConfigHelper;

public class FavoriteClickListener extends SongClickListener {

    public FavoriteClickListener(PlayerActivity activity) {
        super(activity);
    }

    @Override
    public void onSongClick(MediaItem song) {
        AppConfigHelper.toggleFavorite(song);
        // Checked after the toggle, so finding the song now means it was just added.
        boolean added = AppConfigHelper.getFavorite(song.getMediaId()) != null;
        Toast.makeText(activity, song.getTitle() + (added ? " added to Favorites" : " removed from Favorites"), Toast.LENGTH_SHORT).show();
        activity.updateUiFavoriteDownload();
    }
}
