package com.lanlevan.musicdownloader.app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Record of a downloaded song: the item's fields and the file it was saved to. One per mediaId.
 */
public class Download extends RealmObject {
    public String artist;
    public String imageUrl;
    @PrimaryKey
    public String mediaId;
    public String title;
    public String trackUrl;
    public String filePath;
    public int downloadId;
    public Date recentlyPlayed = new Date();

    public Download() {
    }

    public Download(String artist, String imageUrl, String mediaId, String title, String trackUrl, String filePath) {
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.mediaId = mediaId;
        this.title = title;
        this.trackUrl = trackUrl;
        this.filePath = filePath;
    }

    public Download(String artist, String imageUrl, String mediaId, String title, String trackUrl, String filePath, int downloadId) {
        this(artist, imageUrl, mediaId, title, trackUrl, filePath);
        this.downloadId = downloadId;
    }

    public String getFilePath() {
        return filePath;
    }

    /** The downloaded song as a playable item: it plays the saved file. */
    public MediaItem getMediaItem() {
        return new MediaItem(artist, imageUrl, mediaId, title, filePath);
    }
}
