package com.lanlevan.musicdownloader.app.activity;

import android.content.DialogInterface;

import app.rating.RatingHelper;

public class RateClickListener implements DialogInterface.OnClickListener {
    public final DownloadResultReceiver receiver;

    public RateClickListener(DownloadResultReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RatingHelper.rateApp(receiver.activity, receiver.activity.confApp);
    }
}
