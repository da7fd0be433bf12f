/*
 * AppLovin ad click listener that only writes a debug log line; the activity passed in is not
 * kept.
 */
package com.lanlevan.musicdownloader.app.listeners;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

public class AppLovinClickListener implements AppLovinAdClickListener {

    public AppLovinClickListener(PlayerActivity activity) {
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        LogUtils.log("AppLovin interstitial clicked");
    }
}
