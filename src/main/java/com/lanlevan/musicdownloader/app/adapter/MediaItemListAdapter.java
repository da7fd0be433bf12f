package com.lanlevan.musicdownloader.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.activity.LibraryActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The Library rows: a tap plays the shown list from that row, "+ Playlist" opens the playlist
 * options sheet and "Download" downloads the item.
 */
public class MediaItemListAdapter extends RecyclerView.Adapter<MediaRowHolder> {

    private final LibraryActivity activity;
    private final List<MediaItem> items;

    public MediaItemListAdapter(LibraryActivity activity, List<MediaItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public MediaRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_library_media, parent, false));
    }

    @Override
    public void onBindViewHolder(MediaRowHolder holder, int position) {
        MediaItem item = items.get(position);
        holder.bind(item);
        holder.downloadButton.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(v -> activity.playSongList(new ArrayList<>(items), holder.getAdapterPosition()));
        holder.playlistButton.setOnClickListener(v -> activity.showPlaylistOptions(item));
        holder.downloadButton.setOnClickListener(v -> activity.downloadMediaItem(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
