/*
 * Realm-stored, parcelable country keyed by its iso code. The empty constructor serves Realm; the
 * two-field constructor is used by code and by the Parcel creator.
 */
package com.lanlevan.musicdownloader.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A country the trending lists are fetched for, by its ISO code.
 */
public class Country extends RealmObject implements Parcelable {
    /**
     * Primary key: a second Country with the same iso either fails on insert or replaces the first
     * on update.
     */
    @PrimaryKey
    public String iso;
    public String name;

    public Country() {
    }

    public Country(String iso, String name) {
        this.iso = iso;
        this.name = name;
    }

    public String getIso() {
        return iso;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iso);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so the first string read is iso and the
            // second is name, matching writeToParcel.
            return new Country(in.readString(), in.readString());
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
