/*
 * Shows the downloaded songs with the shared row layout. A row tap hands the activity a copy of
 * the whole list plus the tapped index to play. The playlist button passes the bound item to the
 * playlist sheet.
 */
package app.music.shared.core.adapter;

import com.lanlevan.musicdownloader.app.activity.DownloadsActivity;
import com.lanlevan.musicdownloader.app.adapter.MediaRowAdapter;
import com.lanlevan.musicdownloader.app.adapter.MediaRowHolder;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/** The downloaded songs: a tap plays the list from that row, "+ Playlist" opens the playlist sheet. */
public class DownloadsAdapter extends MediaRowAdapter {

    private final DownloadsActivity activity;

    public DownloadsAdapter(DownloadsActivity activity, List<MediaItem> items) {
        super(items);
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(MediaRowHolder holder, int position) {
        MediaItem item = items.get(position);
        holder.bind(item);
        // The copy gives the player a snapshot of the list. The index is read when the click
        // happens rather than at bind time, so it stays right after rows move.
        holder.itemView.setOnClickListener(v -> activity.playSongs(new ArrayList<>(items), holder.getAdapterPosition()));
        holder.playlistButton.setOnClickListener(v -> activity.showPlaylistDialog(item));
    }
}
