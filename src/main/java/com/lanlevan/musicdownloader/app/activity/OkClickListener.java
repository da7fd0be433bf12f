/*
 * Handles the OK button of the success dialog. An ad is shown when the ad frequency helper allows
 * one, or when the rating_options flag is true; the rating dialog opens only when no ad is due and
 * that flag is false.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.rating.RatingHelper;

import app.ads.helpers.AdFrequencyHelper;
import app.ads.helpers.AppConfigHelper;

public class OkClickListener implements DialogInterface.OnClickListener {
    public final DownloadResultReceiver receiver;

    public OkClickListener(DownloadResultReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (AdFrequencyHelper.shouldShowAd()) {
            receiver.activity.showExploreAd();
        } else if (!AppConfigHelper.getBoolean("rating_options")) {
            RatingHelper.openRatingDialog(receiver.activity, receiver.activity.confApp);
        } else {
            receiver.activity.showExploreAd();
        }
    }
}
