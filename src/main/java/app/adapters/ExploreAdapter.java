/*
 * Shows each explore tile as a title and, on a tap, chooses the next screen from the grid's parent
 * and the tile's type, runs the ad callback, then starts that screen. The two typed constructors
 * pass the host's showInterstitialAd as the callback, and a null parent marks the top-level
 * explore grid. In open, the branches are tested in order, so an earlier match hides every later
 * one.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.lanlevan.musicdownloader.app.activity.BrowseActivity;
import com.lanlevan.musicdownloader.app.activity.BrowsealbumplaylistActivity;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistActivity;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;
import com.lanlevan.musicdownloader.app.model.ExploreItem;

import java.util.List;

/**
 * Tiles of the explore grids. On the explore screen a chart opens its songs and any other tile its
 * playlists (or artists); in a playlist grid (parent given) an artist opens the artist screen and a
 * playlist its songs. An album tile (type jx-album-explore) opens its albums.
 */
public class ExploreAdapter extends RecyclerView.Adapter<ExploreAdapter.ViewHolder> {

    public final Activity activity;
    public final List<ExploreItem> items;
    public final ExploreItem parent;
    public final Runnable showAd;

    public ExploreAdapter(BrowseActivity activity, List<ExploreItem> items) {
        // The top-level grid has no parent, so only the tile's own type decides what a tap opens.
        this(activity, items, null, activity::showInterstitialAd);
    }

    public ExploreAdapter(BrowseplaylistActivity activity, List<ExploreItem> items, ExploreItem parent) {
        // Inside a playlist grid, the parent tile decides the screen and is passed on to it with
        // the tapped tile.
        this(activity, items, parent, activity::showInterstitialAd);
    }

    public ExploreAdapter(Activity activity, List<ExploreItem> items, ExploreItem parent, Runnable showAd) {
        this.activity = activity;
        this.items = items;
        this.parent = parent;
        this.showAd = showAd;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_explore_tile, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ExploreItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // The tile is captured when the row is bound, so a tap opens whatever item was bound to
        // that view most recently.
        holder.itemView.setOnClickListener(v -> open(item));
    }

    public void open(ExploreItem item) {
        Intent intent;
        // This test comes first, so under an artist parent every tile opens ArtistActivity, even
        // one of type jx-album-explore.
        if (parent != null && "jx-artist-explore".equalsIgnoreCase(parent.getType())) {
            intent = new Intent(activity, ArtistActivity.class).putExtra("artist", item).putExtra("parentExploreIntent", parent);
        } else if ("jx-album-explore".equalsIgnoreCase(item.getType())) {
            intent = new Intent(activity, BrowsealbumplaylistActivity.class).putExtra("genre", item);
        } else if (parent != null || "jx-chart-explore".equalsIgnoreCase(item.getType())) {
            intent = new Intent(activity, BrowseplaylistsongsActivity.class).putExtra("playlist", item)
                    .putExtra("parentExploreItem", parent != null ? parent : item);
        } else {
            intent = new Intent(activity, BrowseplaylistActivity.class).putExtra("genre", item);
        }
        // The ad callback runs before the screen starts. Whether an ad really shows is left to the
        // host's showInterstitialAd.
        showAd.run();
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
        }
    }
}
