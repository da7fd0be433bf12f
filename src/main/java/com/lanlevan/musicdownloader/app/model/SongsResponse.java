package com.lanlevan.musicdownloader.app.model;

import java.util.List;

/**
 * Backend list reply: status and results (Gson names = field names).
 */
public class SongsResponse {

    public int status;
    public List<SongItem> results;

    public List<SongItem> getResults() {
        return results;
    }
}
