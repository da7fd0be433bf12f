/*
 * Completes one item started by TopFourExtractorListener. When YExtractor succeeds, the item takes
 * the returned URL as its track URL and fast-download link. In either outcome it goes out through
 * broadcastAddAudio with the toast flag off.
 */
package com.lanlevan.musicdownloader.app.activity;

import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

public class TopFourItemLinkListener implements YExtractor.ExtractorListner {
    public final TopFourExtractorListener extractorListener;
    public final MediaItem item;

    public TopFourItemLinkListener(TopFourExtractorListener extractorListener, MediaItem item) {
        this.extractorListener = extractorListener;
        this.item = item;
    }

    @Override
    public void onExtractionDone(List<YMedia> linkList) {
        // Each link overwrites the previous one, so the last entry in linkList is kept; an empty
        // list leaves the item as it was.
        for (YMedia media : linkList) {
            item.setFastDl(true);
            item.setTrackUrl(media.getUrl());
            item.setDownloadLinkFast(media.getUrl());
        }
        TrendingdetailActivity.broadcastAddAudio(extractorListener.callback.activity, item, false);
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {
        TrendingdetailActivity.broadcastAddAudio(extractorListener.callback.activity, item, false);
    }

    @Override
    public void onStart(boolean isFingerPrinted) {

    }
}
