/*
 * Handles the reply to the first search for a playlist screen. Found items become MediaItems, are
 * appended to the activity's shared mediaItems list and are shown through a new MediaAdapter. With
 * no results, a second search is sent and its reply goes to SearchFallbackCallback. All three
 * callbacks write into the same activity fields: mediaItems, mediaAdapter, recyclerView and
 * noDataText.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.lanlevan.musicdownloader.app.model.SearchResponse;

import app.ads.helpers.AppConfigHelper;

import app.ads.adapters.MediaAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlaylistSearchCallback implements Callback<SearchResponse> {
    /**
     * The fields are public so the later stages reach the activity, notification item and API
     * through this object.
     */
    public final BrowseplaylistsongsActivity activity;
    public final NotificationItem notificationItem;
    public final RequestAPI api;

    public PlaylistSearchCallback(BrowseplaylistsongsActivity activity, NotificationItem notificationItem, RequestAPI api) {
        this.activity = activity;
        this.notificationItem = notificationItem;
        this.api = api;
    }

    @Override
    public void onFailure(Call<SearchResponse> call, Throwable t) {
        try {
            // Any exception from updating the views is swallowed, so reporting a failure never
            // throws out of the callback.
            activity.noDataText.setVisibility(View.VISIBLE);
            activity.noDataText.setText("No data for now, try again and refresh! \ud83d\ude25");
            Toast.makeText(activity, "No data for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {}
    }

    @Override
    public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
        // A missing body and an empty result list are handled alike: both go to the fallback
        // request.
        if (response.body() != null && response.body().getResults().size() > 0) {
            for (MediaItem item : response.body().getResults()) {
                // With ipResponse set, the track URL is built from it and the item is marked for
                // fast download; without it, neither happens.
                if (activity.ipResponse != null) {
                    MediaItem mediaItem = new MediaItem(item.getArtist(), item.getImageUrl(), item.getMediaId(), item.getTitle(), item.getTrackUrl(activity.ipResponse));
                    mediaItem.setFastDl(true);
                    activity.mediaItems.add(mediaItem);
                } else {
                    MediaItem mediaItem = new MediaItem(item.getArtist(), item.getImageUrl(), item.getMediaId(), item.getTitle(), item.getTrackUrl());
                    activity.mediaItems.add(mediaItem);
                }
            }
            activity.recyclerView.setNestedScrollingEnabled(true);
            // A new adapter is built over the whole shared list, so it shows items already in the
            // list as well as those just added.
            activity.mediaAdapter = new MediaAdapter(activity, activity.mediaItems, notificationItem);
            activity.recyclerView.setAdapter(activity.mediaAdapter);
            activity.noDataText.setVisibility(View.GONE);
        } else {
            // No results here: fall back to the file search endpoint
            api.getSearchFile(notificationItem.getData(), AppConfigHelper.getString("uid"), activity.packageName, activity.appVersion)
                    .enqueue(new SearchFallbackCallback(this));
        }
    }
}
