/*
 * Shows a reminder notification when its broadcast arrives. AppConfigHelper turns the intent's
 * notification_item extra into a NotificationItem, and if that yields null nothing is shown.
 * Otherwise a notification with the item's title and message is posted, and tapping it opens
 * MainActivity with the item attached as an extra.
 */
package com.lanlevan.musicdownloader.app.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.model.NotificationItem;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.ads.helpers.AppConfigHelper;

public class ReminderNotificationBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationItem notificationItem = AppConfigHelper.getNotificationItem(intent.getStringExtra("notification_item"));
        if (notificationItem != null) {
            Intent intentMainActivity = new Intent(context, MainActivity.class);
            intentMainActivity.putExtra("notificationItem", notificationItem);

            // The request code is fixed and FLAG_UPDATE_CURRENT is set, so a later reminder
            // overwrites the extras of the existing pending intent instead of creating another.
            PendingIntent pendingIntentMainActivity = PendingIntent.getActivity(context, 987622,
                    intentMainActivity, PendingIntent.FLAG_UPDATE_CURRENT);

            // On Android 8 and later the notification is shown only if a channel with this id has
            // been created.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "music_downloader_reminder_notification_mp3juice");
            builder.setSmallIcon(R.drawable.ic_notification_music);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.iconmusic));
            builder.setContentTitle(notificationItem.getTitle());
            builder.setContentText(notificationItem.getMessage());
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
            builder.setContentIntent(pendingIntentMainActivity);
            builder.setOnlyAlertOnce(true);
            // Tapping the notification opens MainActivity and also removes the notification.
            builder.setAutoCancel(true);
            builder.setVibrate(new long[]{0L});
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // The id is fixed, so each new reminder replaces the one already on screen.
            notificationManager.notify(987621, builder.build());
        }
    }
}
