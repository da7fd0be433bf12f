/*
 * Holds one track's data as a Realm object that Gson can fill from JSON and Android can pass
 * between components as a Parcelable. Every getter, setter, constructor and the parcel code reads
 * and writes through the realmGet$/realmSet$ accessors, so the same code works on plain fields for
 * an unmanaged copy and on stored values for a managed one. Conversion methods copy the stored
 * fields into other model types, such as history, download, favorite and playlist entries. Helper
 * methods build a media-session description and URL query strings from the same artist, title and
 * id values.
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
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.com_lanlevan_musicdownloader_app_model_SavedmixedItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class SavedmixedItem extends RealmObject implements Parcelable, com_lanlevan_musicdownloader_app_model_SavedmixedItemRealmProxyInterface {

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

    public int downloadId;

    /**
     * UI selection flag; every constructor starts it false, and it is still written to and read
     * back from the parcel.
     */
    public boolean isSelected;

    public String downloadLinkFast;

    public boolean isFastDl;

    public String lyric;

    public Date getAdded() {
        return realmGet$added();
    }

    public void setAdded(Date added) {
        realmSet$added(added);
    }

    /**
     * Creation time, stamped only by the two field constructors; the no-argument constructor
     * leaves it null, and the parcel stores null as -1.
     */
    public Date added;


    /**
     * No-argument form used when an instance is built by a framework, for example by Gson; only
     * isSelected is set and added stays null.
     */
    public SavedmixedItem(){
        // lets a Realm proxy set up its context before any field is touched
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$isSelected(false);
    }


    /**
     * Reads values in exactly the order writeToParcel writes them: five strings, fast flag byte,
     * fast link, download id, selected byte, lyric, then the time as a long. Moving any read or
     * write on one side only shifts every later value into the wrong field.
     */
    public SavedmixedItem(Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$isSelected(false);
        realmSet$artist(in.readString());
        realmSet$imageUrl(in.readString());
        realmSet$mediaId(in.readString());
        realmSet$title(in.readString());
        realmSet$trackUrl(in.readString());
        realmSet$isFastDl(in.readByte() != 0);
        realmSet$downloadLinkFast(in.readString());
        realmSet$downloadId(in.readInt());
        realmSet$isSelected(in.readByte() != 0);
        realmSet$lyric(in.readString());
        // -1 is the marker writeToParcel uses for a null date, so it maps back to null; any other
        // value becomes a Date with that many epoch milliseconds.
        long tmpAdded = in.readLong();
        realmSet$added(tmpAdded == -1 ? null : new Date(tmpAdded));
    }

    /**
     * Android finds this static field by name to rebuild items from a Parcel; it hands each parcel
     * to the Parcel constructor above.
     */
    public static final Creator<SavedmixedItem> CREATOR = new Creator<SavedmixedItem>() {
        @Override
        public SavedmixedItem createFromParcel(Parcel in) {
            return new SavedmixedItem(in);
        }

        @Override
        public SavedmixedItem[] newArray(int size) {
            return new SavedmixedItem[size];
        }
    };

    /**
     * Returns the same constant for every instance, whatever its fields hold.
     */
    public int getNotificationId() {
        return 88881;
    }


    public String getLyric() {
        return realmGet$lyric();
    }

    public void setLyric(String lyric) {
        realmSet$lyric(lyric);
    }

    public void setFastDl(boolean fastDl) {
        realmSet$isFastDl(fastDl);
    }

    public boolean isFastDl() {
        return realmGet$isFastDl();
    }

    public void setDownloadLinkFast(String downloadLinkFast) {
        realmSet$downloadLinkFast(downloadLinkFast);
    }

    public String getDownloadLinkFast() {
        return realmGet$downloadLinkFast();
    }

    public void setDownloadId(int downloadId) {
        realmSet$downloadId(downloadId);
    }

    public int getDownloadId() {
        return realmGet$downloadId();
    }

    public void setSelected(boolean selected) {
        realmSet$isSelected(selected);
    }

    public boolean isSelected() {
        return realmGet$isSelected();
    }

    /**
     * Loads the app's bundled icon as a Bitmap; the cast assumes the drawable resource decodes to
     * a BitmapDrawable, and a ClassCastException is thrown otherwise.
     */
    public static Bitmap getBitmap(Context context) {
        return ((BitmapDrawable) context.getResources().getDrawable(R.drawable.iconmusic )).getBitmap();
    }
    /**
     * One bitmap serves as album art, display icon and icon, so the item's own imageUrl is never
     * used here. The description line is the file-safe name built from title and artist, the same
     * name getDownload uses for the file path.
     */
    public static MediaDescriptionCompat getMediaDescription(Context context, SavedmixedItem mediaItem) {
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

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getTrackUrl() {
        return realmGet$trackUrl();
    }

    public void setTrackUrl(String trackUrl) {
        realmSet$trackUrl(trackUrl);
    }

    /**
     * Appends to the stored URL with a leading '&', so the stored URL is expected to already carry
     * a query string; for a title "A B" the result is trackUrl + "&title=A%20B" followed by the
     * encoded ip part.
     */
    public String getTrackUrl(IpResponse ip ) {
        return realmGet$trackUrl() + "&title=" + Uri.encode(realmGet$title()) + ip.getURLEncoded();
    }

    /**
     * Builds a query string, not a full URL; it differs from the download variant below only in
     * the action value PLAY versus DOWNLOAD.
     */
    public String getTrackUrlForLogsPlays(IpResponse ip ) {
        return "mediaId=" + realmGet$mediaId() + "&action=PLAY&title=" + Uri.encode(realmGet$title()) + ip.getURLEncoded();
    }

    public String getTrackUrlForLogsDownloads(IpResponse ip ) {
        return "mediaId=" + realmGet$mediaId() + "&action=DOWNLOAD&title=" + Uri.encode(realmGet$title()) + ip.getURLEncoded();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lists only six fields under the label ResultsItem; lyric, the fast-download fields,
     * selection and date are left out.
     */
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
     * Stamps added with the current time; the fast-download fields keep their defaults, false and
     * null.
     */
    public SavedmixedItem(String artist, String imageUrl, String mediaId, String title, String trackUrl) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$isSelected(false);
        realmSet$artist(artist);
        realmSet$imageUrl(imageUrl);
        realmSet$mediaId(mediaId);
        realmSet$title(title);
        realmSet$trackUrl(trackUrl);
        realmSet$added(new Date());

    }

    /**
     * Same as the five-argument form, plus the fast-download flag and link.
     */
    public SavedmixedItem(String artist, String imageUrl, String mediaId, String title, String trackUrl, boolean isFastDl, String downloadLinkFast) {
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
        realmSet$added(new Date());
    }

    /**
     * Copies seven fields: artist, image, id, title, track URL and both fast-download values;
     * downloadId, lyric, selection and date are not carried over.
     */
    public History getHistory( ) {
        return new History(realmGet$artist(), realmGet$imageUrl(), realmGet$mediaId(), realmGet$title(), realmGet$trackUrl(), realmGet$isFastDl(), realmGet$downloadLinkFast());
    }

    /**
     * Derives the local file path from the file-safe name of title and artist, so two items with
     * the same title and artist get the same path; the fast-download fields are not passed.
     */
    public Download getDownload( Context con) {
        return new Download(realmGet$artist(), realmGet$imageUrl(), realmGet$mediaId(), realmGet$title(), realmGet$trackUrl(), AdFrequencyHelper.buildFilePath(con, AdFrequencyHelper.buildSafeFileName(realmGet$title(), realmGet$artist())));
    }

    /**
     * Same path logic as getDownload, but also passes the stored downloadId.
     */
    public Download getDownloadWithDownloadId( Context con) {


        return new Download(realmGet$artist(), realmGet$imageUrl(), realmGet$mediaId(), realmGet$title(), realmGet$trackUrl(), AdFrequencyHelper.buildFilePath(con, AdFrequencyHelper.buildSafeFileName(realmGet$title(), realmGet$artist())), realmGet$downloadId());
    }

    public Favorite getFavorite( ){
        return new Favorite(realmGet$artist(), realmGet$imageUrl(), realmGet$mediaId(), realmGet$title(), realmGet$trackUrl(), realmGet$isFastDl(), realmGet$downloadLinkFast());
    }

    public PlaylistItem getPlaylistItem( ){
        return new PlaylistItem(realmGet$artist(), realmGet$imageUrl(), realmGet$mediaId(), realmGet$title(), realmGet$trackUrl(), realmGet$isFastDl(), realmGet$downloadLinkFast());
    }

    /**
     * Uses only the title from this item, passing it twice, with the default artist string
     * resource, a fixed image URL, an empty string and the caller's converted value; the stored
     * artist, image and track URL are not used.
     */
    public RadioItem getRadioItem( Context con , String converted) {
        return new RadioItem( con.getResources().getString(R.string.default_artist), "https://images.unsplash.com/photo-1505740420928-5e560c06d30e?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60", realmGet$title(), realmGet$title(), "", converted);
    }

    public MediaItem getMediaItem( ) {
        return new MediaItem(realmGet$artist(), realmGet$imageUrl(), realmGet$mediaId(), realmGet$title(), realmGet$trackUrl(), realmGet$isFastDl(), realmGet$downloadLinkFast());
    }

    // Realm accessors; managed proxies override these
    @Override
    public Date realmGet$added() {
        return added;
    }

    @Override
    public String realmGet$artist() {
        return artist;
    }

    @Override
    public int realmGet$downloadId() {
        return downloadId;
    }

    @Override
    public String realmGet$downloadLinkFast() {
        return downloadLinkFast;
    }

    @Override
    public String realmGet$imageUrl() {
        return imageUrl;
    }

    @Override
    public boolean realmGet$isFastDl() {
        return isFastDl;
    }

    @Override
    public boolean realmGet$isSelected() {
        return isSelected;
    }

    @Override
    public String realmGet$lyric() {
        return lyric;
    }

    @Override
    public String realmGet$mediaId() {
        return mediaId;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$trackUrl() {
        return trackUrl;
    }

    @Override
    public void realmSet$added(Date added) {
        this.added = added;
    }

    @Override
    public void realmSet$artist(String artist) {
        this.artist = artist;
    }

    @Override
    public void realmSet$downloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    @Override
    public void realmSet$downloadLinkFast(String downloadLinkFast) {
        this.downloadLinkFast = downloadLinkFast;
    }

    @Override
    public void realmSet$imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void realmSet$isFastDl(boolean isFastDl) {
        this.isFastDl = isFastDl;
    }

    @Override
    public void realmSet$isSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public void realmSet$lyric(String lyric) {
        this.lyric = lyric;
    }

    @Override
    public void realmSet$mediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$trackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    /**
     * Writes through the accessors so a managed object's stored values are what get parceled;
     * booleans go as single bytes because they are read back with readByte.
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
        // A null date is written as -1 so that a long is always present for the Parcel constructor
        // to read.
        dest.writeLong(realmGet$added() != null ? realmGet$added().getTime() : -1L);
    }
}
