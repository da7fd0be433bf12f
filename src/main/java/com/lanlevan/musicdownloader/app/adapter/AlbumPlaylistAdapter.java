/*
 * Grid adapter for album tiles. Each tile shows the album title. A tap first runs the ad action
 * chosen at construction, then opens the songs screen with the album and the parent explore item
 * as extras. The two screen-specific constructors pick which ad method of that screen to run. The
 * general constructor takes any Runnable.
 */
package com.lanlevan.musicdownloader.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.lanlevan.musicdownloader.app.activity.BrowsealbumplaylistActivity;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;
import com.lanlevan.musicdownloader.app.model.AlbumItem;
import com.lanlevan.musicdownloader.app.model.ExploreItem;

import java.util.List;

import app.adapters.ExploreAdapter;

/**
 * Album tiles (album screen grid, artist's Albums tab): a tile opens the album's songs, with the
 * item the albums were listed for as their parent.
 */
public class AlbumPlaylistAdapter extends RecyclerView.Adapter<ExploreAdapter.ViewHolder> {

    public final Activity activity;
    public final List<AlbumItem> items;
    public final ExploreItem parent;
    /**
     * Runs on every tile tap, before navigation.
     */
    public final Runnable showAd;

    /**
     * On the album screen, the screen's interstitial method is the ad action.
     */
    public AlbumPlaylistAdapter(BrowsealbumplaylistActivity activity, List<AlbumItem> items, ExploreItem parent) {
        this(activity, items, parent, activity::showInterstitialAd);
    }

    /**
     * On the artist screen, the screen's explore ad method is used instead.
     */
    public AlbumPlaylistAdapter(ArtistActivity activity, List<AlbumItem> items, ExploreItem parent) {
        this(activity, items, parent, activity::showExploreAd);
    }

    public AlbumPlaylistAdapter(Activity activity, List<AlbumItem> items, ExploreItem parent, Runnable showAd) {
        this.activity = activity;
        this.items = items;
        this.parent = parent;
        this.showAd = showAd;
    }

    @Override
    public ExploreAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The holder type comes from ExploreAdapter, so item_explore_tile must contain the views
        // that holder looks up.
        return new ExploreAdapter.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_explore_tile, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ExploreAdapter.ViewHolder holder, int position) {
        AlbumItem album = items.get(position);
        holder.title.setText(album.getTitle());
        holder.itemView.setOnClickListener(v -> {
            // The ad runs before startActivity, so it is requested while this screen is still in
            // front.
            showAd.run();
            // Both extras are always added; a null parent is passed along as null.
            activity.startActivity(new Intent(activity, BrowseplaylistsongsActivity.class)
                    .putExtra("album_playlist", album).putExtra("parentExploreItem", parent));
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
