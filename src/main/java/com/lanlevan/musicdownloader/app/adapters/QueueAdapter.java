package com.lanlevan.musicdownloader.app.adapters;

import android.content.Intent;
import android.view.View;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;

/**
 * The player's queue (the service's song list): a tap jumps to the song; Remove takes it out of
 * the queue and tells the player screen (broadcast_receive_removed_audio_mp3juice).
 */
public class QueueAdapter extends SongListAdapter {

    public QueueAdapter(PlayerActivity activity, ArrayList<MediaItem> songs) {
        super(activity, songs);
    }

    @Override
    public void onSongClick(int position) {
        ((PlayerActivity) activity).player.seekTo(position, 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.remove.setVisibility(View.VISIBLE);
        holder.remove.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            songs.remove(index);
            ((PlayerActivity) activity).player.removeMediaItem(index);
            activity.sendBroadcast(new Intent("broadcast_receive_removed_audio_mp3juice"));
        });
    }
}
