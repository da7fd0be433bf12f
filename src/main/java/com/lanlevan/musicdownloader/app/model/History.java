/*
 * Holds one record of a played track, which Realm can store and which can be passed between
 * Android components as a Parcel. Besides the same track fields as MediaItem, it keeps the time
 * the track was last played and a play count. Each constructor first injects Realm's object
 * context when the instance is a proxy, then writes every field through the realmSet$ accessors,
 * so that a managed proxy's overrides receive the writes. writeToParcel and the Parcel constructor
 * must keep the same field order. getMediaItem turns a record back into a playable MediaItem.
 */
package com.lanlevan.musicdownloader.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.com_lanlevan_musicdownloader_app_model_HistoryRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/**
 * Implements Realm's proxy interface for this model; on an unmanaged instance the
 * realmGet$/realmSet$ pairs just read and write the public fields below.
 */
public class History extends RealmObject implements Parcelable, com_lanlevan_musicdownloader_app_model_HistoryRealmProxyInterface {
    @SerializedName("artist")
    public String artist;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("trackUrl")
    public String trackUrl;
    @SerializedName("mediaId")
    public String mediaId;
    public String downloadLinkFast;
    public boolean isFastDl;
    public Date recentlyPlayed;
    /**
     * Both constructors that take track data start this at 1; the no-argument constructor leaves
     * it at the int default of 0.
     */
    public int playCount;
    @SerializedName("title")
    public String title;

    /**
     * Reads values in exactly the order writeToParcel writes them: five strings, a long, a byte, a
     * string, an int. Reordering either side shifts every later value.
     */
    public History(Parcel parcel) {
        // The context has to be in place before any realmSet$ call below, because on a proxy those
        // calls go through it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$artist(parcel.readString());
        realmSet$imageUrl(parcel.readString());
        realmSet$mediaId(parcel.readString());
        realmSet$title(parcel.readString());
        realmSet$trackUrl(parcel.readString());
        // -1 is the marker writeToParcel uses for a null date; any other value, such as 1000,
        // becomes new Date(1000).
        long dateLong = parcel.readLong();
        realmSet$recentlyPlayed(dateLong == -1 ? null : new Date(dateLong));
        // The flag travels as one byte, 1 or 0; any non-zero byte reads back as true.
        realmSet$isFastDl(parcel.readByte() != 0);
        realmSet$downloadLinkFast(parcel.readString());
        realmSet$playCount(parcel.readInt());
    }

    /**
     * Records a play that happens now: recentlyPlayed is the current time and playCount is 1,
     * while isFastDl stays false and downloadLinkFast stays null.
     */
    public History(String artist, String imageUrl, String mediaId, String title, String trackUrl) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$artist(artist);
        realmSet$imageUrl(imageUrl);
        realmSet$mediaId(mediaId);
        realmSet$title(title);
        realmSet$trackUrl(trackUrl);
        realmSet$recentlyPlayed(new Date());
        realmSet$playCount(1);
    }

    /**
     * Same as the five-argument constructor, but it also carries the fast-download flag and link.
     */
    public History(String artist, String imageUrl, String mediaId, String title, String trackUrl, boolean isFastDl, String downloadLinkFast) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$artist(artist);
        realmSet$imageUrl(imageUrl);
        realmSet$mediaId(mediaId);
        realmSet$title(title);
        realmSet$trackUrl(trackUrl);
        realmSet$recentlyPlayed(new Date());
        realmSet$isFastDl(isFastDl);
        realmSet$downloadLinkFast(downloadLinkFast);
        realmSet$playCount(1);
    }

    /**
     * Realm needs a public no-argument constructor; only recentlyPlayed is set here, so every
     * string is null and playCount is 0.
     */
    public History() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$recentlyPlayed(new Date());
    }

    /**
     * Copies the seven track fields into a new MediaItem; recentlyPlayed and playCount are not
     * carried over.
     */
    public MediaItem getMediaItem() {
        return new MediaItem(realmGet$artist(), realmGet$imageUrl(), realmGet$mediaId(), realmGet$title(), realmGet$trackUrl(), realmGet$isFastDl(), realmGet$downloadLinkFast());
    }


    /**
     * Android uses this to rebuild History objects from a Parcel; createFromParcel relies on the
     * Parcel constructor's read order.
     */
    public static final Parcelable.Creator<History> CREATOR = new Parcelable.Creator<History>() {
        @Override
        public History createFromParcel(Parcel in) {
            return new History(in);
        }

        @Override
        public History[] newArray(int size) {
            return new History[size];
        }
    };

    public void setDownloadLinkFast(String downloadLinkFast) {
        realmSet$downloadLinkFast(downloadLinkFast);
    }

    public void setFastDl(boolean fastDl) {
        realmSet$isFastDl(fastDl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Getters and setters go through the realmGet$/realmSet$ accessors and not the fields, so on a
     * managed instance they reach the proxy's stored value.
     */
    public int getPlayCount() {
        return realmGet$playCount();
    }

    public void setPlayCount(int playCount) {
        realmSet$playCount(playCount);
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

    @Override
    public String toString() {
        return "ResultsItem{" +
                "artist = '" + realmGet$artist() + '\'' +
                ",imageUrl = '" + realmGet$imageUrl() + '\'' +
                ",mediaId = '" + realmGet$mediaId() + '\'' +
                ",title = '" + realmGet$title() + '\'' +
                ",trackUrl = '" + realmGet$trackUrl() + '\'' +
                "}";
    }

    /**
     * The write order here must match the Parcel constructor's read order field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realmGet$artist());
        dest.writeString(realmGet$imageUrl());
        dest.writeString(realmGet$mediaId());
        dest.writeString(realmGet$title());
        dest.writeString(realmGet$trackUrl());
        // A null date is written as -1 so the reader can tell it from a real timestamp.
        dest.writeLong(realmGet$recentlyPlayed() != null ? realmGet$recentlyPlayed().getTime() : -1);
        dest.writeByte((byte) (realmGet$isFastDl() ? 1 : 0));
        dest.writeString(realmGet$downloadLinkFast());
        dest.writeInt(realmGet$playCount());
    }

    public Date getRecentlyPlayed() {
        return realmGet$recentlyPlayed();
    }

    public void setRecentlyPlayed(Date recentlyPlayed) {
        realmSet$recentlyPlayed(recentlyPlayed);
    }

    public String getDownloadLinkFast() {
        return realmGet$downloadLinkFast();
    }

    public boolean isFastDl() {
        return realmGet$isFastDl();
    }

    /**
     * Realm's proxy overrides these accessors; the bodies here serve unmanaged instances only.
     */
    @Override
    public String realmGet$artist() {
        return artist;
    }

    @Override
    public String realmGet$imageUrl() {
        return imageUrl;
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
    public Date realmGet$recentlyPlayed() {
        return recentlyPlayed;
    }

    @Override
    public int realmGet$playCount() {
        return playCount;
    }

    @Override
    public String realmGet$title() {
        return title;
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
    public void realmSet$recentlyPlayed(Date recentlyPlayed) {
        this.recentlyPlayed = recentlyPlayed;
    }

    @Override
    public void realmSet$playCount(int playCount) {
        this.playCount = playCount;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }
}
