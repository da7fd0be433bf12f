// Stand-in for Unity Ads 3.x com.unity3d.ads.UnityAds: a network that always fills with an empty ad.
// initialize makes every placement ready (reported to the listener, posted on the main looper);
// show reports start then finish (COMPLETED), posted; nothing is drawn or fetched.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR, INTERNAL_ERROR }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static IUnityAdsListener listener;
    private static boolean ready;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.listener = listener;
        handler.post(() -> {
            ready = true;
            if (UnityAds.listener != null) UnityAds.listener.onUnityAdsReady("video");
        });
    }

    public static boolean isReady(String placementId) {
        return ready;
    }

    public static void show(Activity activity, String placementId) {
        if (!ready) return;
        handler.post(() -> {
            if (listener != null) listener.onUnityAdsStart(placementId);
        });
        handler.post(() -> {
            if (listener != null) listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }
}
