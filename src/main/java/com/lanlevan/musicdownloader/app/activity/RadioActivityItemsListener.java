/*
 * Handles the list result of a YMultiItemExtractor run for a RadioActivity. Each returned
 * MediaItem may have its track URL rewritten against the activity's ipResponse, and then gets its
 * own YExtractor, whose result goes to a RadioActivityItemListener bound to that item.
 */
package com.lanlevan.musicdownloader.app.activity;

import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.YMultiItemExtractor;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

public class RadioActivityItemsListener implements YMultiItemExtractor.ExtractorListner {

    public final RadioActivity activity;

    public RadioActivityItemsListener(RadioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExtractionDone(List<MediaItem> adaptiveItems) {
        LogUtils.log("Success getting videos data..");
        for (MediaItem item : adaptiveItems) {
            if (activity.ipResponse != null) {
                // The rewrite only happens when the URL does not already contain the encoded
                // ipResponse value, so it is never applied twice; with no ipResponse the URL stays
                // as it is.
                if (!item.getTrackUrl().contains(activity.ipResponse.getURLEncoded())) {
                    item.setFastDl(true);
                    item.setTrackUrl(item.getTrackUrl(activity.ipResponse));
                }
            }

            YExtractor yExtractor = new YExtractor(activity.confApp,
                    activity.confApp.isPremiumUser(), new RadioActivityItemListener(this, item));
            yExtractor.Extract(item.getMediaId());
        }
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {

    }

}
