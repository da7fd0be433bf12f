/*
 * Retrofit interface for query completions: a GET on complete/search with client, ds and q, whose
 * reply SearchActivity's deserializer turns into a SearchSuggestionsResponse.
 */
package com.lanlevan.musicdownloader.app.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The suggestion service that SearchActivity.fetchSuggestions calls.
 */
public interface SearchSuggestionsApi {

    @GET("complete/search")
    Call<SearchSuggestionsResponse> getSuggestions(@Query("client") String client, @Query("ds") String ds, @Query("q") String q);
}
