/*
 * Holds one track's metadata as a JSON-mapped, parcelable model and turns it into the other record
 * types the app stores or plays. Gson fills the five annotated fields from API responses, and
 * writeToParcel and the Parcel constructor carry all ten fields between components in one fixed
 * order. The converter methods copy the shared fields into Download, History, PlaylistItem,
 * Favorite, SavedmixedItem and RadioItem objects. getMediaDescription builds the media-session
 * description around a bundled icon, and the URL builders join the raw title, percent-encoded,
 * with a suffix supplied by IpResponse.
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

public class MediaItemModel implements Parcelable {
    /**
     * Only these five fields carry explicit JSON keys; the rest have no annotation and are set
     * through the constructors or setters.
     */
    @SerializedName("artist")
    public String artist;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("mediaId")
    public String mediaId;
    @SerializedName("title")
    public String title;
    @SerializedName("trackUrl")
    public String trackUrl;

    public String lyric;
    public boolean isFastDl;
    public String downloadLinkFast;
    public int downloadId;

    public boolean isSelected = false;

    public MediaItemModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order on one side
     * without the other misaligns every later read.
     */
    public MediaItemModel(Parcel in) {
        artist = in.readString();
        imageUrl = in.readString();
        mediaId = in.readString();
        title = in.readString();
        trackUrl = in.readString();
        isFastDl = in.readByte() != 0;
        downloadLinkFast = in.readString();
        downloadId = in.readInt();
        isSelected = in.readByte() != 0;
        lyric = in.readString();
    }

    /**
     * Leaves isFastDl false, downloadLinkFast and lyric null, and downloadId 0 until they are set.
     */
    public MediaItemModel(String artist, String imageUrl, String mediaId, String title, String trackUrl) {
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.mediaId = mediaId;
        this.title = title;
        this.trackUrl = trackUrl;
    }

    public MediaItemModel(String artist, String imageUrl, String mediaId, String title, String trackUrl,
            boolean isFastDl, String downloadLinkFast) {
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.mediaId = mediaId;
        this.title = title;
        this.trackUrl = trackUrl;
        this.isFastDl = isFastDl;
        this.downloadLinkFast = downloadLinkFast;
    }

    public static final Creator<MediaItemModel> CREATOR = new Creator<MediaItemModel>() {
        @Override
        public MediaItemModel createFromParcel(Parcel in) {
            return new MediaItemModel(in);
        }

        @Override
        public MediaItemModel[] newArray(int size) {
            return new MediaItemModel[size];
        }
    };

    public static Bitmap getBitmap(Context context) {
        // The cast requires R.drawable.iconmusic to resolve to a BitmapDrawable.
        return ((BitmapDrawable) context.getResources().getDrawable(R.drawable.iconmusic)).getBitmap();
    }

    /**
     * Uses the same app icon for album art, display icon and icon bitmap, so the track's imageUrl
     * plays no part here. The title is the cleaned getTitle() value, and the description is the
     * safe file name built from that cleaned title and the artist.
     */
    public static MediaDescriptionCompat getMediaDescription(Context context, MediaItemModel mediaItem) {
        Bundle extras = new Bundle();
        Bitmap bitmap = getBitmap(context);
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap);
        return new MediaDescriptionCompat.Builder()
                .setMediaId(mediaItem.getMediaId())
                .setTitle(mediaItem.getTitle())
                .setDescription(AdFrequencyHelper.buildSafeFileName(mediaItem.getTitle(), mediaItem.getArtist()))
                .setIconBitmap(bitmap)
                .setExtras(extras)
                .build();
    }

    public Download getDownload(Context context) {
        // Builds the file name from the raw title field, not the cleaned getTitle(), then turns it
        // into a path through the context. getDownloadWithDownloadId does the same but also passes
        // the stored downloadId.
        String formattedDString = AdFrequencyHelper.buildSafeFileName(title, artist);
        return new Download(artist, imageUrl, mediaId, title, trackUrl, AdFrequencyHelper.buildFilePath(context, formattedDString));
    }

    public Download getDownloadWithDownloadId(Context context) {
        String formattedDString = AdFrequencyHelper.buildSafeFileName(title, artist);
        return new Download(artist, imageUrl, mediaId, title, trackUrl,  AdFrequencyHelper.buildFilePath(context, formattedDString), downloadId);
    }

    public History getHistory() {
        return new History(artist, imageUrl, mediaId, title, trackUrl, isFastDl, downloadLinkFast);
    }

    public PlaylistItem getPlaylistItem() {
        return new PlaylistItem(artist, imageUrl, mediaId, title, trackUrl, isFastDl, downloadLinkFast);
    }

    public Favorite getFavorite() {
        return new Favorite(artist, imageUrl, mediaId, title, trackUrl, isFastDl, downloadLinkFast);
    }

    public SavedmixedItem getSavedMixed() {
        // Passes true for the fast-download flag and reuses trackUrl as the fast link, ignoring
        // this item's isFastDl and downloadLinkFast.
        return new SavedmixedItem(artist, imageUrl, mediaId, title, trackUrl, true, trackUrl);
    }

    public RadioItem getRadioItem(Context context,  String keyword) {
        // Takes the localized default artist and a fixed image address instead of this item's
        // artist and imageUrl, passes the title for both of the next two arguments, then an empty
        // string and the caller's keyword.
        return new RadioItem(context.getResources().getString(R.string.default_artist), "https://images.unsplash.com/photo-1505740420928-5e560c06d30e?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60", title, title, "", keyword);
    }
    public int getNotificationId() {
        // Returns the same constant for every item, so if it is used as a NotificationManager id,
        // each new notification replaces the previous one.
        return 88881;
    }


    public String getArtist() {
        return artist;
    }

    public String getMediaId() {
        return mediaId;
    }

    /**
     * Returns the cleaned form, while setTitle, toString, the URL builders and the download
     * converters work on the raw field, so the two can differ.
     */
    public String getTitle() {
        return AdFrequencyHelper.cleanTitle(title);
    }

    public String getTrackUrl() {
        return trackUrl;
    }
    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isFastDl() {
        return isFastDl;
    }

    public void setFastDl(boolean fastDl) {
        isFastDl = fastDl;
    }

    public String getDownloadLinkFast() {
        return downloadLinkFast;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public String getLyric() {
        return lyric;
    }

    /**
     * Appends the title field URL-encoded, not getTitle(), followed by whatever ipResponse.getURLEncoded()
     * returns.
     */
    public String getTrackUrl(IpResponse ipResponse) {
        return trackUrl + "&title=" + Uri.encode(title) + ipResponse.getURLEncoded();
    }
    public String getTrackUrlForLogsDownloads(IpResponse ipResponse) {
        // Differs from getTrackUrlForLogsPlays only in the action value. With mediaId "42" and
        // title "a b", the result starts "mediaId=42&action=DOWNLOAD&title=a%20b" and the
        // IpResponse suffix follows unchanged; mediaId itself is not encoded.
        return "mediaId=" + mediaId + "&action=DOWNLOAD&title=" + Uri.encode(title) + ipResponse.getURLEncoded();
    }
    public String getTrackUrlForLogsPlays(IpResponse ipResponse) {
        return "mediaId=" + mediaId + "&action=PLAY&title=" + Uri.encode(title) + ipResponse.getURLEncoded();
    }
    public void setArtist(String artist) {
        this.artist = artist;
    }


    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setDownloadLinkFast(String downloadLinkFast) {
        this.downloadLinkFast = downloadLinkFast;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(artist);
        parcel.writeString(imageUrl);
        parcel.writeString(mediaId);
        parcel.writeString(title);
        parcel.writeString(trackUrl);
        parcel.writeByte((byte) (isFastDl ? 1 : 0));
        parcel.writeString(downloadLinkFast);
        parcel.writeInt(downloadId);
        parcel.writeByte((byte) (isSelected ? 1 : 0));
        parcel.writeString(lyric);
    }

    @Override
    public String toString() {
        // Labels the output ResultsItem and leaves out lyric, isFastDl, downloadLinkFast and
        // isSelected.
        return "ResultsItem{" +
                "artist = '" + artist + '\'' +
                ",imageUrl = '" + imageUrl + '\'' +
                ",mediaId = '" + mediaId + '\'' +
                ",title = '" + title + '\'' +
                ",trackUrl = '" + trackUrl + '\'' +
                ",downloadId = '" + downloadId + '\'' +
                "}";
    }
}
