/*
 * Turns a tapped row of the suggestions cursor into a submitted query, using that row's itemName
 * column.
 */
package app.ads.listeners;

import android.database.Cursor;

import androidx.appcompat.widget.SearchView;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;

/**
 * A tapped suggestion is submitted as the new query.
 */
public class SuggestionClickListener implements SearchView.OnSuggestionListener {

    private final SearchActivity activity;

    public SuggestionClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        Cursor cursor = activity.suggestionsAdapter.getCursor();
        if (cursor != null && cursor.moveToPosition(position)) {
            // The true argument submits the query, so the query listener runs just as it would for
            // typed text.
            activity.searchView.setQuery(cursor.getString(cursor.getColumnIndex("itemName")), true);
        }
        // Returning true tells the SearchView the click is handled, even when the row could not be
        // read.
        return true;
    }
}
