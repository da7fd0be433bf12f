// Stand-in for AppLovin SDK 9.x com.applovin.sdk.AppLovinAd: an empty ad.
package com.applovin.sdk;

public interface AppLovinAd {
}
