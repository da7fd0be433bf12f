// Stand-in for the StartApp (Start.io) SDK com.startapp.sdk.adsbase.StartAppSDK: nothing to set up.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAdsEnabled) {}
}
