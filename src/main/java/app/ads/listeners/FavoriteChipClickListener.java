/*
 * On a tap, switches the library to favourites mode, hides the playlist spinner and sets up
 * search, then loads the favourites list.
 */
package app.ads.listeners;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;

/** Favourites tab: the favourite songs, newest played first. */
public class FavoriteChipClickListener implements View.OnClickListener {

    private final LibraryActivity activity;

    public FavoriteChipClickListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // searchMode is set before setupSearch and loadFavorites run.
        activity.searchMode = "favorites";
        activity.spinnerLayout.setVisibility(View.GONE);
        activity.setupSearch();
        activity.loadFavorites();
    }
}
