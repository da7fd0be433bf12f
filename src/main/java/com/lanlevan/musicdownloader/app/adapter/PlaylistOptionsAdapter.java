/*
 * Lists the stored playlists in a sheet, one row per playlist showing its title. A tap writes the
 * given item's playlist entry into that playlist inside a Realm transaction, then shows a toast
 * naming the song and the playlist. The results and the item are set once per sheet through the
 * constructor.
 */
package com.lanlevan.musicdownloader.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Rows of the add-to-playlist sheet: one per stored playlist; a tap adds the item to it.
 */
public class PlaylistOptionsAdapter extends RecyclerView.Adapter<PlaylistOptionsAdapter.ViewHolder> {

    public Activity activity;
    public RealmResults<PlaylistPost> playlists;
    public MediaItem mediaItem;

    public PlaylistOptionsAdapter(Activity activity, RealmResults<PlaylistPost> playlists, MediaItem mediaItem) {
        this.activity = activity;
        this.playlists = playlists;
        this.mediaItem = mediaItem;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the activity instead of the parent's context.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_playlist_option, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PlaylistPost playlist = playlists.get(position);
        holder.title.setText(playlist.getTitle());
        holder.itemView.setOnClickListener(v -> {
            // The playlist is a stored object, and Realm allows changes only inside a write
            // transaction. If the transaction throws, it is cancelled and the toast below is not
            // reached.
            Realm.getDefaultInstance().executeTransaction(realm -> playlist.addPlaylistItemObject(mediaItem.getPlaylistItem()));
            Toast.makeText(activity, mediaItem.getTitle() + " added to " + playlist.getTitle(), Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public int getItemCount() {
        // A null result set shows an empty sheet instead of failing.
        return playlists == null ? 0 : playlists.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_playlist_title);
        }
    }
}
