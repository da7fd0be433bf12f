/*
 * A song from a list reply that can be passed between Android components as a Parcelable; the
 * constructor reads back the three strings in the same order writeToParcel writes them.
 */
package com.lanlevan.musicdownloader.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One song of a SongsResponse list (Gson names = field names).
 */
public class SongItem implements Parcelable {

    public String mediaId;
    public String title;
    public String artist;

    /**
     * The reads must stay in the order mediaId, title, artist that writeToParcel uses; swapping
     * two would put each value in the wrong field with no error.
     */
    public SongItem(Parcel in) {
        mediaId = in.readString();
        title = in.readString();
        artist = in.readString();
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaId);
        dest.writeString(title);
        dest.writeString(artist);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild SongItem objects and arrays from a Parcel.
     */
    public static final Creator<SongItem> CREATOR = new Creator<SongItem>() {
        @Override
        public SongItem createFromParcel(Parcel in) {
            return new SongItem(in);
        }

        @Override
        public SongItem[] newArray(int size) {
            return new SongItem[size];
        }
    };
}
