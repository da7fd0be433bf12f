/*
 * Handles the reply to the fallback file search started by PlaylistSearchCallback, reaching the
 * activity through that callback's public fields. Each returned item is added to the shared list
 * unless an equal item is already there, and the list is shown in a new adapter. When the reply
 * holds no results, a third request for a result page is built against its own base URL and handed
 * to TubHtmlCallback. A null body or a network failure shows the no-data message instead.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import app.ads.adapters.MediaAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SearchFallbackCallback implements Callback<SearchResponse> {
    public final PlaylistSearchCallback playlistCallback;

    public SearchFallbackCallback(PlaylistSearchCallback playlistCallback) {
        this.playlistCallback = playlistCallback;
    }

    @Override
    public void onFailure(Call<SearchResponse> call, Throwable t) {
        try {
            playlistCallback.activity.noDataText.setVisibility(View.VISIBLE);
            playlistCallback.activity.noDataText.setText("No data for now, try again and refresh! \ud83d\ude25");
            Toast.makeText(playlistCallback.activity, "No data for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {}
    }

    @Override
    public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
        // Unlike the first stage, an empty result list still enters this branch: the loop adds
        // nothing, and the size check below then starts the page request.
        if (response.body() != null) {
            for (MediaItem item : response.body().getResults()) {
                MediaItem mediaItem = (playlistCallback.activity.ipResponse != null) ? 
                    new MediaItem(item.getArtist(), item.getImageUrl(), item.getMediaId(), item.getTitle(), item.getTrackUrl(playlistCallback.activity.ipResponse)) :
                    new MediaItem(item.getArtist(), item.getImageUrl(), item.getMediaId(), item.getTitle(), item.getTrackUrl());
                // Here the fast-download flag is set whether or not ipResponse was available.
                mediaItem.setFastDl(true);
                // Skips any item equal to one already listed, so an item returned by both searches
                // appears once.
                if (!playlistCallback.activity.mediaItems.contains(mediaItem)) {
                    playlistCallback.activity.mediaItems.add(mediaItem);
                }
            }
            if (response.body().getResults().size() <= 0) {
                // Still nothing: scrape the search results page instead
                Retrofit.Builder builder = new Retrofit.Builder();
                // A separate Retrofit instance is built because the page comes from a different
                // base URL than the API; no converter is added, so the reply is read as a raw
                // ResponseBody.
                builder.baseUrl(JdkmdenJav.decryptServTub());
                Retrofit api = builder.build();
                RequestAPI requestAPI = api.create(RequestAPI.class);
                // Passes the search text, page 1 and a fixed filter value. The HTML reply is
                // parsed by TubHtmlCallback, which keeps this object to reach the activity.
                requestAPI.getTub(playlistCallback.notificationItem.getData(), 1, "EgIQAQ%3D%3D").enqueue(new TubHtmlCallback(this));
            } else {
                playlistCallback.activity.recyclerView.setNestedScrollingEnabled(true);
                playlistCallback.activity.mediaAdapter = new MediaAdapter(playlistCallback.activity, playlistCallback.activity.mediaItems, playlistCallback.notificationItem);
                playlistCallback.activity.recyclerView.setAdapter(playlistCallback.activity.mediaAdapter);
                playlistCallback.activity.noDataText.setVisibility(View.GONE);
            }
        } else {
            // A null body shows the same no-data message as a network failure.
            try {
                playlistCallback.activity.noDataText.setVisibility(View.VISIBLE);
                playlistCallback.activity.noDataText.setText("No data for now, try again and refresh! \ud83d\ude25");
                Toast.makeText(playlistCallback.activity, "No data for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {}
        }
    }
}
