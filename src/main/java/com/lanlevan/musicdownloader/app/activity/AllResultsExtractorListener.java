/*
 * Turns the items found by a YMultiItemExtractor into queued audio. Each item gets its own
 * YExtractor run, and an AllResultsItemLinkListener tied to that item finishes the work when the
 * run ends. The callback field links back to the SearchCallback, whose activity supplies
 * ipResponse, config and the broadcast target.
 */
package com.lanlevan.musicdownloader.app.activity;

import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.YMultiItemExtractor;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

public class AllResultsExtractorListener implements YMultiItemExtractor.ExtractorListner {
    public final SearchCallback callback;

    public AllResultsExtractorListener(SearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onExtractionDone(List<MediaItem> items) {
        for (MediaItem item : items) {
            // URLs that already contain the encoded ipResponse are skipped, so no item is
            // rewritten twice.
            if (callback.activity.ipResponse != null && !item.getTrackUrl().contains(
                    callback.activity.ipResponse.getURLEncoded())) {
                item.setFastDl(true);
                item.setTrackUrl(item.getTrackUrl(callback.activity.ipResponse));
            }

            new YExtractor(callback.activity.config, callback.activity.config.isPremiumUser(), new AllResultsItemLinkListener(this, item))
                    .Extract(item.getMediaId());
        }
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {

    }
}
