// Stand-in for AppLovin SDK 9.x com.applovin.adview.AppLovinAdView: an empty banner view; loadNextAd reports
// the ad received and displayed (posted on the main looper) to the listeners set.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends FrameLayout {
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void loadNextAd() {
        AppLovinAd ad = new AppLovinAd() {};
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loadListener != null) loadListener.adReceived(ad);
            if (displayListener != null) displayListener.adDisplayed(ad);
        });
    }
}
