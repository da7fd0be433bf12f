package com.lanlevan.musicdownloader.app.activity;

import android.view.View;

import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import shared.common.app.ui.adapter.MediaListAdapter;
import e.j.b.b.b.m.e_2;

import h.g0;

import j.a.e.h_2;

import java.util.ArrayList;

import k.b;
import k.d_2;
import k.x;

/**
 * Last stage of the search. It parses an HTML results page into MediaItems in the shared activity
 * list.
 */
public class TubHtmlCallback implements d_2<g0> {
    public final SearchFallbackCallback searchCallback;

    public TubHtmlCallback(SearchFallbackCallback searchCallback) {
        this.searchCallback = searchCallback;
    }

    @Override
    public void onFailure(b<g0> call, Throwable t) {
        // On failure the list is still shown with whatever earlier stages added, and the no-data
        // text is hidden.
        searchCallback.playlistCallback.activity.recyclerView.setNestedScrollingEnabled(true);
        searchCallback.playlistCallback.activity.mediaAdapter = new MediaListAdapter(searchCallback.playlistCallback.activity, searchCallback.playlistCallback.activity.mediaItems, searchCallback.playlistCallback.notificationItem);
        searchCallback.playlistCallback.activity.recyclerView.setAdapter(searchCallback.playlistCallback.activity.mediaAdapter);
        searchCallback.playlistCallback.activity.noDataText.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(b<g0> call, x<g0> response) {
        // A null body leaves the screen unchanged.
        if (response.b != null) {
            try {
                // Reads the whole body as a string and selects one block per result.
                ArrayList<h_2> videos = e_2.e(response.b.f()).e("div.yt-lockup-content");
                
                for (int i = 0; i < videos.size(); i++) {
                    // A broken entry is skipped, the rest are still read
                    try {
                        h_2 videoItem = videos.get(i);
                        h_2 titleTag = videoItem.f("h3[class=\"yt-lockup-title \"]");
                        // These stay empty when the title or link tag is missing. The item is then
                        // built with an empty id and title.
                        String href = "", title = "";
                        if (titleTag != null) {
                            // The class selectors must match the attribute strings exactly,
                            // including their spaces.
                            j.a.e.l aTag = titleTag.f("a[class=\"yt-uix-tile-link yt-ui-ellipsis yt-ui-ellipsis-2 yt-uix-sessionlink      spf-link \"]");
                            if (aTag != null) {
                                href = aTag.b("href");
                                title = aTag.b("title");
                            }
                        }
                        h_2 etaTag = videoItem.f("div[class=\"yt-lockup-badges\"]");
                        if (etaTag != null) {
                            // Live streams are left out
                            h_2 spanTag = etaTag.f("span[class=\"yt-badge  yt-badge-live\"]");
                            // Entries with no live badge are kept. Entries with no badge block at
                            // all are kept too, in the else branch.
                            if (spanTag == null) {
                                // "/watch?v=abc123" gives the id "abc123".
                                String id = href.replace("/watch?v=", "");
                                // The title goes into the URL as scraped, with no encoding step
                                // here. The encoded ipResponse string is appended after it.
                                String trackUrl = JdkmdenJav.getTrackBaseUrl() + "trackUrl?mediaId=" + id + "&title=" + title + searchCallback.playlistCallback.activity.ipResponse.getURLEncoded();
                                MediaItem mediaItem = new MediaItem("Music Downloader", "https://images.unsplash.com/photo-1505740420928-5e560c06d30e?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60", id, title, trackUrl);
                                mediaItem.setFastDl(true);
                                if (!searchCallback.playlistCallback.activity.mediaItems.contains(mediaItem)) {
                                    searchCallback.playlistCallback.activity.mediaItems.add(mediaItem);
                                }
                            }
                        } else {
                            String id = href.replace("/watch?v=", "");
                            String trackUrl = JdkmdenJav.getTrackBaseUrl() + "trackUrl?mediaId=" + id + "&title=" + title + searchCallback.playlistCallback.activity.ipResponse.getURLEncoded();
                            MediaItem mediaItem = new MediaItem("Music Downloader", "https://images.unsplash.com/photo-1505740420928-5e560c06d30e?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60", id, title, trackUrl);
                            mediaItem.setFastDl(true);
                            if (!searchCallback.playlistCallback.activity.mediaItems.contains(mediaItem)) {
                                searchCallback.playlistCallback.activity.mediaItems.add(mediaItem);
                            }
                        }
                    } catch (Exception ignored) {}
                }
                // Only reached if parsing the page succeeded. Any exception before this point
                // skips the list update through the outer catch.
                searchCallback.playlistCallback.activity.recyclerView.setNestedScrollingEnabled(true);
                searchCallback.playlistCallback.activity.mediaAdapter = new MediaListAdapter(searchCallback.playlistCallback.activity, searchCallback.playlistCallback.activity.mediaItems, searchCallback.playlistCallback.notificationItem);
                searchCallback.playlistCallback.activity.recyclerView.setAdapter(searchCallback.playlistCallback.activity.mediaAdapter);
                searchCallback.playlistCallback.activity.noDataText.setVisibility(View.GONE);
            } catch (Exception ignored) {}
        }
    }
}
