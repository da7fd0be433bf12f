package app.ads.listeners;

import androidx.appcompat.widget.SearchView;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;

import app.ads.helpers.AppConfigHelper;

/**
 * Typing fetches suggestions; submitting searches the new query from Server 1 (or the local
 * store when the main search is off), as the screen does on start.
 */
public class QueryTextListener implements SearchView.OnQueryTextListener {

    private final SearchActivity activity;

    public QueryTextListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        activity.query = query;
        activity.searchView.clearFocus();
        activity.selectedServer = "Server 1";
        activity.updateBulkDownloadVisibility();
        activity.updateSettingsVisibility();
        if (activity.appConfig != null && activity.appConfig.isMainSearch()) {
            activity.performSearch(query);
        } else {
            activity.searchResults = AppConfigHelper.searchLocal(query);
            activity.showServer1Results();
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (!newText.trim().isEmpty()) {
            SearchActivity.fetchSuggestions(activity, newText);
        }
        return true;
    }
}
