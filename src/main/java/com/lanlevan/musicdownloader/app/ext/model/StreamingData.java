/*
 * Holds one set of stream data for a media item: an expiry in seconds, two arrays of YMedia
 * entries and an HLS manifest URL, each with a plain getter and setter. getAudioYMedia picks one
 * audio entry out of the adaptive array.
 */
package com.lanlevan.musicdownloader.app.ext.model;

@SuppressWarnings("WeakerAccess")
public class StreamingData {

    public long expiresInSeconds;

    public YMedia[] formats;

    public YMedia[] adaptiveFormats;

    public String hlsManifestUrl;

    public YMedia[] getAdaptiveFormats() {
        return adaptiveFormats;
    }

    /**
     * Returns the last adaptive entry whose MIME type contains audio/mp4 and whose audio quality
     * contains AUDIO_QUALITY_MEDIUM, because later matches overwrite earlier ones; returns null
     * when none match. adaptiveFormats and each entry's two strings must be non-null or the loop
     * throws.
     */
    public YMedia getAudioYMedia() {
        YMedia m4a = null;
        for (YMedia adaptiveFormat : adaptiveFormats) {
            if (adaptiveFormat.getMimeType().contains("audio/mp4") && adaptiveFormat.getAudioQuality().contains("AUDIO_QUALITY_MEDIUM")){
                m4a = adaptiveFormat;
            }
        }
        return m4a;
    }

    public long getExpiresInSeconds() {
        return expiresInSeconds;
    }

    public YMedia[] getFormats() {
        return formats;
    }

    public String getHlsManifestUrl() {
        return hlsManifestUrl;
    }

    public void setAdaptiveFormats(YMedia[] adaptiveFormats) {
        this.adaptiveFormats = adaptiveFormats;
    }

    public void setExpiresInSeconds(long expiresInSeconds) {
        this.expiresInSeconds = expiresInSeconds;
    }

    public void setFormats(YMedia[] formats) {
        this.formats = formats;
    }

    public void setHlsManifestUrl(String hlsManifestUrl) {
        this.hlsManifestUrl = hlsManifestUrl;
    }
}
