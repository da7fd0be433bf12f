/*
 * Switches the library screen into playlists mode. It shows the spinner, rebuilds the search setup
 * and then refreshes the list of playlists in the spinner.
 */
package app.ads.listeners;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;

/** Playlists tab: the playlist spinner and the songs of the chosen playlist. */
public class PlaylistChipClickListener implements View.OnClickListener {

    private final LibraryActivity activity;

    public PlaylistChipClickListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.searchMode = "playlists";
        // The spinner is shown here, whereas the history and local chips hide it.
        activity.spinnerLayout.setVisibility(View.VISIBLE);
        activity.setupSearch();
        LibraryActivity.refreshPlaylistSpinner(activity);
    }
}
