/*
 * Handles the scraped results of a Server 1 search. Each MediaItemModel becomes a MediaItem whose
 * track URL is built from JdkmdenJav.decryptServ(), the media id, the URI-encoded title and the
 * activity's encoded ip info. Each new item is appended to searchResults. Both outcomes end in
 * showServer1Results, so the list is shown either way.
 */
package app.ads.listeners;

import android.net.Uri;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.search.SearchExtractor;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.MediaItemModel;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import java.util.List;

/**
 * Server 1 results of a chip tap: the scraped items, playable through the backend's trackUrl,
 * fill the Server 1 list; the search is logged.
 */
public class SearchResultListener implements SearchExtractor.SearchListener {

    private final SearchActivity activity;
    private final String query;

    public SearchResultListener(SearchActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void onStart(boolean b) {
    }

    @Override
    public void onExtractionDone(List<MediaItemModel> track) {
        // Without ipInfo, nothing is appended after the title.
        String ip = activity.ipInfo != null ? activity.ipInfo.getURLEncoded() : "";
        for (MediaItemModel model : track) {
            // Items are added to the existing searchResults, so earlier entries stay unless the
            // caller cleared the list.
            activity.searchResults.add(new MediaItem(model.getArtist(), model.getImageUrl(), model.getMediaId(), model.getTitle(),
                    JdkmdenJav.decryptServ() + "trackUrl?mediaId=" + model.getMediaId() + "&title=" + Uri.encode(model.getTitle()) + ip,
                    model.isFastDl(), model.getDownloadLinkFast()));
        }
        activity.showServer1Results();
        // The search is logged only after an extraction succeeds.
        SearchActivity.logSearch(activity.ipInfo, query);
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {
        Toast.makeText(activity, "No data, try again!", Toast.LENGTH_SHORT).show();
        activity.showServer1Results();
    }
}
