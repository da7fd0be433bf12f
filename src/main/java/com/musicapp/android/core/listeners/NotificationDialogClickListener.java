package com.musicapp.android.core.listeners;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.NotificationActivity;

/** "OK" of the notification settings dialog: the switch has already stored its value, so it closes. */
public class NotificationDialogClickListener implements DialogInterface.OnClickListener {

    private final NotificationActivity activity;

    public NotificationDialogClickListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
