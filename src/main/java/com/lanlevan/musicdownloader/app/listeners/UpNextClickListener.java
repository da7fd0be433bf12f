/*
 * Up next button: loads the up-next list only when the activity has an audio service, and does
 * nothing otherwise.
 */
package com.lanlevan.musicdownloader.app.listeners;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

public class UpNextClickListener implements View.OnClickListener {

    private final PlayerActivity activity;

    public UpNextClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.audioPlayerService != null) {
            activity.loadUpnext();
        }
    }
}
