package com.lanlevan.musicdownloader.app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.EqualizerActivity;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;

/**
 * Opens the equalizer (from the player's settings dialog and from MainActivity), which tunes the
 * player's audio effects (there are none before the first song).
 */
public class EqualizerClickListener implements View.OnClickListener {

    private final Activity activity;

    public EqualizerClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AudioPlayerService.mEqualizer == null) {
            Toast.makeText(activity, "Play a song first.", Toast.LENGTH_SHORT).show();
        } else {
            activity.startActivity(new Intent(activity, EqualizerActivity.class));
        }
    }
}
