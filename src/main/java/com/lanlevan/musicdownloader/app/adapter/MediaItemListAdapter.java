package com.lanlevan.musicdownloader.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.activity.LibraryActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The Library rows: a tap plays the shown list from that row, "+ Playlist" opens the playlist
 * options sheet and "Download" downloads the item.
 */
public class MediaItemListAdapter extends RecyclerView.Adapter<MediaItemListAdapter.RowHolder> {

    private final LibraryActivity activity;
    private final List<MediaItem> items;

    public MediaItemListAdapter(LibraryActivity activity, List<MediaItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_library_media, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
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

    /** One row of item_library_media, shared by the Library, Downloads and bulk download lists. */
    public static class RowHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView title, artist;
        public final Button playlistButton, downloadButton;
        public final CheckBox selectBox;

        public RowHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_thumbnail);
            title = view.findViewById(R.id.tv_title);
            artist = view.findViewById(R.id.tv_artist);
            playlistButton = view.findViewById(R.id.btn_add_playlist);
            downloadButton = view.findViewById(R.id.btn_download);
            selectBox = view.findViewById(R.id.cb_select);
        }

        public void bind(MediaItem item) {
            title.setText(item.getTitle());
            artist.setText(item.getArtist());
            Glide.with(itemView).load(item.getImageUrl()).placeholder(R.drawable.ic_musical_note).into(thumbnail);
        }
    }
}
