/*
 * Drives the library screen's history, favourites, playlists and local tabs under Robolectric.
 * Each test first seeds stored songs through AppConfigHelper, then opens the screen from the main
 * screen. It checks the count text, the list behind the tab and the search filter. Fixtures such
 * as golden, silent, app, row, latestDialog, download and waitFor are not declared here, so they
 * come from StoredSongsTestBase.
 */
package com.lanlevan.musicdownloader.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.ads.helpers.AppConfigHelper;

public class LibraryActivityTest extends StoredSongsTestBase {

    /**
     * Clicks the main screen's library button and builds LibraryActivity from the intent that
     * click started.
     */
    LibraryActivity open() {
        return openFromMain(R.id.btn_library, LibraryActivity.class);
    }

    /**
     * The screen uses noDataText both for the "Found: N items" count and for its empty-state
     * messages, so one reader serves every tab's assertions.
     */
    String found(LibraryActivity screen) {
        return screen.noDataText.getText().toString();
    }

    @Test
    public void historyTabListsPlayedSongsNewestFirstAndSearches() throws Exception {
        AppConfigHelper.saveLastPlayed(golden);
        // The 5 ms pause gives the two plays distinct save times; the check that Silent Heart
        // comes first relies on the newer play sorting to the top.
        Thread.sleep(5);
        AppConfigHelper.saveLastPlayed(silent);
        LibraryActivity screen = open();
        assertEquals("Found: 2 items", found(screen));
        assertEquals("Silent Heart", screen.historyItems.get(0).getTitle());

        // Submitting the query runs the filter, and "gold" matches only Golden River, so the count
        // drops from 2 to 1.
        screen.searchView.setQuery("gold", true);
        assertEquals("Found: 1 items", found(screen));
        assertEquals("Golden River", screen.historyItems.get(0).getTitle());
    }

    @Test
    public void favouritesTabListsFavouritesAndSearches() {
        AppConfigHelper.toggleFavorite(golden);
        LibraryActivity screen = open();
        screen.favoriteChip.performClick();
        assertEquals("Found: 1 items", found(screen));
        assertEquals("Golden River", screen.favoriteItems.get(0).getTitle());

        screen.searchView.setQuery("silent", true);
        // When the filter leaves the favourites tab with nothing, this empty-state message
        // replaces the count text.
        assertEquals("Currently, there is no data on Favorites. \uD83D\uDE25 Try to favorite a song.", found(screen));
    }

    @Test
    public void playlistsTabCreatesPlaylistsAndShowsTheChosenOne() throws Exception {
        // The splash flow runs before the library opens; the spinner check below expects a
        // playlist titled Liked Songs to exist after that.
        SplashActivityTest.runSplash(new Intent(Intent.ACTION_MAIN));
        AppConfigHelper.toggleFavorite(golden);
        LibraryActivity screen = open();
        screen.favoriteChip.performClick();
        // On the favourites tab, row 0's add-to-playlist button opens the playlist options list,
        // and tapping its first row adds Golden River to that playlist.
        row(screen.mediaRecyclerView, 0).findViewById(R.id.btn_add_playlist).performClick();
        row(screen.playlistOptionsRecycler, 0).performClick();

        screen.playlistChip.performClick();
        assertEquals("Liked Songs", ((PlaylistPost) screen.playlistSpinner.getSelectedItem()).getTitle());
        // The chosen playlist's songs load asynchronously, so the test polls instead of asserting
        // at once.
        waitFor(() -> screen.playlistItems.size() == 1);
        assertEquals("Golden River", screen.playlistItems.get(0).getTitle());

        screen.addPlaylistImage.performClick();
        AlertDialog create = (AlertDialog) latestDialog();
        ((EditText) create.findViewById(R.id.editText_playlist_title)).setText("Road Trip");
        // Confirming with a title creates the playlist, shows the toast and takes the spinner from
        // 1 to 2 entries.
        clickPositive(create);
        assertEquals("Road Trip created successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(2, screen.playlistSpinner.getCount());

        screen.addPlaylistImage.performClick();
        // Confirming with the title field left untouched still adds an entry, taking the spinner
        // from 2 to 3.
        clickPositive(latestDialog());
        assertEquals(3, screen.playlistSpinner.getCount());
    }

    @Test
    public void localTabListsSavedSongsAndSearchesTheirTitles() throws Exception {
        download(golden);
        download(silent);
        LibraryActivity screen = open();
        screen.localChip.performClick();
        assertEquals("Found: 2 items", found(screen));

        screen.searchView.setQuery("golden", true);
        assertEquals("Found: 1 items", found(screen));
        assertEquals("Golden River", screen.filteredLocalItems.get(0).getTitle());
        // A query that matches neither saved title shows "Not found.." instead of a count.
        screen.searchView.setQuery("bgxsy", true);
        assertEquals("Not found..", found(screen));
    }

    @Test
    public void downloadWithoutThePermissionAsksForItUntilGranted() throws Exception {
        AppConfigHelper.saveLastPlayed(golden);
        LibraryActivity screen = open();
        // Without the storage permission, the download button shows a rationale dialog, and its
        // positive button requests the permission with code 124.
        row(screen.mediaRecyclerView, 0).findViewById(R.id.btn_download).performClick();
        Dialog ask = latestDialog();
        assertEquals("We need grant to write downloaded files to the storage. Enable file permission?", message(ask));
        clickPositive(ask);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(124, request.requestCode);

        // A denied result makes the screen show a new dialog, which is proved by the latest dialog
        // no longer being the first one; a granted result ends with the thanks toast.
        screen.onRequestPermissionsResult(124, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNotSame(ask, latestDialog());
        screen.onRequestPermissionsResult(124, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Thanks. Permission granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadSavesTheFileAndFailureOffersTryAgain() throws Exception {
        // The write permission is granted up front, so the download button starts the download
        // with no rationale dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivityTest.runSplash(new Intent(Intent.ACTION_MAIN));
        AppConfigHelper.saveLastPlayed(golden);
        Thread.sleep(5);
        AppConfigHelper.saveLastPlayed(silent);
        LibraryActivity screen = open();
        // Opening the library starts DownloadService; the test builds the service from that intent
        // so that a service exists to handle the download clicks.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, started).create();

        // History lists the newest play first, so row 1 is Golden River (played first), whose
        // media id is the one looked up below.
        row(screen.mediaRecyclerView, 1).findViewById(R.id.btn_download).performClick();
        // Both the stored download record and the result dialog appear asynchronously, so the test
        // waits for both before reading the saved file's length.
        waitFor(() -> AppConfigHelper.findDownload("BgXSy5bmCGv") != null && latestDialog() != null);
        assertTrue(new File(AppConfigHelper.findDownload("BgXSy5bmCGv").getFilePath()).length() > 0);
        AlertDialog success = (AlertDialog) latestDialog();
        assertEquals("Golden River downloaded successfully.", message(success));

        // Row 0 is Silent Heart; its download is expected to fail, and the test waits for a dialog
        // other than the success one before checking its Try again button.
        row(screen.mediaRecyclerView, 0).findViewById(R.id.btn_download).performClick();
        waitFor(() -> latestDialog() != success);
        AlertDialog failure = (AlertDialog) latestDialog();
        assertEquals("Try again", failure.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
