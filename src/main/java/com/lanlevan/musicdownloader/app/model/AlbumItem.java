/*
 * Parcelable album entry holding id, title and artist strings, carried between screens in a
 * Parcel.
 */
package com.lanlevan.musicdownloader.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One album of an AlbumsResponse list (Gson names = field names); its songs come from
 * RequestAPI.getAlbumSongsJX(title, id, ...).
 */
public class AlbumItem implements Parcelable {

    public String id;
    public String title;
    public String artist;

    /**
     * Reads in the order that writeToParcel writes (id, title, artist). Changing one side without
     * the other shifts the fields.
     */
    public AlbumItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        artist = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(artist);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<AlbumItem> CREATOR = new Creator<AlbumItem>() {
        @Override
        public AlbumItem createFromParcel(Parcel in) {
            return new AlbumItem(in);
        }

        @Override
        public AlbumItem[] newArray(int size) {
            return new AlbumItem[size];
        }
    };
}
