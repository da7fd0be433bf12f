/*
 * Turns a Retrofit search response into radio queue entries for a RadioActivity. The chosen
 * results are marked for fast download, their titles are collected through RadioActivity.titlesOf,
 * and a YMultiItemExtractor is started on those titles. The listener it gets sets the follow-up
 * path: the list listeners for larger result sets, the recommend listeners for small ones. Both
 * paths end by queueing items on this callback's activity.
 */
package com.lanlevan.musicdownloader.app.activity;

import com.lanlevan.musicdownloader.app.ext.YMultiItemExtractor;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.SearchResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RadioActivitySearchCallback implements Callback<SearchResponse> {

    public final RadioActivity activity;

    public RadioActivitySearchCallback(RadioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {

        // A null body or an empty result list ends here without queueing anything. onFailure does
        // nothing either, so a failed call also queues nothing.
        if (response.body() == null || response.body().getResults().size() <= 0)
            return;

        // More than four results take only the first four: with 7 results, items 0 to 3 are
        // extracted and items 4 to 6 are dropped. Exactly 4 results fall to the else branch.
        if (response.body() != null && response.body().getResults().size() > 4) {
            LogUtils.log("Response is OK more than 4");

            List<MediaItem> mediaItems = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                MediaItem item = response.body().getResults().get(i);
                item.setFastDl(true);
                mediaItems.add(item);
            }

            String[] titles = RadioActivity.titlesOf(activity, mediaItems);
            // activity.ipResponse may be null here; the listeners check for that before rewriting
            // any URL.
            YMultiItemExtractor titlesExtractor = new YMultiItemExtractor(activity.ipResponse, new RadioActivityListListener(this));
            titlesExtractor.Extract(titles);
        } else if (response.body() != null) {
            if (response.body().getResults() != null && response.body().getResults().size() > 0) {
                LogUtils.log("Recommendation is not OK less than 3");
                List<MediaItem> mediaItems = new ArrayList<>();
                // Here the list holds one to four results, and all of them are used; for example,
                // 3 results give 3 titles.
                for (int i = 0; i < response.body().getResults().size(); i++) {
                    MediaItem item = response.body().getResults().get(i);
                    item.setFastDl(true);
                    mediaItems.add(item);
                }

                String[] titles = RadioActivity.titlesOf(activity, mediaItems);
                YMultiItemExtractor titlesExtractor = new YMultiItemExtractor(activity.ipResponse, new RadioActivityRecommendListener(this));
                titlesExtractor.Extract(titles);
            } else {
                LogUtils.log("Recommendation is not OK null or size is 0");
            }
        }
    }

    @Override
    public void onFailure(Call<SearchResponse> call, Throwable t) {

    }

}
