/*
 * Holds the remote app config that RequestAPI.getConfApp returns: Gson fills the public fields by
 * name, and any key absent from the JSON leaves its field at the Java default, false for the flags
 * and null for the two strings. Most screens have a pair of switches, adXEnabled and
 * adIntersialXEnabled; the player and the trending detail screen have only the first. The getters
 * return the fields unchanged, so reading a field directly gives the same value.
 */
package com.lanlevan.musicdownloader.app.api;

/**
 * Remote app config, the body of RequestAPI.getConfApp (Gson names = field names).
 */
public class ConfApp {

    /**
     * Read through isAdEnabled; nothing in this class combines it with the per-screen flags, so
     * callers decide whether it overrides them.
     */
    public boolean adEnabled;
    public boolean premiumUser;
    public boolean forUpdated;
    public boolean mainSearch;
    public boolean adTypeAdmob;
    public boolean adTypeAdmobSecondActivity;
    /**
     * A string, unlike its boolean neighbour adTypeAdmobSecondActivity; it is null when the key is
     * missing.
     */
    public String adTypeSecondActivity;
    /**
     * Also a string, so it stays null rather than false when absent from the reply.
     */
    public String adSaId;
    public boolean adSaReturnEnabled;
    public boolean adSaSplashEnabled;
    /**
     * From here on, screens come in enabled and Intersial pairs, each screen's pair read
     * independently.
     */
    public boolean adSearchEnabled;
    public boolean adIntersialSearchEnabled;
    /**
     * The player has no matching Intersial flag.
     */
    public boolean adPlayerEnabled;
    public boolean adDownloadsEnabled;
    public boolean adIntersialDownloadsEnabled;
    public boolean adLibraryEnabled;
    public boolean adIntersialLibraryEnabled;
    public boolean adExploreEnabled;
    public boolean adIntersialExploreEnabled;
    public boolean adExploreAlbumPlaylistEnabled;
    public boolean adIntersialExploreAlbumPlaylistEnabled;
    public boolean adExplorePlaylistEnabled;
    public boolean adIntersialExplorePlaylistEnabled;
    public boolean adExplorePlaylistSongEnabled;
    public boolean adIntersialExplorePlaylistSongEnabled;
    public boolean adExploreArtistEnabled;
    public boolean adIntersialExploreArtistEnabled;
    public boolean adTrendingEnabled;
    public boolean adIntersialTrendingEnabled;
    /**
     * The trending detail screen, like the player, has only this one flag.
     */
    public boolean adTrendingDetailEnabled;
    public boolean adNotificationEnabled;
    public boolean adIntersialNotificationEnabled;

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public boolean isPremiumUser() {
        return premiumUser;
    }

    public boolean isForUpdated() {
        return forUpdated;
    }

    public boolean isMainSearch() {
        return mainSearch;
    }

    public boolean isAdTypeAdmob() {
        return adTypeAdmob;
    }

    public boolean isAdTypeAdmobSecondActivity() {
        return adTypeAdmobSecondActivity;
    }

    public String getAdTypeSecondActivity() {
        return adTypeSecondActivity;
    }

    public String getAdSaId() {
        return adSaId;
    }

    /**
     * These two getters use the get prefix instead of is, so code looking for isAdSa... accessors
     * will not find them.
     */
    public boolean getAdSaReturnEnabled() {
        return adSaReturnEnabled;
    }

    public boolean getAdSaSplashEnabled() {
        return adSaSplashEnabled;
    }

    public boolean isAdSearchEnabled() {
        return adSearchEnabled;
    }

    public boolean isAdIntersialSearchEnabled() {
        return adIntersialSearchEnabled;
    }

    public boolean isAdPlayerEnabled() {
        return adPlayerEnabled;
    }

    public boolean isAdDownloadsEnabled() {
        return adDownloadsEnabled;
    }

    public boolean isAdIntersialDownloadsEnabled() {
        return adIntersialDownloadsEnabled;
    }

    public boolean isAdLibraryEnabled() {
        return adLibraryEnabled;
    }

    public boolean isAdIntersialLibraryEnabled() {
        return adIntersialLibraryEnabled;
    }

    public boolean isAdExploreEnabled() {
        return adExploreEnabled;
    }

    public boolean isAdIntersialExploreEnabled() {
        return adIntersialExploreEnabled;
    }

    public boolean isAdExploreAlbumPlaylistEnabled() {
        return adExploreAlbumPlaylistEnabled;
    }

    public boolean isAdIntersialExploreAlbumPlaylistEnabled() {
        return adIntersialExploreAlbumPlaylistEnabled;
    }

    public boolean isAdExplorePlaylistEnabled() {
        return adExplorePlaylistEnabled;
    }

    public boolean isAdIntersialExplorePlaylistEnabled() {
        return adIntersialExplorePlaylistEnabled;
    }

    public boolean isAdExplorePlaylistSongEnabled() {
        return adExplorePlaylistSongEnabled;
    }

    public boolean isAdIntersialExplorePlaylistSongEnabled() {
        return adIntersialExplorePlaylistSongEnabled;
    }

    public boolean isAdExploreArtistEnabled() {
        return adExploreArtistEnabled;
    }

    public boolean isAdIntersialExploreArtistEnabled() {
        return adIntersialExploreArtistEnabled;
    }

    public boolean isAdTrendingEnabled() {
        return adTrendingEnabled;
    }

    public boolean isAdIntersialTrendingEnabled() {
        return adIntersialTrendingEnabled;
    }

    public boolean isAdTrendingDetailEnabled() {
        return adTrendingDetailEnabled;
    }

    public boolean isAdNotificationEnabled() {
        return adNotificationEnabled;
    }

    public boolean isAdIntersialNotificationEnabled() {
        return adIntersialNotificationEnabled;
    }
}
