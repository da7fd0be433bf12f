package com.lanlevan.musicdownloader.app.model;

import java.util.List;

/**
 * Backend list reply: status and results (Gson names = field names).
 */
public class ExploreResponse {

    public int status;
    public List<ExploreItem> results;

    public List<ExploreItem> getResults() {
        return results;
    }
}
