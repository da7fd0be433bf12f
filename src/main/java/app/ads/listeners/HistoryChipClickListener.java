/*
 * Switches the library screen into history mode when its chip is tapped. It sets the mode string,
 * hides the spinner, rebuilds the search setup and then loads the history list.
 */
package app.ads.listeners;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;

/** History tab: the played songs, newest first. */
public class HistoryChipClickListener implements View.OnClickListener {

    private final LibraryActivity activity;

    public HistoryChipClickListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.searchMode = "history";
        activity.spinnerLayout.setVisibility(View.GONE);
        activity.setupSearch();
        activity.loadHistory();
    }
}
