package com.lanlevan.musicdownloader.app.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import android.widget.FrameLayout;
import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.musicapp.android.core.adapters.NotificationAdapter;
import app.ads.helpers.AdConstants;
import app.ads.helpers.AppConfigHelper;
import app.ads.listeners.AppLovinLoadListener;
import com.musicapp.android.core.listeners.NotificationDialogClickListener;
import app.ads.listeners.InterstitialAdListener;
import app.ads.listeners.NotificationSwitchListener;
import app.ads.listeners.UnityInitListener;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * Shows the notifications stored in Realm that are marked opened, newest first, with a "No data."
 * text when there are none. It also sets up one banner network and, optionally, an interstitial,
 * chosen by the config's second-activity ad type.
 */
public class NotificationActivity extends AppCompatActivity{
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public NotificationAdapter adapter;
    public TextView noDataText;
    /**
     * Snapshot of the app config taken once in onCreate. While it is null no ad is shown, because
     * every ad branch checks it before reading any flag.
     */
    public ConfApp config;

    public AdView adView;
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;

    /**
     * Declared but never assigned in this class; the AppLovin banner is held in a local variable
     * in onCreate instead.
     */
    public AppLovinAd appLovinAd;

    public Banner startAppBanner;

    /**
     * Stays null until loadUnityBanner runs, which is why the StartApp and AppLovin branches
     * null-check it before hiding it.
     */
    public BannerView unityBanner;
    public RelativeLayout unityAdsContainer;

     /**
      * Sends the toolbar Up arrow through the back-press dispatcher, so Up acts exactly like the
      * system back key. Returning true marks the event as handled.
      */
     @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    /**
     * Reloads the AdMob interstitial only when ads are enabled, the user is not premium,
     * notification interstitials are on and AdMob is the second-activity type. It uses the
     * interstitialAd built in onCreate, so it must not run before onCreate has created it.
     */
    public void showInterstitialAd() {
        if(config != null && config.isAdEnabled()
                && !config.isPremiumUser()
                && config.isAdIntersialNotificationEnabled()
                && config.isAdTypeAdmobSecondActivity()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void loadUnityBanner() {
        // Builds a fresh 320x50 Unity banner for the "banner" placement on each call; the listener
        // below only logs the load, click, failure and leave events.
        unityBanner = new BannerView(this, "banner", new UnityBannerSize(320, 50));

        // set the banner listener
        unityBanner.setListener(new BannerView.IListener(){
            @Override
            public void onBannerLoaded(BannerView bannerView) {
                LogUtils.log("Unity banner ads is loaded..");
            }

            @Override
            public void onBannerClick(BannerView bannerView) {
                LogUtils.log("Unity banner ads is clicked..");
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
                LogUtils.log("Unity banner ads is failed to load.. error: " + bannerErrorInfo.errorCode + " - " + bannerErrorInfo.errorMessage);
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView) {
                LogUtils.log("Unity banner ads is onbannerleftapp..");
            }
        });

        // Removing the old children first lets repeated calls, such as the one from onResume,
        // replace the banner rather than stack a second one in the container.
        if(unityAdsContainer.getChildCount() > 0)
            unityAdsContainer.removeAllViews();
        // Add the initialized banner to the provided view
        unityAdsContainer.addView(unityBanner);

        // Start loading the banner ad
        unityBanner.load();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        toolbar = findViewById(R.id.toolbar);
        noDataText = findViewById(R.id.textViewNoData);
        recyclerView = findViewById(R.id.recyclerView);

        setSupportActionBar(this.toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        this.toolbar.setTitle("Notifications");

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        // The list can stay null only if the query throws, and then the exception leaves onCreate
        // before the size check, so the size check always sees a built list.
        RealmList<NotificationItem> mRealmList = null;
        Realm mRealm = null;

        try {
            mRealm = Realm.getDefaultInstance();
            RealmQuery<NotificationItem> openedQuery = mRealm.where(NotificationItem.class);
            // Only items whose isOpened field is true are listed.
            openedQuery.equalTo("isOpened", true);

            // Sorting recentlyOpened in descending order puts the most recently opened
            // notification at the top.
            RealmResults<NotificationItem> openedResults = openedQuery.findAll().sort("recentlyOpened", Sort.DESCENDING);
            mRealmList = new RealmList<>();
            // The list is filled while the Realm instance is still open, before the finally block
            // closes it.
            mRealmList.addAll(openedResults.subList(0, openedResults.size()));
        } finally {
            if (mRealm != null) {
                // Closing in finally releases the Realm instance even when the query throws.
                mRealm.close();
            }
        }

        // With one or more items an adapter is attached and the placeholder is hidden; with zero
        // items no adapter is set and "No data." is shown.
        if (mRealmList.size() > 0) {
            adapter = new NotificationAdapter(this, mRealmList);
            recyclerView.setAdapter(adapter);
            noDataText.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("No data.");
        }

        // The config is read before initialize runs, so this screen keeps whatever getConfApp
        // returned at this point.
        config = AppConfigHelper.getConfApp();
        AppConfigHelper.initialize();

        adView = findViewById(R.id.adView);
        startAppBanner  = findViewById(R.id.startAppBanner);
        unityAdsContainer = findViewById(R.id.layout_parent_bottom_unity_ads);

        // All ad setup is skipped unless a config exists, ads are enabled and the user is not
        // premium. In that case the else branch at the end hides the AdMob and StartApp banners.
        if(config != null && config.isAdEnabled()
                && !config.isPremiumUser()) {
            // Picks exactly one SDK to initialise. The type string is compared ignoring case, so
            // "startapp" and "STARTAPP" both take the StartApp branch; the APPLOVIN branch
            // initialises nothing here.
            if(config != null && config.isAdTypeAdmobSecondActivity()) {
                AppConfigHelper.initAdMob(this, getString(R.string.google_admob_app_id));
            } else if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                // The StartApp id comes from the config when it is set and from the app's string
                // resource otherwise. The return-ad flag comes from the config in both cases.
                if(config != null && config.getAdSaId() != null) {
                    StartAppSDK.init(this, config.getAdSaId(), config.getAdSaReturnEnabled());
                } else {
                    StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), config.getAdSaReturnEnabled());
                }

                // The StartApp splash stays on only when the config enables it.
                if(!config.getAdSaSplashEnabled()) {
                    StartAppAd.disableSplash();
                }
            } else if(config != null && config.getAdTypeSecondActivity() != null  && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", new UnityInitListener(this), AdConstants.testMode);
            } else if(config != null && config.getAdTypeSecondActivity() != null  && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
            }

            // Banners appear only when notification banners are enabled. Each branch shows one
            // network and hides the AdMob and StartApp views, so at most one of these two is
            // visible.
            if (config != null  && config.isAdNotificationEnabled()) {
                if (config.isAdTypeAdmobSecondActivity()) {
                    adView.setVisibility(View.VISIBLE);
                    startAppBanner.hideBanner();

                    startAppBanner.setVisibility(View.GONE);
                    adRequest = new AdRequest.Builder().build();

                    adView.loadAd(adRequest);
                } else if (config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")){
                    startAppBanner.showBanner();
                    startAppBanner.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);

                    if(unityBanner != null)
                        unityBanner.setVisibility(View.GONE);
                } else if (config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    // Loads the Unity banner here, and onResume loads it again right after. The
                    // container is cleared first, so only one banner remains.
                    loadUnityBanner();
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                } else if (config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                    if(unityBanner != null)
                        unityBanner.setVisibility(View.GONE);

                    // This local adView hides the AdMob field of the same name, so the AdMob
                    // banner's visibility set just above is unaffected.
                    AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
                    ViewGroup content = findViewById(R.id.layout_parent_bottom_applovin_ads);
                    content.addView(adView);

                    // Width fills the parent; height is 90dp on a tablet and 50dp otherwise, for
                    // example 50dp becomes 100px at a density factor of 2.
                    adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(this, AppLovinSdkUtils.isTablet(this) ? 90 : 50)));
                    adView.loadNextAd();
                }
            } else {
                // With notification banners off, the AdMob and StartApp banners are hidden. The
                // Unity container is left alone because loadUnityBanner is never called on this
                // path.
                adView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }

            // The AdMob interstitial is created and loaded whenever notification interstitials are
            // on, whatever the second-activity type. Its listener is attached only after loadAd
            // has been called.
            if(config.isAdIntersialNotificationEnabled()) {
                interstitialAd = new InterstitialAd(this);

                interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
                interstitialAd.loadAd(new AdRequest.Builder().build());

                interstitialAd.setAdListener(new InterstitialAdListener(this));

                if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                } else if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                } else if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    // For APPLOVIN an AppLovin interstitial is also requested; the STARTAPP and
                    // UNITY branches above do nothing.
                    AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinLoadListener(this));
                }
            }
        } else {
            adView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated settings menu visible.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item opens a cancelable dialog holding the notification on/off switch.
        if (id == R.id.action_settings) {
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this);
            dialog.setCancelable(true);

            // Inflated with a null parent because the dialog supplies the container when setView
            // attaches it.
            View dialogView = getLayoutInflater().inflate(R.layout.layout_notification_settings, null);
            dialog.setTitle("Notification Settings");
            dialog.setView(dialogView);
            dialog.setCancelable(true);
            dialog.create();

            Switch mSwitch = dialogView.findViewById(R.id.switchEnable);

            // The switch starts from the stored "is_notification_enable" flag. Changes go to
            // NotificationSwitchListener, and the OK button goes to
            // NotificationDialogClickListener.
            mSwitch.setChecked(AppConfigHelper.getBoolean("is_notification_enable"));
            mSwitch.setOnCheckedChangeListener(new NotificationSwitchListener(this));

            dialog
                .setPositiveButton("OK", new NotificationDialogClickListener(this));

            dialog.show();
            return true;
        }

        // Other ids go to the superclass; AppCompat's handling of the home item leads to
        // onSupportNavigateUp.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Uses the config captured in onCreate, so a change made by the initialize call is not
        // seen here.
        if(config != null && config.isAdEnabled()
                    && !config.isPremiumUser()) {
                // Only the Unity banner is reloaded on resume. This also runs on the first resume,
                // so a Unity screen loads its banner twice at start-up: once in onCreate and once
                // here.
                if (config != null && !config.isAdTypeAdmobSecondActivity() && config.isAdNotificationEnabled()) {
                    if(config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                        LogUtils.log("Reinitializing existing banner..");
                        loadUnityBanner();
                    }
                }
            }
    }
}
