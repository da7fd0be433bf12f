package com.lanlevan.musicdownloader.app.model;

import android.net.Uri;
import com.lanlevan.musicdownloader.app.api.IpResponse;

/**
 * The one song that RequestAPI.getSong found (Gson names = field names).
 */
public class SongResponse {

    public String artist;
    public String imageUrl;
    public String mediaId;
    public String title;
    public String trackUrl;

    public String getArtist() {
        return artist;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * As MediaItem.getTrackUrl(IpResponse): trackUrl already holds a query, the title and the
     * caller's details follow it.
     */
    public String getTrackUrl(IpResponse ipResponse) {
        return trackUrl + "&title=" + Uri.encode(title) + ipResponse.getURLEncoded();
    }
}
