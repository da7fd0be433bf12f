/*
 * Shared Retrofit callback behind the server subclasses, each of which supplies a result list and
 * a show action. onResponse appends the converted items to that list. Every path, whether success,
 * an empty body or a network failure, ends by running show, so the screen always updates.
 */
package app.ads.listeners;

import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.SearchResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Backend search answer of one server chip (2 to 9): its items, with the ip part added to their
 * track URLs, fill that server's list, which is then shown.
 */
public class ServerResponseCallback implements Callback<SearchResponse> {

    public final SearchActivity activity;
    /**
     * This is the activity's own list, held by reference, so items appended here appear in it
     * directly; this class never clears it first.
     */
    private final List<MediaItem> results;
    private final Runnable show;

    public ServerResponseCallback(SearchActivity activity, List<MediaItem> results, Runnable show) {
        this.activity = activity;
        this.results = results;
        this.show = show;
    }

    @Override
    public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
        if (response.body() != null && response.body().getResults() != null) {
            for (MediaItem item : response.body().getResults()) {
                MediaItem result = new MediaItem(item.getArtist(), item.getImageUrl(), item.getMediaId(), item.getTitle(),
                        activity.ipInfo != null ? item.getTrackUrl(activity.ipInfo) : item.getTrackUrl());
                // Every backend item is marked as fast-download.
                result.setFastDl(true);
                results.add(result);
            }
        } else {
            Toast.makeText(activity, "No data, try again!", Toast.LENGTH_SHORT).show();
        }
        show.run();
    }

    @Override
    public void onFailure(Call<SearchResponse> call, Throwable t) {
        Toast.makeText(activity, "No data, try again!: " + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        show.run();
    }
}
