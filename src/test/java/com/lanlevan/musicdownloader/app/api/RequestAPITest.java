/*
 * Calls RequestAPI directly through Retrofit and Gson against the stub servers, chaining replies
 * the way the screens do. api(host) puts a path segment such as "serv/" or "api.ipify.org/" after
 * the stub base URL, so one StubServers instance answers both backend and IP lookups. The first
 * test searches, then plays the found track URL with plain OkHttp, then looks up an unknown song
 * and the public IP. The second test follows ids from a genre to its tiles, then to a playlist's
 * songs and an album's songs.
 */
package com.lanlevan.musicdownloader.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanlevan.musicdownloader.app.StubServers;
import com.lanlevan.musicdownloader.app.model.AlbumItem;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.SongItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** RequestAPI's paths and reply types against the stub backend, as the screens chain them. */
@RunWith(RobolectricTestRunner.class)
public class RequestAPITest {

    private static RequestAPI api(String host) {
        // Retrofit requires a base URL ending in "/", hence the trailing slash in every host
        // argument.
        return new Retrofit.Builder().baseUrl(StubServers.start() + host)
                .addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
    }

    @Test
    public void searchFindsTheSongWhoseTrackUrlPlaysAndAnUnknownSongHasNoBody() throws Exception {
        RequestAPI api = api("serv/");
        List<MediaItem> results = api.getSearchFile7("golden river", "uid", "pkg", "1.0").execute().body().getResults();
        assertEquals("Golden River", results.get(0).title);
        // The track URL is absolute, so a bare OkHttpClient fetches it. The stub serves it as WAV.
        okhttp3.Response audio = new OkHttpClient().newCall(new Request.Builder().url(results.get(0).getTrackUrl()).build()).execute();
        assertEquals("audio/wav", audio.header("Content-Type"));
        // body() is null here. Retrofit gives that for a reply with an error status or an empty
        // 204/205.
        assertNull(api.getSong("qqq zzz song", "1.1.1.1", "uid", "pkg", "1.0", "US", "k").execute().body());
        // getPublicIp returns the raw body. string() reads all of it and closes it.
        assertEquals("127.0.0.1", api("api.ipify.org/").getPublicIp().execute().body().string());
    }

    @Test
    public void browseIdsLeadFromGenresToPlaylistsAlbumsAndSongs() throws Exception {
        RequestAPI api = api("serv/");
        ExploreItem genre = api.getGenresJX("ip", "uid", "pkg", "1.0", "US", "k").execute().body().getResults().get(0);
        List<ExploreItem> tiles = api.getGenrePlaylistsJX(genre.getTitle(), genre.getId(), "ip", "uid", "pkg", "1.0", "US", "k")
                .execute().body().getResults();
        // Tile 0 is album-typed and feeds the album calls. Tile 1 is used as a playlist.
        assertEquals("jx-album-explore", tiles.get(0).getType());
        ExploreItem playlist = tiles.get(1);
        List<SongItem> songs = api.getPlaylistSongsJx(playlist.getTitle(), playlist.getId(), "ip", "uid", "pkg", "1.0", "US", "k")
                .execute().body().getResults();
        assertFalse(songs.isEmpty());
        AlbumItem album = api.getAlbumPlaylistsJX(tiles.get(0).getTitle(), tiles.get(0).getId(), "ip", "uid", "pkg", "1.0", "US", "k")
                .execute().body().getResults().get(0);
        // Album songs are looked up with the id of the album found through tile 0.
        assertTrue(api.getAlbumSongsJX(album.getTitle(), album.getId(), "ip", "uid", "pkg", "1.0", "US", "k")
                .execute().body().getResults().size() > 0);
    }
}
