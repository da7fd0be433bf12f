/*
 * Shows song rows and maps each tap to an action name for the host. A row tap uses action index 0
 * and the options button opens a popup built from LABELS, whose item ids are indexes into ACTIONS.
 * act turns the index into a name, sends a download through the storage-permission check, then
 * hands the host a copy of the list. The typed constructors bind each host's own action method and
 * permission prompt to handler and askPermission.
 */
package app.ads.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;
import com.lanlevan.musicdownloader.app.activity.MixedActivity;
import com.lanlevan.musicdownloader.app.activity.RadioActivity;
import com.lanlevan.musicdownloader.app.activity.TrendingdetailActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.NotificationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Song rows of the Radio, Mixed and trending-detail lists. A tap on a row plays it; "More" offers
 * the other row actions. The host gets a copy of the list, the row position and the action name;
 * a download without the storage permission opens the host's permission dialog instead.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {

    /**
     * ACTIONS and LABELS are parallel arrays, and a popup item's id is its index into both. They
     * must keep the same length and order. Example: "Add to queue" gets id 4, which act maps to
     * ACTIONS[4], "add_to_queue".
     */
    public static final String[] ACTIONS = {"play", "download", "favorite", "add_to_playlist", "add_to_queue"};
    public static final String[] LABELS = {"Play", "Download", "Favorite", "Add to playlist", "Add to queue"};

    public interface ActionHandler {
        void onAction(ArrayList<MediaItem> items, int position, String action);
    }

    public final Activity activity;
    public final List<MediaItem> items;
    public final ActionHandler handler;
    public final Runnable askPermission;

    /**
     * Binds onSongAction as the handler and requestFilePermission as the permission prompt.
     */
    public MediaAdapter(BrowseplaylistsongsActivity activity, List<MediaItem> items, NotificationItem notificationItem) {
        this(activity, items, activity::onSongAction, activity::requestFilePermission);
    }

    public MediaAdapter(ArtistActivity activity, ArrayList<MediaItem> items) {
        this(activity, items, activity::fetchTubAndPlay, activity::requestFilePermission);
    }

    public MediaAdapter(TrendingdetailActivity activity, List<MediaItem> items) {
        this(activity, items, activity::onItemAction, activity::showPermissionDialog);
    }

    public MediaAdapter(RadioActivity activity, List<MediaItem> items) {
        this(activity, items, activity::handleSongAction, activity::showPermissionDialog);
    }

    public MediaAdapter(MixedActivity activity, List<MediaItem> items) {
        this(activity, items, activity::handleSongAction, activity::requestFilePermission);
    }

    public MediaAdapter(Activity activity, List<MediaItem> items, ActionHandler handler, Runnable askPermission) {
        this.activity = activity;
        this.items = items;
        this.handler = handler;
        this.askPermission = askPermission;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MediaItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.artist.setText(item.getArtist());
        // The position is read when the row is clicked, not when it is bound, so a row that has
        // moved reports its current index. A row that has been removed reports NO_POSITION.
        holder.itemView.setOnClickListener(v -> act(holder.getAdapterPosition(), 0));
        holder.options.setOnClickListener(v -> {
            PopupMenu menu = new PopupMenu(activity, v);
            for (int i = 0; i < LABELS.length; i++) {
                // Both the id and the order are set to i, so the popup lists the labels in array
                // order and its click returns the matching ACTIONS index.
                menu.getMenu().add(0, i, i, LABELS[i]);
            }
            menu.setOnMenuItemClickListener(menuItem -> {
                act(holder.getAdapterPosition(), menuItem.getItemId());
                // Returning true marks the menu click as handled.
                return true;
            });
            menu.show();
        });
    }

    public void act(int position, int action) {
        // The permission check comes before the position check. A download without the permission
        // prompts the user and reaches no handler, even when the row is gone. Every other action
        // skips the check.
        if (ACTIONS[action].equals("download") && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            askPermission.run();
        } else if (position != RecyclerView.NO_POSITION) {
            // The handler gets a new list holding the same items. Later adds or removes on items
            // do not change what the handler received.
            handler.onAction(new ArrayList<>(items), position, ACTIONS[action]);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView artist;
        public final Button options;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            artist = view.findViewById(R.id.tv_artist);
            options = view.findViewById(R.id.btn_options);
        }
    }
}
