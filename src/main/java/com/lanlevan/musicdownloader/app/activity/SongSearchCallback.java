/*
 * Handles the reply to a song search started from ArtistActivity by parsing the returned HTML with
 * Jsoup, taking the first result block, building a MediaItem from its link and title, and passing
 * it to the activity method picked by action for the song at position in songs. When the page has
 * no result blocks, the body can't be read, the body is null or the request fails, it instead
 * sends the song's title plus " song" to the RequestAPI server through a new Retrofit client. That
 * reply goes to one of four follow-up callbacks, each given this instance. It reads and writes the
 * activity's ipResponse, currentItem and pendingPlayList fields.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.net.Uri;
import android.app.ProgressDialog;

import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SongSearchCallback implements Callback<ResponseBody> {


    public final ArtistActivity artistActivity;
    public final ProgressDialog dialog;
    /**
     * Only "play", "download", "favorite", "add_to_playlist" and "add_to_queue", in any case,
     * trigger an activity call; any other value still sets currentItem and adds the item to
     * pendingPlayList.
     */
    public final String action;
    public final ArrayList<MediaItem> songs;
    /**
     * Index into songs of the track being resolved; it is passed to every activity call and picks
     * the title for each fallback query.
     */
    public final int position;

    public SongSearchCallback(ArtistActivity artistActivity, ProgressDialog dialog, String action, ArrayList<MediaItem> songs,int position) {
        this.artistActivity = artistActivity;
        this.dialog = dialog;
        this.action = action;
        this.songs = songs;
        this.position = position;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        // A null body skips parsing and goes to the else branch. The dialog is dismissed only on
        // this path, before parsing starts.
        if (response.body() != null) {
            dialog.dismiss();
            ArrayList<Element> videoElements;
            try {
                // string() reads the whole body; an IOException from it is handled by the catch
                // below.
                String html = response.body().string();
                Element doc = Jsoup.parse(html);
                videoElements = doc.select("div.yt-lockup-content");
                // An empty selection means the page held no result blocks, so the lookup moves to
                // the server.
                if (videoElements.size() <= 0) {
                    Retrofit.Builder builder = new Retrofit.Builder();
                    builder.baseUrl(JdkmdenJav.decryptServ());
                    builder.addConverterFactory(GsonConverterFactory.create());
                    Retrofit build = builder.build();
                    // The query is the song title with " song" appended, e.g. "Hello" becomes
                    // "Hello song", sent with the ip, unique id, package name, app version,
                    // country and jkey from the activity.
                    build.create(RequestAPI.class)
                            .getSong(songs.get(position).getTitle() + " song",
                                    artistActivity.ipResponse.getIp(),
                                    artistActivity.ipResponse.getUniqueId(),
                                    artistActivity.packageName, artistActivity.appVersion, artistActivity.ipResponse.getCountry(), artistActivity.ipResponse.getJkey())
                            .enqueue(new SongActionCallback(this));
                    // Returning here stops get(0) below from running on the empty list.
                    return;
                }
            } catch (IOException e) {
                // An unreadable body takes the same fallback lookup, through its own client
                // and SongActionSimpleCallback.
                RequestAPI requestAPI = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
                requestAPI.getSong(songs.get(position).getTitle() + " song",
                        artistActivity.ipResponse.getIp(),
                        artistActivity.ipResponse.getUniqueId(),
                        artistActivity.packageName,
                        artistActivity.appVersion,
                        artistActivity.ipResponse.getCountry(),
                        artistActivity.ipResponse.getJkey())
                        .enqueue(new SongActionSimpleCallback(this));
                // Returning is required here, since videoElements is never assigned on this path.
                return;
            }
            try {
                // Only the first result block is used. Path and title stay empty strings when the
                // heading or link isn't found, so an item can still be built with empty values.
                Element result = videoElements.get(0);
                String videoPath = "";
                String videoTitle = "";
                // These selectors compare the whole class attribute as one exact string, spaces
                // included, so an element whose class list is spaced or ordered differently won't
                // match.
                Element titleElement = result.selectFirst("h3[class=\"yt-lockup-title \"]");
                if (titleElement != null) {
                    Node videoPathElement = titleElement.selectFirst("a[class=\"yt-uix-tile-link yt-ui-ellipsis yt-ui-ellipsis-2 yt-uix-sessionlink      spf-link \"]");
                    if (videoPathElement != null) {
                        videoPath = videoPathElement.attr("href");
                        videoTitle = videoPathElement.attr("title");
                    }
                }
                MediaItem mediaItem;
                Node liveBadge = null;
                Element badgesElement = result.selectFirst("div[class=\"yt-lockup-badges\"]");
                if (badgesElement != null) {
                    // Live streams are skipped
                    liveBadge = badgesElement.selectFirst("span[class=\"yt-badge  yt-badge-live\"]");
                    // With a badges block present, an item is built only when there is no live
                    // badge; a live result yields no item and no action.
                    if (liveBadge == null) {
                        // Example: "/watch?v=abc123" becomes "abc123". That id goes into the track
                        // URL after the server base, followed by the URL-encoded title and
                        // ipResponse.getURLEncoded().
                        videoPath = videoPath.replace("/watch?v=", "");
                        mediaItem = new MediaItem("Music Downloader", "https://images.unsplash.com/photo-1505740420928-5e560c06d30e?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60", videoPath, videoTitle, JdkmdenJav.decryptServ() + "trackUrl?mediaId=" + videoPath + "&title=" + Uri.encode(videoTitle) + artistActivity.ipResponse.getURLEncoded());
                        mediaItem.setFastDl(true);
                        artistActivity.currentItem = mediaItem;
                        // The item is appended before the action runs, so "play" can pass size() -
                        // 1 as its index; with three pending items that is index 2, the new one.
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
                }else {
                    // Without a badges block the first result is treated like a non-live one, with
                    // the same item, fields and action dispatch.
                    videoPath = videoPath.replace("/watch?v=", "");
                    mediaItem = new MediaItem("Music Downloader", "https://images.unsplash.com/photo-1505740420928-5e560c06d30e?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60", videoPath, videoTitle, JdkmdenJav.decryptServ() + "trackUrl?mediaId=" + videoPath + "&title=" + Uri.encode(videoTitle) + artistActivity.ipResponse.getURLEncoded());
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
            // A null body makes the same server lookup, handled by SongActionProgressCallback; the
            // dialog is not dismissed on this path.
            RequestAPI requestAPI = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
            requestAPI.getSong(songs.get(position).getTitle() + " song",
                    artistActivity.ipResponse.getIp(),
                    artistActivity.ipResponse.getUniqueId(),
                    artistActivity.packageName,
                    artistActivity.appVersion,
                    artistActivity.ipResponse.getCountry(),
                    artistActivity.ipResponse.getJkey())
                    .enqueue(new SongActionProgressCallback(this));
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // A failed request, with no response at all, makes the same server lookup, handled by
        // SongActionNestedCallback.
        RequestAPI requestAPI = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
        requestAPI.getSong(songs.get(position).getTitle()+" song",
                artistActivity.ipResponse.getIp(),
                artistActivity.ipResponse.getUniqueId(),
                artistActivity.packageName,
                artistActivity.appVersion,
                artistActivity.ipResponse.getCountry(),
                artistActivity.ipResponse.getJkey()).enqueue(new SongActionNestedCallback(this));
    }
}
