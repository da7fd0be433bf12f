/*
 * Holds one track of a saved playlist as a Realm record that can also be passed through an Android
 * Parcel and filled from JSON by Gson. Its core fields, and sometimes the fast-download flag and
 * link, are copied into the app's other track models (Favorite, History, Download, MediaItem) and
 * into a MediaDescriptionCompat for media sessions. The description and the download path both use
 * the result of AdFrequencyHelper.buildSafeFileName on title and artist. writeToParcel and the
 * Parcel constructor share one field order, so the two must change together.
 */
package com.lanlevan.musicdownloader.app.model;

import android.net.Uri;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.api.IpResponse;

import app.ads.helpers.AdFrequencyHelper;

import io.realm.RealmObject;

import java.util.Date;

public class PlaylistItem extends RealmObject implements Parcelable {
    @com.google.gson.annotations.SerializedName("artist")
    public String artist;

    @com.google.gson.annotations.SerializedName("imageUrl")
    public String imageUrl;

    @com.google.gson.annotations.SerializedName("mediaId")
    public String mediaId;

    @com.google.gson.annotations.SerializedName("title")
    public String title;

    @com.google.gson.annotations.SerializedName("trackUrl")
    public String trackUrl;

    /**
     * Set only by the seven-argument constructor, the setters or a parcel, and carried over only
     * by getMediaItem.
     */
    public boolean isFastDl;
    public String downloadLinkFast;

    /**
     * Stamped with the current time by both argument constructors and null after the no-arg
     * constructor; a null date travels through a parcel as -1.
     */
    public Date recentlyPlayed;

    public String getDownloadLinkFast() {
        return downloadLinkFast;
    }

    public boolean isFastDl() {
        return isFastDl;
    }

    /**
     * The cast needs R.drawable.iconmusic to be a BitmapDrawable, so a vector or other drawable
     * type would throw ClassCastException here.
     */
    public static Bitmap getBitmap(Context context){

        Bitmap bitmap = null;

        BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.iconmusic);
        bitmap = bitmapDrawable.getBitmap();

        return bitmap;

    }

    /**
     * One bitmap serves as the icon and as both the album-art and display-icon extras; the title
     * is passed raw while the description is the buildSafeFileName form of title and artist.
     */
    public static MediaDescriptionCompat getMediaDescription(Context context, PlaylistItem playlistItem) {

        Bundle extras = new Bundle();

        Bitmap bitmap = getBitmap(context);

        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap);

        String mediaId = playlistItem.getMediaId();
        String title = playlistItem.getTitle();
        String description = AdFrequencyHelper.buildSafeFileName(playlistItem.getTitle(), playlistItem.getArtist());

        return new MediaDescriptionCompat.Builder()
                .setMediaId(mediaId)
                .setTitle(title)
                .setDescription(description)
                .setIconBitmap(bitmap)
                .setExtras(extras)
                .build();

    }

    /**
     * Copies only the five core fields; the fast-download pair and recentlyPlayed do not reach the
     * Favorite.
     */
    public Favorite getFavorite() {
        return new Favorite(
                getArtist(),
                getImageUrl(),
                getMediaId(),
                getTitle(),
                getTrackUrl());
    }

    /**
     * Same five-field copy as getFavorite, producing a History entry.
     */
    public History getHistory() {
        return new History(
                getArtist(),
                getImageUrl(),
                getMediaId(),
                getTitle(),
                getTrackUrl());
    }

    /**
     * The sixth argument is the local file path, made by passing the buildSafeFileName form of
     * title and artist to AdFrequencyHelper.buildFilePath.
     */
    public Download getDownload(Context context) {
        return new Download(
                getArtist(),
                getImageUrl(),
                getMediaId(),
                getTitle(),
                getTrackUrl(),
                AdFrequencyHelper.buildFilePath(context, AdFrequencyHelper.buildSafeFileName(getTitle(), getArtist())));
    }

    /**
     * Unlike the other conversions, passes isFastDl and downloadLinkFast on to the MediaItem.
     */
    public MediaItem getMediaItem() {
        return new MediaItem(
                getArtist(),
                getImageUrl(),
                getMediaId(),
                getTitle(),
                getTrackUrl(),
                isFastDl(),
                getDownloadLinkFast());
    }

    /**
     * Realm needs a public no-argument constructor; every field keeps its default, so
     * recentlyPlayed is null and isFastDl false.
     */
    public PlaylistItem() {
    }

    /**
     * Leaves isFastDl false and downloadLinkFast null.
     */
    public PlaylistItem(final String artist, final String imageUrl, final String mediaId, final String title, final String trackUrl) {
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.mediaId = mediaId;
        this.title = title;
        this.trackUrl = trackUrl;
        this.recentlyPlayed = new Date();
    }

    public PlaylistItem(String artist, String imageUrl, String mediaId, String title, String trackUrl, boolean isFastDl, String downloadLinkFast) {
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.mediaId = mediaId;
        this.title = title;
        this.trackUrl = trackUrl;
        this.recentlyPlayed = new Date();
        this.isFastDl = isFastDl;
        this.downloadLinkFast = downloadLinkFast;
    }

    /**
     * Reads in exactly the order writeToParcel writes: five strings, a flag byte, the fast link,
     * then the date as a long; any nonzero byte counts as true.
     */
    public PlaylistItem(Parcel in) {
        this.artist = in.readString();
        this.imageUrl = in.readString();
        this.mediaId = in.readString();
        this.title = in.readString();
        this.trackUrl = in.readString();
        this.isFastDl = in.readByte() != 0;
        this.downloadLinkFast = in.readString();
        // -1 stands for a missing date
        final long timeRecentlyPlayed = in.readLong();
        this.recentlyPlayed = timeRecentlyPlayed == -1 ? null : new Date(timeRecentlyPlayed);
    }

    /**
     * A date of 1,700,000,000,000 ms is written as that long and read back as the same Date; a
     * null date is written as -1 and read back as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.artist);
        dest.writeString(this.imageUrl);
        dest.writeString(this.mediaId);
        dest.writeString(this.title);
        dest.writeString(this.trackUrl);
        dest.writeByte((byte) (isFastDl ? 1 : 0));
        dest.writeString(this.downloadLinkFast);
        dest.writeLong(this.recentlyPlayed != null ? this.recentlyPlayed.getTime() : -1);
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDownloadLinkFast(String downloadLinkFast) {
        this.downloadLinkFast = downloadLinkFast;
    }

    public void setFastDl(boolean fastDl) {
        isFastDl = fastDl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays; it delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<PlaylistItem> CREATOR = new Parcelable.Creator<PlaylistItem>() {
        public PlaylistItem createFromParcel(Parcel source) {
            return new PlaylistItem(source);
        }

        public PlaylistItem[] newArray(int size) {
            return new PlaylistItem[size];
        }
    };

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

    public String getTrackUrl() {
        return trackUrl;
    }

    /**
     * Appends "&title=" directly, so trackUrl must already carry a query string. The title goes in
     * URL-encoded, followed by the IpResponse suffix. A null title appears as the text "null".
     */
    public String getTrackUrl(final IpResponse ipResponse) {
        return trackUrl + "&title=" + Uri.encode(title) + ipResponse.getURLEncoded();
    }

    @Override
    public String toString() {
        // Labels the output "ResultsItem" and lists only the five core fields.
        return "ResultsItem{" +
                "artist = '" + artist + '\'' +
                ",imageUrl = '" + imageUrl + '\'' +
                ",mediaId = '" + mediaId + '\'' +
                ",title = '" + title + '\'' +
                ",trackUrl = '" + trackUrl + '\'' +
                "}";
    }

    /**
     * Returns the same constant for every instance, different from RadioItem's value, so all
     * playlist items share one notification ID.
     */
    public int getNotificationId() {
        return 9876;
    }
}
