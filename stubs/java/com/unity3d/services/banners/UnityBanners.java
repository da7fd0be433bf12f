// Stand-in for Unity Ads 3.x com.unity3d.services.banners.UnityBanners (old static banner API): the
// banner is empty and shown nowhere, so there is nothing to place, load or remove.
package com.unity3d.services.banners;

import android.app.Activity;

import com.unity3d.services.banners.view.BannerPosition;

public class UnityBanners {
    public static void setBannerPosition(BannerPosition position) {}

    public static void loadBanner(Activity activity, String placementId) {}

    public static void destroy() {}
}
