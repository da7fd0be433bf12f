/*
 * Tests the notifications screen. It shows a no-data message when empty, and otherwise lists only
 * opened notifications, newest recently-opened date first. Tapping a row opens
 * BrowseplaylistsongsActivity with that item, and the settings dialog's switch stores the enable
 * flag.
 */
package com.lanlevan.musicdownloader.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.model.NotificationItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import app.ads.helpers.AppConfigHelper;
import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
    }

    /**
     * Clicks the main screen's notifications button and builds the screen from the intent it
     * started.
     */
    private static NotificationActivity openFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_notifications).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(NotificationActivity.class, opened).setup().get();
    }

    /**
     * Builds a song-type notification whose title and message come from id; when is the
     * recently-opened time in milliseconds since the epoch.
     */
    private static NotificationItem item(String id, boolean opened, long when) {
        NotificationItem item = new NotificationItem(id, "Title " + id, "Message " + id, "Golden", NotificationItem.NOTIFICATION_TYPE_SONG);
        item.setOpened(opened);
        item.setRecentlyOpened(new Date(when));
        return item;
    }

    @Test
    public void listsOpenedNotificationsNewestFirstReopensOneAndStoresTheSwitch() {
        assertEquals("No data.", openFromMain().noDataText.getText().toString());

        // The unopened item has the newest time (3000) but is left out, so the list shows 2 items:
        // new (2000) before old (1000).
        Realm.getDefaultInstance().executeTransaction(realm -> {
            realm.insert(item("old", true, 1000));
            realm.insert(item("unopened", false, 3000));
            realm.insert(item("new", true, 2000));
        });
        NotificationActivity screen = openFromMain();
        assertEquals(View.GONE, screen.noDataText.getVisibility());
        assertEquals(2, screen.adapter.getItemCount());
        assertEquals("new", screen.adapter.items.get(0).getId());
        assertEquals("old", screen.adapter.items.get(1).getId());

        // The tapped row's item travels as the "notificationItemIntent" parcelable extra.
        ScreenTestSupport.row(screen.recyclerView, 0).performClick();
        Intent songs = shadowOf(screen).getNextStartedActivity();
        assertEquals(BrowseplaylistsongsActivity.class.getName(), songs.getComponent().getClassName());
        assertEquals("new", ((NotificationItem) songs.getParcelableExtra("notificationItemIntent")).getId());

        shadowOf(screen).clickMenuItem(R.id.action_settings);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Switch enable = dialog.findViewById(R.id.switchEnable);
        assertFalse(enable.isChecked());
        // The switch starts off, and clicking it stores is_notification_enable at once, before the
        // positive button is pressed.
        enable.performClick();
        assertTrue(AppConfigHelper.getBoolean("is_notification_enable"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idle();
        // The positive button only closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
