package app.ads.listeners;

import com.google.android.gms.ads.AdListener;
import com.lanlevan.musicdownloader.app.activity.SearchActivity;

/**
 * The search interstitial is loaded again once shown, for the next time.
 */
public class InterstitialAdListener extends AdListener {

    private final SearchActivity activity;

    public InterstitialAdListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.reloadInterstitialAd();
    }
}
