/*
 * AppLovin video playback listener that logs when an ad video begins and when it ends. The
 * activity argument is ignored, and nothing else reacts.
 */
package com.lanlevan.musicdownloader.app.listeners;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

public class AppLovinVideoListener implements AppLovinAdVideoPlaybackListener {

    public AppLovinVideoListener(PlayerActivity activity) {
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {
        LogUtils.log("AppLovin video began");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
        // percentViewed and fullyWatched are not logged or used.
        LogUtils.log("AppLovin video ended");
    }
}
