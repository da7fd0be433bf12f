/*
 * Writes one log line when the interstitial's video starts and one when it ends, and nothing else.
 */
package app.ads.listeners;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.lanlevan.musicdownloader.app.activity.DownloadsActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

/** Logs the video of the Downloads AppLovin interstitial. */
public class AppLovinVideoPlaybackListener implements AppLovinAdVideoPlaybackListener {

    private final DownloadsActivity activity;

    public AppLovinVideoPlaybackListener(DownloadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {
        LogUtils.log("Applovin interstitial ads video began..");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
        // The percentage viewed and the fully-watched flag are not logged, so a skipped video logs
        // the same line as a finished one.
        LogUtils.log("Applovin interstitial ads video end..");
    }
}
