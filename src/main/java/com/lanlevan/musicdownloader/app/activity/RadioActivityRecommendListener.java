/*
 * Handles the list result of the YMultiItemExtractor that RadioActivitySearchCallback starts when
 * the search returns between one and four results. Each MediaItem may have its track URL rebuilt
 * from the activity's ipResponse, then gets a YExtractor of its own, whose result goes to a
 * RadioActivityRecommendItemListener for queueing.
 */
package com.lanlevan.musicdownloader.app.activity;

import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.YMultiItemExtractor;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

public class RadioActivityRecommendListener implements YMultiItemExtractor.ExtractorListner {

    public final RadioActivitySearchCallback searchCallback;

    public RadioActivityRecommendListener(RadioActivitySearchCallback searchCallback) {
        this.searchCallback = searchCallback;
    }

    @Override
    public void onExtractionDone(List<MediaItem> adaptiveItems) {
        LogUtils.log("Success getting videos list data from activity..");

        for (MediaItem item : adaptiveItems) {
            if (searchCallback.activity.ipResponse != null) {
                // Skipped when ipResponse is null or the URL already contains its encoded value,
                // so the rewrite happens at most once per item.
                if (!item.getTrackUrl().contains(searchCallback.activity.ipResponse.getURLEncoded())) {
                    item.setFastDl(true);
                    item.setTrackUrl(item.getTrackUrl(searchCallback.activity.ipResponse));
                }
            }

            YExtractor yExtractor = new YExtractor(searchCallback.activity.confApp,
                    searchCallback.activity.confApp.isPremiumUser(), new RadioActivityRecommendItemListener(this, item));
            yExtractor.Extract(item.getMediaId());
        }
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {
        // Only logs, so nothing from this batch is queued.
        LogUtils.log("Failed getting videos list data from activity..");
    }

}
