// Stand-in for AppLovin SDK 9.x com.applovin.sdk.AppLovinAdService: a network that always fills with an empty ad
// (the load listener is called back posted on the main looper; nothing is fetched).
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        AppLovinAd ad = new AppLovinAd() {};
        new Handler(Looper.getMainLooper()).post(() -> listener.adReceived(ad));
    }
}
