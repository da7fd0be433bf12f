// Stand-in for the Realm annotation processor's generated MediaItem accessor interface.
package io.realm;

public interface com_lanlevan_musicdownloader_app_model_MediaItemRealmProxyInterface {
    String realmGet$artist();
    String realmGet$imageUrl();
    boolean realmGet$isSelected();
    String realmGet$trackUrl();
    String realmGet$mediaId();
    String realmGet$downloadLinkFast();
    boolean realmGet$isFastDl();
    String realmGet$title();
    int realmGet$downloadId();
    String realmGet$lyric();
    void realmSet$artist(String artist);
    void realmSet$imageUrl(String imageUrl);
    void realmSet$isSelected(boolean isSelected);
    void realmSet$trackUrl(String trackUrl);
    void realmSet$mediaId(String mediaId);
    void realmSet$downloadLinkFast(String downloadLinkFast);
    void realmSet$isFastDl(boolean isFastDl);
    void realmSet$title(String title);
    void realmSet$downloadId(int downloadId);
    void realmSet$lyric(String lyric);
}
