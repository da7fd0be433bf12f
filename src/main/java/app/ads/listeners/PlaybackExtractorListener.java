/*
 * Extractor listener for one queued search result. On success, the extracted URL is copied into
 * the queued item. Success and failure both then go through play(), which starts the queue at
 * queueIndex and picks the follow-up work from the stored radio_autoplay_options value.
 */
package app.ads.listeners;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

import app.ads.helpers.AppConfigHelper;

/**
 * Plays a search row once its stream link is extracted (with its old link when extraction fails),
 * then prefetches more rows by the saved autoplay mode, as a stored row does.
 */
public class PlaybackExtractorListener implements YExtractor.ExtractorListner {

    private final SearchActivity activity;
    private final ArrayList<MediaItem> queue;
    private final int queueIndex;
    private final ArrayList<MediaItem> items;
    private final int itemIndex;

    public PlaybackExtractorListener(SearchActivity activity, ArrayList<MediaItem> queue, int queueIndex, ArrayList<MediaItem> items, int itemIndex) {
        this.activity = activity;
        this.queue = queue;
        this.queueIndex = queueIndex;
        this.items = items;
        this.itemIndex = itemIndex;
    }

    @Override
    public void onStart(boolean isPremium) {
        activity.showNowPlaying("Buffering.. - " + queue.get(queueIndex).getTitle());
    }

    @Override
    public void onExtractionDone(List<YMedia> medias) {
        MediaItem item = queue.get(queueIndex);
        // With several links the last one wins; with none, the item keeps its earlier URLs and
        // fast flag.
        for (YMedia media : medias) {
            item.setFastDl(true);
            item.setTrackUrl(media.getUrl());
            item.setDownloadLinkFast(media.getUrl());
        }
        play();
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {
        // Unlike on success, the item is left untouched here, so playSong receives it exactly as
        // it was before extraction.
        play();
    }

    private void play() {
        activity.playSong(queue, queueIndex);
        // The match ignores case; an unknown or missing mode starts nothing beyond playback.
        String mode = AppConfigHelper.getString("radio_autoplay_options");
        if ("Random".equalsIgnoreCase(mode)) {
            activity.extractRandomItems(items, itemIndex);
        } else if ("Related".equalsIgnoreCase(mode)) {
            // Related mode is given the queued item, not the row at itemIndex in items.
            activity.loadRecommendations(queue.get(queueIndex));
        } else if ("Sequential".equalsIgnoreCase(mode)) {
            activity.extractNextItems(items, itemIndex);
        }
    }
}
