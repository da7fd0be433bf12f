/*
 * Switches the library screen into local mode. It hides the spinner, rebuilds the search setup,
 * reloads the local songs and shows them.
 */
package app.ads.listeners;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;

import app.ads.helpers.AppConfigHelper;

/** Local tab: the songs saved on this device. */
public class LocalChipClickListener implements View.OnClickListener {

    private final LibraryActivity activity;

    public LocalChipClickListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.searchMode = "local";
        activity.spinnerLayout.setVisibility(View.GONE);
        activity.setupSearch();
        // Both calls get an empty query, so the tab opens with no typed filter applied.
        activity.localItems = AppConfigHelper.searchLocal("");
        LibraryActivity.filterLocalItems(activity, "");
    }
}
