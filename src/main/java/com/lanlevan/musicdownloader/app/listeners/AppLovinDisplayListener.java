/*
 * AppLovin display listener that logs when an interstitial shows and when it hides. It keeps no
 * state and ignores the activity it is given.
 */
package com.lanlevan.musicdownloader.app.listeners;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

public class AppLovinDisplayListener implements AppLovinAdDisplayListener {

    public AppLovinDisplayListener(PlayerActivity activity) {
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        LogUtils.log("AppLovin interstitial displayed");
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        LogUtils.log("AppLovin interstitial hidden");
    }
}
