package music.downloader.core.module.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

import app.ads.helpers.AppConfigHelper;

/**
 * Rows of one server's results. A tap plays the row; its buttons download it, toggle it in the
 * favorites, add it to a playlist or to the queue (SearchActivity.onItemAction).
 */
public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.ViewHolder> {

    public SearchActivity activity;
    public List<MediaItem> items;
    public String serverLabel;

    public SearchResultsAdapter(SearchActivity activity, List<MediaItem> items, String serverLabel) {
        this.activity = activity;
        this.items = items;
        this.serverLabel = serverLabel;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MediaItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.artist.setText(item.getArtist());
        Glide.with(activity).load(item.getImageUrl()).placeholder(R.drawable.ic_musical_note).into(holder.thumbnail);
        holder.download.setText(AppConfigHelper.findDownload(item.getMediaId()) != null ? R.string.offline : R.string.download_action);
        holder.favorite.setText(AppConfigHelper.getFavorite(item.getMediaId()) != null ? "Unfavorite" : "Favorite");
        holder.itemView.setOnClickListener(v -> act(holder, "play"));
        holder.download.setOnClickListener(v -> act(holder, "download"));
        holder.favorite.setOnClickListener(v -> act(holder, "favorite"));
        holder.addToPlaylist.setOnClickListener(v -> act(holder, "add_to_playlist"));
        holder.addToQueue.setOnClickListener(v -> act(holder, "add_to_queue"));
    }

    private void act(ViewHolder holder, String action) {
        activity.onItemAction(new ArrayList<>(items), holder.getAdapterPosition(), action);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView title, artist;
        public Button download, favorite, addToPlaylist, addToQueue;

        public ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_thumbnail);
            title = view.findViewById(R.id.tv_title);
            artist = view.findViewById(R.id.tv_artist);
            download = view.findViewById(R.id.btn_download);
            favorite = view.findViewById(R.id.btn_favorite);
            addToPlaylist = view.findViewById(R.id.btn_add_to_playlist);
            addToQueue = view.findViewById(R.id.btn_add_to_queue);
        }
    }
}
