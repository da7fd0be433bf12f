/*
 * Sends the artist screen two success broadcasts for the same song. After the first OK, a rating
 * prompt appears and is declined. After the second OK, no new dialog appears. The result dialog's
 * negative button must then open this package's store page.
 */
package com.lanlevan.musicdownloader.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.lanlevan.musicdownloader.app.model.ExploreItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.ads.helpers.AdFrequencyHelper;

/** The artist screen's download result dialogs: OK asks for a rating once, Rate opens the store page. */
public class DownloadResultReceiverTest extends StoredSongsTestBase {

    @Test
    public void okAsksForARatingOnceAndRateOpensTheStore() throws Exception {
        SplashActivityTest.runSplash(new Intent(Intent.ACTION_MAIN));
        ArtistActivity artist = Robolectric.buildActivity(ArtistActivity.class, new Intent()
                .putExtra("artist", new ExploreItem("artist.0", "Ava Stone", "jx-artist-explore"))
                .putExtra("parentExploreIntent", new ExploreItem("artists.0", "Pop", "jx-artist-explore"))).setup().get();
        Intent success = new Intent("receive_download_file_mp3downloader_mp3juice").setPackage(artist.getPackageName())
                .putExtra("media_item", golden).putExtra("message_mp3juice", "success_mp3juice");
        // shouldShowAd is called until it answers true, so the test starts right after an ad's
        // turn has been used.
        while (!AdFrequencyHelper.shouldShowAd()) {
            // the next two OKs are not an ad's turn
        }

        artist.sendBroadcast(success);
        Dialog result = latestDialog();
        assertEquals("Golden River downloaded successfully.", message(result));
        clickPositive(result);
        Dialog prompt = latestDialog();
        assertEquals("Enjoying the app? Please take a moment to rate it.", message(prompt));
        ((AlertDialog) prompt).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the declined prompt's handling finish before the second broadcast.
        shadowOf(Looper.getMainLooper()).idle();

        artist.sendBroadcast(success);
        result = latestDialog();
        clickPositive(result);
        // The result dialog stays latest, so the rating prompt is not shown a second time.
        assertEquals(result, latestDialog());

        ((AlertDialog) result).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + artist.getPackageName(),
                shadowOf(artist).getNextStartedActivity().getData().toString());
    }
}
