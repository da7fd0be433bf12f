/*
 * Receives the direct links extracted for one media item, stores them on that item marked as a
 * fast download, and broadcasts the item to the host activity through
 * ArtistActivity.broadcastAddAudio. Errors and start events are ignored.
 */
package com.lanlevan.musicdownloader.app.activity;

import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

public class FastLinkExtractListener implements YExtractor.ExtractorListner {
    public final MultiItemExtractListener listener;
    public final MediaItem item;

    public FastLinkExtractListener(MultiItemExtractListener listener, MediaItem item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {

    }

    @Override
    public void onExtractionDone(List<YMedia> ymedia) {
        // Each entry overwrites the same fields, so the last entry's URL is kept; an empty list
        // leaves the item unchanged, but it is still broadcast.
        for (YMedia media : ymedia) {
            item.setFastDl(true);
            item.setTrackUrl(media.getUrl());
            item.setDownloadLinkFast(media.getUrl());
        }
        ArtistActivity.broadcastAddAudio(listener.activity, item, false);
    }

    @Override
    public void onStart(boolean hasPlaylist) {

    }
}
