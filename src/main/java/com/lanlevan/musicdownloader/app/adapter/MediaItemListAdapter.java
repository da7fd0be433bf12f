package com.lanlevan.musicdownloader.app.adapter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The Library rows: a tap plays the shown list from that row, "+ Playlist" opens the playlist
 * options sheet and "Download" downloads the item.
 */
public class MediaItemListAdapter extends MediaRowAdapter {

    private final LibraryActivity activity;

    public MediaItemListAdapter(LibraryActivity activity, List<MediaItem> items) {
        super(items);
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(MediaRowHolder holder, int position) {
        MediaItem item = items.get(position);
        holder.bind(item);
        holder.downloadButton.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(v -> activity.playSongList(new ArrayList<>(items), holder.getAdapterPosition()));
        holder.playlistButton.setOnClickListener(v -> activity.showPlaylistOptions(item));
        holder.downloadButton.setOnClickListener(v -> {
            // As the download service saves to the storage, the screen's permission dialog comes first.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                activity.downloadMediaItem(item);
            } else {
                activity.showFilePermissionDialog();
            }
        });
    }
}
