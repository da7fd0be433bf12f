/*
 * Receives the YExtractor result for one MediaItem started by RadioActivityListListener, copies
 * the returned URL into the item, and queues it on the activity reached through the list
 * listener's search callback. A failed extraction queues the item unchanged.
 */
package com.lanlevan.musicdownloader.app.activity;

import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

public class RadioActivityListItemListener implements YExtractor.ExtractorListner {

    public final RadioActivityListListener listListener;
    public final MediaItem item;

    public RadioActivityListItemListener(RadioActivityListListener listListener, MediaItem item) {
        this.listListener = listListener;
        this.item = item;
    }

    @Override
    public void onExtractionDone(List<YMedia> videosList) {
        // The log line runs once per returned entry, and the last entry's URL is the one kept;
        // with an empty list nothing is logged and the item is queued as it came in.
        for (YMedia fileLink : videosList) {
            item.setFastDl(true);
            item.setTrackUrl(fileLink.getUrl());
            item.setDownloadLinkFast(fileLink.getUrl());
            LogUtils.log("Success getting single video data from activity: " + item.getTitle());
        }

        RadioActivity.queueFromActivity(listListener.searchCallback.activity, item, false);
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {
        RadioActivity.queueFromActivity(listListener.searchCallback.activity, item, false);
    }

    @Override
    public void onStart(boolean b) {

    }

}
