package com.lanlevan.musicdownloader.app.model;

import java.util.List;

/**
 * Backend list reply: status and results (Gson names = field names).
 */
public class AlbumsResponse {

    public int status;
    public List<AlbumItem> results;

    public List<AlbumItem> getResults() {
        return results;
    }
}
