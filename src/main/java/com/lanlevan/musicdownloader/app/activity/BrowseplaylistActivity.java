/*
 * Shows a two-column grid of playlists or artists for one explore item passed in the intent, and
 * decides which ad network, if any, fills its banner and interstitial slots. onCreate sets the
 * toolbar title, reads the shared config and network details from AppConfigHelper, sets up ads,
 * then calls loadPlaylists. loadPlaylists picks an endpoint from the item's type and fills an
 * ExploreAdapter when the reply arrives. The refresh menu item calls loadPlaylists again, and
 * onResume rebuilds the Unity banner. The fields confApp, ipResponse and exploreItem are set in
 * onCreate and read by the later methods, so onCreate must run before any of them.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.lanlevan.musicdownloader.app.model.ExploreResponse;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import app.ads.listeners.UnityInitListener;
import app.ads.listeners.InterstitialAdListener;
import app.ads.listeners.AppLovinLoadListener;
import app.adapters.ExploreAdapter;
import app.ads.helpers.AdConstants;
import app.ads.helpers.AppConfigHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every field is public, and each stays null until onCreate or a later call assigns it.
 */
public class BrowseplaylistActivity extends AppCompatActivity {
    /**
     * Stays null when the activity is started without the "genre" extra. Loading and refresh are
     * then skipped.
     */
    public ExploreItem exploreItem;
    public ExploreAdapter exploreAdapter;
    public TextView noDataText;
    /**
     * Supplies the ip, unique id, country and key that loadPlaylists sends with every request. It
     * must be set before loadPlaylists runs.
     */
    public IpResponse ipResponse;
    public RecyclerView recyclerView;
    public Toolbar toolbar;

    //configurations
    public AdView adView;
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;
    public Banner startAppBanner;
    /**
     * Null until loadUnityBanner first runs, which is why the other ad branches check it before
     * hiding it. Each later call replaces it with a new view.
     */
    public BannerView unityBanner;
    public AppLovinAd appLovinAd;
    public RelativeLayout bottomUnityLayout;
    public ConfApp confApp;
    /**
     * Sent to the server with each request. This default is kept if the package lookup in onCreate
     * throws, because that catch only resets appVersion.
     */
    public String packageName = "emptypackageName";
    /**
     * Replaced by the installed versionName, or by "0.0" if the lookup fails.
     */
    public String appVersion = "emptyappVersion";

    static {
        // Runs once when the class is first loaded, before any instance exists. If the native
        // library cannot be found, the class fails to initialize and the activity cannot start.
        System.loadLibrary("realm-lib-sok");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browseplaylist);

        // The item comes from the "genre" extra even when it describes an artist list. It is null
        // if the extra is missing.
        exploreItem = getIntent().getParcelableExtra("genre");

        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        noDataText = findViewById(R.id.textViewNoData);


        //toolbar
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (exploreItem != null) {
            // The type check is case-insensitive. For example, title "Rock" with type
            // "jx-artist-explore" gives "Rock Artists", and any other type gives "Rock Playlists".
            if (exploreItem.getType().equalsIgnoreCase("jx-artist-explore")) {
                toolbar.setTitle(exploreItem.getTitle() + " Artists");
            } else {
                toolbar.setTitle(exploreItem.getTitle() + " Playlists");
            }
        } else {
            toolbar.setTitle("Playlists");
        }


        // Both values come from shared state in AppConfigHelper. Either can be null, and the ad
        // gate below checks confApp for that.
        confApp = AppConfigHelper.getConfApp();
        ipResponse = AppConfigHelper.getIpResponse();
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;
            packageName = getPackageName();
        } catch (Exception e) {
            appVersion = "0.0";
        }

        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startAppBanner);
        bottomUnityLayout = findViewById(R.id.layout_parent_bottom_unity_ads);

        // Ads need three things: a config, ads enabled, and a user who is not premium. Every other
        // case falls to the final else, which hides both the AdMob and StartApp banners.
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser()) {


            // Artist pages, and a page opened without its genre, never get ads or an ad SDK
            // initialization. Only genre pages reach the network branches below.
            if (exploreItem != null && !exploreItem.getType().equalsIgnoreCase("jx-artist-explore")) {

                // The AdMob flag is checked before getAdTypeSecondActivity, so it wins when both
                // are set. The other network names are compared case-insensitively.
                if (confApp != null && confApp.isAdTypeAdmob()) {
                    AppConfigHelper.initAdMob(this, getString(R.string.google_admob_app_id));
                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    // Start app
                    if (confApp != null && confApp.getAdSaId() != null){
                        // The StartApp id from the config is used first. The string resource is
                        // the fallback when the config has none.
                        StartAppSDK.init(this, confApp.getAdSaId(), confApp.getAdSaReturnEnabled());
                    } else {
                        StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), confApp.getAdSaReturnEnabled());
                    }

                    // The splash ad is switched off only when the config's splash flag is false.
                    if (!confApp.getAdSaSplashEnabled()) {
                        StartAppAd.disableSplash();
                    }

                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    // Unity is started with AdConstants.testMode and a listener that holds this
                    // activity.
                    UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", new UnityInitListener(this), AdConstants.testMode);
                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {


                }

                // The banner uses the same network order as initialization: AdMob first, then
                // StartApp, Unity and AppLovin by the second-activity type.
                if (confApp.isAdExplorePlaylistEnabled() && confApp != null) {
                    if (confApp.isAdTypeAdmob()) {
                        adView.setVisibility(View.VISIBLE);
                        // Each branch hides the views of the other networks, so at most one banner
                        // container is visible.
                        startAppBanner.hideBanner();
                        startAppBanner.setVisibility(View.GONE);
                        adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                    } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {

                        startAppBanner.showBanner();
                        startAppBanner.setVisibility(View.VISIBLE);
                        adView.setVisibility(View.GONE);
                        // The null check covers the usual case where loadUnityBanner has not run
                        // yet.
                        if (unityBanner != null) unityBanner.setVisibility(View.GONE);

                    } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                        // This builds the banner now. onResume then builds it again under the same
                        // conditions.
                        loadUnityBanner();
                        startAppBanner.hideBanner();
                        startAppBanner.setVisibility(View.GONE);
                        adView.setVisibility(View.GONE);


                    } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                        startAppBanner.hideBanner();
                        startAppBanner.setVisibility(View.GONE);
                        adView.setVisibility(View.GONE);
                        if (unityBanner != null) unityBanner.setVisibility(View.GONE);

                        //Banner ads
                        AppLovinAdView appLovinAdView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
                        // A new AppLovin view is added to this container on every pass through
                        // onCreate.
                        ViewGroup bottomAppLovinLayout = findViewById(R.id.layout_parent_bottom_applovin_ads);
                        bottomAppLovinLayout.addView(appLovinAdView);

                        boolean isTablet = AppLovinSdkUtils.isTablet(this);
                        // The height is 90 dp on tablets and 50 dp on phones, converted to pixels
                        // for the screen density. At a density of 2, a phone gets 100 px.
                        int heightPx = AppLovinSdkUtils.dpToPx(this, isTablet ? 90 : 50);

                        appLovinAdView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
                        appLovinAdView.loadNextAd();


                    }
                } else {
                    // The explore banner is turned off in the config, so both banner views are
                    // hidden.
                    adView.setVisibility(View.GONE);
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                }


                // The AdMob interstitial is loaded ahead of time, so showInterstitialAd can show
                // it later without a wait. Its listener is set after loadAd is called.
                if (confApp.isAdIntersialExplorePlaylistEnabled() && confApp != null && confApp.isAdTypeAdmob()) {
                    interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));

                    interstitialAd.loadAd(new AdRequest.Builder().build());


                    // Set the AdListener.
                    interstitialAd.setAdListener(new InterstitialAdListener(this));
                } else if (confApp.isAdIntersialExplorePlaylistEnabled() && confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    // Start app
                } else if (confApp.isAdIntersialExplorePlaylistEnabled() && confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                } else if (confApp.isAdIntersialExplorePlaylistEnabled() && confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    //Full Screen ads
                    AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinLoadListener(this));

                }

            } else {
                // A page opened without an item, or an artist page, hides both banners.
                adView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }

        } else {
            adView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
        }

        //gridview
        recyclerView.setHasFixedSize(true);
        // The grid has two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        // This placeholder stays visible until the callback in loadPlaylists hides it or replaces
        // the text.
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText("Please wait..");
        try {
            if (exploreItem != null) {
                // The catch swallows exceptions thrown before the request is queued, such as one
                // from ipResponse being null. The page then stays on "Please wait..".
                loadPlaylists(exploreItem);
            } else {
                Toast.makeText(this, "No data for now, try again! \uD83D\uDE25", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }


    /**
     * A new Retrofit client is built on every call. Its base URL comes from
     * JdkmdenJav.decryptServ() and replies are parsed with Gson. All four endpoints get the same
     * eight arguments: item title and id, then ip, unique id, package name, app version, country
     * and key.
     */
    public final void loadPlaylists(final ExploreItem exploreItem) {
        RequestAPI api = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);

        Call<ExploreResponse> call = null;

        // Each type maps to one endpoint. A type that matches none leaves call null, so nothing is
        // requested and the current text stays.
        if (exploreItem.getType().equalsIgnoreCase("jx-genre-explore")) {

            call = api.getGenrePlaylistsJX(exploreItem.getTitle(), exploreItem.getId(), ipResponse.getIp(), ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());

        } else if (exploreItem.getType().equalsIgnoreCase("sp-genre-explore")) {

            call = api.getGenrePlaylistsSP(exploreItem.getTitle(), exploreItem.getId(), ipResponse.getIp(), ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());


        } else if (exploreItem.getType().equalsIgnoreCase("az-genre-explore")) {

            call = api.getGenrePlaylistsAZ(exploreItem.getTitle(), exploreItem.getId(), ipResponse.getIp(), ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());


        } else if (exploreItem.getType().equalsIgnoreCase("jx-artist-explore")) {

            call = api.getArtistJX(exploreItem.getTitle(), exploreItem.getId(), ipResponse.getIp(), ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());

        }

        // The request runs asynchronously. The views change only inside the callbacks.
        if (call != null) {
            call.enqueue(new Callback<ExploreResponse>() {
                @Override
                public void onResponse(Call<ExploreResponse> call, Response<ExploreResponse> response) {

                    // A missing body and an empty result list are handled the same way as a
                    // network failure.
                    if (response.body() == null || response.body().getResults().size() <= 0) {
                        try {
                            Toast.makeText(BrowseplaylistActivity.this, "No data for now, try again! \uD83D\uDE25", Toast.LENGTH_SHORT).show();
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText("No data for now, try again and refresh! \uD83D\uDE25");
                        } catch (Exception error) {
                            //do nothing.. hehe :-)
                        }
                    } else {

                        recyclerView.setNestedScrollingEnabled(true);
                        // A new adapter is created on each success, so a refresh replaces the
                        // whole list instead of appending to it. The adapter also gets the explore
                        // item.
                        exploreAdapter = new ExploreAdapter(BrowseplaylistActivity.this, response.body().getResults(), exploreItem);
                        recyclerView.setAdapter(exploreAdapter);


                        // The placeholder is hidden only once real results are showing.
                        noDataText.setVisibility(View.GONE);
                    }


                }

                @Override
                public void onFailure(Call<ExploreResponse> call, Throwable t) {
                    try {
                        Toast.makeText(BrowseplaylistActivity.this, "No data for now, try again! \uD83D\uDE25", Toast.LENGTH_SHORT).show();
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText("No data for now, try again and refresh! \uD83D\uDE25");
                    } catch (Exception error) {
                        //do nothing.. hehe :-)
                    }

                }
            });
        }

    }


    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow goes through the back dispatcher, so it acts like the back
        // button.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // This menu supplies action_refresh, which onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_refresh, menu);
        return true;
    }

    /**
     * The gate matches the one onCreate used when it created interstitialAd, so the ad object
     * exists whenever the AdMob branch runs. Only AdMob is handled here.
     */
    public void showInterstitialAd() {
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser() && confApp.isAdIntersialExplorePlaylistEnabled() && !exploreItem.getType().equalsIgnoreCase("jx-artist-explore")) {
            if (confApp != null && confApp.isAdTypeAdmob()) {
                // a loaded ad is shown, otherwise one is asked for
                if (interstitialAd.isLoaded()) interstitialAd.show();
                else interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This mirrors the Unity banner branch of onCreate: ads on, user not premium, AdMob off,
        // explore banner enabled, second type "UNITY", and an item that is not an artist page.
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser() && !confApp.isAdTypeAdmob() && confApp.isAdExplorePlaylistEnabled() && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY") && exploreItem != null && !exploreItem.getType().equalsIgnoreCase("jx-artist-explore")) {
            LogUtils.log("Reinitializing existing banner..");
            loadUnityBanner();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // Refresh shows "Loading.." and requests the same item again. Without an item it does
        // nothing but still consumes the menu event.
        if (id == R.id.action_refresh) {
            if (exploreItem != null) {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Loading..");

                Toast.makeText(BrowseplaylistActivity.this, "Please wait. Refreshing data..", Toast.LENGTH_SHORT).show();
                loadPlaylists(exploreItem);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void loadUnityBanner() {
        // The banner uses the placement "banner" at 320 by 50, and the listener only logs each
        // event.
        unityBanner = new BannerView(this, "banner", new UnityBannerSize(320, 50));
        unityBanner.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerAdView) {
                LogUtils.log("Unity banner ads is loaded..");
            }

            @Override
            public void onBannerClick(BannerView bannerAdView) {
                LogUtils.log("Unity banner ads is clicked..");
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
                LogUtils.log("Unity banner ads is failed to load.. error: " + errorInfo.errorCode + " - " + errorInfo.errorMessage);
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerAdView) {
                LogUtils.log("Unity banner ads is onbannerleftapp..");
            }
        });

        // onCreate calls this, and so does every onResume for Unity. On the first start, onResume
        // runs right after onCreate, so the banner is built twice. A new BannerView is created on
        // each call, so the banner of an earlier call is cleared from the container first.
        if (bottomUnityLayout.getChildCount() > 0) {
            bottomUnityLayout.removeAllViews();
        }
        // The banner is added to the container before load, so it can show in place once it
        // arrives.
        bottomUnityLayout.addView(unityBanner);
        unityBanner.load();

    }
}
