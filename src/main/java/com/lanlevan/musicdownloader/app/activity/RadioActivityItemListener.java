/*
 * Receives the YExtractor result for one MediaItem started by RadioActivityItemsListener, copies
 * the returned URL into that item, and then passes it to RadioActivity.queueFromActivity with
 * false. A failed extraction also queues the item, unchanged.
 */
package com.lanlevan.musicdownloader.app.activity;

import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

public class RadioActivityItemListener implements YExtractor.ExtractorListner {

    public final RadioActivityItemsListener itemsListener;
    public final MediaItem item;

    public RadioActivityItemListener(RadioActivityItemsListener itemsListener, MediaItem item) {
        this.itemsListener = itemsListener;
        this.item = item;
    }

    @Override
    public void onExtractionDone(List<YMedia> videosList) {
        // Each entry overwrites the same fields, so only the last URL in the list is kept; an
        // empty list leaves the item untouched, but it is still queued below.
        for (YMedia fileLink : videosList) {
            item.setFastDl(true);
            item.setTrackUrl(fileLink.getUrl());
            item.setDownloadLinkFast(fileLink.getUrl());
        }

        LogUtils.log("Success getting video data: " + item.getTitle());
        RadioActivity.queueFromActivity(itemsListener.activity, item, false);
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {
        RadioActivity.queueFromActivity(itemsListener.activity, item, false);
    }

    @Override
    public void onStart(boolean b) {

    }

}
