// Stand-in for the StartApp (Start.io) SDK com.startapp.sdk.adsbase.StartAppAd: the static interstitial call takes no
// listener, so showing the empty ad has nothing to report.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {
    public static void disableSplash() {}

    public static void showAd(Context context) {}
}
