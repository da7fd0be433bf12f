package app.ads.listeners;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

/**
 * AdMob interstitial listener of the screens: the screens show or reload the ad themselves, so this
 * only logs.
 */
public class InterstitialAdListener extends AdListener {

    public final Activity activity;

    public InterstitialAdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        LogUtils.log("Admob interstitial ads loaded on " + activity.getLocalClassName());
    }

    @Override
    public void onAdClosed() {
        LogUtils.log("Admob interstitial ads closed on " + activity.getLocalClassName());
    }
}
