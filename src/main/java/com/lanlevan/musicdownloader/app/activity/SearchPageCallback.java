package com.lanlevan.musicdownloader.app.activity;

import android.app.ProgressDialog;

import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import lib.net.api.builder.MessageBuilder;
import lib.storage.core.db.helper.AppConfigHelper;
import e.j.b.b.b.m.e_2;

import h.g0;

import j.a.e.h_2;
import j.a.e.l;

import java.util.ArrayList;

import k.b;
import k.d_2;
import k.x;
import k.y;

// Scrapes the first search result from the page; every failure path falls back to the song API.
public class SearchPageCallback implements d_2<g0> {
    /**
     * The action is one of play, download, favorite, add_to_playlist or add_to_queue, compared
     * ignoring case. Any other value resolves the item but runs nothing.
     */
    public final BrowseplaylistsongsActivity activity;
    public final ProgressDialog dialog;
    public final String action;
    /**
     * Holds MediaItem entries. The title at position builds every song API query, e.g. "Hello"
     * becomes "Hello song".
     */
    public final ArrayList songs;
    public final int position;

    public SearchPageCallback(BrowseplaylistsongsActivity activity, ProgressDialog dialog, String action, ArrayList songs, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
        this.songs = songs;
        this.position = position;
    }

    /**
     * If the page request fails, the song API is tried instead. The dialog stays open for
     * SongLookupCallback to close.
     */
    @Override
    public void onFailure(b<g0> call, Throwable t) {
        ((RequestAPI) MessageBuilder.createService(new y.b(), RequestAPI.class))
                .getSong(((MediaItem) songs.get(position)).getTitle() + " song", activity.ipResponse.getIp(), activity.ipResponse.getUniqueId(), activity.packageName, activity.appVersion, activity.ipResponse.getCountry(), activity.ipResponse.getJkey())
                .a(new SongLookupCallback(this));
    }

    @Override
    public void onResponse(b<g0> call, x<g0> response) {
        if (response.b != null) {
            // Closed before parsing, so the callbacks reached below find it already dismissed.
            dialog.dismiss();
            ArrayList tracks;
            try {
                // Only the first result block is used.
                tracks = e_2.e(response.b.f()).e("div.yt-lockup-content");
                if (tracks.size() > 0) {
                    try {
                        h_2 firstEl = (h_2) tracks.get(0);
                        String mediaId = "";
                        String title = "";
                        h_2 linksEls = firstEl.f("h3[class=\"yt-lockup-title \"]");
                        if (linksEls != null) {
                            // These selectors compare the whole class value, spaces included. Any
                            // change to that string makes them miss, leaving mediaId and title
                            // empty.
                            l linkEls = linksEls.f("a[class=\"yt-uix-tile-link yt-ui-ellipsis yt-ui-ellipsis-2 yt-uix-sessionlink      spf-link \"]");
                            if (linkEls != null) {
                                mediaId = linkEls.b("href");
                                title = linkEls.b("title");
                            }
                        }

                        // Live streams are skipped
                        Boolean is = false;
                        h_2 labelsEls = firstEl.f("div[class=\"yt-lockup-badges\"]");
                        if (labelsEls != null) {
                            h_2 btnStatusEl = labelsEls.f("span[class=\"yt-badge  yt-badge-live\"]");
                            // is stays false only when the badge block holds a live badge. Then
                            // nothing further runs, and no fallback request is made.
                            if (btnStatusEl == null) {
                                is = true;
                            }
                        } else {
                            is = true;
                        }
                        if (is) {
                            // "/watch?v=abc" becomes "abc".
                            mediaId = mediaId.replace("/watch?v=", "");
                            MediaItem currentItem = new MediaItem("Music Downloader", "https://images.unsplash.com/photo-1505740420928-5e560c06d30e?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60", mediaId, title, JdkmdenJav.getBaseUrl() + "trackUrl?mediaId=" + mediaId + "&title=" + title + activity.ipResponse.getURLEncoded());
                            currentItem.setFastDl(true);
                            Download download = AppConfigHelper.findDownload(currentItem.getMediaId());
                            if (download != null)
                                currentItem = download.getMediaItem();
                            activity.currentItem = currentItem;
                            // Appended before playSong so that size() - 1 indexes this item.
                            activity.resolvedItems.add(currentItem);
                            if (action.equalsIgnoreCase("play")) {
                                activity.playSong(activity.resolvedItems, songs, activity.resolvedItems.size() - 1, position);
                            }else if (action.equalsIgnoreCase("download")) {
                                activity.downloadSong(currentItem, position);
                            } else if (action.equalsIgnoreCase("favorite")) {
                                activity.toggleFavorite(currentItem, position);
                            } else if (action.equalsIgnoreCase("add_to_playlist")) {
                                activity.showAddToPlaylist(currentItem, position);
                            } else if (action.equalsIgnoreCase("add_to_queue")) {
                                activity.addToQueue(currentItem, position);
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // When there are no result blocks, the client is built with
                    // JdkmdenJav.getBaseUrl() rather than through MessageBuilder, and the reply
                    // goes to SongFallbackCallback.
                    y.b retrofit = new y.b();
                    retrofit.a(JdkmdenJav.getBaseUrl());
                    retrofit.a(k.b0.a.a.a());
                    retrofit.a().a(RequestAPI.class)
                            .getSong(((MediaItem) songs.get(position)).getTitle() + " song", activity.ipResponse.getIp(), activity.ipResponse.getUniqueId(), activity.packageName, activity.appVersion, activity.ipResponse.getCountry(), activity.ipResponse.getJkey())
                            .a(new SongFallbackCallback(this));
                }
            } catch (Exception e) {
                ((RequestAPI) MessageBuilder.createService(new y.b(), RequestAPI.class))
                        .getSong(((MediaItem) songs.get(position)).getTitle() + " song", activity.ipResponse.getIp(), activity.ipResponse.getUniqueId(), activity.packageName, activity.appVersion, activity.ipResponse.getCountry(), activity.ipResponse.getJkey())
                        .a(new SongRetryCallback(this));
            }
        } else {
            ((RequestAPI) MessageBuilder.createService(new y.b(), RequestAPI.class))
                    .getSong(((MediaItem) songs.get(position)).getTitle() + " song", activity.ipResponse.getIp(), activity.ipResponse.getUniqueId(), activity.packageName, activity.appVersion, activity.ipResponse.getCountry(), activity.ipResponse.getJkey())
                    .a(new SongDirectCallback(this));
        }
    }
}
