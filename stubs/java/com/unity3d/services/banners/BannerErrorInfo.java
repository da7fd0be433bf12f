// Stand-in for Unity Ads 3.x com.unity3d.services.banners.BannerErrorInfo (never raised: the
// stand-in network always fills).
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public String errorCode;
    public String errorMessage;
}
