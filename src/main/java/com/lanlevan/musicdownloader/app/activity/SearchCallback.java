/*
 * Handles a Retrofit SearchResponse, such as the one loadRecommendations requests. A non-empty
 * result list is split by size: more than four results keep only the first four, which go to
 * TopFourExtractorListener, while one to four results all go to AllResultsExtractorListener. In
 * both cases each kept item is flagged for fast download, and its title goes to a
 * YMultiItemExtractor built with the activity's ipResponse. Failures and empty bodies do nothing.
 */
package com.lanlevan.musicdownloader.app.activity;

import com.lanlevan.musicdownloader.app.ext.YMultiItemExtractor;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.SearchResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchCallback implements Callback<SearchResponse> {

    public final TrendingdetailActivity activity;

    public SearchCallback(TrendingdetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {

        if (response.body() != null && response.body().getResults().size() > 0) {

            // Example: 10 results take this branch and keep indices 0 to 3; exactly 4 results fall
            // to the else branch, where all four are kept.
            if (response.body() != null && response.body().getResults().size() > 4) {

                List<MediaItem> topFour = new ArrayList<>();

                for (int i = 0; i < 4; i++) {
                    MediaItem item = response.body().getResults().get(i);
                    item.setFastDl(true);
                    topFour.add(item);
                }

                String[] titles = TrendingdetailActivity.titlesOf(activity, topFour);
                new YMultiItemExtractor(activity.ipResponse, new TopFourExtractorListener(this)).Extract(titles);
            } else {

                if (response.body() != null && response.body().getResults() != null && response.body().getResults().size() > 0) {

                    List<MediaItem> allResults = new ArrayList<>();

                    for (int i = 0; i < response.body().getResults().size(); i++) {
                        MediaItem item = response.body().getResults().get(i);
                        item.setFastDl(true);
                        allResults.add(item);
                    }

                    String[] titles = TrendingdetailActivity.titlesOf(activity, allResults);
                    new YMultiItemExtractor(activity.ipResponse, new AllResultsExtractorListener(this)).Extract(titles);

                }

            }
        }
    }

    @Override
    public void onFailure(Call<SearchResponse> call, Throwable t) {

    }
}
