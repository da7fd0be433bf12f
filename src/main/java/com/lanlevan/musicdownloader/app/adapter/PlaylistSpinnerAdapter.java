/*
 * Feeds the Library playlist spinner. Each row is the playlist title followed by its song count in
 * brackets. The same view serves the dropdown rows, because BaseAdapter's dropdown view falls back
 * to getView.
 */
package com.lanlevan.musicdownloader.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;

import java.util.List;

/** The playlists of the Library spinner, each shown by its title and song count. */
public class PlaylistSpinnerAdapter extends BaseAdapter {

    private final LibraryActivity activity;
    private final List<PlaylistPost> playlists;

    public PlaylistSpinnerAdapter(LibraryActivity activity, List<PlaylistPost> playlists) {
        this.activity = activity;
        this.playlists = playlists;
    }

    @Override
    public int getCount() {
        return playlists.size();
    }

    @Override
    public PlaylistPost getItem(int position) {
        return playlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused when given. The cast holds because the platform's
        // simple_spinner_dropdown_item is a TextView.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(activity)
                .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false));
        PlaylistPost playlist = playlists.get(position);
        // A null item list counts as 0, so a playlist titled Rock with three songs shows "Rock
        // (3)", and one with no list shows "Rock (0)".
        int count = playlist.getPlaylistItems() == null ? 0 : playlist.getPlaylistItems().size();
        view.setText(playlist.getTitle() + " (" + count + ")");
        return view;
    }
}
