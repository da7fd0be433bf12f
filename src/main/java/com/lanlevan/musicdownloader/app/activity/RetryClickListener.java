/*
 * Handles the retry button of the failure dialog: it shows a toast and starts a fresh extraction
 * for the same media item, with a DownloadExtractorListener carrying the download forward.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import app.ads.listeners.DownloadExtractorListener;

public class RetryClickListener implements DialogInterface.OnClickListener {

    public final DownloadResultReceiver receiver;
    public final MediaItem item;

    public RetryClickListener(DownloadResultReceiver receiver, MediaItem item) {
        this.receiver = receiver;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(receiver.activity, "Starting download: " + item.getTitle()
                + ".\nSee download progress on the notification.", Toast.LENGTH_LONG).show();
        // useDefaultLogin() is chained before Extract so it applies to this extraction; the toast
        // above points the user to the notification for progress.
        new YExtractor(receiver.activity.confApp, receiver.activity.confApp.isPremiumUser(),
                new DownloadExtractorListener(receiver.activity, item))
                .useDefaultLogin()
                .Extract(item.getMediaId());

    }
}
