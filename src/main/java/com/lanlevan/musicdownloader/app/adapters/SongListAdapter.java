/*
 * Binds a list of MediaItem songs to item_song rows in a RecyclerView: each row shows title,
 * artist and a Glide-loaded thumbnail, and a row tap goes to the subclass's onSongClick with the
 * row's position at the time of the tap. The activity and list are public fields that subclasses
 * read, and the queue subclass also removes items from the list. Every row looks up the remove
 * button, but showing it and wiring it is left to subclasses.
 */
package com.lanlevan.musicdownloader.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

/**
 * Song rows (thumbnail, title, artist) of the player screens; a tap on a row calls onSongClick.
 */
public abstract class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.ViewHolder> {

    public Activity activity;
    /**
     * May be null, which getItemCount reports as zero rows, so no binding happens.
     */
    public List<MediaItem> songs;

    public SongListAdapter(Activity activity, List<MediaItem> songs) {
        this.activity = activity;
        this.songs = songs;
    }

    public abstract void onSongClick(int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params without adding it to the parent twice.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MediaItem song = songs.get(position);
        holder.title.setText(song.getTitle());
        holder.artist.setText(song.getArtist());
        // The note icon stays in place until the image loads, and it is shown for a missing URL.
        Glide.with(activity).load(song.getImageUrl()).placeholder(R.drawable.ic_musical_note).into(holder.thumbnail);
        // The position is read when the click happens, not taken from the bind call, so after an
        // item above is removed the row still reports its current index.
        holder.itemView.setOnClickListener(v -> onSongClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return songs == null ? 0 : songs.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView title, artist;
        public Button remove;

        public ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_thumbnail);
            title = view.findViewById(R.id.tv_title);
            artist = view.findViewById(R.id.tv_artist);
            // Present on every row; QueueAdapter is the subclass here that makes it visible.
            remove = view.findViewById(R.id.btn_remove);
        }
    }
}
