/*
 * Tests the mixed screen. From the play history it builds a new mix, stores each song as a
 * SavedmixedItem in Realm, plays a tapped row in the "mixed" state and lists the stored mix on the
 * saved chip. It also checks the empty-state messages, the bulk download with nothing saved, and
 * the new-playlist dialog. The played songs come from the stub server's US trending list, fetched
 * through Retrofit.
 */
package com.lanlevan.musicdownloader.app.activity;

import static com.lanlevan.musicdownloader.app.activity.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.StubServers;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.SavedmixedItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.ads.helpers.AppConfigHelper;
import io.realm.Realm;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class MixedActivityTest {

    private AudioPlayerService service;

    @Before
    public void setUp() throws Exception {
        service = ScreenTestSupport.start();
    }

    @After
    public void tearDown() {
        ScreenTestSupport.clearStore();
    }

    private MixedActivity openFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_mixed).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MixedActivity.class, opened).setup().get();
    }

    /**
     * Builds a Retrofit client on the stub server's "serv/" base URL with Gson, then fetches the
     * US trending list synchronously to use as real played songs.
     */
    private static List<MediaItem> usSongs() throws Exception {
        return new Retrofit.Builder().baseUrl(StubServers.start() + "serv/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class)
                .getTrendingByCountry("US").execute().body().getResults();
    }

    @Test
    public void newMixIsBuiltFromHistoryAndRecommendationsAndKeptAsSavedMixes() throws Exception {
        List<MediaItem> played = usSongs();
        AppConfigHelper.saveLastPlayed(played.get(0));
        // The 5 ms pause makes the second play the newer one, and the mix is expected to start
        // with that song.
        Thread.sleep(5);
        AppConfigHelper.saveLastPlayed(played.get(1));

        MixedActivity activity = openFromMain();
        // The list can fill before Realm holds all the saved items, so the test waits until there
        // are more than two songs and the Realm count equals the list size.
        waitUntil(() -> activity.listNewSongs.size() > 2
                && Realm.getDefaultInstance().where(SavedmixedItem.class).findAll().size() == activity.listNewSongs.size());
        assertEquals(played.get(1).getMediaId(), activity.listNewSongs.get(0).getMediaId());
        assertEquals(activity.listNewSongs.size(), activity.songAdapter.getItemCount());
        // Tapping row 1 makes the service play in the "mixed" state, with the service's list in
        // the same order as the screen's list.
        ScreenTestSupport.row(activity.recyclerView, 1).performClick();
        waitUntil(() -> "mixed".equals(service.getCurrentState()));
        assertEquals(activity.listNewSongs.get(1).getMediaId(), service.currentSongList().get(1).getMediaId());

        // The saved chip lists what Realm holds, so its size and the adapter count both match the
        // stored SavedmixedItem count.
        activity.findViewById(R.id.chip_saved).performClick();
        assertTrue(activity.listSavedSongs.size() > 2);
        assertEquals(Realm.getDefaultInstance().where(SavedmixedItem.class).findAll().size(), activity.listSavedSongs.size());
        assertEquals(activity.listSavedSongs.size(), activity.songAdapter.getItemCount());
    }

    @Test
    public void anEmptySavedTabAfterTheNewOneOffersNoBulkDownload() throws Exception {
        List<MediaItem> played = usSongs();
        AppConfigHelper.saveLastPlayed(played.get(0));
        MixedActivity activity = openFromMain();
        waitUntil(() -> activity.listNewSongs.size() > 2
                && Realm.getDefaultInstance().where(SavedmixedItem.class).findAll().size() == activity.listNewSongs.size());
        // Deleting every SavedmixedItem after the new mix is stored leaves the saved tab empty
        // when it opens.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.delete(SavedmixedItem.class));
        activity.findViewById(R.id.chip_saved).performClick();
        assertEquals("No saved data. Try to get new data on Mixed tab/chip.", activity.textViewNoData.getText().toString());
        // With nothing listed, the download menu item answers with a toast.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
        assertEquals("No data found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutHistoryTheScreenSaysSoAndANewPlaylistNeedsAName() throws Exception {
        MixedActivity activity = openFromMain();
        assertEquals("No data found. For the first time, try to play more songs!", activity.textViewNoData.getText().toString());

        // The positive button with the name field left empty creates no playlist.
        activity.mDialog.findViewById(R.id.btn_new_playlist).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idle();
        assertEquals(0, AppConfigHelper.getPlaylists().size());

        activity.mDialog.findViewById(R.id.btn_new_playlist).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextPlaylistName)).setText("Road trip");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idle();
        assertEquals("Road trip", AppConfigHelper.getPlaylists().first().getTitle());
        assertTrue(AppConfigHelper.getPlaylists().first().getPlaylistItems().isEmpty());
    }
}
