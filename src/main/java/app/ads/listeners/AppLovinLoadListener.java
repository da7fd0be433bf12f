/*
 * Turns AppLovin's two load callbacks into one field write on the screen that asked for an ad.
 * Each constructor captures a lambda that sets that screen's ad field, and both callbacks go
 * through it. Success stores the ad and failure stores null. The lambdas hide the differing field
 * names across screens (applovinAd on some, appLovinAd on others).
 */
package app.ads.listeners;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.lanlevan.musicdownloader.app.activity.BrowseActivity;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistActivity;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;
import com.lanlevan.musicdownloader.app.activity.RadioActivity;
import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.activity.TrendingActivity;
import com.lanlevan.musicdownloader.app.activity.TrendingdetailActivity;
import com.lanlevan.musicdownloader.app.activity.DownloadsActivity;
import com.lanlevan.musicdownloader.app.activity.LibraryActivity;
import com.lanlevan.musicdownloader.app.activity.NotificationActivity;

import java.util.function.Consumer;

/**
 * Keeps the loaded AppLovin interstitial in the screen's appLovinAd field, or null when none came.
 */
public class AppLovinLoadListener implements AppLovinAdLoadListener {

    /**
     * The setter chosen by the constructor, and the listener's only state.
     */
    public final Consumer<AppLovinAd> host;

    public AppLovinLoadListener(PlayerActivity activity) {
        // PlayerActivity, like BrowseplaylistsongsActivity, names its field applovinAd.
        host = ad -> activity.applovinAd = ad;
    }

    public AppLovinLoadListener(DownloadsActivity activity) {
        host = ad -> activity.appLovinAd = ad;
    }

    public AppLovinLoadListener(LibraryActivity activity) {
        host = ad -> activity.appLovinAd = ad;
    }

    public AppLovinLoadListener(BrowseActivity activity) {
        host = ad -> activity.appLovinAd = ad;
    }

    public AppLovinLoadListener(BrowseplaylistActivity activity) {
        host = ad -> activity.appLovinAd = ad;
    }

    public AppLovinLoadListener(BrowseplaylistsongsActivity activity) {
        host = ad -> activity.applovinAd = ad;
    }

    public AppLovinLoadListener(ArtistActivity activity) {
        host = ad -> activity.appLovinAd = ad;
    }

    public AppLovinLoadListener(RadioActivity activity) {
        host = ad -> activity.appLovinAd = ad;
    }

    public AppLovinLoadListener(SearchActivity activity) {
        host = ad -> activity.appLovinAd = ad;
    }

    public AppLovinLoadListener(TrendingActivity activity) {
        host = ad -> activity.appLovinAd = ad;
    }

    public AppLovinLoadListener(TrendingdetailActivity activity) {
        host = ad -> activity.appLovinAd = ad;
    }

    public AppLovinLoadListener(NotificationActivity activity) {
        host = ad -> activity.appLovinAd = ad;
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        host.accept(ad);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        // The error code is dropped. Writing null replaces any ad stored by an earlier load, so
        // after a failed reload the screen holds no ad.
        host.accept(null);
    }
}
