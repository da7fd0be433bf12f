/*
 * Tests the playlist, album and song list screens reached from a genre tile. The titles come from
 * the tapped tile, and the refresh menu swaps in a new adapter. An album tile opens the album
 * list, and an album opens its songs. The second test gives each of the three screens a list the
 * stub servers have no data for. It expects the no-data message and no adapter.
 */
package com.lanlevan.musicdownloader.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.model.ExploreItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;

import app.adapters.ExploreAdapter;
import com.lanlevan.musicdownloader.app.adapter.AlbumPlaylistAdapter;

public class BrowseplaylistActivityTest extends ExploreTestBase {

    @Test
    public void genreTileOpensPlaylistsWhoseAlbumTileOpensAlbumsAndRefreshReloads() throws Exception {
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        waitFor(() -> browse.adapter != null);
        // genreChip2 loads the grid whose tiles have type jx-genre-explore, not the default
        // sp-genre-explore.
        browse.genreChip2.performClick();
        waitFor(() -> browse.adapter.items.get(0).getType().equals("jx-genre-explore"));
        ExploreItem genre = browse.adapter.items.get(0);
        tapRow(browse.recyclerView, 0);

        BrowseplaylistActivity playlists = next(browse, BrowseplaylistActivity.class);
        assertEquals(genre.getTitle() + " Playlists", playlists.toolbar.getTitle().toString());
        waitFor(() -> playlists.exploreAdapter != null);
        assertEquals(View.GONE, playlists.noDataText.getVisibility());
        // The adapter is kept by reference: a refresh builds a new one, so inequality shows the
        // reload has finished.
        ExploreAdapter first = playlists.exploreAdapter;
        shadowOf(playlists).clickMenuItem(R.id.action_refresh);
        waitFor(() -> playlists.exploreAdapter != first);

        ExploreItem albumTile = playlists.exploreAdapter.items.get(0);
        // After the refresh, the first tile must be an album tile, which opens the album list.
        assertEquals("jx-album-explore", albumTile.getType());
        tapRow(playlists.recyclerView, 0);
        BrowsealbumplaylistActivity albums = next(playlists, BrowsealbumplaylistActivity.class);
        assertEquals(albumTile.getTitle() + " Album", albums.toolbar.getTitle().toString());
        waitFor(() -> albums.adapter != null);
        AlbumPlaylistAdapter firstAlbums = albums.adapter;
        shadowOf(albums).clickMenuItem(R.id.action_refresh);
        waitFor(() -> albums.adapter != firstAlbums);

        // an album opens its songs
        tapRow(albums.recyclerView, 0);
        BrowseplaylistsongsActivity songs = next(albums, BrowseplaylistsongsActivity.class);
        waitFor(() -> songs.mediaAdapter != null);
        assertTrue(songs.mediaAdapter.getItemCount() > 0);
    }

    @Test
    public void anUnknownListEndsInTheNoDataMessage() throws Exception {
        ExploreItem gone = new ExploreItem("jx.999", "Gone", "jx-genre-explore");
        BrowseplaylistActivity playlists = Robolectric.buildActivity(BrowseplaylistActivity.class,
                new Intent().putExtra("genre", gone)).setup().get();
        waitFor(() -> playlists.noDataText.getText().toString().startsWith("No data for now"));
        // With no data, the adapter is never created; the album and song screens below are held to
        // the same rule.
        assertEquals(null, playlists.exploreAdapter);

        BrowsealbumplaylistActivity albums = Robolectric.buildActivity(BrowsealbumplaylistActivity.class,
                new Intent().putExtra("genre", gone)).setup().get();
        waitFor(() -> albums.textView.getText().toString().startsWith("No data for now"));
        assertEquals(null, albums.adapter);

        BrowseplaylistsongsActivity songs = Robolectric.buildActivity(BrowseplaylistsongsActivity.class,
                new Intent().putExtra("playlist", gone).putExtra("parentExploreItem", gone)).setup().get();
        waitFor(() -> songs.noDataText.getText().toString().startsWith("No data for now"));
        assertEquals(null, songs.mediaAdapter);
    }
}
