/*
 * Robolectric tests for AdFrequencyHelper with AppConfigHelper: one checks that a stored download
 * record points at the safe file name under "Music Downloader", the other that shouldShowAd
 * returns true 3 times in 9 calls.
 */
package app.ads.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.lanlevan.musicdownloader.app.model.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AdFrequencyHelperTest {
    @Test
    public void downloadRecordPointsAtTheFileTheDownloadersSave() {
        Context context = RuntimeEnvironment.getApplication();
        // The title holds ':' and '?' and the artist holds '/', the characters buildSafeFileName
        // must replace.
        MediaItem item = new MediaItem("AC/DC", "img", "id9", "Back: In Black?", "http://t/9");
        // The file DownloadService and BulkdownloaderActivity write:
        String saved = Environment.getExternalStorageDirectory() + File.separator + "Music Downloader" + File.separator
                + AdFrequencyHelper.buildSafeFileName(item.getTitle(), item.getArtist()) + ".mp3";

        AppConfigHelper.markDownloaded(context, item);

        // Both the record's file path and its media item's track URL are expected to be that saved
        // path.
        assertEquals(saved, AppConfigHelper.findDownload("id9").getFilePath());
        assertEquals(saved, AppConfigHelper.findDownload("id9").getMediaItem().getTrackUrl());
        assertFalse(new File(saved).getName().contains("/"));
        // The expected name is "title - artist" with ':', '?' and '/' each replaced by '_'.
        assertEquals("Back_ In Black_ - AC_DC.mp3", new File(saved).getName());
    }

    @Test
    public void interstitialOnEveryThirdChance() {
        int shown = 0;
        // Nine calls from a fresh count should yield exactly three ads, one in every three.
        for (int i = 0; i < 9; i++) if (AdFrequencyHelper.shouldShowAd()) shown++;
        assertEquals(3, shown);
    }
}
