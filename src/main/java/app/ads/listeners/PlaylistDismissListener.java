/*
 * Dismiss listener that eight screens share. Each constructor stores a Supplier that reads the
 * screen's adapter when the sheet closes, not when the listener is built. This means an adapter
 * assigned or replaced later is still the one that gets notified.
 */
package app.ads.listeners;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;
import com.lanlevan.musicdownloader.app.activity.RadioActivity;
import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.activity.TrendingdetailActivity;
import com.lanlevan.musicdownloader.app.activity.DownloadsActivity;
import com.lanlevan.musicdownloader.app.activity.LibraryActivity;

import java.util.function.Supplier;

/**
 * When the playlist sheet closes, the screen's song list is redrawn (a row may have changed).
 */
public class PlaylistDismissListener implements DialogInterface.OnDismissListener {

    public final Supplier<RecyclerView.Adapter<?>> adapter;

    public PlaylistDismissListener(PlayerActivity activity) {
        // Unlike the other constructors, this one asks the RecyclerView for its current adapter
        // instead of reading an adapter field.
        adapter = () -> activity.recyclerView.getAdapter();
    }

    public PlaylistDismissListener(DownloadsActivity activity) {
        adapter = () -> activity.downloadsAdapter;
    }

    public PlaylistDismissListener(LibraryActivity activity) {
        adapter = () -> activity.mediaAdapter;
    }

    public PlaylistDismissListener(BrowseplaylistsongsActivity activity) {
        adapter = () -> activity.mediaAdapter;
    }

    public PlaylistDismissListener(ArtistActivity activity) {
        adapter = () -> activity.songAdapter;
    }

    public PlaylistDismissListener(RadioActivity activity) {
        adapter = () -> activity.mediaAdapter;
    }

    public PlaylistDismissListener(SearchActivity activity) {
        adapter = () -> activity.resultsAdapter;
    }

    public PlaylistDismissListener(TrendingdetailActivity activity) {
        adapter = () -> activity.mediaAdapter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The supplier is read twice. A null result skips the refresh, as happens on a screen
        // whose list has no adapter yet.
        if (adapter.get() != null) {
            // notifyDataSetChanged redraws every row, because the dismissed sheet does not say
            // which row changed.
            adapter.get().notifyDataSetChanged();
        }
    }
}
