package app.ads.listeners;

import androidx.appcompat.app.AlertDialog;

import app.ads.helpers.AdFrequencyHelper;
import app.ads.helpers.AppConfigHelper;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.rating.RatingHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class MainAdListener extends AdListener {

    private final MainActivity activity;

    public MainAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        LogUtils.log("onAdLoaded");
    }

    @Override
    public void onAdFailedToLoad(int i) {
        // Code to be executed when an ad request fails.
        LogUtils.log("onAdFailedToLoad: " + i);

    }

    @Override
    public void onAdOpened() {
        // Code to be executed when an ad opens an overlay that
        // covers the screen.
        LogUtils.log("onAdOpened");
    }

    @Override
    public void onAdClicked() {
        // Code to be executed when the user clicks on an ad.
        LogUtils.log("onAdClicked");
    }

    @Override
    public void onAdLeftApplication() {
        // Code to be executed when the user has left the app.
        LogUtils.log("onAdLeftApplication");
    }

    @Override
    public void onAdClosed() {
        // Code to be executed when the ad is closed.
        activity.showAd();
        if (AdFrequencyHelper.shouldShowAd()) {
            // Offer the upgrade to users who have not upgraded yet
            if (!AppConfigHelper.getBoolean("upgrade_premium_user")) {
                AlertDialog.Builder builder = new MaterialAlertDialogBuilder(activity);
                builder.setCancelable(true);
                builder.setTitle("Upgrade to Pro!");
                builder.setMessage("Would you like to remove ads and unlock Pro features?");
                builder.setPositiveButton("Yes", new MainUpgradeYesListener(activity));
                builder.setNegativeButton("No", new MainUpgradeNoListener(activity));
                builder.show();
            } else {
                RatingHelper.openRatingDialog(activity, activity.ratingConfig);
            }
        }
        LogUtils.log("onAdClosed");
    }

    @Override
    public void onAdImpression() {
        // Code to be executed when an impression is recorded
        // for an ad.
        LogUtils.log("onAdImpression");
    }
}
