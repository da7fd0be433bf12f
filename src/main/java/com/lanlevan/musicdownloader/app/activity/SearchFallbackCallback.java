package com.lanlevan.musicdownloader.app.activity;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import shared.common.app.ui.adapter.MediaListAdapter;

import k.b;
import k.d_2;
import k.x;
import k.y;

/**
 * Second stage of the search. It fills the same activity list and falls through to a page scrape
 * when the results are empty.
 */
public class SearchFallbackCallback implements d_2<SearchResponse> {
    public final PlaylistSearchCallback playlistCallback;

    public SearchFallbackCallback(PlaylistSearchCallback playlistCallback) {
        this.playlistCallback = playlistCallback;
    }

    @Override
    public void onFailure(b<SearchResponse> call, Throwable t) {
        try {
            playlistCallback.activity.noDataText.setVisibility(View.VISIBLE);
            playlistCallback.activity.noDataText.setText("No data for now, try again and refresh! \ud83d\ude25");
            Toast.makeText(playlistCallback.activity, "No data for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {}
    }

    @Override
    public void onResponse(b<SearchResponse> call, x<SearchResponse> response) {
        // A null body shows the no-data message and stops the chain. An empty result list goes on
        // below.
        if (response.b != null) {
            for (MediaItem item : response.b.getResults()) {
                MediaItem mediaItem = (playlistCallback.activity.ipResponse != null) ? 
                    new MediaItem(item.getArtist(), item.getImageUrl(), item.getMediaId(), item.getTitle(), item.getTrackUrl(playlistCallback.activity.ipResponse)) :
                    new MediaItem(item.getArtist(), item.getImageUrl(), item.getMediaId(), item.getTitle(), item.getTrackUrl());
                // Every item from this stage is flagged fast download, whether or not ipResponse
                // is set.
                mediaItem.setFastDl(true);
                // Skips items equal to ones already in the list, as decided by MediaItem equality.
                if (!playlistCallback.activity.mediaItems.contains(mediaItem)) {
                    playlistCallback.activity.mediaItems.add(mediaItem);
                }
            }
            if (response.b.getResults().size() <= 0) {
                // Still nothing: scrape the search results page instead
                y.b builder = new y.b();
                // A separate client is built against this base URL on each call. The injected api
                // is not used here.
                builder.a(JdkmdenJav.getTubBaseUrl());
                y api = builder.a();
                RequestAPI requestAPI = api.a(RequestAPI.class);
                // The query text, page 1 and a fixed filter argument, passed as-is in its already
                // percent-encoded form.
                requestAPI.getTub(playlistCallback.notificationItem.getData(), 1, "EgIQAQ%3D%3D").a(new TubHtmlCallback(this));
            } else {
                playlistCallback.activity.recyclerView.setNestedScrollingEnabled(true);
                playlistCallback.activity.mediaAdapter = new MediaListAdapter(playlistCallback.activity, playlistCallback.activity.mediaItems, playlistCallback.notificationItem);
                playlistCallback.activity.recyclerView.setAdapter(playlistCallback.activity.mediaAdapter);
                playlistCallback.activity.noDataText.setVisibility(View.GONE);
            }
        } else {
            try {
                playlistCallback.activity.noDataText.setVisibility(View.VISIBLE);
                playlistCallback.activity.noDataText.setText("No data for now, try again and refresh! \ud83d\ude25");
                Toast.makeText(playlistCallback.activity, "No data for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {}
        }
    }
}
