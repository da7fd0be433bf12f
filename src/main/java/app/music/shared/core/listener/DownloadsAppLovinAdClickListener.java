/*
 * Answers AppLovin's click callback for the Downloads interstitial by writing one fixed log line.
 */
package app.music.shared.core.listener;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.lanlevan.musicdownloader.app.activity.DownloadsActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

/** Logs the Downloads AppLovin interstitial. */
public class DownloadsAppLovinAdClickListener implements AppLovinAdClickListener {

    private final DownloadsActivity activity;

    public DownloadsAppLovinAdClickListener(DownloadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        LogUtils.log("Applovin interstitial ads clicked..");
    }
}
