/*
 * Completes one item started by AllResultsExtractorListener. When YExtractor succeeds, the item
 * takes the returned URL as both track URL and fast-download link. In either outcome the item goes
 * out through broadcastAddAudio with the toast flag off.
 */
package com.lanlevan.musicdownloader.app.activity;

import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

public class AllResultsItemLinkListener implements YExtractor.ExtractorListner {
    public final AllResultsExtractorListener extractorListener;
    public final MediaItem item;

    public AllResultsItemLinkListener(AllResultsExtractorListener extractorListener, MediaItem item) {
        this.extractorListener = extractorListener;
        this.item = item;
    }

    @Override
    public void onExtractionDone(List<YMedia> linkList) {
        // Each link overwrites the one before, so the last entry in linkList is kept; an empty
        // list leaves the item's URLs as they were.
        for (YMedia media : linkList) {
            item.setFastDl(true);
            item.setDownloadLinkFast(media.getUrl());
            item.setTrackUrl(media.getUrl());
        }
        TrendingdetailActivity.broadcastAddAudio(extractorListener.callback.activity, item, false);
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {
        // A failed extraction still queues the item, with whatever URLs it already had.
        TrendingdetailActivity.broadcastAddAudio(extractorListener.callback.activity, item, false);
    }

    @Override
    public void onStart(boolean isFingerPrinted) {

    }
}
