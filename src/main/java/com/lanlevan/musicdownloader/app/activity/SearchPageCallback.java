/*
 * Turns a search-results page into a MediaItem for the song at position in songs, then runs the
 * requested action on it through the activity. onResponse parses the HTML with Jsoup and uses only
 * the first result block. Four other cases each query RequestAPI.getSong with the song title plus
 * " song" and hand the reply to a different callback class: a null body, zero result blocks, any
 * exception while reading or parsing, and a failed request. Those callbacks read this object's
 * public final fields to reach the activity, dialog, action, songs and position.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.net.Uri;
import android.app.ProgressDialog;

import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import app.ads.helpers.AppConfigHelper;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

// Scrapes the first search result from the page; every failure path falls back to the song API.
public class SearchPageCallback implements Callback<ResponseBody> {
    /**
     * Activity whose shared state is read and written here: ipResponse, packageName and appVersion
     * feed the API query, and currentItem and resolvedItems receive the result.
     */
    public final BrowseplaylistsongsActivity activity;
    public final ProgressDialog dialog;
    /**
     * Compared case-insensitively against play, download, favorite, add_to_playlist and
     * add_to_queue; any other value still records the item but calls no action method.
     */
    public final String action;
    public final ArrayList<MediaItem> songs;
    /**
     * Index into songs of the track being resolved; every fallback path calls songs.get(position),
     * so it has to be in range.
     */
    public final int position;

    public SearchPageCallback(BrowseplaylistsongsActivity activity, ProgressDialog dialog, String action, ArrayList<MediaItem> songs, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
        this.songs = songs;
        this.position = position;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // The page request itself failed, so the title-based song API lookup takes over and
        // SongLookupCallback handles its reply; for a title "Hello" the query text is "Hello
        // song".
        new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class)
                .getSong(songs.get(position).getTitle() + " song", activity.ipResponse.getIp(), activity.ipResponse.getUniqueId(), activity.packageName, activity.appVersion, activity.ipResponse.getCountry(), activity.ipResponse.getJkey())
                .enqueue(new SongLookupCallback(this));
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.body() != null) {
            // Dismissed as soon as a body arrives, before parsing, so on the later fallback paths
            // the dialog is already gone.
            dialog.dismiss();
            Elements tracks;
            try {
                // string() reads the whole body; an IOException here or any parsing error drops to
                // the outer catch.
                tracks = Jsoup.parse(response.body().string()).select("div.yt-lockup-content");
                if (tracks.size() > 0) {
                    try {
                        Element firstEl = tracks.get(0);
                        String mediaId = "";
                        String title = "";
                        // The = attribute selectors compare the whole class attribute value rather
                        // than one class token, so the spacing inside these strings is part of the
                        // match.
                        Element linksEls = firstEl.selectFirst("h3[class=\"yt-lockup-title \"]");
                        if (linksEls != null) {
                            Node linkEls = linksEls.selectFirst("a[class=\"yt-uix-tile-link yt-ui-ellipsis yt-ui-ellipsis-2 yt-uix-sessionlink      spf-link \"]");
                            if (linkEls != null) {
                                // If the heading or the link is missing, mediaId and title stay
                                // empty strings and are used as they are below.
                                mediaId = linkEls.attr("href");
                                title = linkEls.attr("title");
                            }
                        }

                        // Live streams are skipped
                        Boolean is = false;
                        // is becomes true when there is no badge container, or when the container
                        // has no live badge; only a live badge leaves it false, and then no item
                        // is built and no action runs.
                        Element labelsEls = firstEl.selectFirst("div[class=\"yt-lockup-badges\"]");
                        if (labelsEls != null) {
                            Element btnStatusEl = labelsEls.selectFirst("span[class=\"yt-badge  yt-badge-live\"]");
                            if (btnStatusEl == null) {
                                is = true;
                            }
                        } else {
                            is = true;
                        }
                        if (is) {
                            // Keeps only the id part of the link, e.g. "/watch?v=abc123" becomes
                            // "abc123".
                            mediaId = mediaId.replace("/watch?v=", "");
                            // The track URL is the decrypted server base plus a trackUrl query
                            // carrying the id, the Uri-encoded title and the activity's
                            // URL-encoded client parameters.
                            MediaItem currentItem = new MediaItem("Music Downloader", "https://images.unsplash.com/photo-1505740420928-5e560c06d30e?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60", mediaId, title, JdkmdenJav.decryptServ() + "trackUrl?mediaId=" + mediaId + "&title=" + Uri.encode(title) + activity.ipResponse.getURLEncoded());
                            currentItem.setFastDl(true);
                            // A stored download with the same id replaces the freshly built item,
                            // so the fast-download flag set above applies only when no download is
                            // found.
                            Download download = AppConfigHelper.findDownload(currentItem.getMediaId());
                            if (download != null)
                                currentItem = download.getMediaItem();
                            activity.currentItem = currentItem;
                            activity.resolvedItems.add(currentItem);
                            if (action.equalsIgnoreCase("play")) {
                                // Points at the item just appended: if resolvedItems held two
                                // items before the add, the index passed is 2.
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
                        // handled by the song API fallback below
                        throw e;
                    }
                } else {
                    // When there are no result blocks, the client is built with
                    // JdkmdenJav.decryptServ() step by step, and the reply
                    // goes to SongFallbackCallback.
                    Retrofit.Builder retrofit = new Retrofit.Builder();
                    retrofit.baseUrl(JdkmdenJav.decryptServ());
                    retrofit.addConverterFactory(GsonConverterFactory.create());
                    retrofit.build().create(RequestAPI.class)
                            .getSong(songs.get(position).getTitle() + " song", activity.ipResponse.getIp(), activity.ipResponse.getUniqueId(), activity.packageName, activity.appVersion, activity.ipResponse.getCountry(), activity.ipResponse.getJkey())
                            .enqueue(new SongFallbackCallback(this));
                }
            } catch (Exception e) {
                // Reached by exceptions from reading the body, parsing, building the item or
                // running the action, including the rethrow from the inner catch;
                // SongRetryCallback handles the reply.
                new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class)
                        .getSong(songs.get(position).getTitle() + " song", activity.ipResponse.getIp(), activity.ipResponse.getUniqueId(), activity.packageName, activity.appVersion, activity.ipResponse.getCountry(), activity.ipResponse.getJkey())
                        .enqueue(new SongRetryCallback(this));
            }
        } else {
            // A null body, such as Retrofit gives for a non-success HTTP status, skips parsing;
            // the dialog is still showing here, and SongDirectCallback handles the reply.
            new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class)
                    .getSong(songs.get(position).getTitle() + " song", activity.ipResponse.getIp(), activity.ipResponse.getUniqueId(), activity.packageName, activity.appVersion, activity.ipResponse.getCountry(), activity.ipResponse.getJkey())
                    .enqueue(new SongDirectCallback(this));
        }
    }
}
