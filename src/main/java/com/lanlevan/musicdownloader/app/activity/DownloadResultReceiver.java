/*
 * Reacts to a download-finished broadcast. It first refreshes the song list if the host activity
 * is on one of two song tabs, then shows a dialog and a toast built from the media item and result
 * string carried in the intent. On success the dialog offers OK and Rate, handled by
 * OkClickListener and RateClickListener. On failure it offers a retry of the same item through
 * RetryClickListener.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class DownloadResultReceiver extends BroadcastReceiver {

    /**
     * Host activity. It supplies the current tab, the adapter and the context for the dialog and
     * toasts, and the button listeners reach it through this field.
     */
    public final ArtistActivity activity;

    public DownloadResultReceiver(ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MediaItem item = intent.getParcelableExtra("media_item");
        String result = intent.getStringExtra("message_mp3juice");
        if (activity.currentTab.equalsIgnoreCase("POPULARALL")
                || activity.currentTab.equalsIgnoreCase("ALL_SONGS")) {
            if (activity.songAdapter != null) {
                activity.songAdapter.notifyDataSetChanged();
            }
        }
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(activity);
        // Both extras must be present and the result must match one of two marker strings,
        // ignoring case; otherwise the builder reaches show() with none of these settings applied.
        if (result != null && item != null && result.equalsIgnoreCase("success_mp3juice")) {
            builder.setIcon(R.drawable.ic_check_black_24dp);
            builder.setTitle("Download Success");
            builder.setCancelable(false);
            builder.setMessage(item.getTitle() + " downloaded successfully.");
            builder.setPositiveButton("OK", new OkClickListener(this));
            builder.setNegativeButton("Rate", new RateClickListener(this));
            Toast.makeText(activity, "Download is successful.\n" + item.getTitle(), Toast.LENGTH_LONG).show();
        } else if (result != null && item != null && result.equalsIgnoreCase("failed_mp3juice")) {
            builder.setIcon(R.drawable.ic_error_outline_black_24dp);
            builder.setTitle("Download Failed");
            builder.setMessage(item.getTitle());
            builder.setPositiveButton("Try again", new RetryClickListener(this, item));
            // Cancel only closes the dialog, and this failure dialog stays cancelable, unlike the
            // success dialog.
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            Toast.makeText(activity, "Download is failed. Try again until success, please!\n" + item.getTitle(), Toast.LENGTH_LONG).show();
        }
        builder.show();
    }
}
