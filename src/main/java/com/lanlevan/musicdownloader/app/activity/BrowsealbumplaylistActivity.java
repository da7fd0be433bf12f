/*
 * Shows a two-column grid of albums or playlists for the ExploreItem passed in the launching
 * intent under the key "genre", and surrounds it with banner and interstitial ads chosen by the
 * ConfApp from AppConfigHelper. onCreate reads the item, the config and the IpResponse, sets up
 * the toolbar, picks one ad network from the config, then builds the grid and starts the first
 * fetch. getAlbumplaylists fetches through Retrofit and, on its callback, either installs a new
 * adapter or shows the no-data text. The refresh menu item reruns the same fetch, and onResume
 * reloads the Unity banner when Unity is the chosen network.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.pm.PackageInfo;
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

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.adapter.AlbumPlaylistAdapter;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.AlbumsResponse;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.ads.helpers.AdConstants;
import app.ads.helpers.AppConfigHelper;

/**
 * Holds every view, ad object and config value as a public field, filled in onCreate and read
 * later by the callbacks, the menu handler and onResume.
 */
public class BrowsealbumplaylistActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public AlbumPlaylistAdapter adapter;
    public TextView textView;

    /**
     * Null when the intent carries no "genre" extra; the first fetch and every refresh are skipped
     * in that case.
     */
    public ExploreItem item;

    static {
        // Runs once, when the class is first initialized; if the native library cannot be found,
        // an UnsatisfiedLinkError is thrown before any instance exists.
        System.loadLibrary("realm-lib-sok");
    }

    //ads
    public AdView mAdView;
    public AdRequest adRequest;
    /**
     * Stays null unless ads are on and isAdIntersialExploreAlbumPlaylistEnabled() is true in
     * onCreate.
     */
    public InterstitialAd interstitialAd;
    public Banner startAppBanner;
    /**
     * Stays null until loadUnityBanner runs, which replaces it with a new BannerView on each call.
     */
    public BannerView unityBannerView;

    //applovin
    public AppLovinAd interstitialAdApplovin;

    public RelativeLayout unityBannerContainer;

    //AppConfig and AppConfigIpResponse
    public ConfApp appConfig;
    public IpResponse ipResponse;
    /**
     * Both defaults go out as request parameters unless onCreate replaces them from the
     * PackageManager.
     */
    public String packageName = "emptypackageName";
    public String versionName = "emptyappVersion";


    /**
     * Requires ipResponse to be set, since every request parameter after the item's title
     * and id is read from it. The result arrives later on a callback, not before this method
     * returns.
     */
    public final void getAlbumplaylists(ExploreItem exploreItem){
        Retrofit.Builder builder = new Retrofit.Builder();
        // A new Retrofit client is built on every call, with the base URL returned by
        // JdkmdenJav.decryptServ() and Gson turning the JSON reply into an AlbumsResponse.
        RequestAPI api = builder.baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);

        // The arguments must follow the parameter order declared on
        // RequestAPI.getAlbumPlaylistsJX.
        Call<AlbumsResponse> call = api.getAlbumPlaylistsJX(exploreItem.getTitle(), exploreItem.getId(),
                ipResponse.getIp(), ipResponse.getUniqueId(), packageName, versionName,
                ipResponse.getCountry(), ipResponse.getJkey());

        // enqueue returns at once; on Android, Retrofit runs the callback on the main thread,
        // which is why the views can be changed inside it.
        call.enqueue(new Callback<AlbumsResponse>() {
            @Override
            public void onResponse(Call<AlbumsResponse> call, Response<AlbumsResponse> response) {
                // A null body and an empty result list both end in the else branch with the same
                // no-data message.
                if (response.body() != null && response.body().getResults().size() > 0) {
                    recyclerView.setNestedScrollingEnabled(true);
                    // Each successful reply builds a new adapter, so a refresh replaces the whole
                    // list rather than adding to it.
                    adapter = new AlbumPlaylistAdapter(BrowsealbumplaylistActivity.this, response.body().getResults(), exploreItem);
                    recyclerView.setAdapter(adapter);
                    textView.setVisibility(View.GONE);
                } else {
                    // Any exception from the toast or the text update is swallowed, so a failed
                    // display cannot escape the callback.
                    try {
                        Toast.makeText(BrowsealbumplaylistActivity.this, "No data for now, try again! 😥", Toast.LENGTH_SHORT).show();
                        textView.setVisibility(View.VISIBLE);
                        textView.setText("No data for now, try again and refresh! 😥");
                    } catch (Exception ex) {

                    }
                }
            }

            @Override
            public void onFailure(Call<AlbumsResponse> call, Throwable t) {
                // Network and conversion failures show the same message as an empty result, so the
                // user cannot tell them apart.
                try {
                    Toast.makeText(BrowsealbumplaylistActivity.this, "No data for now, try again! 😥", Toast.LENGTH_SHORT).show();
                    textView.setVisibility(View.VISIBLE);
                    textView.setText("No data for now, try again and refresh! 😥");
                } catch (Exception ex) {

                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browsealbumplaylist);
        // Read before the toolbar is set up because the title depends on it.
        item = getIntent().getParcelableExtra("genre");

        //App Bar
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        textView = findViewById(R.id.textViewNoData);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar() returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (item != null) {
            // An item titled "Pop", for example, gives the title "Pop Album".
            toolbar.setTitle(item.getTitle() + " Album");
        } else {
            toolbar.setTitle("Albums");
        }

        //AppConfig
        appConfig = AppConfigHelper.getConfApp();
        // Must be non-null before getAlbumplaylists runs, since the request reads four of its
        // values.
        ipResponse = AppConfigHelper.getIpResponse();

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            packageName = getPackageName();
        } catch (Exception ex) {
            // getPackageName() on the next line is not reached in this case, so packageName keeps
            // "emptypackageName" while versionName becomes "0.0".
            versionName = "0.0";
        }

        //Ads init
        //Admob
        mAdView = findViewById(R.id.adView);
        //StartApp
        startAppBanner = findViewById(R.id.startAppBanner);
        //Unity
        unityBannerContainer = findViewById(R.id.layout_parent_bottom_unity_ads);

        // Ads are set up only when they are enabled and the user is not premium; otherwise the
        // else branch hides the AdMob and StartApp banners.
        if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser()) {

            // The AdMob flag is checked before the type string, so it wins whenever it is set. The
            // type strings are compared ignoring case, so "startapp" also matches.
            if (appConfig != null && appConfig.isAdTypeAdmobSecondActivity()) {
                //init admob ads
                AppConfigHelper.initAdMob(this, getString(R.string.google_admob_app_id));
            } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                //init StartApp
                if (appConfig != null && appConfig.getAdSaId() != null) {
                    // The config's StartApp id is used when present, and the id in the app
                    // resources is the fallback.
                    StartAppSDK.init(this, appConfig.getAdSaId(), appConfig.getAdSaReturnEnabled());
                } else {
                    StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), appConfig.getAdSaReturnEnabled());
                }
                // The StartApp splash stays off unless the config turns it on.
                if (!appConfig.getAdSaSplashEnabled()) {
                    StartAppAd.disableSplash();
                }
            } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                //init Unity Ads
                UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", new IUnityAdsListener() {
                    @Override
                    public void onUnityAdsReady(String placementId) {

                    }

                    @Override
                    public void onUnityAdsStart(String placementId) {

                    }

                    @Override
                    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

                    }

                    @Override
                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {

                    }
                }, AdConstants.testMode);

            } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null
                    && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {

            }

            //BANNER
            if (appConfig.isAdExploreAlbumPlaylistEnabled() && appConfig != null
                    && appConfig.isAdTypeAdmobSecondActivity()) {
                // The banner chain uses the same order as the SDK chain above, so the banner shown
                // is from the network that was initialized. Each branch shows one network's banner
                // and hides the others.
                mAdView.setVisibility(View.VISIBLE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
                adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            } else if (appConfig.isAdExploreAlbumPlaylistEnabled()
                    && appConfig != null
                    && appConfig.getAdTypeSecondActivity() != null
                    && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")){
                startAppBanner.showBanner();
                startAppBanner.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.GONE);
                // unityBannerView is still null here unless loadUnityBanner has already run, hence
                // the guard.
                if(unityBannerView!=null)unityBannerView.setVisibility(View.GONE);
            } else if(appConfig.isAdExploreAlbumPlaylistEnabled()
                    && appConfig != null
                    && appConfig.getAdTypeSecondActivity() != null
                    && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

                //unity banner
                loadUnityBanner();
                // The Unity banner is placed in its own container, and the AdMob and StartApp
                // views are hidden.
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);

            } else if (appConfig.isAdExploreAlbumPlaylistEnabled()
                    && appConfig != null
                    && appConfig.getAdTypeSecondActivity() != null
                    && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);
                if(unityBannerView!=null)unityBannerView.setVisibility(View.GONE);
                //ADView ads
                com.applovin.adview.AppLovinAdView adView = new com.applovin.adview.AppLovinAdView(AppLovinAdSize.BANNER, this);
                ViewGroup viewGroup = findViewById(R.id.layout_parent_bottom_applovin_ads);
                viewGroup.addView(adView);
                // The banner height is 50 dp on phones and 90 dp on tablets; dpToPx turns it into
                // pixels, and the width fills the parent.
                int bothAdsSize = 50;
                if(AppLovinSdkUtils.isTablet(this)){
                    bothAdsSize = 90;
                }
                adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx( this, bothAdsSize)));
                adView.loadNextAd();
            } else if (!appConfig.isAdExploreAlbumPlaylistEnabled()) {
                mAdView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }

            //INTERSIAL
            if (appConfig.isAdIntersialExploreAlbumPlaylistEnabled()) {
                // The AdMob interstitial is created and preloaded whenever the interstitial flag
                // is set, whatever network is chosen for banners.
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
                interstitialAd.loadAd(new AdRequest.Builder().build());
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                    }
                });

                // Only the APPLOVIN branch does anything, and it loads a second, separate
                // interstitial through the AppLovin SDK.
                if (appConfig != null && appConfig.getAdTypeSecondActivity() != null
                        && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    //do nothing
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null
                        && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null
                        && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    //load interstitial ads
                    AppLovinSdk.getInstance( this ).getAdService().loadNextAd( AppLovinAdSize.INTERSTITIAL, new com.applovin.sdk.AppLovinAdLoadListener() {
                        @Override
                        public void adReceived(com.applovin.sdk.AppLovinAd ad) {
                            interstitialAdApplovin = ad;
                        }

                        @Override
                        public void failedToReceiveAd(int errorCode) {

                        }
                    } );
                }
            }

        } else {
            mAdView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
        }

        // The grid has two columns, and fixed size lets RecyclerView skip a relayout when the
        // adapter contents change.
        recyclerView.setHasFixedSize(true);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        // This text stays until the fetch callback hides it or replaces it with the no-data
        // message.
        textView.setVisibility(View.VISIBLE);
        textView.setText("Please wait..");
        // An exception thrown while starting the request is swallowed, so the screen keeps showing
        // the wait text.
        try {
            if (item != null) {
                getAlbumplaylists(item);
            } else {
                Toast.makeText(BrowsealbumplaylistActivity.this, "No data for now, try again! 😥", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the refresh menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        // Returning true makes the inflated refresh item appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        switch (id) {
            // The event is consumed even when item is null, in which case nothing happens.
            case R.id.action_refresh:
                if (this.item != null) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText("Loading..");
                    Toast.makeText(BrowsealbumplaylistActivity.this, "Please wait. Refreshing data..", Toast.LENGTH_SHORT).show();
                    getAlbumplaylists(this.item);
                }
                return true;

        }

        // Other items, such as the home arrow, are left to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like the system back action.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    /**
     * Uses the same conditions as onCreate's AdMob setup, so it acts only when AdMob is the chosen
     * network and the interstitial flag is on.
     */
    public void showInterstitialAd(){
        if(appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser() && appConfig.isAdIntersialExploreAlbumPlaylistEnabled()
                 && appConfig.isAdTypeAdmobSecondActivity()){
            // a loaded ad is shown, otherwise one is asked for
            if (interstitialAd.isLoaded()) interstitialAd.show();
            else interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void loadUnityBanner() {

        // Create banner:
        unityBannerView = new BannerView(this, "banner", new UnityBannerSize(320, 50));
        unityBannerView.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerAdView) {
                LogUtils.log("Unity banner ads is loaded..");
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
                LogUtils.log("Unity banner ads is failed to load.. error: "+errorInfo.errorCode+" - "+ errorInfo.errorMessage);
            }

            @Override
            public void onBannerClick(BannerView bannerAdView) {
                LogUtils.log("Unity banner ads is clicked..");
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView) {
                LogUtils.log("Unity banner ads is onbannerleftapp..");
            }
        });

        // drop a banner added by an earlier call so banners do not stack up
        if (unityBannerContainer.getChildCount() > 0) {
            unityBannerContainer.removeAllViews();
        }
        unityBannerContainer.addView(unityBannerView);
        // load() is asynchronous; the outcome only reaches the listener above, which just logs it.
        unityBannerView.load();

    }

    @Override
    public void onDestroy() {
        // Nothing is released here beyond what the superclass does.
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The condition needs the AdMob flag off, like the Unity banner branch in onCreate. On
        // first start, onCreate and then onResume both call loadUnityBanner, and the container
        // cleanup leaves only the second banner in place.
        if(appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser() && !appConfig.isAdTypeAdmobSecondActivity()
                && appConfig.isAdExploreAlbumPlaylistEnabled() && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")){
            LogUtils.log("Reinitializing existing banner..");
            loadUnityBanner();
        }
    }

}
