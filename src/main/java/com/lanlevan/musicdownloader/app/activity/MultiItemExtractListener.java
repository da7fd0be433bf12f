/*
 * Takes the item list from a multi-item extraction and starts one separate link extraction per
 * item. Each result goes to its own FastLinkExtractListener, which reaches the activity through
 * this object's field.
 */
package com.lanlevan.musicdownloader.app.activity;

import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.YMultiItemExtractor;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

public class MultiItemExtractListener implements YMultiItemExtractor.ExtractorListner {

    public final ArtistActivity activity;

    public MultiItemExtractListener(ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {

    }

    @Override
    public void onExtractionDone(List<MediaItem> itemList) {
        for (MediaItem item : itemList) {
            // The premium flag is read from the config once per item as each extraction starts; an
            // empty list starts nothing.
            new YExtractor(activity.confApp, activity.confApp.isPremiumUser(), new FastLinkExtractListener(this, item)).Extract(item.getMediaId());
        }

    }
}
