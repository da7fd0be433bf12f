// Stand-in for the Realm annotation processor's generated NotificationItem accessor interface.
package io.realm;

import java.util.Date;

public interface com_lanlevan_musicdownloader_app_model_NotificationItemRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String id);
    String realmGet$title();
    void realmSet$title(String title);
    String realmGet$message();
    void realmSet$message(String message);
    String realmGet$data();
    void realmSet$data(String data);
    String realmGet$type();
    void realmSet$type(String type);
    int realmGet$triggerCount();
    void realmSet$triggerCount(int triggerCount);
    int realmGet$hour();
    void realmSet$hour(int hour);
    boolean realmGet$isOpened();
    void realmSet$isOpened(boolean isOpened);
    Date realmGet$recentlyOpened();
    void realmSet$recentlyOpened(Date recentlyOpened);
}
