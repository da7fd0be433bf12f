package com.lanlevan.musicdownloader.app.api;

/**
 * Suggestions for a typed query, built by SearchActivity.SuggestionsDeserializer.
 */
public class SearchSuggestionsResponse {

    public final String[] suggestions;

    public SearchSuggestionsResponse(String[] suggestions) {
        this.suggestions = suggestions;
    }

    public String[] getSuggestions() {
        return suggestions;
    }
}
