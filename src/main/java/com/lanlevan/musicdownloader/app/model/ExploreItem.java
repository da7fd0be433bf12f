/*
 * Holds id, title and type strings. Realm keeps one row per id, and a Parcel carries the three
 * fields in a fixed order.
 */
package com.lanlevan.musicdownloader.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * An entry of the explore lists (genre, chart, artist or playlist), as the backend sends it and
 * as the explore cache stores it.
 */
public class ExploreItem extends RealmObject implements Parcelable {
    /**
     * Duplicate ids from the backend collapse into one cached row when written as an update, or
     * fail on a plain insert.
     */
    @PrimaryKey
    public String id;
    public String title;
    public String type;

    /**
     * Realm needs a public no-argument constructor to build objects from stored rows.
     */
    public ExploreItem() {
    }

    public ExploreItem(String id, String title, String type) {
        this.id = id;
        this.title = title;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(type);
    }

    public static final Parcelable.Creator<ExploreItem> CREATOR = new Parcelable.Creator<ExploreItem>() {
        @Override
        public ExploreItem createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads yield id, title and type in the
            // order writeToParcel wrote them.
            return new ExploreItem(in.readString(), in.readString(), in.readString());
        }

        @Override
        public ExploreItem[] newArray(int size) {
            return new ExploreItem[size];
        }
    };
}
