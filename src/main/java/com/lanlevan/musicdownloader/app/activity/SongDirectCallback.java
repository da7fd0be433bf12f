/*
 * Handles the song API reply that SearchPageCallback queues when the page response had no body. On
 * success it builds a MediaItem from the returned metadata, swaps in any stored download, records
 * it on the activity and dispatches the action string. All request context comes from the wrapped
 * SearchPageCallback.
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
 * Handles the song API reply when the search page request gave a null response.body(). It resolves the
 * item and runs the action, or toasts on failure.
 */
public class SongDirectCallback implements Callback<SongResponse> {
    /**
     * Supplies the activity, progress dialog, action string, song list and position that both
     * methods use.
     */
    public final SearchPageCallback callback;

    public SongDirectCallback(SearchPageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<SongResponse> call, Throwable t) {
        // On this path SearchPageCallback never dismissed the dialog, so it is closed here along
        // with the message.
        callback.dialog.dismiss();
        Toast.makeText(callback.activity, "Data is not found. \ud83d\ude25 \nTry again on another song", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Call<SongResponse> call, Response<SongResponse> response) {
        if (response.body() != null) {
            // The isShowing check keeps the dismissal conditional, since the dialog may already be
            // closed.
            if (callback.dialog.isShowing()) callback.dialog.dismiss();
            // Artist, image, id and title come straight from the reply; the track URL is derived
            // from the activity's ipResponse, and the last two arguments are passed as true and an
            // empty string.
            MediaItem currentItem = new MediaItem(response.body().getArtist(), response.body().getImageUrl(), response.body().getMediaId(), response.body().getTitle(), response.body().getTrackUrl(callback.activity.ipResponse), true, "");
            // A stored download with the same media id takes precedence over the item built from
            // the reply.
            Download download = AppConfigHelper.findDownload(currentItem.getMediaId());
            if (download != null)
                currentItem = download.getMediaItem();
            callback.activity.currentItem = currentItem;
            // Appended before the action runs, so play can address it as size() - 1; each
            // successful lookup grows this list by one.
            callback.activity.resolvedItems.add(currentItem);
            // An action matching none of the five strings leaves the item recorded but calls
            // nothing.
            if (callback.action.equalsIgnoreCase("play")) {
                callback.activity.playSong(callback.activity.resolvedItems, callback.songs, callback.activity.resolvedItems.size() - 1, callback.position);
            } else if (callback.action.equalsIgnoreCase("download")) {
                callback.activity.downloadSong(currentItem, callback.position);
            } else if (callback.action.equalsIgnoreCase("favorite")) {
                callback.activity.toggleFavorite(currentItem, callback.position);
            } else if (callback.action.equalsIgnoreCase("add_to_playlist")) {
                callback.activity.showAddToPlaylist(currentItem, callback.position);
            } else if (callback.action.equalsIgnoreCase("add_to_queue")) {
                callback.activity.addToQueue(currentItem, callback.position);
            }
        } else {
            // A missing body is treated like a failed request: same dismissal, same message.
            callback.dialog.dismiss();
            Toast.makeText(callback.activity, "Data is not found. \ud83d\ude25 \nTry again on another song", Toast.LENGTH_SHORT).show();
        }
    }
}
