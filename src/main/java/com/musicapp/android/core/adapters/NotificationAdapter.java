/*
 * A RecyclerView adapter that shows each stored notification in the platform's two-line list row,
 * with the title on top and the message below. A tap starts BrowseplaylistsongsActivity with the
 * item itself under the "notificationItemIntent" extra.
 */
package com.musicapp.android.core.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;
import com.lanlevan.musicdownloader.app.activity.NotificationActivity;
import com.lanlevan.musicdownloader.app.model.NotificationItem;

import io.realm.RealmList;

/**
 * Rows of the opened notifications: title and message. A tap opens the notification's songs again,
 * as tapping the notification itself does (the songs screen's "notificationItemIntent").
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    public final NotificationActivity activity;
    /**
     * The list is read directly at bind time and for the count; the adapter keeps no copy of it.
     */
    public final RealmList<NotificationItem> items;

    public NotificationAdapter(NotificationActivity activity, RealmList<NotificationItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The platform layout simple_list_item_2 supplies the text1 and text2 views that
        // ViewHolder looks up.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NotificationItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.message.setText(item.getMessage());
        // putExtra accepts the item only because NotificationItem is Parcelable or Serializable;
        // the item bound at this position is captured in the listener.
        holder.itemView.setOnClickListener(v -> activity.startActivity(
                new Intent(activity, BrowseplaylistsongsActivity.class).putExtra("notificationItemIntent", item)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView message;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(android.R.id.text1);
            message = view.findViewById(android.R.id.text2);
        }
    }
}
