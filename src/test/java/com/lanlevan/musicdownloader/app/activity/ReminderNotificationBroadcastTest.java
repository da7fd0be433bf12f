/*
 * Tests that ReminderNotificationBroadcast turns a JSON notification_item extra into a posted
 * notification and posts nothing for input that isn't JSON. It then follows the notification's tap
 * intent into MainActivity and checks that MainActivity forwards the item's data to
 * BrowseplaylistsongsActivity. Finally it checks that NotificationActivity lists the one received
 * item.
 */
package com.lanlevan.musicdownloader.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.lanlevan.musicdownloader.app.utils.ReminderNotificationBroadcast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReminderNotificationBroadcastTest {

    @Test
    public void reminderPostsANotificationWhoseTapOpensTheSongsOfItsItem() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A payload that is not JSON must post nothing under id 987621, checked after the looper
        // has run the receiver.
        app.sendBroadcast(new Intent(app, ReminderNotificationBroadcast.class).putExtra("notification_item", "not json"));
        ScreenTestSupport.idle();
        assertNull(shadowOf(manager).getNotification(987621));

        // A valid item of type notification_type_song; its title and message must become the
        // notification's title and text.
        app.sendBroadcast(new Intent(app, ReminderNotificationBroadcast.class).putExtra("notification_item",
                "{\"id\":\"n1\",\"title\":\"New mix\",\"message\":\"Golden River\",\"data\":\"BgXSy5bmCGv\",\"type\":\"notification_type_song\"}"));
        ScreenTestSupport.idle();
        Notification notification = shadowOf(manager).getNotification(987621);
        assertEquals("New mix", shadowOf(notification).getContentTitle().toString());
        assertEquals("Golden River", shadowOf(notification).getContentText().toString());

        // The intent saved in the PendingIntent is launched by hand into MainActivity, which must
        // start the song list screen with the item as notificationItemIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent songs = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowseplaylistsongsActivity.class.getName(), songs.getComponent().getClassName());
        assertEquals("BgXSy5bmCGv", ((NotificationItem) songs.getParcelableExtra("notificationItemIntent")).getData());
        // Only the valid broadcast is kept in the history, so the list holds one item, with id n1.
        NotificationActivity history = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(1, history.adapter.getItemCount());
        assertEquals("n1", history.adapter.items.get(0).getId());
    }
}
