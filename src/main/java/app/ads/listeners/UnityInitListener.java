/*
 * Receives Unity Ads callbacks for placement readiness, start, finish and errors, and writes each
 * one to the log with its placement id or error details. No state changes here and no ad is shown
 * from this class.
 */
package app.ads.listeners;

import android.app.Activity;

import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Unity Ads listener given to UnityAds.initialize by the screens; they check isReady themselves,
 * so this only logs.
 */
public class UnityInitListener implements IUnityAdsListener {

    public final Activity activity;

    public UnityInitListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        LogUtils.log("Unity ads ready: " + placementId);
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        LogUtils.log("Unity ads start: " + placementId);
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        LogUtils.log("Unity ads finish: " + placementId + " " + finishState);
    }

    /**
     * Errors are only logged: nothing retries the load or informs the screen.
     */
    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        LogUtils.log("Unity ads error: " + error + " " + message);
    }
}
