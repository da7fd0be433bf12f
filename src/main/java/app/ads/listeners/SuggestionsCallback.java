/*
 * Builds a MatrixCursor of suggestions with _id and itemName columns and swaps it into the
 * activity's suggestions adapter.
 */
package app.ads.listeners;

import android.database.MatrixCursor;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.api.SearchSuggestionsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the suggestions of a query under the search field; a failure leaves the old ones.
 */
public class SuggestionsCallback implements Callback<SearchSuggestionsResponse> {

    private final SearchActivity activity;
    private final String query;

    public SuggestionsCallback(SearchActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void onResponse(Call<SearchSuggestionsResponse> call, Response<SearchSuggestionsResponse> response) {
        // A null body leaves the current cursor untouched.
        if (response.body() == null) {
            return;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "itemName"});
        String[] suggestions = response.body().getSuggestions();
        for (int i = 0; i < suggestions.length; i++) {
            // Empty entries and the typed query itself, in any case, are dropped. For example,
            // with the query "abba", "ABBA" is skipped but "abba gold" is kept.
            if (!suggestions[i].isEmpty() && !suggestions[i].equalsIgnoreCase(query)) {
                // The original index becomes the _id, so the ids can have gaps where entries were
                // dropped.
                cursor.addRow(new Object[]{i, suggestions[i]});
            }
        }
        // changeCursor closes the previous cursor.
        activity.suggestionsAdapter.changeCursor(cursor);
    }

    @Override
    public void onFailure(Call<SearchSuggestionsResponse> call, Throwable t) {
    }
}
