/*
 * Holds one track as a Realm record that can be parcelled and filled from JSON by Gson, adding a
 * download id, lyric, type, selection flag and added date to the playlist fields. It converts
 * itself into Download, Favorite, History, PlaylistItem and MediaItem objects and into a
 * MediaDescriptionCompat. It also builds query strings for streaming and for logging plays and
 * downloads, each ending in the IpResponse URL-encoded suffix. writeToParcel and the Parcel
 * constructor share a fixed field order that must change together.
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

public class RadioItem extends RealmObject implements Parcelable {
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
     * Passed to Download only by getDownloadWithDownloadId; 0 until set.
     */
    public int downloadId;

    public boolean isFastDl;
    public String downloadLinkFast;

    /**
     * Parcelled, but carried into none of the conversions.
     */
    public String lyric;

    /**
     * Set only by the six-argument constructor or setType; null otherwise.
     */
    public String type;

    /**
     * Every constructor first forces this false; only the Parcel constructor then overwrites it
     * with the parcelled value.
     */
    public boolean isSelected;

    /**
     * Set to now only by the six-argument constructor; the other constructors leave it null, which
     * is parcelled as -1.
     */
    public Date added;

    public int getDownloadId() {
        return downloadId;
    }

    public String getDownloadLinkFast() {
        return downloadLinkFast;
    }

    public boolean isFastDl() {
        return isFastDl;
    }

    public String getLyric() {
        return lyric;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Date getAdded() {
        return added;
    }

    public void setAdded(final Date added) {
        this.added = added;
    }

    public String getType() {
        return type;
    }

    /**
     * Same lookup as PlaylistItem.getBitmap; it throws ClassCastException if R.drawable.iconmusic
     * is not a BitmapDrawable.
     */
    public static Bitmap getBitmap(Context context){

        Bitmap bitmap = null;

        BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.iconmusic);
        bitmap = bitmapDrawable.getBitmap();

        return bitmap;

    }

    /**
     * One bitmap fills the icon and both the album-art and display-icon extras; the description is
     * the buildSafeFileName form of title and artist.
     */
    public static MediaDescriptionCompat getMediaDescription(Context context, RadioItem radioItem) {

        Bundle extras = new Bundle();
        Bitmap bitmap = getBitmap(context);

        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap);

        final String mediaId = radioItem.getMediaId();
        final String title = radioItem.getTitle();
        final String description = AdFrequencyHelper.buildSafeFileName(radioItem.getTitle(), radioItem.getArtist());

        return new MediaDescriptionCompat.Builder()
                .setMediaId(mediaId)
                .setTitle(title)
                .setDescription(description)
                .setIconBitmap(bitmap)
                .setExtras(extras)
                .build();

    }

    public RadioItem() {
        setSelected(false);
    }

    /**
     * Stamps added with the current time; isFastDl stays false and downloadLinkFast null.
     */
    public RadioItem(final String artist, final String imageUrl, final String mediaId, final String title, final String trackUrl, final String type) {
        setSelected(false);
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.mediaId = mediaId;
        this.title = title;
        this.trackUrl = trackUrl;
        setAdded(new Date());
        this.type = type;
    }

    /**
     * Unlike the six-argument constructor, this leaves added and type null.
     */
    public RadioItem(String artist, String imageUrl, String mediaId, String title, String trackUrl, boolean isFastDl, String downloadLinkFast) {
        setSelected(false);
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.mediaId = mediaId;
        this.title = title;
        this.trackUrl = trackUrl;
        this.isFastDl = isFastDl;
        this.downloadLinkFast = downloadLinkFast;
    }

    /**
     * Reads in the order writeToParcel writes: five strings, flag byte, fast link, download id,
     * selection byte, lyric, date long, type; the selection byte replaces the false set first.
     */
    public RadioItem(Parcel in) {
        setSelected(false);
        this.artist = in.readString();
        this.imageUrl = in.readString();
        this.mediaId = in.readString();
        this.title = in.readString();
        this.trackUrl = in.readString();
        this.isFastDl = in.readByte() != 0;

        this.downloadLinkFast = in.readString();
        this.downloadId = in.readInt();
        this.isSelected = in.readByte() != 0;
        this.lyric = in.readString();
        // -1 stands for a missing date
        final long timeAdded = in.readLong();
        this.added = timeAdded == -1 ? null : new Date(timeAdded);
        this.type = in.readString();
    }

    /**
     * A null added is written as -1, while a date of 1,700,000,000,000 ms is written as that long
     * and read back as the same Date.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.artist);
        dest.writeString(this.imageUrl);
        dest.writeString(this.mediaId);
        dest.writeString(this.title);
        dest.writeString(this.trackUrl);
        dest.writeByte((byte) (isFastDl ? 1 : 0));

        dest.writeString(this.downloadLinkFast);
        dest.writeInt(this.downloadId);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(this.lyric);
        dest.writeLong(this.added != null ? this.added.getTime() : -1);
        dest.writeString(this.type);
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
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

    public void setLyric(final String lyric) {
        this.lyric = lyric;
    }

    public void setType(final String type) {
        this.type = type;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public static final Creator<RadioItem> CREATOR = new Creator<RadioItem>() {
        public RadioItem createFromParcel(Parcel source) {
            return new RadioItem(source);
        }

        public RadioItem[] newArray(int size) {
            return new RadioItem[size];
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
     * Example: trackUrl "/t?id=1" and title "A B" give "/t?id=1&title=A%20B" followed by the
     * IpResponse suffix; "&" is appended directly, so trackUrl must already hold a query string.
     */
    public String getTrackUrl(final IpResponse ipResponse) {
        return trackUrl + "&title=" + Uri.encode(title) + ipResponse.getURLEncoded();
    }

    /**
     * Returns a bare query string with no host, and only the title is URL-encoded; for mediaId
     * "x1" and title "A B" the result starts "mediaId=x1&action=DOWNLOAD&title=A%20B".
     */
    public String getTrackUrlForLogsDownloads(final IpResponse ipResponse) {
        return "mediaId=" + mediaId + "&action=DOWNLOAD&title=" + Uri.encode(title) + ipResponse.getURLEncoded();
    }

    /**
     * Same form as getTrackUrlForLogsDownloads, with action=PLAY.
     */
    public String getTrackUrlForLogsPlays(final IpResponse ipResponse) {
        return "mediaId=" + mediaId + "&action=PLAY&title=" + Uri.encode(title) + ipResponse.getURLEncoded();
    }

    /**
     * Passes no download id; getDownloadWithDownloadId is the variant that adds it as a seventh
     * argument.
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
     * Derives the path the same way as getDownload: buildFilePath applied to the buildSafeFileName
     * form of title and artist.
     */
    public Download getDownloadWithDownloadId(Context context) {
        return new Download(
                getArtist(),
                getImageUrl(),
                getMediaId(),
                getTitle(),
                getTrackUrl(),
                AdFrequencyHelper.buildFilePath(context, AdFrequencyHelper.buildSafeFileName(getTitle(), getArtist())),
                getDownloadId());
    }
    /**
     * Unlike PlaylistItem.getFavorite, passes the fast-download pair along.
     */
    public Favorite getFavorite() {
        return new Favorite(
                getArtist(),
                getImageUrl(),
                getMediaId(),
                getTitle(),
                getTrackUrl(),
                isFastDl(),
                getDownloadLinkFast());
    }

    public History getHistory() {
        return new History(
                getArtist(),
                getImageUrl(),
                getMediaId(),
                getTitle(),
                getTrackUrl(),
                isFastDl(),
                getDownloadLinkFast());
    }

    /**
     * Uses PlaylistItem's seven-argument constructor, so the copy gets a fresh recentlyPlayed
     * time; downloadId, lyric, type, added and the selection flag are dropped.
     */
    public PlaylistItem getPlaylistItem() {
        return new PlaylistItem(
                getArtist(),
                getImageUrl(),
                getMediaId(),
                getTitle(),
                getTrackUrl(),
                isFastDl(),
                getDownloadLinkFast());
    }

    /**
     * Uses none of the stored artist, image, media id or URL: the artist comes from the
     * default_artist string resource and the image is a fixed URL. The title fills the positions
     * where PlaylistItem.getMediaItem passes media id and title, and the last argument is an empty
     * string.
     */
    public MediaItem getMediaItem(Context context) {
        return new MediaItem(
                context.getResources().getString(R.string.default_artist),
                "https://images.unsplash.com/photo-1505740420928-5e560c06d30e?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60",
                getTitle(),
                getTitle(),
                "");
    }

    @Override
    public String toString() {
        // Labels the output "ResultsItem" and lists the five core fields plus downloadId.
        return "ResultsItem{" +
                "artist = '" + artist + '\'' +
                ",imageUrl = '" + imageUrl + '\'' +
                ",mediaId = '" + mediaId + '\'' +
                ",title = '" + title + '\'' +
                ",trackUrl = '" + trackUrl + '\'' +
                ",downloadId = '" + downloadId + '\'' +
                "}";
    }

    /**
     * Returns the same constant for every instance, different from PlaylistItem's 9876, so radio
     * and playlist notifications use separate IDs.
     */
    public int getNotificationId() {
        return 88881;
    }
}
