/*
 * Shows an explore screen with a two-column grid of genre, chart or artist results fetched from a
 * remote service, plus banner and interstitial ads chosen by the stored ConfApp settings. onCreate
 * binds the views and reads ConfApp and IpResponse from AppConfigHelper. It then sets up the ad
 * network and banners, may open an autoplay settings dialog, and fills the grid from cached
 * results or through loadExplore. loadExplore picks a Retrofit call from a key string; on a
 * non-empty reply it sets a per-category flag, writes the results to Realm and installs a new
 * ExploreAdapter. onResume reloads the AdMob banner or rebuilds the Unity banner.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.ExploreResponse;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.chip.Chip;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import app.adapters.ExploreAdapter;
import app.music.core.listeners.ArtistsClickListener;
import app.music.core.listeners.ChartsClickListener;
import app.music.core.listeners.Genres1ClickListener;
import app.music.core.listeners.Genres2ClickListener;
import app.music.core.listeners.Genres3ClickListener;
import app.ads.helpers.AdConstants;
import app.ads.helpers.AppConfigHelper;
import app.ads.listeners.AppLovinLoadListener;
import app.ads.listeners.InterstitialAdListener;
import app.ads.listeners.UnityInitListener;
import com.lanlevan.musicdownloader.app.listener.AutoplayCancelListener;
import com.lanlevan.musicdownloader.app.listener.AutoplaySaveListener;
import com.lanlevan.musicdownloader.app.listener.AutoplaySpinnerListener;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fields are public, so the chip and ad listener classes, which are built with this activity, can
 * reach them.
 */
public class BrowseActivity extends AppCompatActivity {

    public AdRequest adRequest;
    public AdView adView;
    public com.startapp.sdk.ads.banner.Banner startAppBanner;
    public BannerView unityBanner;
    public RelativeLayout unityBannerContainer;
    public AppLovinAd appLovinAd;

    public InterstitialAd interstitialAd;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public TextView noDataText;

    public Chip genreChip1;
    public Chip genreChip2;
    public Chip genreChip3;
    public Chip chartsChip;
    public Chip artistsChip;

    /**
     * Read once in onCreate and may be null; every ad path and the initial load check it for null
     * before use.
     */
    public ConfApp confApp;
    public ExploreAdapter adapter;
    /**
     * Supplies ip, unique id, country and key to each explore request, so it must be set before
     * loadExplore runs.
     */
    public IpResponse ipResponse;
    /**
     * Placeholders until onCreate reads the installed package. If getPackageInfo throws,
     * appVersion becomes "0.0" and packageName keeps "emptypackageName", because its assignment
     * comes after the lookup.
     */
    public String appVersion = "emptyappVersion";
    public String packageName = "emptypackageName";


    /**
     * Shows the no-data text while the request runs and builds a new Retrofit client on every
     * call. It maps the key, compared ignoring case, to one of five endpoints, each taking the
     * same six identity arguments.
     */
    public final void loadExplore(String url){


        noDataText.setVisibility(View.VISIBLE);

        // The base URL comes from JdkmdenJav.decryptServ(), and Gson turns each reply into an
        // ExploreResponse.
        RequestAPI apiService = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);

        Call<ExploreResponse> exploreRequest = null;
        // The key must be one of these five strings; onCreate in this file only passes
        // "sp-genre-explore".
        if(url.equalsIgnoreCase("jx-genre-explore")){
            exploreRequest = apiService.getGenresJX(ipResponse.getIp(),
                    ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
        }else if(url.equalsIgnoreCase("sp-genre-explore")){
            exploreRequest = apiService.getGenresSP(ipResponse.getIp(),
                    ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
        }else if(url.equalsIgnoreCase("az-genre-explore")){
            exploreRequest = apiService.getGenresAZ(ipResponse.getIp(),
                    ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
        }else if(url.equalsIgnoreCase("jx-chart-explore")){
            exploreRequest = apiService.getChartsCategoryJx(ipResponse.getIp(),
                    ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
        }else if(url.equalsIgnoreCase("jx-artist-explore")){
            exploreRequest = apiService.getArtistsCategoryJX(ipResponse.getIp(),
                    ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
        }

        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callback on the main thread, so the view changes below run on the UI thread.
        exploreRequest.enqueue(new Callback<ExploreResponse>() {
            @Override
            public void onResponse(Call<ExploreResponse> call, Response<ExploreResponse> response) {
                // A reply counts only when it has a body with at least one result; an empty list
                // gets the same message as a network failure.
                if(response.body() != null && response.body().getResults().size() > 0){

                    // Flag names don't follow the key prefixes: "sp-genre-explore" sets
                    // explore_genre1 and "jx-genre-explore" sets explore_genre2. onCreate reads
                    // explore_genre1 to decide whether cached results can stand in for a request.
                    if(url.equalsIgnoreCase("jx-genre-explore")){
                        AppConfigHelper.putBoolean("explore_genre2", true);
                    }
                    else if(url.equalsIgnoreCase("sp-genre-explore")){
                        AppConfigHelper.putBoolean("explore_genre1", true);
                    }
                    else if(url.equalsIgnoreCase("az-genre-explore")){
                        AppConfigHelper.putBoolean("explore_genre3", true);
                    }
                    else if(url.equalsIgnoreCase("jx-chart-explore")){
                        AppConfigHelper.putBoolean("explore_charts", true);
                    }
                    else{
                        AppConfigHelper.putBoolean("explore_artists", true);
                    }

                    // One Realm instance is opened for a single synchronous transaction; the
                    // finally block closes it even if the transaction throws.
                    Realm realm = null;
                    try{
                        realm = Realm.getDefaultInstance();
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm bgRealm) {
                                try {
                                    // insertOrUpdate replaces stored objects that share a primary
                                    // key and inserts the rest. Errors are swallowed here, so
                                    // execute returns normally, the transaction commits, and the
                                    // grid is still filled.
                                    bgRealm.insertOrUpdate(response.body().getResults());

                                } catch (Exception ignored) {
                                }
                            }
                        });

                    }finally {
                        realm.close();
                    }

                    recyclerView.setNestedScrollingEnabled(true);
                    // The adapter gets the reply's own list rather than the Realm copies, and it
                    // replaces any adapter set earlier.
                    adapter = new ExploreAdapter(BrowseActivity.this, response.body().getResults());
                    recyclerView.setAdapter(adapter);
                    noDataText.setVisibility(View.GONE);

                } else {
                    // With no body or no results, the toast and the refresh hint are shown and the
                    // no-data text stays visible; exceptions from these calls are ignored.
                    try {
                        Toast.makeText(BrowseActivity.this, "No data for now, try again! 😥", Toast.LENGTH_SHORT).show();
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText("No data for now, try again and refresh! 😥");
                    } catch (Exception ignored) {}
                }

            }

            @Override
            public void onFailure(Call<ExploreResponse> call, Throwable t) {
                // A failed request is handled the same way as an empty reply, and nothing is
                // retried.
                try {
                    Toast.makeText(BrowseActivity.this, "No data for now, try again! 😥", Toast.LENGTH_SHORT).show();
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("No data for now, try again and refresh! 😥");
                } catch (Exception ignored) {}
            }
        });

    }


    /**
     * Acts only for an enabled, non-premium config with the explore interstitial on and AdMob as
     * the ad type. onCreate creates interstitialAd under these same conditions, so it is set
     * whenever this branch uses it.
     */
    public void showInterstitialAd() {
        if (confApp != null && confApp.isAdEnabled()) {
            if (!confApp.isPremiumUser()) {

                if (confApp.isAdIntersialExploreEnabled() && confApp.isAdTypeAdmob()) {
                    // a loaded ad is shown, otherwise one is asked for
                    if (interstitialAd.isLoaded()) interstitialAd.show();
                    else interstitialAd.loadAd(new AdRequest.Builder().build());
                }

            }
        }
    }

    /**
     * Builds a new 320x50 Unity banner for placement "banner", clears the container so it holds
     * one banner, then adds and loads it. onCreate and every onResume call this, so each call
     * replaces the previous banner view.
     */
    public void showUnityBanner() {
        // The listener only logs load, failure (with error code and message), click and leave-app
        // events.
        BannerView.IListener unityListener = new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerView) {
                LogUtils.log("Unity banner ads is loaded..");
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
                LogUtils.log("Unity banner ads is failed to load.. error: " + bannerErrorInfo.errorCode + " - " + bannerErrorInfo.errorMessage);
            }

            @Override
            public void onBannerClick(BannerView bannerView) {
                LogUtils.log("Unity banner ads is clicked..");
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView) {
                LogUtils.log("Unity banner ads is onbannerleftapp..");
            }
        };

        unityBanner = new BannerView(this, "banner", new UnityBannerSize(320, 50));
        unityBanner.setListener(unityListener);
        // Clearing matters on onResume, where the banner from an earlier call is still attached to
        // the container.
        if(unityBannerContainer.getChildCount() > 0) {
            unityBannerContainer.removeAllViews();
        }
        unityBannerContainer.addView(unityBanner);
        unityBanner.load();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow goes through the back-press dispatcher, so any registered back
        // callbacks apply to it too.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    static {
        // Loads the native library "realm-lib-sok" once, when the class is first initialised and
        // before any instance exists; if it is missing, class initialisation fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("realm-lib-sok");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);

        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        noDataText = findViewById(R.id.textViewNoData);
        genreChip1 = findViewById(R.id.chip_genres1);
        genreChip2 = findViewById(R.id.chip_genres2);
        genreChip3 = findViewById(R.id.chip_genres3);
        chartsChip = findViewById(R.id.chip_charts);
        artistsChip = findViewById(R.id.chip_artists);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("Explore");

        // If confApp is null, all ads are skipped and a toast replaces the initial load. If
        // ipResponse is null, building the request throws inside the final try, and the screen
        // stays on "Please wait..".
        confApp = AppConfigHelper.getConfApp();
        ipResponse = AppConfigHelper.getIpResponse();

        // packageName is only assigned if the version lookup succeeds.
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            packageName = getPackageName();
        } catch (Exception e){
            appVersion = "0.0";
        }

        // Each chip gets its own listener holding this activity; genreChip1 is checked at the end
        // of onCreate and its category loads first.
        genreChip1.setOnClickListener(new Genres1ClickListener(this));
        genreChip2.setOnClickListener(new Genres2ClickListener(this));
        genreChip3.setOnClickListener(new Genres3ClickListener(this));
        chartsChip.setOnClickListener(new ChartsClickListener(this));
        artistsChip.setOnClickListener(new ArtistsClickListener(this));

        //AD
        adView = findViewById(R.id.adView);
        startAppBanner = (com.startapp.sdk.ads.banner.Banner) findViewById(R.id.startAppBanner);
        unityBannerContainer = findViewById(R.id.layout_parent_bottom_unity_ads);

        // The network is AdMob when isAdTypeAdmob is set. Otherwise getAdTypeSecondActivity is
        // compared, ignoring case, to STARTAPP, UNITY or APPLOVIN, in that order, for SDK setup,
        // banner and interstitial alike.
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser()) {

                if(confApp != null && confApp.isAdTypeAdmob()) {
                    AppConfigHelper.initAdMob(this, getString(R.string.google_admob_app_id));
                }
                else if(confApp != null && (confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP"))) {
                    // A StartApp id from config takes precedence over the one in resources; the
                    // return-ad flag comes from config either way.
                    if(confApp != null && confApp.getAdSaId() != null) {
                        StartAppSDK.init(this, confApp.getAdSaId(), confApp.getAdSaReturnEnabled());
                    }else {
                        StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), confApp.getAdSaReturnEnabled());
                    }

                    // The StartApp splash stays on unless config turns it off.
                    if(!confApp.getAdSaSplashEnabled()){
                        StartAppAd.disableSplash();
                    }
                }
                else if(confApp != null && (confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY"))){
                    // Unity Ads is initialised with a UnityInitListener bound to this activity and
                    // the shared AdConstants.testMode flag.
                    UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", new UnityInitListener(this), AdConstants.testMode);
                }
                else if(confApp != null &&  (confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN"))) {

                }

                // Exactly one banner network is made visible, and the others are hidden.
                if (confApp.isAdExploreEnabled()) {

                    if(confApp != null && confApp.isAdTypeAdmob()) {
                        adView.setVisibility(View.VISIBLE);
                        startAppBanner.hideBanner();
                        // 8 is the value of View.GONE.
                        startAppBanner.setVisibility(8);
                        adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                    }
                    else if(confApp != null && (confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP"))){
                        startAppBanner.showBanner();
                        startAppBanner.setVisibility(View.VISIBLE);
                        adView.setVisibility(View.GONE);
                        if(unityBanner != null) unityBanner.setVisibility(View.GONE);
                    }
                    else if(confApp != null && (confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY"))){
                        showUnityBanner();
                        startAppBanner.hideBanner();
                        startAppBanner.setVisibility(View.GONE);
                        adView.setVisibility(View.GONE);
                    }
                    else if(confApp != null && (confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN"))){
                        startAppBanner.hideBanner();
                        startAppBanner.setVisibility(View.GONE);
                        adView.setVisibility(View.GONE);
                        if(unityBanner != null) unityBanner.setVisibility(View.GONE);
                        // This local adView shadows the field, so the AdMob view is left alone.
                        // Its width is -1 (MATCH_PARENT), and its height is dpToPx of 90 on
                        // tablets or 50 otherwise.
                        final AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
                        final ViewGroup adContainer = findViewById(R.id.layout_parent_bottom_applovin_ads);
                        adContainer.addView(adView);
                        adView.setLayoutParams(new FrameLayout.LayoutParams(-1, AppLovinSdkUtils.dpToPx(this, AppLovinSdkUtils.isTablet(this)? 90 : 50)));
                        adView.loadNextAd();

                    }
                }else {
                    // With explore banners off, the AdMob and StartApp banners are hidden; no
                    // Unity or AppLovin banner is created.
                    adView.setVisibility(View.GONE);
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                }

                //Interstical ad events
                if (confApp.isAdIntersialExploreEnabled()) {
                    // Only AdMob keeps an interstitial object here, and its first ad is requested
                    // at once. AppLovin's next interstitial goes to AppLovinLoadListener; StartApp
                    // and Unity do nothing.
                    if(confApp != null && confApp.isAdTypeAdmob()) {
                        // Create an ad.
                        interstitialAd = new InterstitialAd(this);
                        interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));

                        interstitialAd.loadAd(new AdRequest.Builder().build());
                        interstitialAd.setAdListener(new InterstitialAdListener(this));
                    }
                    else if(confApp != null && (confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP"))){

                    }
                    else if(confApp != null && (confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY"))){

                    }
                    else if(confApp != null && (confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN"))){
                        //For applovin ads
                        final AppLovinAdService adService = AppLovinSdk.getInstance(this).getAdService();
                        adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinLoadListener(this));
                    }
                }

        }else {
            // No ads at all: the AdMob and StartApp banners are hidden.
            adView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
        }

        // A two-column grid. Fixed size means adapter changes don't trigger a re-measure of the
        // RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(BrowseActivity.this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        // The placeholder stays until the cache or a successful request fills the grid; only
        // success hides it.
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText("Please wait..");

        // The dialog appears only while no choice is stored under radio_autoplay_options. Saving
        // is left to AutoplaySaveListener, and Cancel goes to AutoplayCancelListener.
        if(AppConfigHelper.getString("radio_autoplay_options") == null) {
            //Set autoplay dialog
            MaterialAlertDialogBuilder autoplayBuilder = new MaterialAlertDialogBuilder(this);
            int finalCheckuint = -1;
            autoplayBuilder.setTitle("Autoplay Setting");
            final View view =  getLayoutInflater().inflate(R.layout.layout_settings_radioactivity, null);
            autoplayBuilder.setView(view);
            autoplayBuilder.setCancelable(true);
            autoplayBuilder.create();
            final String[] autoplayOptions = { "Random", "Related", "Sequential" };
            // A one-element array lets the spinner and save listeners, which outlive this method,
            // share and change the current choice.
            final String[] autoplaySelected = { "" };

            Spinner spinnerView = view.findViewById(R.id.spinner_autoplay_preferences);
            ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, autoplayOptions);
            spinnerView.setAdapter(adapter);
            if(AppConfigHelper.getString("radio_autoplay_options") != null){
                autoplaySelected[0] = AppConfigHelper.getString("radio_autoplay_options");
                for(int i = 0; i < 3; i++){
                    if(autoplayOptions[i].equalsIgnoreCase(autoplaySelected[0])){
                        finalCheckuint = i;
                        break;
                    }
                }
                spinnerView.setSelection(finalCheckuint);
            }else {
                // Without a stored value the choice starts as "Sequential", on the spinner too.
                autoplaySelected[0] = "Sequential";
                spinnerView.setSelection(2);
            }

            // The spinner listener gets the holder and the option names so it can record the
            // picked option.
            spinnerView.setOnItemSelectedListener(new AutoplaySpinnerListener(this, autoplaySelected, autoplayOptions));

            // Set up the buttons
            DialogInterface.OnClickListener autoplayPositiveListener = new AutoplaySaveListener(this, autoplaySelected);
            autoplayBuilder.setPositiveButton("OK", autoplayPositiveListener);
            DialogInterface.OnClickListener autoplayNegativeListener = new AutoplayCancelListener(this);
            autoplayBuilder.setNegativeButton("Cancel", autoplayNegativeListener);
            autoplayBuilder.show();
        }

        // genre1 is the default tab. A request for "sp-genre-explore" is made unless
        // explore_genre1 is set and cached results are non-empty. For example, a set flag with an
        // empty cache still triggers the request. Any exception here is swallowed.
        try{
            genreChip1.setChecked(true);
            if(confApp != null && confApp.isMainSearch()){
                if(!AppConfigHelper.getBoolean("explore_genre1")){
                    loadExplore("sp-genre-explore");
                }else {
                    if(AppConfigHelper.getCachedExploreResults().size() > 0){
                        recyclerView.setNestedScrollingEnabled(true);
                        adapter = new ExploreAdapter(BrowseActivity.this, AppConfigHelper.getCachedExploreResults());
                        recyclerView.setAdapter(adapter);
                        noDataText.setVisibility(View.GONE);
                    }else {
                        loadExplore("sp-genre-explore");
                    }
                }
            }else {
                Toast.makeText(this, "No data right now ☹", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception ignored){}

    }//end onCreate

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * onResume also runs right after onCreate on first start. The AdMob banner reloads with a
     * fresh request, and the Unity banner built in onCreate is replaced by a new one.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(confApp != null && confApp.isAdEnabled() &&  !confApp.isPremiumUser()) {
            if (confApp.isAdExploreEnabled()) {
                if(confApp.isAdTypeAdmob()) {
                    adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
            }
        }

        //Unity banner reinit
        if(confApp != null && confApp.isAdEnabled() &&  !confApp.isPremiumUser() && !confApp.isAdTypeAdmob()) {
            if (confApp.isAdExploreEnabled() && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                LogUtils.log("Reinitializing existing banner..");
                showUnityBanner();
            }
        }
    }

}
