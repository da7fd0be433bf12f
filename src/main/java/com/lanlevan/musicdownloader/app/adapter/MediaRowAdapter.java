/*
 * Base adapter for song lists that use the item_library_media row. It creates the holders and
 * reports the size. Subclasses bind each row and attach that screen's actions.
 */
package com.lanlevan.musicdownloader.app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

/** A list of songs shown in item_library_media rows; each screen's adapter binds the row actions. */
public abstract class MediaRowAdapter extends RecyclerView.Adapter<MediaRowHolder> {

    /**
     * Kept by reference, not copied. Subclasses read it at bind and click time, so changes made
     * elsewhere appear here.
     */
    public final List<MediaItem> items;

    public MediaRowAdapter(List<MediaItem> items) {
        this.items = items;
    }

    @Override
    public MediaRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_library_media, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
