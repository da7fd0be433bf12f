/*
 * Answers AppLovin's display callbacks for the Downloads interstitial: showing and hiding each
 * write one fixed log line and change nothing else.
 */
package app.music.shared.core.listener;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.lanlevan.musicdownloader.app.activity.DownloadsActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

/** Logs the Downloads AppLovin interstitial. */
public class DownloadsAppLovinAdDisplayListener implements AppLovinAdDisplayListener {

    private final DownloadsActivity activity;

    public DownloadsAppLovinAdDisplayListener(DownloadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        LogUtils.log("Applovin interstitial ads displayed..");
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        LogUtils.log("Applovin interstitial ads hidden..");
    }
}
