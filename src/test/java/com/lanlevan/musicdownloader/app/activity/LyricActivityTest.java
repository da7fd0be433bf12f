/*
 * Checks the lyric screen that the player's lyric button opens. For a known song, the lyric is
 * fetched, shown, stored on the media item, logged and shared, and a second visit shows the stored
 * text at once. For an unknown song, the screen loads a search page in its WebView and takes its
 * result from calls made on a background thread. Each test starts the player service through
 * ScreenTestSupport and clears the store afterwards.
 */
package com.lanlevan.musicdownloader.app.activity;

import static com.lanlevan.musicdownloader.app.activity.ScreenTestSupport.idle;
import static com.lanlevan.musicdownloader.app.activity.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;

import app.ads.helpers.AppConfigHelper;

@RunWith(RobolectricTestRunner.class)
public class LyricActivityTest {

    /**
     * The player service that ScreenTestSupport.start returns; openFromPlayer loads songs into it
     * before the player screen is built.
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

    /** The player's lyric button, while the player service plays song. */
    private LyricActivity openFromPlayer(MediaItem song) {
        // Loads a one-song list at index 0 in the "player" state, so the player screen built next
        // shows this song; idle lets posted work settle before the click.
        service.getPlayerInstance(new ArrayList<>(Collections.singletonList(song)), 0, "player");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        idle();
        player.findViewById(R.id.btn_lyric).performClick();
        // Builds the lyric screen from the intent that the player's lyric button started.
        return Robolectric.buildActivity(LyricActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
    }

    /**
     * Runs the call on a separate thread and joins it, so a bridge call arrives off the main
     * thread. A one-slot array carries any throwable out of the lambda so it can be asserted null,
     * and idle then runs whatever the call posted to the main looper before the UI is checked.
     */
    private static void onBridgeThread(Runnable call) throws InterruptedException {
        Throwable[] failure = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        bridge.start();
        bridge.join();
        assertNull(failure[0]);
        idle();
    }

    @Test
    public void lyricIsScrapedShownSavedPostedAndShared() throws Exception {
        MediaItem song = new MediaItem("Ava Stone", "img", "BgXSy5bmCGv", "Golden River", "");
        LyricActivity lyric = openFromPlayer(song);
        // Fetching the lyric is asynchronous, so the test polls until the field is filled.
        waitUntil(() -> !lyric.lyric.isEmpty());

        assertTrue(lyric.lyric, lyric.lyric.startsWith("Golden River, golden river\n"));
        assertTrue(lyric.lyric.endsWith("Golden River, stay with me\n"));
        assertEquals(lyric.lyric, lyric.lyricView.getText().toString());
        assertEquals(lyric.lyric, AppConfigHelper.findMediaItem("BgXSy5bmCGv").getLyric());
        // The save log line is written after the lyric is stored, so the test polls the log tag
        // for it.
        waitUntil(() -> ShadowLog.getLogsForTag("MusicDownloader").stream()
                .anyMatch(log -> log.msg.contains("saved for Golden River Ava Stone")));

        shadowOf(lyric).clickMenuItem(R.id.action_share);
        // Sharing starts a chooser, and the actual share intent is carried inside its
        // EXTRA_INTENT.
        Intent share = shadowOf(lyric).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(lyric.lyric));

        // the next time the stored lyric is shown at once
        LyricActivity again = openFromPlayer(song);
        assertEquals(lyric.lyric, again.lyricView.getText().toString());
    }

    @Test
    public void unknownSongFallsBackToTheBrowserWhoseBridgeAnswersOnTheUiThread() throws Exception {
        MediaItem song = new MediaItem("Nobody", "img", "zzzzzzzzzzz", "Qwxz", "");
        LyricActivity lyric = openFromPlayer(song);
        // An unknown title sends the WebView to a search URL made from the title plus "lyrics" and
        // passed through hostUrl; the load happens asynchronously.
        waitUntil(() -> shadowOf(lyric.webView).getLastLoadedUrl() != null);
        assertEquals(AppConfigHelper.hostUrl("https://www.google.com/search?q=Qwxz+lyrics"),
                shadowOf(lyric.webView).getLastLoadedUrl());

        // the page's script calls the "Downloader" bridge on the WebView's own thread
        onBridgeThread(lyric::lyricIsNotFound);
        assertEquals(View.VISIBLE, lyric.webView.getVisibility());
        // Not-found leaves the WebView visible and fills the text view with text that starts with
        // the lyric_is_unavailable string.
        assertTrue(lyric.lyricView.getText().toString().startsWith(lyric.getString(R.string.lyric_is_unavailable)));

        // A lyric arriving through the bridge is shown, hides the WebView and is stored on the
        // song's media item.
        onBridgeThread(() -> lyric.getLyricFromGoogle("la la\n"));
        assertEquals("la la\n", lyric.lyricView.getText().toString());
        assertEquals(View.INVISIBLE, lyric.webView.getVisibility());
        assertEquals("la la\n", AppConfigHelper.findMediaItem("zzzzzzzzzzz").getLyric());
    }
}
