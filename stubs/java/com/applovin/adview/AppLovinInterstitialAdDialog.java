// Stand-in for AppLovin SDK 9.x com.applovin.adview.AppLovinInterstitialAdDialog: showing an (empty) ad reports
// it displayed and then hidden, each posted on the main looper; nothing is drawn.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinInterstitialAdDialog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AppLovinAdDisplayListener displayListener;

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {}

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {}

    public void showAndRender(AppLovinAd ad) {
        handler.post(() -> {
            if (displayListener != null) displayListener.adDisplayed(ad);
        });
        handler.post(() -> {
            if (displayListener != null) displayListener.adHidden(ad);
        });
    }
}
