/*
 * Shows a two-column grid of countries whose entry matching the device's IP country is moved to
 * the front, and places banner and interstitial ads from one of several ad networks. onCreate
 * reads the shared app config and IP lookup from AppConfigHelper, picks the ad network, wires the
 * toolbar and grid, and fills the grid through loadCountries. The refresh menu item writes country
 * data in a Realm transaction and then calls loadCountries again. onResume reloads the AdMob
 * banner or rebuilds the Unity banner, and showInterstitialAd shows an AdMob interstitial that
 * onCreate created.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.os.Bundle;
import android.view.Menu;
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
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.Country;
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

import app.common.adapters.CountryAdapter;
import app.ads.listeners.AppLovinLoadListener;
import app.ads.listeners.InterstitialAdListener;
import app.ads.listeners.CountryInsertTransaction;
import app.ads.listeners.UnityInitListener;
import app.ads.helpers.AdConstants;
import app.ads.helpers.AppConfigHelper;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class TrendingActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public CountryAdapter trendingAdapter;
    public TextView noDataView;

    /**
     * Remote app config read once in onCreate; every ad and data decision in this class is gated
     * on it, and a null config disables both ads and country loading.
     */
    public ConfApp config;

    //for ads
    public AdRequest adRequest;
    public InterstitialAd interstitialAd;
    public com.google.android.gms.ads.AdView adView;
    public Banner startAppBanner;
    public RelativeLayout bottomUnityAdsLayout;
    public BannerView unityBannerView;
    public AppLovinAd appLovinAd;

    /**
     * IP lookup result used only by prioritizeLocalCountry to find the local country; it may be
     * null, in which case the list order is kept.
     */
    public IpResponse ipResponse;

    /**
     * Every element, including nulls, is copied into a new list; each element whose ISO code
     * matches the IP country case-insensitively is inserted at index 0. For example, [US, VN, GB]
     * with IP country "vn" becomes [VN, US, GB]. Several matches end up at the front in reverse
     * order, and the other elements keep their order. The argument must not be null.
     */
    public final List<Country> prioritizeLocalCountry(List<Country> countries ) {
        List<Country> newList = new ArrayList<>();

        for (Country c : countries) {
            if (ipResponse != null && ipResponse.getCountry() != null && c != null && c.getIso() != null && ipResponse.getCountry().toLowerCase().equalsIgnoreCase(c.getIso().toLowerCase())) {
                newList.add(0, c);
            } else {
                newList.add(c);
            }
        }

        return newList;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending);

        // The layout must provide these ids, and also adView, startAppBanner and the two bottom ad
        // containers used below.
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        noDataView = findViewById(R.id.textViewNoData);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("Trending");

        config = AppConfigHelper.getConfApp();
        ipResponse = AppConfigHelper.getIpResponse();


        //for Ads
        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startAppBanner);
        bottomUnityAdsLayout = findViewById(R.id.layout_parent_bottom_unity_ads);

        // A missing config, disabled ads or a premium user hides the AdMob and StartApp banners
        // and skips every SDK setup and ad load below.
        if (config == null || (! config.isAdEnabled()) || config.isPremiumUser()) {
            adView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
        } else {
            //if enabled..
            //set admob
            if (config != null && config.isAdTypeAdmob()) {
                AppConfigHelper.initAdMob(this,  getString(R.string.google_admob_app_id));
            } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                // A remote StartApp id takes priority over the id stored in resources.
                if(config != null && config.getAdSaId() != null) {
                    StartAppSDK.init(this, config.getAdSaId(), config.getAdSaReturnEnabled());//starapp id from remote
                } else {
                    StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), config.getAdSaReturnEnabled());//starapp id from local
                }

                if(config.getAdSaSplashEnabled() == false) {
                    StartAppAd.disableSplash();//startapp disable splash

                }
            } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                //unity
                UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", new UnityInitListener(this), AdConstants.testMode);
            } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                //applovin
            }

            // Banners show only when trending banners are enabled; each branch makes its own
            // network's banner visible and hides the others so only one shows at the bottom.
            if (config.isAdTrendingEnabled()) {

                //show banner ads for trending
                if (config != null && config.isAdTypeAdmob()) {
                    adView.setVisibility(View.VISIBLE);
                    startAppBanner.hideBanner();

                    startAppBanner.setVisibility(View.GONE);
                    adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    startAppBanner.showBanner();
                    startAppBanner.setVisibility(View.VISIBLE);

                    adView.setVisibility(View.GONE);

                    // unityBannerView is still null on a first create, so this hide runs only if a
                    // Unity banner was built earlier.
                    if (unityBannerView != null) {
                        unityBannerView.setVisibility(View.GONE);
                    }

                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    // loadUnityBanner builds a new banner view in the bottom Unity container;
                    // onResume calls it again right after onCreate, and it clears the container
                    // first, so one banner stays.
                    loadUnityBanner();

                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);

                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);

                    if (unityBannerView != null) {
                        unityBannerView.setVisibility(View.GONE);
                    }

                    // add the banner to the bottom container
                    AppLovinAdView adView = new AppLovinAdView( AppLovinAdSize.BANNER, this );
                    ((ViewGroup) findViewById( R.id.layout_parent_bottom_applovin_ads )).addView( adView );

                    // adjust the banner layout's attributes
                    boolean tablet = AppLovinSdkUtils.isTablet( this );
                    // Banner height is 90 dp on tablets and 50 dp elsewhere, converted to pixels
                    // for the layout params.
                    int heightPx = AppLovinSdkUtils.dpToPx( this, tablet ? 90 : 50 );

                    adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
                    adView.loadNextAd();
                }

            } else {
                adView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }

            // The interstitial is preloaded here so showInterstitialAd can show it at once; for
            // AppLovin the load goes through the SDK ad service with AppLovinLoadListener
            // receiving the result.
            if (config.isAdIntersialTrendingEnabled()) {
                if (config != null && config.isAdTypeAdmob()) {
                    interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    interstitialAd.setAdListener(new InterstitialAdListener(this));
                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {


                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinLoadListener(this));
                }
            }
        }
        //end of for Ads

        recyclerView.setHasFixedSize(true);
        // Two columns per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setNestedScrollingEnabled(true);

        // Countries load only when config is present and isMainSearch is true. Any exception from
        // loadCountries is caught and ignored, so the activity still opens.
        try {

            if(config != null && config.isMainSearch()) {
                loadCountries();
            } else {
                Toast.makeText(this, "No data right now ☹", Toast.LENGTH_SHORT).show();
            }
        } catch(Exception ex) {

        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Adds the refresh action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_refresh, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // respond to menu item selection

        int id = item.getItemId();

        switch (id) {
            case R.id.action_refresh:
                // Uses the same isMainSearch gate as onCreate.
                if(config != null && config.isMainSearch()) {

                    // "Loading.." is shown until loadCountries hides the view or replaces the
                    // text.
                    noDataView.setVisibility(View.VISIBLE);
                    noDataView.setText("Loading..");

                    Toast.makeText(this, "Please wait. Refreshing data..", Toast.LENGTH_SHORT).show();
                    //refresh data
                    Realm realms = null;
                    // The Realm transaction runs synchronously and the instance is closed in
                    // finally before loadCountries, so the reload comes after whatever
                    // CountryInsertTransaction writes.
                    try {
                        realms = Realm.getDefaultInstance();

                        realms.executeTransaction(new CountryInsertTransaction(this));
                    } finally {
                        realms.close();
                    }

                    loadCountries();
                } else {
                    Toast.makeText(this, "No data right now ☹", Toast.LENGTH_SHORT).show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A new CountryAdapter is built from the reordered list on every call, whether or not data
     * exists. An empty list still gets an adapter, and the no-data text asks the user to refresh.
     * AppConfigHelper.getCountries must return a non-null list, because size() is called on it.
     */
    public final void loadCountries() {
        RealmList<Country> countries = AppConfigHelper.getCountries();

        if (countries.size() > 0) {
            recyclerView.setNestedScrollingEnabled(true);

            trendingAdapter = new CountryAdapter(this, prioritizeLocalCountry(countries));
            recyclerView.setAdapter(trendingAdapter);

            noDataView.setVisibility(View.GONE);

        } else {
            recyclerView.setNestedScrollingEnabled(true);
            trendingAdapter = new CountryAdapter(this, prioritizeLocalCountry(AppConfigHelper.getCountries()));
            recyclerView.setAdapter(trendingAdapter);

            noDataView.setText("No data. Try to refresh!");
            noDataView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {

        super.onResume();

        // The AdMob banner request is rebuilt on every resume, under the same enable, premium and
        // trending checks as onCreate.
        if (config != null && config.isAdEnabled() && (! config.isPremiumUser()) && config.isAdTrendingEnabled()) {
            if (config != null && config.isAdTypeAdmob()) {
                adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }

        //reinit unity banner
        if (config != null && config.isAdEnabled() && (! config.isPremiumUser())) {
            // The Unity banner is rebuilt on every resume; the first resume follows onCreate,
            // which has already loaded one.
            if (config != null && (! config.isAdTypeAdmob()) && config.isAdTrendingEnabled() && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                LogUtils.log("Reinitializing existing banner..");
                loadUnityBanner();
            }
        }

        //end of reinit unity banner
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Shows a loaded AdMob interstitial, or requests a fresh load when none is ready.
     */
    public void showInterstitialAd() {

        // onCreate creates interstitialAd under these same config checks with AdMob selected, so
        // this branch expects it to exist.
        if (config != null && config.isAdEnabled() && (! config.isPremiumUser()) && config.isAdIntersialTrendingEnabled()) {
            if (config != null && config.isAdTypeAdmob()) {
                // When no ad is ready, the call starts a new load instead of showing anything, and
                // the InterstitialAdListener set in onCreate receives that load's events.
                if (interstitialAd.isLoaded()) interstitialAd.show();
                else interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    public void loadUnityBanner() {
        //show Unity banner here
        unityBannerView = new BannerView(this, "banner", new UnityBannerSize(320, 50));
        // The listener only logs events; loaded, failed or clicked banners do not change any state
        // in this activity.
        unityBannerView.setListener(new BannerView.IListener() {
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
            public void onBannerLeftApplication(BannerView bannerView) {
                LogUtils.log("Unity banner ads is onbannerleftapp..");

            }
        });

        // Clearing the container first keeps repeated calls from onCreate and onResume from
        // stacking banner views.
        if (bottomUnityAdsLayout.getChildCount() > 0) {
            bottomUnityAdsLayout.removeAllViews();

        }
        bottomUnityAdsLayout.addView(unityBannerView);
        // Loading is requested after the view is attached, so the banner fills in place when it
        // arrives.
        unityBannerView.load();
    }
}
