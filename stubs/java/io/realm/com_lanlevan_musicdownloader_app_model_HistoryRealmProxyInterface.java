// Stand-in for the Realm annotation processor's generated History accessor interface.
package io.realm;

import java.util.Date;

public interface com_lanlevan_musicdownloader_app_model_HistoryRealmProxyInterface {
    String realmGet$artist();
    String realmGet$imageUrl();
    String realmGet$trackUrl();
    String realmGet$mediaId();
    String realmGet$downloadLinkFast();
    boolean realmGet$isFastDl();
    Date realmGet$recentlyPlayed();
    int realmGet$playCount();
    String realmGet$title();
    void realmSet$artist(String artist);
    void realmSet$imageUrl(String imageUrl);
    void realmSet$trackUrl(String trackUrl);
    void realmSet$mediaId(String mediaId);
    void realmSet$downloadLinkFast(String downloadLinkFast);
    void realmSet$isFastDl(boolean isFastDl);
    void realmSet$recentlyPlayed(Date recentlyPlayed);
    void realmSet$playCount(int playCount);
    void realmSet$title(String title);
}
