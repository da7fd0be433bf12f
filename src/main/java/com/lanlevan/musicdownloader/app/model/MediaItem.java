/*
 * Represents one track that can be listed, selected, played or downloaded; Realm can store it and
 * it can be passed as a Android Parcel. Besides the track fields, it carries a UI selection flag,
 * a download id and lyrics. Its factory methods copy the fields into the other models: Download,
 * Favorite, History, PlaylistItem, RadioItem and SavedmixedItem. Other methods build query strings
 * for play and download logging from an IpResponse, and a MediaDescriptionCompat for Android's
 * media session APIs. As in History, each constructor injects the Realm context when the instance
 * is a proxy, then writes fields only through the realmSet$ accessors.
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

import com.google.gson.annotations.SerializedName;

import app.ads.helpers.AdFrequencyHelper;

import io.realm.RealmObject;
import io.realm.com_lanlevan_musicdownloader_app_model_MediaItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class MediaItem extends RealmObject implements Parcelable, com_lanlevan_musicdownloader_app_model_MediaItemRealmProxyInterface {
    @SerializedName("artist")
    public String artist;
    @SerializedName("imageUrl")
    public String imageUrl;
    /**
     * Every constructor sets this to false first; only the Parcel constructor can restore a true
     * value.
     */
    public boolean isSelected;
    @SerializedName("trackUrl")
    public String trackUrl;
    @SerializedName("mediaId")
    public String mediaId;
    public String downloadLinkFast;
    public boolean isFastDl;
    @SerializedName("title")
    public String title;
    /**
     * Stays 0 unless it is set or read from a Parcel; the constructors that take arguments never
     * set it.
     */
    public int downloadId;

    public String lyric;

    /**
     * Reads ten values in the order writeToParcel writes them; a change on one side must be made
     * on the other too.
     */
    public MediaItem(Parcel parcel) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$isSelected(false);
        realmSet$artist(parcel.readString());
        realmSet$imageUrl(parcel.readString());
        realmSet$mediaId(parcel.readString());
        realmSet$title(parcel.readString());
        realmSet$trackUrl(parcel.readString());
        realmSet$isFastDl(parcel.readByte() != 0);
        realmSet$downloadLinkFast(parcel.readString());
        realmSet$downloadId(parcel.readInt());
        // This overwrites the false set at the top of the constructor with the selection state
        // that was sent.
        realmSet$isSelected(parcel.readByte() != 0);
        realmSet$lyric(parcel.readString());
    }

    /**
     * isFastDl stays false and downloadLinkFast, downloadId and lyric keep their defaults (null or
     * 0).
     */
    public MediaItem(String artist, String imageUrl, String mediaId, String title, String trackUrl) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$isSelected(false);
        realmSet$artist(artist);
        realmSet$imageUrl(imageUrl);
        realmSet$mediaId(mediaId);
        realmSet$title(title);
        realmSet$trackUrl(trackUrl);
    }

    public MediaItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$isSelected(false);
    }

    public MediaItem(String artist, String imageUrl, String mediaId, String title, String trackUrl, boolean isFastDl, String downloadLinkFast) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$isSelected(false);
        realmSet$artist(artist);
        realmSet$imageUrl(imageUrl);
        realmSet$mediaId(mediaId);
        realmSet$title(title);
        realmSet$trackUrl(trackUrl);
        realmSet$isFastDl(isFastDl);
        realmSet$downloadLinkFast(downloadLinkFast);
    }

    public String getTrackUrl() {
        return realmGet$trackUrl();
    }

    /**
     * Builds a download-log query. mediaId goes in as is, title is percent-encoded by Uri.encode,
     * then the IpResponse's encoded part is appended. For example, mediaId "42" and title "A B"
     * give "mediaId=42&action=DOWNLOAD&title=A%20B" followed by that part. A null ipResponse
     * throws NullPointerException.
     */
    public String getTrackUrlForLogsDownloads(IpResponse ipResponse) {
        return "mediaId=" + realmGet$mediaId() + "&action=DOWNLOAD&title=" + Uri.encode(realmGet$title()) + ipResponse.getURLEncoded();
    }

    /**
     * Same layout as the download-log query, but with action=PLAY.
     */
    public String getTrackUrlForLogsPlays(IpResponse ipResponse) {
        return "mediaId=" + realmGet$mediaId() + "&action=PLAY" + "&title=" + Uri.encode(realmGet$title()) + ipResponse.getURLEncoded();
    }

    /**
     * Adds the parameters after the stored trackUrl with a leading '&', so trackUrl is expected to
     * already contain a query part.
     */
    public String getTrackUrl(IpResponse ipResponse) {
        return realmGet$trackUrl() + "&title=" + Uri.encode(realmGet$title()) + ipResponse.getURLEncoded();
    }

    public void setTrackUrl(String trackUrl) {
        realmSet$trackUrl(trackUrl);
    }

    public void setSelected(boolean selected) {
        realmSet$isSelected(selected);
    }

    public boolean isSelected() {
        return realmGet$isSelected();
    }

    @Override
    public String realmGet$artist() {
        return artist;
    }

    @Override
    public String realmGet$imageUrl() {
        return imageUrl;
    }

    @Override
    public boolean realmGet$isSelected() {
        return isSelected;
    }

    @Override
    public String realmGet$trackUrl() {
        return trackUrl;
    }

    @Override
    public String realmGet$mediaId() {
        return mediaId;
    }

    @Override
    public String realmGet$downloadLinkFast() {
        return downloadLinkFast;
    }

    @Override
    public boolean realmGet$isFastDl() {
        return isFastDl;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public int realmGet$downloadId() {
        return downloadId;
    }

    @Override
    public String realmGet$lyric() {
        return lyric;
    }

    @Override
    public void realmSet$artist(String artist) {
        this.artist = artist;
    }

    @Override
    public void realmSet$imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void realmSet$isSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public void realmSet$trackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    @Override
    public void realmSet$mediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    public void realmSet$downloadLinkFast(String downloadLinkFast) {
        this.downloadLinkFast = downloadLinkFast;
    }

    @Override
    public void realmSet$isFastDl(boolean isFastDl) {
        this.isFastDl = isFastDl;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$downloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    @Override
    public void realmSet$lyric(String lyric) {
        this.lyric = lyric;
    }

    public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getArtist() {
        return realmGet$artist();
    }

    public void setArtist(String artist) {
        realmSet$artist(artist);
    }

    public String getImageUrl() {
        return realmGet$imageUrl();
    }

    public void setImageUrl(String imageUrl) {
        realmSet$imageUrl(imageUrl);
    }

    public String getMediaId() {
        return realmGet$mediaId();
    }

    public void setMediaId(String mediaId) {
        realmSet$mediaId(mediaId);
    }

    /**
     * Returns the stored title passed through AdFrequencyHelper.cleanTitle. toString,
     * writeToParcel and the conversion methods use the raw realmGet$title() value.
     */
    public String getTitle() {
        return AdFrequencyHelper.cleanTitle(realmGet$title());
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public int getDownloadId() {
        return realmGet$downloadId();
    }

    public void setDownloadId(int downloadId) {
        realmSet$downloadId(downloadId);
    }

    public String getLyric() {
        return realmGet$lyric();
    }

    public void setLyric(String lyric) {
        realmSet$lyric(lyric);
    }

    @Override
    public String toString() {
        return "ResultsItem{" +
                "artist = '" + realmGet$artist() + '\'' +
                ",imageUrl = '" + realmGet$imageUrl() + '\'' +
                ",mediaId = '" + realmGet$mediaId() + '\'' +
                ",title = '" + realmGet$title() + '\'' +
                ",trackUrl = '" + realmGet$trackUrl() + '\'' +
                ",downloadId = '" + realmGet$downloadId() + '\'' +
                "}";
    }

    /**
     * Returns the same fixed id for every item, whatever its fields.
     */
    public int getNotificationId() {
        return 88881;
    }

    public void setDownloadLinkFast(String downloadLinkFast) {
        realmSet$downloadLinkFast(downloadLinkFast);
    }

    public String getDownloadLinkFast() {
        return realmGet$downloadLinkFast();
    }

    public void setFastDl(boolean fastDl) {
        realmSet$isFastDl(fastDl);
    }

    public boolean isFastDl() {
        return realmGet$isFastDl();
    }

    /**
     * Field order: artist, imageUrl, mediaId, title, trackUrl, fast flag byte, fast link,
     * downloadId, selection byte, lyric.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realmGet$artist());
        dest.writeString(realmGet$imageUrl());
        dest.writeString(realmGet$mediaId());
        dest.writeString(realmGet$title());
        dest.writeString(realmGet$trackUrl());
        dest.writeByte((byte) (realmGet$isFastDl() ? 1 : 0));
        dest.writeString(realmGet$downloadLinkFast());
        dest.writeInt(realmGet$downloadId());
        dest.writeByte((byte) (realmGet$isSelected() ? 1 : 0));
        dest.writeString(realmGet$lyric());
    }

    /**
     * Builds the file path from buildSafeFileName over the raw title and artist; the item's
     * downloadId is not passed.
     */
    public Download getDownload(Context context) {
        return new Download(realmGet$artist(), realmGet$imageUrl(), realmGet$mediaId(), realmGet$title(), realmGet$trackUrl(), AdFrequencyHelper.buildFilePath(context, AdFrequencyHelper.buildSafeFileName(realmGet$title(), realmGet$artist())));
    }

    /**
     * Same path as getDownload, but it also hands the stored downloadId to the Download
     * constructor.
     */
    public Download getDownloadWithDownloadId(Context context) {
        return new Download(realmGet$artist(), realmGet$imageUrl(), realmGet$mediaId(), realmGet$title(), realmGet$trackUrl(), AdFrequencyHelper.buildFilePath(context, AdFrequencyHelper.buildSafeFileName(realmGet$title(), realmGet$artist())), realmGet$downloadId());
    }

    public Favorite getFavorite() {
        return new Favorite(realmGet$artist(), realmGet$imageUrl(), realmGet$mediaId(), realmGet$title(), realmGet$trackUrl(), realmGet$isFastDl(), realmGet$downloadLinkFast());
    }

    /**
     * The History constructor used here stamps the current time and a play count of 1.
     */
    public History getHistory() {
        return new History(realmGet$artist(), realmGet$imageUrl(), realmGet$mediaId(), realmGet$title(), realmGet$trackUrl(), realmGet$isFastDl(), realmGet$downloadLinkFast());
    }

    public PlaylistItem getPlaylistItem() {
        return new PlaylistItem(realmGet$artist(), realmGet$imageUrl(), realmGet$mediaId(), realmGet$title(), realmGet$trackUrl(), realmGet$isFastDl(), realmGet$downloadLinkFast());
    }

    /**
     * Ignores the stored artist, image and URLs. It passes the localized default artist string, a
     * fixed image URL, the title in both the third and fourth positions, an empty string, then the
     * caller's value.
     */
    public RadioItem getRadioItem(Context context, String some) {
        return new RadioItem(context.getResources().getString(R.string.default_artist), "https://images.unsplash.com/photo-1505740420928-5e560c06d30e?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60", realmGet$title(), realmGet$title(), "", some);
    }

    /**
     * Always passes true as the fast-download flag and trackUrl as the fast link, whatever
     * isFastDl and downloadLinkFast hold.
     */
    public SavedmixedItem getSavedMixed() {
        return new SavedmixedItem(realmGet$artist(), realmGet$imageUrl(), realmGet$mediaId(), realmGet$title(), realmGet$trackUrl(), true, realmGet$trackUrl());
    }

    /**
     * The same bitmap is used for the album-art extra, the display-icon extra and the icon bitmap.
     * The title and description come from the cleaned getTitle(), so they can differ from the file
     * name getDownload builds from the raw title.
     */
    public static MediaDescriptionCompat getMediaDescription(Context context, MediaItem musicfile) {
        Bundle extras = new Bundle();
        Bitmap bitmap = MediaItem.getBitmap(context);
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap);
        return new MediaDescriptionCompat.Builder()
                .setMediaId(musicfile.getMediaId())
                .setTitle(musicfile.getTitle())
                .setDescription(AdFrequencyHelper.buildSafeFileName(musicfile.getTitle(), musicfile.getArtist()))
                .setIconBitmap(bitmap)
                .setExtras(extras)
                .build();
    }

    /**
     * The cast assumes the resource loads as a BitmapDrawable; any other drawable type throws
     * ClassCastException.
     */
    public static Bitmap getBitmap(Context context) {
        return ((BitmapDrawable) context.getResources().getDrawable(R.drawable.iconmusic)).getBitmap();
    }
}
