// Stand-in for AppLovin SDK 9.x com.applovin.adview.AppLovinInterstitialAd.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        // This stub ignores sdk and context, which the SDK uses.
        return new AppLovinInterstitialAdDialog();
    }
}
