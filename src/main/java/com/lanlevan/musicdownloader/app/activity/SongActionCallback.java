/*
 * Handles the song-detail response for a song-list action. It builds a MediaItem from the response
 * body, records it as the activity's current item, appends it to the pending play list, then
 * dispatches on the action string held by the SongSearchCallback. Every outcome dismisses that
 * callback's progress dialog; an empty body or a network failure ends with a toast instead.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.widget.Toast;

import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.SongResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongActionCallback implements Callback<SongResponse> {
    public final SongSearchCallback callback;

    public SongActionCallback(SongSearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<SongResponse> call, Response<SongResponse> response) {
        if (response.body() != null) {
            callback.dialog.dismiss();
            // The track URL is derived from the activity's ipResponse as it stands when the
            // response arrives; the flag and empty string are the same for every item built here.
            MediaItem item = new MediaItem(response.body().getArtist(),
                    response.body().getImageUrl(),
                    response.body().getMediaId(),
                    response.body().getTitle(),
                    response.body().getTrackUrl(callback.artistActivity.ipResponse),
                    true,
                    ""
            );
            callback.artistActivity.currentItem = item;
            callback.artistActivity.pendingPlayList.add(item);
            // Actions are matched ignoring case; an unknown action leaves the item stored and
            // appended, and does nothing else.
            if (callback.action.equalsIgnoreCase("play")) {
                // The index is that of the item just added: with two pending items before the add,
                // size becomes 3 and index 2 is passed, along with the original song list and
                // position.
                callback.artistActivity.playSong(callback.artistActivity.pendingPlayList, callback.songs, callback.artistActivity.pendingPlayList.size() - 1, callback.position);
            } else if (callback.action.equalsIgnoreCase("download")) {
                callback.artistActivity.startDownload(item, callback.position);
            } else if (callback.action.equalsIgnoreCase("favorite")) {
                callback.artistActivity.addToFavorite(item, callback.position);
            } else if (callback.action.equalsIgnoreCase("add_to_playlist")) {
                callback.artistActivity.showPlaylistDialog(item, callback.position);
            } else if (callback.action.equalsIgnoreCase("add_to_queue")) {
                callback.artistActivity.addToQueueWithToast(item, callback.position);
            }
        } else {
            callback.dialog.dismiss();
            Toast.makeText(callback.artistActivity, "Data is not found. \uD83D\uDE25 \nTry again on another song", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<SongResponse> call, Throwable t) {
        callback.dialog.dismiss();
        Toast.makeText(callback.artistActivity, "Data is not found. \uD83D\uDE25 \nTry again on another song", Toast.LENGTH_SHORT).show();
    }
}
