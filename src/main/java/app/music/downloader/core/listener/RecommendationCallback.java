/*
 * Handles the search response asked for one source song. It clears the screen's progress bar, then
 * walks at most the first four results. Each result whose media id is not already in the
 * activity's new-songs list is appended to that list and saved. The screen redraws last. When the
 * activity holds IP details, the item's track link is rebuilt from them and the item is flagged
 * for fast download.
 */
package app.music.downloader.core.listener;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.MixedActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.SearchResponse;

import java.util.List;

import app.ads.helpers.AppConfigHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Recommendations for one song of the New mix: of the first four, those not yet in the mix join it, with
 * their track link made from the user's IP details, and are stored as saved mixes.
 */
public class RecommendationCallback implements Callback<SearchResponse> {

    public final MixedActivity activity;
    public final MediaItem source;

    public RecommendationCallback(MixedActivity activity, MediaItem source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
        // This runs before the null checks, so the spinner clears even when the body or its
        // results are missing.
        activity.progressBar.setVisibility(View.GONE);
        if (response.body() == null || response.body().getResults() == null) {
            return;
        }
        List<MediaItem> results = response.body().getResults();
        // The cap counts positions, not additions. With 10 results of which index 1 is a
        // duplicate, indices 0, 2 and 3 are added, so three items in all.
        for (int i = 0; i < results.size() && i < 4; i++) {
            MediaItem item = results.get(i);
            if (contains(item)) {
                continue;
            }
            // Without IP details the track link is left as received and the fast flag is not set.
            if (activity.ipResponse != null) {
                item.setTrackUrl(item.getTrackUrl(activity.ipResponse));
                item.setFastDl(true);
            }
            activity.listNewSongs.add(item);
            AppConfigHelper.save(item.getSavedMixed());
        }
        // The screen redraws even when all four were duplicates.
        activity.showNewSongs();
    }

    /**
     * Matches on media id only. Songs already in the list with a null id never match, and an
     * incoming null id never matches either.
     */
    public boolean contains(MediaItem item) {
        for (MediaItem song : activity.listNewSongs) {
            if (song.getMediaId() != null && song.getMediaId().equals(item.getMediaId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFailure(Call<SearchResponse> call, Throwable t) {
        activity.progressBar.setVisibility(View.GONE);
        LogUtils.log("No recommendation for " + source.getTitle() + ": " + t.getLocalizedMessage());
    }
}
