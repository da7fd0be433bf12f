package com.lanlevan.musicdownloader.app.activity;

import android.widget.Toast;

import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.SongResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongActionNestedCallback implements Callback<SongResponse> {
    public final SongSearchCallback callback;

    public SongActionNestedCallback(SongSearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<SongResponse> call, Response<SongResponse> response) {
        if (response.body() != null) {
            callback.progressDialog.dismiss();
            MediaItem item = new MediaItem(response.body().getArtist(),
                    response.body().getImageUrl(),
                    response.body().getMediaId(),
                    response.body().getTitle(),
                    response.body().getTrackUrl(callback.activity.ipResponse),
                    true,
                    ""
            );
            callback.activity.currentItem = item;
            callback.activity.pendingPlayList.add(item);
            if (callback.action.equalsIgnoreCase("play")) {
                callback.activity.playSong(callback.activity.pendingPlayList, callback.list, callback.activity.pendingPlayList.size() - 1, callback.position);
            } else if (callback.action.equalsIgnoreCase("download")) {
                callback.activity.startDownload(item, callback.position);
            } else if (callback.action.equalsIgnoreCase("favorite")) {
                callback.activity.addToFavorite(item, callback.position);
            } else if (callback.action.equalsIgnoreCase("add_to_playlist")) {
                callback.activity.showPlaylistDialog(item, callback.position);
            } else if (callback.action.equalsIgnoreCase("add_to_queue")) {
                callback.activity.addToQueueWithToast(item, callback.position);
            }
        } else {
            callback.progressDialog.dismiss();
            Toast.makeText(callback.activity, "Data is not found. \uD83D\uDE25 \nTry again on another song", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<SongResponse> call, Throwable t) {
        callback.progressDialog.dismiss();
        Toast.makeText(callback.activity, "Data is not found. \uD83D\uDE25 \nTry again on another song", Toast.LENGTH_SHORT).show();
    }
}
