/*
 * Stores one app notification's text, payload, type and open-tracking state as a Realm object that
 * can also be passed in a Parcel. Every public getter and setter goes through a
 * realmGet$/realmSet$ accessor, which here reads or writes the matching public field.
 * writeToParcel and the Parcel constructor copy the same nine values in one order. The static
 * helpers keep no state: toSlug turns free text into a lowercase, hyphenated ASCII slug, and the
 * random methods pick one of three fixed phrases for notification titles and descriptions.
 */
package com.lanlevan.musicdownloader.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.com_lanlevan_musicdownloader_app_model_NotificationItemRealmProxyInterface;
import io.realm.RealmObject;

import java.text.Normalizer;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

public class NotificationItem extends RealmObject implements Parcelable, com_lanlevan_musicdownloader_app_model_NotificationItemRealmProxyInterface {


    /**
     * These are plain strings that type may hold, and nothing here restricts type to them.
     */
    public static final String NOTIFICATION_TYPE_SONG = "notification_type_song";
    public static final String NOTIFICATION_TYPE_PLAYLIST_ARTIST = "notification_type_playlist_artist";
    public static final String NOTIFICATION_TYPE_PLAYLIST_GENRE = "notification_type_playlist_genre";
    public static final String NOTIFICATION_TYPE_PLAYLIST_KEYWORD = "notification_type_playlist_keyword";



    /**
     * A key name rather than a type value; it is never compared with type in this class.
     */
    public static final String NOTIFICATION_TYPE = "notification_type";

    public String id;
    public String title;
    public String message;
    public String data;
    public String type;
    public int triggerCount;
    public boolean isOpened;
    public int hour;

    public Date recentlyOpened;

    public String getData() {
        return realmGet$data();
    }

    public void setData(String data) {
        realmSet$data(data);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public int getTriggerCount() {
        return realmGet$triggerCount();
    }

    public void setTriggerCount(int triggerCount) {
        realmSet$triggerCount(triggerCount);
    }

    public int getHour() {
        return realmGet$hour();
    }

    public void setHour(int hour) {
        realmSet$hour(hour);
    }

    public NotificationItem() {
    }

    /**
     * New notifications start with triggerCount 1 and isOpened false. hour stays 0 and
     * recentlyOpened null unless the six-argument constructor or a setter sets them.
     */
    public NotificationItem(String id, String title, String message, String data, String type) {
        realmSet$id(id);
        realmSet$title(title);
        realmSet$message(message);
        realmSet$data(data);
        realmSet$type(type);
        realmSet$triggerCount(1);
        realmSet$isOpened(false);
    }

    public NotificationItem(String id, String title, String message, String data, String type, int hour) {
        realmSet$id(id);
        realmSet$title(title);
        realmSet$message(message);
        realmSet$data(data);
        realmSet$type(type);
        realmSet$triggerCount(1);
        realmSet$isOpened(false);
        realmSet$hour(hour);
    }

    /**
     * Reads in the order writeToParcel writes: five strings, then triggerCount, the opened byte,
     * hour, and finally the date as epoch milliseconds.
     */
    public NotificationItem(Parcel in) {
        realmSet$id(in.readString());
        realmSet$title(in.readString());
        realmSet$message(in.readString());
        realmSet$data(in.readString());
        realmSet$type(in.readString());
        realmSet$triggerCount(in.readInt());
        realmSet$isOpened(in.readByte() != 0);
        realmSet$hour(in.readInt());
        // -1 marks a missing date
        long tmpRecentlyOpened = in.readLong();
        realmSet$recentlyOpened(tmpRecentlyOpened == -1 ? null : new Date(tmpRecentlyOpened));
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }


    public String getMessage() {
        return realmGet$message();
    }

    public void setMessage(String message) {
        realmSet$message(message);
    }

    public boolean isOpened() {
        return realmGet$isOpened();
    }

    public void setOpened(boolean opened) {
        realmSet$isOpened(opened);
    }

    public Date getRecentlyOpened() {
        return realmGet$recentlyOpened();
    }

    public void setRecentlyOpened(Date recentlyOpened) {
        realmSet$recentlyOpened(recentlyOpened);
    }

    public static final Creator<NotificationItem> CREATOR = new Creator<NotificationItem>() {
        @Override
        public NotificationItem createFromParcel(Parcel in) {
            return new NotificationItem(in);
        }

        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(realmGet$id());
        parcel.writeString(realmGet$title());
        parcel.writeString(realmGet$message());
        parcel.writeString(realmGet$data());
        parcel.writeString(realmGet$type());
        parcel.writeInt(realmGet$triggerCount());
        parcel.writeByte((byte) (realmGet$isOpened() ? 1 : 0));
        parcel.writeInt(realmGet$hour());
        parcel.writeLong(realmGet$recentlyOpened() != null ? realmGet$recentlyOpened().getTime() : -1);
    }

    /**
     * Each realmGet$/realmSet$ pair fulfils the Realm proxy interface by reading or writing the
     * plain field directly.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public void realmSet$message(String message) {
        this.message = message;
    }

    @Override
    public String realmGet$data() {
        return data;
    }

    @Override
    public void realmSet$data(String data) {
        this.data = data;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public int realmGet$triggerCount() {
        return triggerCount;
    }

    @Override
    public void realmSet$triggerCount(int triggerCount) {
        this.triggerCount = triggerCount;
    }

    @Override
    public int realmGet$hour() {
        return hour;
    }

    @Override
    public void realmSet$hour(int hour) {
        this.hour = hour;
    }

    @Override
    public boolean realmGet$isOpened() {
        return isOpened;
    }

    @Override
    public void realmSet$isOpened(boolean isOpened) {
        this.isOpened = isOpened;
    }

    @Override
    public Date realmGet$recentlyOpened() {
        return recentlyOpened;
    }

    @Override
    public void realmSet$recentlyOpened(Date recentlyOpened) {
        this.recentlyOpened = recentlyOpened;
    }

    /**
     * Java's \w matches only ASCII letters, digits and underscore by default, so this removes
     * every other character, including non-Latin letters and combining marks.
     */
    public static final Pattern NONLATIN = Pattern.compile("[^\\w-]");
    public static final Pattern WHITESPACE = Pattern.compile("[\\s]");

    /**
     * Whitespace must become hyphens before the strip step, or NONLATIN would delete it and run
     * words together. NFD splits an accented letter into a base letter and a combining mark, so
     * only the mark is stripped. For "Café Del Mar" this gives "Café-Del-Mar", then
     * "Cafe-Del-Mar", then "cafe-del-mar". Locale.ENGLISH keeps lowercasing the same under every
     * device locale, and a null input throws NullPointerException from matcher.
     */
    public static String toSlug(String input) {
        String noWhiteSpace = WHITESPACE.matcher(input).replaceAll("-");
        String normalized = Normalizer.normalize(noWhiteSpace, Normalizer.Form.NFD);
        String slug = NONLATIN.matcher(normalized).replaceAll("");
        return slug.toLowerCase(Locale.ENGLISH);
    }


    /**
     * Creates a new Random on each call and picks uniformly from the three entries, so two calls
     * may return the same phrase.
     */
    public static String randomNotificationTitleForSong() {
        String[] array = {"Related songs for you!", "Recommended playlist for you!", "We found songs you may like!"};
        return array[new Random().nextInt(array.length)];
    }

    /**
     * Joins a random prefix, a space, the keyword and a fixed suffix; the keyword goes in as
     * given, and a null keyword becomes the text "null".
     */
    public static String randomNotificationDescriptionForSong(String keyword) {
        String[] array = {"Related with ", "Similar with ", "Associated with "};
        return array[new Random().nextInt(array.length)] + " " + keyword + " \ud83d\udc4d";
    }

    public static String randomNotificationTitleForGenreExplore() {
        String[] array = {"Songs you may like!", "Playlist for you!", "You may like these songs?"};
        return array[new Random().nextInt(array.length)];
    }

    /**
     * Uses the same selection and joining as the song description, with wording for genre
     * playlists.
     */
    public static String randomNotificationDescriptionForGenreExplore(String keyword) {
        String[] array = {"Playlist for ", "Complete songs for ", "Mixed songs for "};
        return array[new Random().nextInt(array.length)] + " " + keyword + " \ud83d\udc4d";
    }
}
