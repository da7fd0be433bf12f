package com.lanlevan.musicdownloader.app.activity;

import android.app.ProgressDialog;

import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import shared.network.service.support.MessageBuilder;
import e.j.b.b.b.m.e_2;

import h.g0;

import j.a.e.h_2;
import j.a.e.l;

import java.io.IOException;
import java.util.ArrayList;

import k.b;
import k.d_2;
import k.x;
import k.y;

/**
 * Takes the HTML response of a search for the song at position and turns the first result block
 * into a MediaItem. It then carries out the requested action on it. Each failure path instead
 * repeats the lookup through RequestAPI.getSong, each with its own callback.
 */
public class SongSearchCallback implements d_2<g0> {


    public final ArtistActivity artistActivity;
    public final ProgressDialog dialog;
    public final String action;
    public final ArrayList<MediaItem> songs;
    public final int position;

    public SongSearchCallback(ArtistActivity artistActivity, ProgressDialog dialog, String action, ArrayList<MediaItem> songs,int position) {
        this.artistActivity = artistActivity;
        this.dialog = dialog;
        this.action = action;
        this.songs = songs;
        this.position = position;
    }

    @Override
    public void onResponse(b<g0> call, x<g0> response) {

        // A null body is handled like a failed request and goes to the getSong fallback at the
        // end. The dialog is dismissed only when a body is present.
        if (response.b != null) {
            dialog.dismiss();
            ArrayList<h_2> videoElements;
            try {
                String html = response.b.f();
                h_2 doc = e_2.e(html);
                // If the page holds no result blocks, the lookup is retried through a newly built
                // client with the song title plus " song". SongActionCallback handles that retry.
                videoElements = doc.e("div.yt-lockup-content");
                if (videoElements.size() <= 0) {
                    y.b builder = new y.b();
                    builder.a(JdkmdenJav.c());
                    builder.a(k.b0.a.a.a());
                    y build = builder.a();
                    build.a(RequestAPI.class)
                            .getSong(songs.get(position).getTitle() + " song",
                                    artistActivity.ipResponse.getIp(),
                                    artistActivity.ipResponse.getUniqueId(),
                                    artistActivity.packageName, artistActivity.appVersion, artistActivity.ipResponse.getCountry(), artistActivity.ipResponse.getJkey())
                            .a(new SongActionCallback(this));
                    return;
                }
            } catch (IOException e) {
                // An unreadable body takes the same fallback lookup, but through MessageBuilder
                // and SongActionSimpleCallback.
                RequestAPI requestAPI = MessageBuilder.createService(new y.b(), RequestAPI.class);
                requestAPI.getSong(songs.get(position).getTitle() + " song",
                        artistActivity.ipResponse.getIp(),
                        artistActivity.ipResponse.getUniqueId(),
                        artistActivity.packageName,
                        artistActivity.appVersion,
                        artistActivity.ipResponse.getCountry(),
                        artistActivity.ipResponse.getJkey())
                        .a(new SongActionSimpleCallback(this));
                return;
            }
            try {
                h_2 result = videoElements.get(0);
                // Both start empty, so a result without a title link still yields an item with an
                // empty id and title.
                String videoPath = "";
                String videoTitle = "";
                h_2 titleElement = result.f("h3[class=\"yt-lockup-title \"]");
                if (titleElement != null) {
                    l videoPathElement = titleElement.f("a[class=\"yt-uix-tile-link yt-ui-ellipsis yt-ui-ellipsis-2 yt-uix-sessionlink      spf-link \"]");
                    if (videoPathElement != null) {
                        videoPath = videoPathElement.b("href");
                        videoTitle = videoPathElement.b("title");
                    }
                }
                MediaItem mediaItem;
                l liveBadge = null;
                h_2 badgesElement = result.f("div[class=\"yt-lockup-badges\"]");
                // Without a badges block the first result is always used. With one, it is used
                // only when no live badge sits inside it.
                if (badgesElement != null) {
                    // Live streams are skipped
                    liveBadge = badgesElement.f("span[class=\"yt-badge  yt-badge-live\"]");
                    if (liveBadge == null) {
                        // This strips the path prefix, so "/watch?v=abc123" becomes "abc123". That
                        // value is then the media id in the track URL.
                        videoPath = videoPath.replace("/watch?v=", "");
                        mediaItem = new MediaItem("Music Downloader", "https://images.unsplash.com/photo-1505740420928-5e560c06d30e?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60", videoPath, videoTitle, JdkmdenJav.c() + "trackUrl?mediaId=" + videoPath + "&title=" + videoTitle + artistActivity.ipResponse.getURLEncoded());
                        mediaItem.setFastDl(true);
                        artistActivity.currentItem = mediaItem;
                        // The item is appended last, so for "play" its index is
                        // pendingPlayList.size() - 1.
                        artistActivity.pendingPlayList.add(mediaItem);
                        // Actions match regardless of case. An unknown action still sets
                        // currentItem and appends to pendingPlayList, but nothing else happens.
                        if (action.equalsIgnoreCase("play")) {
                            artistActivity.playSong(artistActivity.pendingPlayList, songs, artistActivity.pendingPlayList.size() - 1,position);
                        } else if (action.equalsIgnoreCase("download")) {
                            artistActivity.startDownload(mediaItem,position);
                        } else if (action.equalsIgnoreCase("favorite")) {
                            artistActivity.addToFavorite(mediaItem,position);
                        }else if (action.equalsIgnoreCase("add_to_playlist")) {
                            artistActivity.showPlaylistDialog(mediaItem,position);
                        }else if (action.equalsIgnoreCase("add_to_queue")) {
                            artistActivity.addToQueueWithToast(mediaItem,position);
                        }
                    }
                }else {
                    videoPath = videoPath.replace("/watch?v=", "");
                    mediaItem = new MediaItem("Music Downloader", "https://images.unsplash.com/photo-1505740420928-5e560c06d30e?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60", videoPath, videoTitle, JdkmdenJav.c() + "trackUrl?mediaId=" + videoPath + "&title=" + videoTitle + artistActivity.ipResponse.getURLEncoded());
                    mediaItem.setFastDl(true);
                    artistActivity.currentItem = mediaItem;
                    artistActivity.pendingPlayList.add(mediaItem);
                    if (action.equalsIgnoreCase("play")) {
                        artistActivity.playSong(artistActivity.pendingPlayList, songs, artistActivity.pendingPlayList.size() - 1,position);
                    } else if (action.equalsIgnoreCase("download")) {
                        artistActivity.startDownload(mediaItem,position);
                    } else if (action.equalsIgnoreCase("favorite")) {
                        artistActivity.addToFavorite(mediaItem,position);
                    }else if (action.equalsIgnoreCase("add_to_playlist")) {
                        artistActivity.showPlaylistDialog(mediaItem,position);
                    }else if (action.equalsIgnoreCase("add_to_queue")) {
                        artistActivity.addToQueueWithToast(mediaItem,position);
                    }
                }

            } catch (Exception e) {
            }

        } else {
            RequestAPI requestAPI = MessageBuilder.createService(new y.b(), RequestAPI.class);
            requestAPI.getSong(songs.get(position).getTitle() + " song",
                    artistActivity.ipResponse.getIp(),
                    artistActivity.ipResponse.getUniqueId(),
                    artistActivity.packageName,
                    artistActivity.appVersion,
                    artistActivity.ipResponse.getCountry(),
                    artistActivity.ipResponse.getJkey())
                    .a(new SongActionProgressCallback(this));
        }
    }

    /**
     * On a transport failure the same getSong lookup runs, handled by SongActionNestedCallback.
     */
    @Override
    public void onFailure(b<g0> call, Throwable t) {
        RequestAPI requestAPI = MessageBuilder.createService(new y.b(), RequestAPI.class);
        requestAPI.getSong(songs.get(position).getTitle()+" song",
                artistActivity.ipResponse.getIp(),
                artistActivity.ipResponse.getUniqueId(),
                artistActivity.packageName,
                artistActivity.appVersion,
                artistActivity.ipResponse.getCountry(),
                artistActivity.ipResponse.getJkey()).a(new SongActionNestedCallback(this));
    }
}
