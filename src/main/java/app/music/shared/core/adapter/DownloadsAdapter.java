package app.music.shared.core.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.activity.DownloadsActivity;
import com.lanlevan.musicdownloader.app.adapter.MediaRowHolder;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/** The downloaded songs: a tap plays the list from that row, "+ Playlist" opens the playlist sheet. */
public class DownloadsAdapter extends RecyclerView.Adapter<MediaRowHolder> {

    private final DownloadsActivity activity;
    private final List<MediaItem> items;

    public DownloadsAdapter(DownloadsActivity activity, List<MediaItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public MediaRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_library_media, parent, false));
    }

    @Override
    public void onBindViewHolder(MediaRowHolder holder, int position) {
        MediaItem item = items.get(position);
        holder.bind(item);
        holder.itemView.setOnClickListener(v -> activity.playSongs(new ArrayList<>(items), holder.getAdapterPosition()));
        holder.playlistButton.setOnClickListener(v -> activity.showPlaylistDialog(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
