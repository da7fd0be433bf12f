/*
 * Handles the reply to the artist albums request. A non-empty result list is appended to the
 * activity's albums, and the tab it was built with is shown through ArtistActivity.switchAlbumTab.
 * An empty or missing body, or a network failure, hides the progress bar and shows a toast.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.lanlevan.musicdownloader.app.model.AlbumsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Albums tab reply: keeps the artist's albums and shows them; no albums or a failure end in the
 * screen's "No data" toast.
 */
public class ArtistAlbumsCallback implements Callback<AlbumsResponse> {

    public final ArtistActivity activity;
    public final String tab;

    public ArtistAlbumsCallback(ArtistActivity activity, String tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public void onResponse(Call<AlbumsResponse> call, Response<AlbumsResponse> response) {
        // A null body, a null list and an empty list all take the failure path.
        if (response.body() != null && response.body().getResults() != null && response.body().getResults().size() > 0) {
            activity.albums.addAll(response.body().getResults());
            ArtistActivity.switchAlbumTab(activity, tab);
        } else {
            // Passes a null Throwable; onFailure never reads it.
            onFailure(call, null);
        }
    }

    @Override
    public void onFailure(Call<AlbumsResponse> call, Throwable t) {
        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(activity, "No data for now, try again! \uD83D\uDE25", Toast.LENGTH_SHORT).show();
    }
}
