/*
 * Realm row for a favourite song, keyed by mediaId. It stores what is needed to rebuild a playable
 * MediaItem, including the fast-download data.
 */
package com.lanlevan.musicdownloader.app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A favourite song. One per mediaId.
 */
public class Favorite extends RealmObject {
    public String artist;
    public String imageUrl;
    @PrimaryKey
    public String mediaId;
    public String title;
    public String trackUrl;
    public boolean isFastDl;
    public String downloadLinkFast;
    /**
     * Defaults to the time the object is constructed.
     */
    public Date recentlyPlayed = new Date();

    public Favorite() {
    }

    public Favorite(String artist, String imageUrl, String mediaId, String title, String trackUrl) {
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.mediaId = mediaId;
        this.title = title;
        this.trackUrl = trackUrl;
    }

    /**
     * Adds the fast-download flag and link; the five-argument form leaves isFastDl false and the
     * link null.
     */
    public Favorite(String artist, String imageUrl, String mediaId, String title, String trackUrl, boolean isFastDl, String downloadLinkFast) {
        this(artist, imageUrl, mediaId, title, trackUrl);
        this.isFastDl = isFastDl;
        this.downloadLinkFast = downloadLinkFast;
    }

    /**
     * Builds a new MediaItem on each call with trackUrl as its source, unlike Download, which
     * plays its saved file.
     */
    public MediaItem getMediaItem() {
        return new MediaItem(artist, imageUrl, mediaId, title, trackUrl, isFastDl, downloadLinkFast);
    }
}
