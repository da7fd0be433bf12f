/*
 * Shows a sleep-timer picker and passes the choice to TimerService. Each pick binds to the service
 * from the application context. Once connected, the service either stops the timer (Off) or sets
 * it for the chosen minutes and shows a toast.
 */
package com.lanlevan.musicdownloader.app.listeners;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.service.TimerService;

/**
 * Sleep timer: the chosen minutes go to TimerService, which stops the music when they are over.
 */
public class TimerClickListener implements View.OnClickListener {

    /**
     * Indexed by the dialog row: row i maps to MINUTES[i], so row 2, "30 minutes", gives 30, and 0
     * means Off. The labels and this array must keep the same length and order.
     */
    public static final int[] MINUTES = {0, 15, 30, 60};
    private final PlayerActivity activity;

    public TimerClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new MaterialAlertDialogBuilder(activity)
                .setTitle("Sleep timer")
                .setItems(new String[]{"Off", "15 minutes", "30 minutes", "60 minutes"}, (dialog, which) -> setTimer(MINUTES[which]))
                .show();
    }

    /**
     * Bound from the application, so the timer outlives the screen.
     */
    private void setTimer(int minutes) {
        Context context = activity.getApplicationContext();
        // The work happens in onServiceConnected, so the timer is set only once the bind
        // completes, not when this method returns.
        context.bindService(new Intent(context, TimerService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                TimerService timer = ((TimerService.MyBinder) service).getService();
                // Off (0) cancels any running timer instead of setting one.
                if (minutes == 0) {
                    timer.stopTimerAction();
                } else {
                    timer.setTimer(minutes);
                    Toast.makeText(context, "Music stops in " + minutes + " minutes.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
