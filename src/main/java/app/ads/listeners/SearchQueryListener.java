/*
 * Filters the downloads screen as the user types. Submitting and every text change run the same
 * Realm query on the default instance. The sorted results are copied into a new RealmList, which
 * is handed to the activity.
 */
package app.ads.listeners;

import androidx.appcompat.widget.SearchView;

import com.lanlevan.musicdownloader.app.activity.DownloadsActivity;
import com.lanlevan.musicdownloader.app.model.Download;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.Sort;

/** Shows the downloads whose title holds the typed text, newest played first. */
public class SearchQueryListener implements SearchView.OnQueryTextListener {

    private final DownloadsActivity activity;

    public SearchQueryListener(DownloadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        RealmList<Download> downloads = new RealmList<>();
        // Case.INSENSITIVE makes the title match ignore case, and sorting is applied to the query
        // results before they are copied.
        downloads.addAll(Realm.getDefaultInstance().where(Download.class).contains("title", query, Case.INSENSITIVE)
                .findAll().sort("recentlyPlayed", Sort.DESCENDING));
        activity.updateDownloadsList(downloads);
        // Returning false keeps the SearchView's default handling in place for both text changes
        // and submits.
        return false;
    }
}
