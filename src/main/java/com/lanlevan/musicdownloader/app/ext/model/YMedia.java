package com.lanlevan.musicdownloader.app.ext.model;

/**
 * One stream format of a player response (an element of StreamingData.formats/adaptiveFormats).
 * The media id is not part of the format: the extractor sets it.
 */
public class YMedia {

    public String url;

    public String mimeType;

    public String audioQuality;

    public String mediaId;

    public String getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getAudioQuality() {
        return audioQuality;
    }

    public String getMediaId() {
        return mediaId;
    }
}
