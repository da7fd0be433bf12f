/*
 * Handles the Rate button of the success dialog by passing the host activity and its config to
 * RatingHelper.openRatingStore. The activity is reached through the receiver, so this listener
 * holds no context of its own.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.rating.RatingHelper;

public class RateClickListener implements DialogInterface.OnClickListener {
    public final DownloadResultReceiver receiver;

    public RateClickListener(DownloadResultReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RatingHelper.openRatingStore(receiver.activity, receiver.activity.confApp);
    }
}
