/*
 * Stores a named playlist in Realm: an id, a title, a creation date set by the two-argument
 * constructor, and a RealmList of PlaylistItem records that the add and remove methods change in
 * place.
 */
package com.lanlevan.musicdownloader.app.model;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

public class PlaylistPost extends RealmObject {

    public String id;

    public String title;

    public Date date;

    public RealmList<PlaylistItem> playlistItems;

    public PlaylistPost(String id, String title) {
        this.id = id;
        this.title = title;
        this.date = new Date();
    }

    /**
     * On an instance made by either constructor, playlistItems stays null until setPlaylistItems
     * is called, so adding or removing before then throws NullPointerException.
     */
    public void addPlaylistItemObject(final PlaylistItem playlistItem) {
        playlistItems.add(playlistItem);
    }

    public void removePlaylistItemObject(final PlaylistItem playlistItem) {
        playlistItems.remove(playlistItem);
    }

    public PlaylistPost() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public RealmList<PlaylistItem> getPlaylistItems() {
        return playlistItems;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlaylistItems(RealmList<PlaylistItem> playlistItems) {
        this.playlistItems = playlistItems;
    }

}
