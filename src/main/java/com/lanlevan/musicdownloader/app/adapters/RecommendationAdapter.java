/*
 * Shows the player's recommended songs in the shared song rows; a tap hands PlayerActivity this
 * list and the tapped position to play from.
 */
package com.lanlevan.musicdownloader.app.adapters;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's recommendations; a tap plays the list from that song.
 */
public class RecommendationAdapter extends SongListAdapter {

    public RecommendationAdapter(PlayerActivity activity, List<MediaItem> songs) {
        super(activity, songs);
    }

    /**
     * The ArrayList copy means later changes to this adapter's songs do not alter the list given
     * to playWithBuffer.
     */
    @Override
    public void onSongClick(int position) {
        ((PlayerActivity) activity).playWithBuffer(new ArrayList<>(songs), position);
    }
}
