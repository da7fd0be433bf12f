/*
 * Declares the Retrofit calls the app makes: each method only builds a Call, and the request runs
 * when the caller executes or enqueues it. Most backend calls send the same identity values that
 * IpResponse holds, namely ip, uniqueId, packageName, appVersion, country and jkey, as query
 * parameters. JSON replies are mapped onto the model classes by the converter, while getPublicIp
 * and getTub return the raw ResponseBody for the caller to read. Retrofit leaves out any @Query
 * whose value is null, so a missing identity field drops that parameter instead of sending the
 * text null.
 */
package com.lanlevan.musicdownloader.app.api;

import com.lanlevan.musicdownloader.app.model.AlbumsResponse;
import com.lanlevan.musicdownloader.app.model.ExploreResponse;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.lanlevan.musicdownloader.app.model.SongResponse;
import com.lanlevan.musicdownloader.app.model.SongsResponse;
import com.lanlevan.musicdownloader.app.model.VersionResponse;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app backend (base JdkmdenJav.decryptServ(), "https://api.example/" for trending) and, for
 * getTub, the video site (base JdkmdenJav.decryptServTub()); getPublicIp on "http://api.ipify.org/".
 */
public interface RequestAPI {

    /**
     * Config is keyed only by app version, so every install of one version gets the same ConfApp.
     */
    @GET("getConfApp")
    Call<ConfApp> getConfApp(@Query("appVersion") String appVersion);

    /**
     * Looks up version information by package name alone, with no identity fields.
     */
    @GET("getVersionPs")
    Call<VersionResponse> getVersionPs(@Query("packageName") String packageName);

    /**
     * Sends the device identity and returns an IpResponse whose ip, country and jkey fields match
     * the parameter names of the calls below.
     */
    @GET("getIpDetail")
    Call<IpResponse> getIpDetail(@Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion);

    /**
     * The reply is a ResponseLogs with a status and a message; type labels the kind of event being
     * logged.
     */
    @GET("getLogs")
    Call<ResponseLogs> getLogs(@Query("uniqueId") String uniqueId,
            @Query("name") String name,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("type") String type);

    /**
     * Logs a search query; unlike getLogs it carries no name or type.
     */
    @GET("getLogsSearch")
    Call<ResponseLogs> getLogsSearch(@Query("q") String q,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion);

    /**
     * The first of nine search endpoints, getSearchFile through getSearchFile9, with identical
     * parameters and reply type; only the path differs, and the caller picks which one to use.
     */
    @GET("getSearchFile")
    Call<SearchResponse> getSearchFile(@Query("q") String q,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion);

    /**
     * Same contract as getSearchFile, sent to a different path.
     */
    @GET("getSearchFile2")
    Call<SearchResponse> getSearchFile2(@Query("q") String q,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion);

    @GET("getSearchFile3")
    Call<SearchResponse> getSearchFile3(@Query("q") String q,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion);

    @GET("getSearchFile4")
    Call<SearchResponse> getSearchFile4(@Query("q") String q,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion);

    @GET("getSearchFile5")
    Call<SearchResponse> getSearchFile5(@Query("q") String q,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion);

    @GET("getSearchFile6")
    Call<SearchResponse> getSearchFile6(@Query("q") String q,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion);

    @GET("getSearchFile7")
    Call<SearchResponse> getSearchFile7(@Query("q") String q,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion);

    @GET("getSearchFile8")
    Call<SearchResponse> getSearchFile8(@Query("q") String q,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion);

    @GET("getSearchFile9")
    Call<SearchResponse> getSearchFile9(@Query("q") String q,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion);

    /**
     * Needs only the media id, with no identity fields; the reply has the same SearchResponse
     * shape as search.
     */
    @GET("getRecommendation")
    Call<SearchResponse> getRecommendation(@Query("mediaId") String mediaId);

    /**
     * Keyed by country alone; per the interface comment, the caller's Retrofit instance for this
     * call has its own base URL.
     */
    @GET("getTrendingByCountry")
    Call<SearchResponse> getTrendingByCountry(@Query("country") String country);

    /**
     * The one single-song lookup; q identifies the song, and the full identity set is sent with
     * it.
     */
    @GET("getSong")
    Call<SongResponse> getSong(@Query("q") String q,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("jkey") String jkey);

    /**
     * Sends no ip, uniqueId or country, only the package, version and jkey.
     */
    @GET("getRadioStation")
    Call<SongsResponse> getRadioStation(@Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("jkey") String jkey);

    /**
     * Top-level explore listing; getGenresSP and getGenresAZ take the same six identity parameters
     * and return the same ExploreResponse, differing only in path suffix.
     */
    @GET("getGenresJX")
    Call<ExploreResponse> getGenresJX(@Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("jkey") String jkey);

    @GET("getGenresSP")
    Call<ExploreResponse> getGenresSP(@Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("jkey") String jkey);

    @GET("getGenresAZ")
    Call<ExploreResponse> getGenresAZ(@Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("jkey") String jkey);

    /**
     * Chart categories, with the same parameters and reply type as the genre listings.
     */
    @GET("getChartsCategoryJx")
    Call<ExploreResponse> getChartsCategoryJx(@Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("jkey") String jkey);

    /**
     * Artist categories, with the same parameters and reply type as the genre listings.
     */
    @GET("getArtistsCategoryJX")
    Call<ExploreResponse> getArtistsCategoryJX(@Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("jkey") String jkey);

    /**
     * The drill-down calls from here on add the title and id of the item chosen on the listing
     * screen in front of the identity set.
     */
    @GET("getGenrePlaylistsJX")
    Call<ExploreResponse> getGenrePlaylistsJX(@Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("jkey") String jkey);

    @GET("getGenrePlaylistsSP")
    Call<ExploreResponse> getGenrePlaylistsSP(@Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("jkey") String jkey);

    @GET("getGenrePlaylistsAZ")
    Call<ExploreResponse> getGenrePlaylistsAZ(@Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("jkey") String jkey);

    /**
     * Returns an ExploreResponse, a further listing, rather than songs.
     */
    @GET("getArtistJX")
    Call<ExploreResponse> getArtistJX(@Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("jkey") String jkey);

    /**
     * The only call that returns AlbumsResponse; the song lists below return SongsResponse.
     */
    @GET("getAlbumPlaylistsJX")
    Call<AlbumsResponse> getAlbumPlaylistsJX(@Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("jkey") String jkey);

    /**
     * Songs of one chart, identified by the chosen entry's title and id.
     */
    @GET("getChartSongsJx")
    Call<SongsResponse> getChartSongsJx(@Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("jkey") String jkey);

    /**
     * Playlist songs; the SP and AZ variants below have identical parameters.
     */
    @GET("getPlaylistSongsJx")
    Call<SongsResponse> getPlaylistSongsJx(@Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("jkey") String jkey);

    @GET("getPlaylistSongsSP")
    Call<SongsResponse> getPlaylistSongsSP(@Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("jkey") String jkey);

    @GET("getPlaylistSongsAZ")
    Call<SongsResponse> getPlaylistSongsAZ(@Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("jkey") String jkey);

    /**
     * Songs of one album, as chosen from getAlbumPlaylistsJX.
     */
    @GET("getAlbumSongsJX")
    Call<SongsResponse> getAlbumSongsJX(@Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("jkey") String jkey);

    /**
     * An artist's top songs; getArtistAllSongsJX below takes the same parameters for the full
     * list.
     */
    @GET("getArtistTopSongsJX")
    Call<SongsResponse> getArtistTopSongsJX(@Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("jkey") String jkey);

    @GET("getArtistAllSongsJX")
    Call<SongsResponse> getArtistAllSongsJX(@Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("jkey") String jkey);

    /**
     * A path of "." resolves to the base URL itself, so the request goes to the root of the
     * address service; the caller reads the address from the raw body.
     */
    @GET(".")
    Call<ResponseBody> getPublicIp();

    /**
     * Resolved against the video site base. page is an int, so it is always sent. With encoded set
     * to true, sp is inserted exactly as given, so the caller must pass it already
     * percent-encoded; a value containing "=" is not escaped here.
     */
    @GET("results")
    Call<ResponseBody> getTub(@Query("search_query") String query,
            @Query("page") int page,
            @Query(value = "sp", encoded = true) String sp);

    /**
     * Each map entry becomes one form field in the POST body; Retrofit rejects a null key or value
     * in the map with an IllegalArgumentException.
     */
    @FormUrlEncoded
    @POST("postLyric")
    Call<ResponseLogs> postLyric(@FieldMap HashMap<String, Object> params);
}
