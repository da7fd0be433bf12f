package com.lanlevan.musicdownloader.app.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.model.NotificationItem;

import d.i.h.h_2;
import d.i.h.l;

import e.g.a.a.c.q;

/**
 * Posts a reminder notification built from a serialized NotificationItem carried in the intent
 * extra.
 */
public class ReminderNotificationBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationItem notificationItem = q.m(intent.getStringExtra("notification_item"));
        // If the extra cannot be turned into an item, nothing is shown.
        if (notificationItem != null) {
            Intent intentMainActivity = new Intent(context, MainActivity.class);
            intentMainActivity.putExtra("notificationItem", notificationItem);

            // A fixed request code with FLAG_UPDATE_CURRENT means every reminder overwrites the
            // extras of the previous pending intent.
            PendingIntent pendingIntentMainActivity = PendingIntent.getActivity(context, 987622,
                    intentMainActivity, PendingIntent.FLAG_UPDATE_CURRENT);

            // On Android 8 and later, the notification appears only if a channel with this id
            // already exists.
            h_2 builder = new h_2(context, "music_downloader_reminder_notification_mp3juice");
            builder.N.icon = R.drawable.ic_notification_music;
            builder.a(BitmapFactory.decodeResource(context.getResources(), R.drawable.iconmusic));
            builder.b(notificationItem.getTitle());
            builder.a(notificationItem.getMessage());
            builder.l = 0;
            builder.a(4);
            builder.f = pendingIntentMainActivity;
            builder.a(8, true);
            builder.a(16, true);
            builder.N.vibrate = new long[]{0L};
            l notificationManager = new l(context);
            // The fixed id 987621 makes a new reminder replace the one on screen instead of
            // stacking.
            notificationManager.a(987621, builder.a());
        }
    }
}
