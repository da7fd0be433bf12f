package com.lanlevan.musicdownloader.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.activity.BulkdownloaderActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/** The bulk download list: each row is ticked or unticked; the ticked items are the selection. */
public class MediaListAdapter extends RecyclerView.Adapter<MediaRowHolder> {

    private final List<MediaItem> items;
    public boolean allSelected = false;

    public MediaListAdapter(BulkdownloaderActivity activity, List<MediaItem> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    public List<MediaItem> getSelectedItems() {
        List<MediaItem> selected = new ArrayList<>();
        for (MediaItem item : items) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    public void selectAll(boolean selected) {
        allSelected = selected;
        for (MediaItem item : items) {
            item.setSelected(selected);
        }
    }

    @Override
    public MediaRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_library_media, parent, false));
    }

    @Override
    public void onBindViewHolder(MediaRowHolder holder, int position) {
        MediaItem item = items.get(position);
        holder.bind(item);
        holder.playlistButton.setVisibility(View.GONE);
        holder.selectBox.setVisibility(View.VISIBLE);
        holder.selectBox.setOnCheckedChangeListener(null);
        holder.selectBox.setChecked(item.isSelected());
        holder.selectBox.setOnCheckedChangeListener((box, checked) -> item.setSelected(checked));
        holder.itemView.setOnClickListener(v -> holder.selectBox.toggle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
