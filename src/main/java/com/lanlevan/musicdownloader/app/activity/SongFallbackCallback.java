/*
 * Handles the song API reply that SearchPageCallback queues when the page parsed but held no
 * result blocks. A successful reply becomes a MediaItem, is replaced by a stored download with the
 * same id if one exists, is stored as the activity's currentItem and appended to resolvedItems,
 * and then the action string picks the activity method to call.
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
 * Handles the song API reply for a SearchPageCallback and runs its action on the resolved item. A
 * failure and a null response.body() show the same toast.
 */
public class SongFallbackCallback implements Callback<SongResponse> {
    /**
     * Gives access to the activity, dialog, action, songs and position of the original request.
     */
    public final SearchPageCallback callback;

    public SongFallbackCallback(SearchPageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<SongResponse> call, Throwable t) {
        // The dialog was already dismissed before parsing, so this dismissal repeats it before the
        // message.
        callback.dialog.dismiss();
        Toast.makeText(callback.activity, "Data is not found. \ud83d\ude25 \nTry again on another song", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Call<SongResponse> call, Response<SongResponse> response) {
        if (response.body() != null) {
            // The dialog was dismissed before parsing on this path, so the isShowing check
            // normally finds it closed.
            if (callback.dialog.isShowing()) callback.dialog.dismiss();
            // The track URL comes from the reply combined with the activity's ipResponse; the
            // final two arguments are true and an empty string.
            MediaItem currentItem = new MediaItem(response.body().getArtist(), response.body().getImageUrl(), response.body().getMediaId(), response.body().getTitle(), response.body().getTrackUrl(callback.activity.ipResponse), true, "");
            // An existing download record for the media id wins over the newly built item.
            Download download = AppConfigHelper.findDownload(currentItem.getMediaId());
            if (download != null)
                currentItem = download.getMediaItem();
            callback.activity.currentItem = currentItem;
            // Added before dispatch so that play receives the new item's index as size() - 1, e.g.
            // 0 for the first resolved item.
            callback.activity.resolvedItems.add(currentItem);
            // Matching ignores case; an unmatched action still leaves currentItem and
            // resolvedItems updated.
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
            // A null body ends the same way as a failed call.
            callback.dialog.dismiss();
            Toast.makeText(callback.activity, "Data is not found. \ud83d\ude25 \nTry again on another song", Toast.LENGTH_SHORT).show();
        }
    }
}
