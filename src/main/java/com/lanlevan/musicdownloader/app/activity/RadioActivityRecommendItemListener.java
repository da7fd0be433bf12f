/*
 * Receives the YExtractor result for one MediaItem started by RadioActivityRecommendListener and
 * queues that item on the activity behind the recommend listener's search callback, on success or
 * failure alike.
 */
package com.lanlevan.musicdownloader.app.activity;

import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

public class RadioActivityRecommendItemListener implements YExtractor.ExtractorListner {

    public final RadioActivityRecommendListener recommendListener;
    public final MediaItem item;

    public RadioActivityRecommendItemListener(RadioActivityRecommendListener recommendListener, MediaItem item) {
        this.recommendListener = recommendListener;
        this.item = item;
    }

    @Override
    public void onExtractionDone(List<YMedia> videosList) {
        // Both the fast download link and the track URL are set to the same URL. When several
        // entries come back, only the last one is kept, and an empty list leaves both fields as
        // they were.
        for (YMedia fileLink : videosList) {
            item.setFastDl(true);
            item.setDownloadLinkFast(fileLink.getUrl());
            item.setTrackUrl(fileLink.getUrl());
        }

        LogUtils.log("Success getting single video data from activity: " + item.getTitle());
        RadioActivity.queueFromActivity(recommendListener.searchCallback.activity, item, false);
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {
        RadioActivity.queueFromActivity(recommendListener.searchCallback.activity, item, false);
    }

    @Override
    public void onStart(boolean b) {

    }

}
