/*
 * Tests of PlayerDefaultActivity on the stub servers and services that SearchPlayerTestBase sets
 * up. Songs fetched from the stub search API are written to Realm before the screen opens, so the
 * screen lists what the store holds. The tests tap rows and menu items and wait on the shared
 * player service. They check the count text, the now-playing title, the storage permission dialog,
 * and the queue after the screen goes through lifecycle changes.
 */
package com.lanlevan.musicdownloader.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

public class PlayerDefaultActivityTest extends SearchPlayerTestBase {

    @Test
    public void storedSongsAreListedPlayedAndReloaded() throws Exception {
        List<MediaItem> songs = api.getSearchFile("golden", "uid", "pkg", "1.0").execute().body().getResults();
        // Only two of the search results are stored at first, so the screen opens on a count of
        // two and the third can later be inserted to check the refresh.
        Realm.getDefaultInstance().executeTransaction(realm -> { realm.insert(songs.get(0)); realm.insert(songs.get(1)); });
        PlayerDefaultActivity activity = Robolectric.buildActivity(PlayerDefaultActivity.class,
                new Intent(app, PlayerDefaultActivity.class)).setup().get();
        assertEquals("Found: 2 songs", activity.noDataView.getText().toString());
        RecyclerView list = activity.recyclerView;
        // Measuring and laying out the list binds its rows; without this
        // findViewHolderForAdapterPosition finds no holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor("playback", this::played);
        assertEquals(songs.get(1).getTitle(), playerService.getTitleSongNowPlaying());
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insert(songs.get(2)));
        // The refresh item must read the store again, so the song inserted above raises the count
        // from 2 to 3.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertEquals("Found: 3 songs", activity.noDataView.getText().toString());
    }

    @Test
    public void theStoragePermissionIsAskedForAndTheAnswerHandled() {
        PlayerDefaultActivity activity = Robolectric.buildActivity(PlayerDefaultActivity.class,
                new Intent(app, PlayerDefaultActivity.class)).setup().get();
        // The permission dialog opens during setup, so it is the latest dialog right after the
        // activity is built.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(android.R.id.message)).getText().toString().endsWith("Enable file permission?"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive button so the permission request is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Only the last requested permission is checked, since the request may hold more than one.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[asked.length - 1]);
        // Delivers the answer directly, as the system would, with request code 124 and two granted
        // results; the toast shows the granted branch ran.
        activity.onRequestPermissionsResult(124, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Thanks. Permission granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlayRequestedBeforeBindingIsPlayedOnceNotOnEveryReturn() throws Exception {
        List<MediaItem> songs = api.getSearchFile("golden", "uid", "pkg", "1.0").execute().body().getResults();
        Realm.getDefaultInstance().executeTransaction(realm -> { realm.insert(songs.get(0)); realm.insert(songs.get(1)); });
        ActivityController<PlayerDefaultActivity> controller = Robolectric.buildActivity(PlayerDefaultActivity.class,
                new Intent(app, PlayerDefaultActivity.class)).create();
        // play is called after create but before start, while the service is not bound yet, so the
        // request must be kept and run once binding happens.
        controller.get().play(new ArrayList<>(songs.subList(0, 2)), 0);
        controller.start().resume();
        waitFor("playback", this::played);
        // The broadcast carries a third song in its extra and adds it to the queue, giving three
        // entries before the lifecycle round trip.
        app.sendBroadcast(new Intent("add_new_audio_mp3downloader_mp3juice").putExtra("add_new_audio_mp3downloader_mp3juice", songs.get(2)));
        waitFor("queued", () -> playerService.currentSongList().size() == 3);
        // Pausing, stopping, starting and resuming again rebinds; if the held play request ran
        // again it would reset the queue to the two original songs, which the check for 3 catches.
        controller.pause().stop().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, playerService.currentSongList().size());
    }
}
