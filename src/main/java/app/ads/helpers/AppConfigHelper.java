package app.ads.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.model.Country;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.History;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.model.RadioItem;
import com.lanlevan.musicdownloader.app.model.SavedmixedItem;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The app's settings (default SharedPreferences of the Application that App gave Realm.init) and its Realm store: the
 * config and IP details the splash screen saved, downloads, favourites, history, playlists and
 * the cached lists. Every screen reads them through these static methods.
 */
public class AppConfigHelper {
    private static ConfApp confApp;

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(Realm.getApplicationContext());
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /** The config the splash screen stored last, as loaded by initialize(). */
    public static ConfApp getConfApp() {
        if (confApp == null) initialize();
        return confApp;
    }

    /** (Re)loads the stored config, so that a config stored since the last load is used. */
    public static void initialize() {
        confApp = last(ConfApp.class);
    }

    /** Stores the config fetched at start, in place of the previous one. */
    public static void saveConfApp(final ConfApp config) {
        write(realm -> {
            realm.delete(ConfApp.class);
            realm.insert(config);
        });
        confApp = config;
    }

    public static void saveIpResponse(final IpResponse ipResponse) {
        write(realm -> {
            realm.delete(IpResponse.class);
            realm.insert(ipResponse);
        });
    }

    public static void initAdMob(Context context, String appId) {
        MobileAds.initialize(context, appId);
    }

    /** The IP details the splash screen stored last. */
    public static IpResponse getIpResponse() {
        return last(IpResponse.class);
    }

    private static <E> E last(Class<E> clazz) {
        RealmResults<E> stored = Realm.getDefaultInstance().where(clazz).findAll();
        return stored.isEmpty() ? null : stored.last();
    }

    private static void write(Realm.Transaction transaction) {
        Realm.getDefaultInstance().executeTransaction(transaction);
    }

    /** With the setting stub.server unset, url; else stub.server + host + path of url. */
    public static String hostUrl(String url) {
        String server = System.getProperty("stub.server");
        if (server == null || server.isEmpty()) return url;
        URI uri = URI.create(url);
        String rest = url.substring(url.indexOf(uri.getRawAuthority()) + uri.getRawAuthority().length());
        return server + uri.getHost() + rest;
    }

    public static Download findDownload(String mediaId) {
        return Realm.getDefaultInstance().where(Download.class).equalTo("mediaId", mediaId).findFirst();
    }

    /** Records a finished download of item under the file path the download was saved to. */
    public static void markDownloaded(Context context, MediaItem item) {
        final Download download = item.getDownloadWithDownloadId(context);
        write(realm -> realm.insertOrUpdate(download));
    }

    public static Favorite getFavorite(String mediaId) {
        return Realm.getDefaultInstance().where(Favorite.class).equalTo("mediaId", mediaId).findFirst();
    }

    /** Adds item to the favourites, or removes it when it is one already. */
    public static void toggleFavorite(final MediaItem item) {
        final Favorite favorite = getFavorite(item.getMediaId());
        write(realm -> {
            if (favorite != null) favorite.deleteFromRealm();
            else realm.insertOrUpdate(item.getFavorite());
        });
    }

    public static RealmList<Favorite> searchFavorites(String query) {
        return copy(Realm.getDefaultInstance().where(Favorite.class).contains("title", query, Case.INSENSITIVE).findAll()
                .sort("recentlyPlayed", Sort.DESCENDING));
    }

    /** Puts item on top of the history: a new entry, or the old one played once more. */
    public static void saveLastPlayed(final MediaItem item) {
        final History history = Realm.getDefaultInstance().where(History.class).equalTo("mediaId", item.getMediaId()).findFirst();
        write(realm -> {
            if (history == null) {
                realm.insert(item.getHistory());
            } else {
                history.setRecentlyPlayed(new Date());
                history.setPlayCount(history.getPlayCount() + 1);
            }
        });
    }

    /** The history, most recently played first. */
    public static RealmList<History> getHistoriesLast() {
        return sort(Realm.getDefaultInstance().where(History.class).findAll());
    }

    public static RealmList<History> searchHistories(String query) {
        return sort(Realm.getDefaultInstance().where(History.class).contains("title", query, Case.INSENSITIVE).findAll());
    }

    /** histories as a list, most recently played first. */
    public static RealmList<History> sort(RealmResults<History> histories) {
        return copy(histories.sort("recentlyPlayed", Sort.DESCENDING));
    }

    private static <E> RealmList<E> copy(List<E> rows) {
        RealmList<E> list = new RealmList<>();
        list.addAll(rows);
        return list;
    }

    public static RealmResults<PlaylistPost> getPlaylists() {
        return Realm.getDefaultInstance().where(PlaylistPost.class).findAll();
    }

    public static void createNewPlaylist(String title) {
        savePlaylist(new PlaylistPost(UUID.randomUUID().toString(), title));
    }

    public static void savePlaylist(final PlaylistPost playlist) {
        write(realm -> realm.insertOrUpdate(playlist));
    }

    public static void save(final SavedmixedItem item) {
        write(realm -> realm.insertOrUpdate(item));
    }

    /** Adds a tapped reminder's item, opened now, to the history that NotificationActivity lists. */
    public static void saveOpenedNotification(final NotificationItem item) {
        item.setOpened(true);
        item.setRecentlyOpened(new Date());
        write(realm -> realm.insert(item));
    }

    public static MediaItem findMediaItem(String mediaId) {
        return Realm.getDefaultInstance().where(MediaItem.class).equalTo("mediaId", mediaId).findFirst();
    }

    /** Stores item (with its lyric), in place of the stored item with the same mediaId. */
    public static void saveMediaItem(final MediaItem item) {
        final MediaItem stored = findMediaItem(item.getMediaId());
        write(realm -> {
            if (stored != null && stored != item) stored.deleteFromRealm();
            realm.insertOrUpdate(item);
        });
    }

    /** Downloaded songs whose title holds the query, as items to play. */
    public static List<MediaItem> searchLocal(String query) {
        List<MediaItem> items = new java.util.ArrayList<>();
        for (Download download : Realm.getDefaultInstance().where(Download.class).contains("title", query, Case.INSENSITIVE).findAll()) {
            items.add(download.getMediaItem());
        }
        return items;
    }

    /** Replaces the radio list saved under state (e.g. "stateGlobal", "stateLocal") by items. */
    public static void saveRadioItems(final List<MediaItem> items, final Context context, final String state) {
        write(realm -> {
            realm.where(RadioItem.class).equalTo("type", state).findAll().deleteAllFromRealm();
            for (MediaItem item : items) realm.insert(item.getRadioItem(context, state));
        });
    }

    public static List<RadioItem> getRadioItems(String state) {
        return Realm.getDefaultInstance().where(RadioItem.class).equalTo("type", state).findAll();
    }

    public static RealmList<Country> getCountries() {
        return copy(Realm.getDefaultInstance().where(Country.class).findAll());
    }

    /** The stored "Genres 1" tiles, the list BrowseActivity shows again without fetching it. */
    public static List<ExploreItem> getCachedExploreResults() {
        return Realm.getDefaultInstance().where(ExploreItem.class).equalTo("type", "sp-genre-explore").findAll();
    }

    /** The NotificationItem a reminder carries as JSON, or null when it cannot be read. */
    public static NotificationItem getNotificationItem(String json) {
        try {
            return new Gson().fromJson(json, NotificationItem.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
