/*
 * Gson maps a search reply's JSON keys status and results onto this holder, results being a list
 * of MediaItem; the getter and setter pass the same list reference, and results stays null when
 * the reply lacks that key.
 */
package com.lanlevan.musicdownloader.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse {

    @SerializedName("status")
    public int status;

    @SerializedName("results")
    public List<MediaItem> results;


    public List<MediaItem> getResults() {
        return results;
    }

    public void setResults(List<MediaItem> results) {
        this.results = results;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    @Override
    public String toString() {
        return
                "ResponseMedia{" +
                        "results = '" + results + '\'' +
                        ",status = '" + status + '\'' +
                        "}";


    }
}
