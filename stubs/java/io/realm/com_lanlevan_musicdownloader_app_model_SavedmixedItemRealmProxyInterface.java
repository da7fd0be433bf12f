// Stand-in for the Realm annotation processor's generated SavedmixedItem accessor interface.
package io.realm;

import java.util.Date;

public interface com_lanlevan_musicdownloader_app_model_SavedmixedItemRealmProxyInterface {
    Date realmGet$added();
    String realmGet$artist();
    int realmGet$downloadId();
    String realmGet$downloadLinkFast();
    String realmGet$imageUrl();
    boolean realmGet$isFastDl();
    boolean realmGet$isSelected();
    String realmGet$lyric();
    String realmGet$mediaId();
    String realmGet$title();
    String realmGet$trackUrl();
    void realmSet$added(Date added);
    void realmSet$artist(String artist);
    void realmSet$downloadId(int downloadId);
    void realmSet$downloadLinkFast(String downloadLinkFast);
    void realmSet$imageUrl(String imageUrl);
    void realmSet$isFastDl(boolean isFastDl);
    void realmSet$isSelected(boolean isSelected);
    void realmSet$lyric(String lyric);
    void realmSet$mediaId(String mediaId);
    void realmSet$title(String title);
    void realmSet$trackUrl(String trackUrl);
}
