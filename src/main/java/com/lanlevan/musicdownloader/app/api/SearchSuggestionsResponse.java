package com.lanlevan.musicdownloader.app.api;

/**
 * The suggestions of one query, as SearchActivity.SuggestionsDeserializer flattens them.
 */
public class SearchSuggestionsResponse {

    public String[] suggestions;

    public SearchSuggestionsResponse(String[] suggestions) {
        this.suggestions = suggestions;
    }

    public String[] getSuggestions() {
        return suggestions;
    }
}
