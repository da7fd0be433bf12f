/*
 * Shows the rating prompt and opens the app's store page. The prompt's Rate and No buttons both
 * store "rating_options" as true, and Later stores nothing, so the question can come back later.
 */
package com.lanlevan.musicdownloader.app.rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lanlevan.musicdownloader.app.api.ConfApp;

import app.ads.helpers.AppConfigHelper;

/**
 * The rating prompt and the store page. Answering the prompt sets "rating_options", which the
 * callers read to stop asking.
 */
public class RatingHelper {

    public static void openRatingDialog(Activity activity, ConfApp confApp) {
        new MaterialAlertDialogBuilder(activity)
                .setTitle("Rate this app")
                .setMessage("Enjoying the app? Please take a moment to rate it.")
                .setPositiveButton("Rate now", (dialog, which) -> {
                    // The flag is stored before the store opens, so the prompt counts as answered
                    // even if the store page then fails to open.
                    AppConfigHelper.putBoolean("rating_options", true);
                    openRatingStore(activity, confApp);
                })
                .setNegativeButton("No, thanks", (dialog, which) -> AppConfigHelper.putBoolean("rating_options", true))
                .setNeutralButton("Later", null)
                .show();
    }

    public static void openRatingStore(Activity activity, ConfApp confApp) {
        String id = activity.getPackageName();
        try {
            // The package name is the store id; the market scheme needs a store app, and when no
            // activity handles it, the same page opens as a web link.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
