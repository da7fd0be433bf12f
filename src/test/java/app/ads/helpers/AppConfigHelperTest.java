/*
 * Robolectric tests of AppConfigHelper's Realm-backed store. Before each test, Realm is
 * initialised and every object is deleted, so no test sees another's data. They cover the favorite
 * toggle and its search, the history that keeps one entry per song newest first, and a stored
 * playlist's items.
 */
package app.ads.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lanlevan.musicdownloader.app.model.History;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.PlaylistItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.Sort;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AppConfigHelperTest {
    private final MediaItem song = new MediaItem("Artist", "img", "id1", "Song", "http://t/1");

    @Before
    public void freshStore() {
        Realm.init(RuntimeEnvironment.getApplication());
        // Realm allows writes only inside a transaction, so the wipe runs in executeTransaction.
        Realm.getDefaultInstance().executeTransaction(Realm::deleteAll);
    }

    @Test
    public void favouriteToggleAddsThenRemoves() {
        AppConfigHelper.toggleFavorite(song);
        assertEquals("Song", AppConfigHelper.getFavorite("id1").getMediaItem().getTitle());
        // "sON" finds "Song", so the search is expected to ignore case.
        assertEquals(1, AppConfigHelper.searchFavorites("sON").size());

        // A second toggle with the same media id removes the favorite instead of adding a
        // duplicate.
        AppConfigHelper.toggleFavorite(song);
        assertNull(AppConfigHelper.getFavorite("id1"));
    }

    @Test
    public void historyKeepsOneEntryPerSongNewestFirst() throws InterruptedException {
        AppConfigHelper.saveLastPlayed(song);
        // The short sleeps give each save a later timestamp, so the order by time is certain.
        Thread.sleep(5);
        AppConfigHelper.saveLastPlayed(new MediaItem("B", "img", "id2", "Other", "http://t/2"));
        Thread.sleep(5);
        AppConfigHelper.saveLastPlayed(song);

        RealmList<History> histories = AppConfigHelper.getHistoriesLast();
        assertEquals(2, histories.size());
        assertEquals("id1", histories.get(0).getMediaId());
        // Saving id1 again updates its entry: two entries in all, id1 first, with a play count of
        // 2.
        assertEquals(2, histories.get(0).getPlayCount());
    }

    @Test
    public void storedPlaylistHoldsItemsAddedInATransaction() {
        AppConfigHelper.createNewPlaylist("Mine");
        final PlaylistPost playlist = AppConfigHelper.getPlaylists().first();
        final PlaylistItem older = song.getPlaylistItem();
        // Dated 1000 ms after the epoch, so the item added next is expected to sort before it.
        older.recentlyPlayed = new Date(1000);
        // The playlist is a managed Realm object, so adding to its list needs a write transaction.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            playlist.addPlaylistItemObject(older);
            playlist.addPlaylistItemObject(new MediaItem("B", "img", "id2", "Other", "u").getPlaylistItem());
        });

        RealmList<PlaylistItem> items = AppConfigHelper.getPlaylists().first().getPlaylistItems();
        // Sorted newest first, id2 is expected at index 0, ahead of the item dated 1000 ms.
        assertEquals("id2", items.sort("recentlyPlayed", Sort.DESCENDING).get(0).getMediaId());
        assertNotNull(AppConfigHelper.getPlaylists().first().getId());
    }
}
