/*
 * Robolectric tests of TrendingdetailActivity, opened with a Country under "trending_country".
 * They cover loading a country's songs from the stub backend and starting playback on the player
 * service. They also cover the storage-permission dialogs shown before a download, banner handling
 * for two ad configs, the download-failure dialog, and the screen's message when the backend
 * cannot be reached. ScreenTestSupport.start() in @Before supplies the service that the screen
 * binds to, and clearStore runs after each test. A download request is seen as a broadcast with
 * the action "start_download_file_mp3downloader_mp3juice". downloadRequests counts those
 * broadcasts per media id.
 */
package com.lanlevan.musicdownloader.app.activity;

import static com.lanlevan.musicdownloader.app.activity.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.model.Country;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.helpers.AppConfigHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TrendingdetailActivityTest {

    /**
     * Tests read its state, queue and player directly.
     */
    private AudioPlayerService service;

    @Before
    public void setUp() throws Exception {
        service = ScreenTestSupport.start();
    }

    @After
    public void tearDown() {
        ScreenTestSupport.clearStore();
    }

    private TrendingdetailActivity open(String iso, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrendingdetailActivity.class);
        intent.putExtra("trending_country", new Country(iso, name));
        // setup() runs through resume, so loading has started when this returns.
        return Robolectric.buildActivity(TrendingdetailActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheCountrysSongsPlaysARowAndQueuesTheNextFour() throws Exception {
        TrendingdetailActivity activity = open("DE", "Germany");
        // The title is built from the country name in the extra.
        assertEquals("Trending in Germany", activity.toolbar.getTitle().toString());
        // mediaAdapter stays null until the songs have arrived, so this waits for the backend
        // reply.
        waitUntil(() -> activity.mediaAdapter != null);
        // Ten rows for this country from the stub backend.
        assertEquals(10, activity.mediaAdapter.getItemCount());
        MediaItem first = activity.trendingItems.get(0);
        // Each track URL carries the media id and then a title query.
        assertTrue(first.getTrackUrl().contains("serv/trackUrl?mediaId=" + first.getMediaId() + "&title="));

        ScreenTestSupport.row(activity.trendingRecycler, 0).performClick();
        // Waits for the service state this test expects and for a queue of five: the tapped song
        // plus the four after it.
        waitUntil(() -> service.getCurrentState().equals("ysupport") && service.currentSongList().size() == 5);
        Set<String> queued = new HashSet<>();
        for (MediaItem song : service.currentSongList()) {
            queued.add(song.getMediaId());
        }
        Set<String> expected = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            expected.add(activity.trendingItems.get(i).getMediaId());
        }
        // Comparing as sets ignores order. The next check pins the tapped song to position 0.
        assertEquals(expected, queued);
        assertEquals(first.getMediaId(), service.currentSongList().get(0).getMediaId());

        // The download menu item sends all ten items to the bulk screen, tagged with the source
        // "trending".
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
        Intent bulk = shadowOf(activity).getNextStartedActivity();
        assertEquals("trending", bulk.getStringExtra("source_download"));
        assertEquals(10, bulk.getParcelableArrayListExtra("media_list").size());
    }

    @Test
    public void aPlayRequestedBeforeBindingIsNotRestartedOnReturn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrendingdetailActivity.class);
        intent.putExtra("trending_country", new Country("DE", "Germany"));
        // Only create() runs here, so startPlayback is asked for before start() and resume().
        ActivityController<TrendingdetailActivity> controller = Robolectric.buildActivity(TrendingdetailActivity.class, intent).create();
        TrendingdetailActivity activity = controller.get();
        waitUntil(() -> activity.mediaAdapter != null);
        activity.startPlayback(new ArrayList<>(activity.trendingItems), 0);
        controller.start().resume();
        ScreenTestSupport.idle();
        // Moves playback to window 1 by hand. A pause and resume must leave it there rather than
        // start the requested list again at index 0.
        service.getPlayer().seekTo(1, 0);
        controller.pause().resume();
        ScreenTestSupport.idle();
        assertEquals(1, service.getPlayer().getCurrentWindowIndex());
    }

    private static long downloadRequests(MediaItem item) {
        // The shadow keeps every broadcast sent during the test, so counts only grow: 1 after the
        // first request, 2 after a retry.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "start_download_file_mp3downloader_mp3juice".equals(i.getAction()))
                .filter(i -> item.getMediaId().equals(((MediaItem) i.getParcelableExtra("media_item")).getMediaId()))
                .count();
    }

    @Test
    public void aDownloadWithoutThePermissionAsksForItUntilGranted() throws Exception {
        TrendingdetailActivity activity = open("US", "United States");
        waitUntil(() -> activity.mediaAdapter != null);
        // act(3, 1) is the row action these tests use to download item 3. The permission was not
        // granted, so a dialog appears instead.
        activity.mediaAdapter.act(3, 1);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("We need grant to write downloaded files to the storage. Enable file permission?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission request made after OK uses request code 124.
        assertEquals(124, request.requestCode);

        // Two denied results, one per requested permission. A new dialog must follow.
        activity.onRequestPermissionsResult(124, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(ask, again);
        // after a denial the system wants a rationale: OK still asks
        ShadowApplicationPackageManager packages = Shadow.extract(activity.getPackageManager());
        // Set to true only around the second OK click, so that path is taken with the rationale
        // flags showing, then set back.
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idle();
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        // A fresh permission request must have been made.
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
        activity.onRequestPermissionsResult(124, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Thanks. Permission granted", ShadowToast.getTextOfLatestToast());
        // Granting only shows the toast. The earlier download is not sent afterwards.
        assertEquals(0, downloadRequests(activity.trendingItems.get(3)));
    }

    @Test
    public void aConfigWithoutASecondAdTypeOpensAndUnityKeepsOneBannerOverResumes() throws Exception {
        ConfApp conf = AppConfigHelper.getConfApp();
        // Neither second-activity ad type is set. Opening the screen without a crash is the check.
        conf.adTypeAdmobSecondActivity = false;
        conf.adTypeSecondActivity = null;
        AppConfigHelper.saveConfApp(conf);
        open("US", "United States");

        conf.adTypeSecondActivity = "UNITY";
        AppConfigHelper.saveConfApp(conf);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrendingdetailActivity.class);
        intent.putExtra("trending_country", new Country("US", "United States"));
        ActivityController<TrendingdetailActivity> screen = Robolectric.buildActivity(TrendingdetailActivity.class, intent).setup();
        screen.pause().resume();
        // Under the UNITY setting, a pause and resume must not add a second banner view.
        assertEquals(1, screen.get().unityAdsContainer.getChildCount());
    }

    @Test
    public void aDownloadIsAskedForAndItsFailureDialogTriesAgain() throws Exception {
        // With the write permission granted, the row action sends the download request straight
        // away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TrendingdetailActivity activity = open("US", "United States");
        waitUntil(() -> activity.mediaAdapter != null);
        MediaItem item = activity.trendingItems.get(3);
        activity.mediaAdapter.act(3, 1);
        waitUntil(() -> downloadRequests(item) == 1);

        // Mimics the downloader's failure reply for this item. The screen's receiver answers with
        // a dialog titled by the song.
        Intent result = new Intent("receive_download_file_mp3downloader_mp3juice");
        result.putExtra("media_item", item);
        result.putExtra("message_mp3juice", "failed_mp3juice");
        activity.sendBroadcast(result);
        ScreenTestSupport.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(item.getTitle(), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Try again", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // "Try again" must send a second request for the same item.
        waitUntil(() -> downloadRequests(item) == 2);
    }

    @Test
    public void aBackendFailureEndsInTheScreensMessage() throws Exception {
        // The current stub address is kept so that finally can restore it for the other tests.
        String server = System.getProperty("stub.server");
        System.setProperty("stub.server", "http://127.0.0.1:9/");
        try {
            TrendingdetailActivity activity = open("DE", "Germany");
            // Waits until the failed load ends in the screen's "no data" message.
            waitUntil(() -> activity.noDataText.getText().toString().startsWith("No trending data for now"));
        } finally {
            System.setProperty("stub.server", server);
        }
    }
}
