/*
 * Unity Ads banner listener that writes debug log lines when a banner loads or fails to load.
 * Clicks and leaving the app are ignored, and the activity argument is not kept.
 */
package com.lanlevan.musicdownloader.app.listeners;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;

public class UnityBannerListener implements BannerView.IListener {

    public UnityBannerListener(PlayerActivity activity) {
    }

    @Override
    public void onBannerLoaded(BannerView bannerAdView) {
        LogUtils.log("Unity banner loaded");
    }

    @Override
    public void onBannerClick(BannerView bannerAdView) {
    }

    @Override
    public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
        LogUtils.log("Unity banner failed to load");
    }

    @Override
    public void onBannerLeftApplication(BannerView bannerAdView) {
    }
}
