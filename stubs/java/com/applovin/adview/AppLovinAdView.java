// Stand-in for AppLovin SDK 9.x com.applovin.adview.AppLovinAdView: an empty banner view; no
// listener is set on it, so loading has nothing to report.
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends FrameLayout {

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
    }

    public void loadNextAd() {}
}
