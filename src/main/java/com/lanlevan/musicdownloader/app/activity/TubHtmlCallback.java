/*
 * Last stage of the search chain: it parses the returned HTML page, reads a link and title from
 * each result block, and adds a MediaItem for each one to the shared list before showing all the
 * items. Failure and a null body both just show whatever the list already holds. Items built here
 * carry a fixed artist and image, since only the link and title are read from the page.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.net.Uri;
import android.view.View;

import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import java.util.ArrayList;

import app.ads.adapters.MediaAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TubHtmlCallback implements Callback<ResponseBody> {
    public final SearchFallbackCallback searchCallback;

    public TubHtmlCallback(SearchFallbackCallback searchCallback) {
        this.searchCallback = searchCallback;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // The list filled by earlier stages is shown, and the no-data text is hidden even when
        // that list is empty.
        searchCallback.playlistCallback.activity.recyclerView.setNestedScrollingEnabled(true);
        searchCallback.playlistCallback.activity.mediaAdapter = new MediaAdapter(searchCallback.playlistCallback.activity, searchCallback.playlistCallback.activity.mediaItems, searchCallback.playlistCallback.notificationItem);
        searchCallback.playlistCallback.activity.recyclerView.setAdapter(searchCallback.playlistCallback.activity.mediaAdapter);
        searchCallback.playlistCallback.activity.noDataText.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // A null body is handled as a failure: earlier stages' results are shown.
        if (response.body() != null) {
            // If reading or parsing the body throws, this catch swallows it and the adapter is not
            // rebuilt, so the screen keeps its previous state.
            try {
                // Each element matched by the selector is one result block; select returns
                // Elements, which is an ArrayList.
                ArrayList<Element> videos = Jsoup.parse(response.body().string()).select("div.yt-lockup-content");
                
                for (int i = 0; i < videos.size(); i++) {
                    // A broken entry is skipped, the rest are still read
                    try {
                        Element videoItem = videos.get(i);
                        // These selectors match the whole class attribute character for character,
                        // trailing spaces included; any other class string makes selectFirst
                        // return null.
                        Element titleTag = videoItem.selectFirst("h3[class=\"yt-lockup-title \"]");
                        // The empty defaults mean a block without a matching link still yields an
                        // item, with an empty id and title.
                        String href = "", title = "";
                        if (titleTag != null) {
                            Node aTag = titleTag.selectFirst("a[class=\"yt-uix-tile-link yt-ui-ellipsis yt-ui-ellipsis-2 yt-uix-sessionlink      spf-link \"]");
                            if (aTag != null) {
                                href = aTag.attr("href");
                                title = aTag.attr("title");
                            }
                        }
                        // A block with a badge area is checked for a live badge; a block without
                        // one is treated as an ordinary result.
                        Element etaTag = videoItem.selectFirst("div[class=\"yt-lockup-badges\"]");
                        if (etaTag != null) {
                            // Live streams are left out
                            Element spanTag = etaTag.selectFirst("span[class=\"yt-badge  yt-badge-live\"]");
                            if (spanTag == null) {
                                // Strips the watch prefix: "/watch?v=abc123" gives "abc123"; an
                                // href in any other form is kept whole.
                                String id = href.replace("/watch?v=", "");
                                // The scraped title goes into the URL encoded. The encoded
                                // ipResponse string is appended after it.
                                String trackUrl = JdkmdenJav.decryptServ() + "trackUrl?mediaId=" + id + "&title=" + Uri.encode(title) + searchCallback.playlistCallback.activity.ipResponse.getURLEncoded();
                                MediaItem mediaItem = new MediaItem("Music Downloader", "https://images.unsplash.com/photo-1505740420928-5e560c06d30e?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60", id, title, trackUrl);
                                mediaItem.setFastDl(true);
                                // Skips items equal to ones already added by earlier stages or by
                                // earlier blocks on this page.
                                if (!searchCallback.playlistCallback.activity.mediaItems.contains(mediaItem)) {
                                    searchCallback.playlistCallback.activity.mediaItems.add(mediaItem);
                                }
                            }
                        } else {
                            String id = href.replace("/watch?v=", "");
                            // If ipResponse is null, this line throws and the inner catch skips
                            // the entry, so no item is added here.
                            String trackUrl = JdkmdenJav.decryptServ() + "trackUrl?mediaId=" + id + "&title=" + Uri.encode(title) + searchCallback.playlistCallback.activity.ipResponse.getURLEncoded();
                            MediaItem mediaItem = new MediaItem("Music Downloader", "https://images.unsplash.com/photo-1505740420928-5e560c06d30e?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60", id, title, trackUrl);
                            mediaItem.setFastDl(true);
                            if (!searchCallback.playlistCallback.activity.mediaItems.contains(mediaItem)) {
                                searchCallback.playlistCallback.activity.mediaItems.add(mediaItem);
                            }
                        }
                    } catch (Exception ignored) {}
                }
                // Runs after the loop even when no block produced an item, so the list from
                // earlier stages is still shown.
                searchCallback.playlistCallback.activity.recyclerView.setNestedScrollingEnabled(true);
                searchCallback.playlistCallback.activity.mediaAdapter = new MediaAdapter(searchCallback.playlistCallback.activity, searchCallback.playlistCallback.activity.mediaItems, searchCallback.playlistCallback.notificationItem);
                searchCallback.playlistCallback.activity.recyclerView.setAdapter(searchCallback.playlistCallback.activity.mediaAdapter);
                searchCallback.playlistCallback.activity.noDataText.setVisibility(View.GONE);
            } catch (Exception ignored) {}
        } else {
            // Passing null is harmless because onFailure never reads the throwable.
            onFailure(call, null);
        }
    }
}
