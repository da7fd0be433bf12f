/*
 * Handles the song API reply that SearchPageCallback queues from onFailure, when the search page
 * request itself failed. It turns a successful reply into a MediaItem, prefers a stored download
 * for the same id, records the result on the activity and calls the method chosen by the action
 * string. Everything it needs is read through the wrapped SearchPageCallback.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.widget.Toast;

import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.SongResponse;

import app.ads.helpers.AppConfigHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the song API reply after the search page request itself failed. It resolves the item and
 * runs the action, or toasts on failure or null response.body().
 */
public class SongLookupCallback implements Callback<SongResponse> {
    /**
     * The original page callback, read for the activity, dialog, action, song list and position.
     */
    public final SearchPageCallback callback;

    public SongLookupCallback(SearchPageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<SongResponse> call, Throwable t) {
        // Neither request produced anything usable, so the still-open dialog is closed and the
        // user is told.
        callback.dialog.dismiss();
        Toast.makeText(callback.activity, "Data is not found. \ud83d\ude25 \nTry again on another song", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Call<SongResponse> call, Response<SongResponse> response) {
        if (response.body() != null) {
            // The dialog is still open on this path because SearchPageCallback dismisses it only
            // when a body arrives.
            if (callback.dialog.isShowing()) callback.dialog.dismiss();
            // Fields come from the reply; the track URL also depends on the activity's ipResponse,
            // and true and an empty string fill the last two arguments.
            MediaItem currentItem = new MediaItem(response.body().getArtist(), response.body().getImageUrl(), response.body().getMediaId(), response.body().getTitle(), response.body().getTrackUrl(callback.activity.ipResponse), true, "");
            // If this media id was downloaded before, that download's MediaItem is used instead.
            Download download = AppConfigHelper.findDownload(currentItem.getMediaId());
            if (download != null)
                currentItem = download.getMediaItem();
            callback.activity.currentItem = currentItem;
            // The list only grows; the new item is last, which is why play is given size() - 1.
            callback.activity.resolvedItems.add(currentItem);
            // Action strings are compared ignoring case; none matching means no method is called.
            if (callback.action.equalsIgnoreCase("play")) {
                callback.activity.playSong(callback.activity.resolvedItems, callback.songs, callback.activity.resolvedItems.size() - 1, callback.position);
            }else if (callback.action.equalsIgnoreCase("download")) {
                callback.activity.downloadSong(currentItem, callback.position);
            } else if (callback.action.equalsIgnoreCase("favorite")) {
                callback.activity.toggleFavorite(currentItem, callback.position);
            } else if (callback.action.equalsIgnoreCase("add_to_playlist")) {
                callback.activity.showAddToPlaylist(currentItem, callback.position);
            } else if (callback.action.equalsIgnoreCase("add_to_queue")) {
                callback.activity.addToQueue(currentItem, callback.position);
            }
        } else {
            // An empty reply is reported with the same message as a failed call.
            callback.dialog.dismiss();
            Toast.makeText(callback.activity, "Data is not found. \ud83d\ude25 \nTry again on another song", Toast.LENGTH_SHORT).show();
        }
    }
}
