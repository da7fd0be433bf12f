/*
 * Dialog button handler that writes no setting itself and only shows a "Saved." toast as
 * confirmation; neither the dialog nor which is read.
 */
package com.lanlevan.musicdownloader.app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

/**
 * The settings apply as they change; OK confirms.
 */
public class PlayerSettingsOkListener implements DialogInterface.OnClickListener {

    private final PlayerActivity activity;

    public PlayerSettingsOkListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(activity, "Saved.", Toast.LENGTH_SHORT).show();
    }
}
