/*
 * Adapter for the bulk download list, with a checkbox shown on each row and the playlist button
 * hidden. The tick state lives on each MediaItem, so the selection survives row recycling.
 * getSelectedItems collects the currently ticked items in list order.
 */
package com.lanlevan.musicdownloader.app.adapter;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.BulkdownloaderActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/** The bulk download list: each row is ticked or unticked; the ticked items are the selection. */
public class MediaListAdapter extends MediaRowAdapter {

    /**
     * Written only by selectAll; ticking rows one by one does not update it.
     */
    public boolean allSelected = false;

    public MediaListAdapter(BulkdownloaderActivity activity, List<MediaItem> items) {
        // A null list becomes an empty one, so the count and the selection both work with nothing
        // to show.
        super(items == null ? new ArrayList<>() : items);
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

    /**
     * Only changes the items' state. Rows already on screen keep their old ticks until they are
     * rebound or the caller notifies.
     */
    public void selectAll(boolean selected) {
        allSelected = selected;
        for (MediaItem item : items) {
            item.setSelected(selected);
        }
    }

    @Override
    public void onBindViewHolder(MediaRowHolder holder, int position) {
        MediaItem item = items.get(position);
        holder.bind(item);
        holder.playlistButton.setVisibility(View.GONE);
        holder.selectBox.setVisibility(View.VISIBLE);
        // The listener is removed first; otherwise setChecked on a recycled row would fire the old
        // listener and write this tick into the previous item.
        holder.selectBox.setOnCheckedChangeListener(null);
        holder.selectBox.setChecked(item.isSelected());
        holder.selectBox.setOnCheckedChangeListener((box, checked) -> item.setSelected(checked));
        // Tapping the row toggles the box, which fires the listener above, so both paths set the
        // same item state.
        holder.itemView.setOnClickListener(v -> holder.selectBox.toggle());
    }
}
