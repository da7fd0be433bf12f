/*
 * The home screen. On creation it reads the app version and the stored config, and loads an
 * interstitial only when ads apply. It wires each menu button to its screen, starts the download
 * service, and forwards a notification or shortcut extra to the matching screen. Every navigation
 * goes through open(), which may show the loaded interstitial first. The upgrade button asks the
 * server for the store version, and setPremiumState then drops the ad and hides the button.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.listeners.EqualizerClickListener;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.lanlevan.musicdownloader.app.service.DownloadService;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import app.ads.helpers.AdFrequencyHelper;
import app.ads.helpers.AppConfigHelper;
import app.ads.listeners.MainAdListener;
import app.ads.listeners.MainVersionCallback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Home screen that SplashActivity opens: one way to each screen, the premium check and the interstitial.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Holds the installed versionName, or "" when the package lookup fails.
     */
    public String appVersion = "";
    /**
     * The stored config. It can be null when none has been saved yet, which turns ads off below.
     */
    public ConfApp ratingConfig;
    /**
     * Set only by setPremiumState.
     */
    public int premiumState;
    /**
     * Stays null when ads are off and becomes null again after premium; open() checks for null
     * before every use.
     */
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (Exception e) {
            appVersion = "";
        }
        ratingConfig = AppConfigHelper.getConfApp();

        // All four must hold: a config exists, ads are enabled, the user is not premium, and the
        // stored remove-ads flag is not set.
        if (ratingConfig != null && ratingConfig.isAdEnabled() && !ratingConfig.isPremiumUser()
                && !AppConfigHelper.getBoolean("premium_user_remove_ads")) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
            interstitialAd.setAdListener(new MainAdListener(this));
            // Only loads the ad; open() shows it later, once it is loaded and the frequency helper
            // allows it.
            showAd();
        }

        bindScreen(R.id.btn_search, SearchActivity.class);
        bindScreen(R.id.btn_browse, BrowseActivity.class);
        bindScreen(R.id.btn_downloads, DownloadsActivity.class);
        bindScreen(R.id.btn_library, LibraryActivity.class);
        bindScreen(R.id.btn_mixed, MixedActivity.class);
        bindScreen(R.id.btn_radio, RadioActivity.class);
        bindScreen(R.id.btn_trending, TrendingActivity.class);
        bindScreen(R.id.btn_player_default, PlayerDefaultActivity.class);
        bindScreen(R.id.btn_notifications, NotificationActivity.class);
        findViewById(R.id.btn_equalizer).setOnClickListener(new EqualizerClickListener(this));
        findViewById(R.id.btn_upgrade).setOnClickListener(v -> checkPremium());
        // Downloads asked for by broadcast from any screen are saved by this service, so it runs from the start.
        startService(new Intent(this, DownloadService.class));

        // Only the first matching extra applies, with the notification first. If both the search
        // and trending shortcuts are set, only search opens.
        Intent intent = getIntent();
        NotificationItem notificationItem = intent.getParcelableExtra("notificationItem");
        if (notificationItem != null) {
            // The notification is recorded as opened before its playlist screen starts.
            AppConfigHelper.saveOpenedNotification(notificationItem);
            open(new Intent(this, BrowseplaylistsongsActivity.class).putExtra("notificationItemIntent", notificationItem));
        } else if (intent.getBooleanExtra("searchShortcut", false)) {
            open(new Intent(this, SearchActivity.class));
        } else if (intent.getBooleanExtra("trendingShortcut", false)) {
            open(new Intent(this, TrendingActivity.class));
        } else if (intent.getBooleanExtra("radioShortcut", false)) {
            open(new Intent(this, RadioActivity.class));
        }
    }

    /**
     * The query field is read when the button is tapped, not when the listener is bound, so the
     * latest text is used.
     */
    public final void bindScreen(int buttonId, Class<?> screen) {
        findViewById(buttonId).setOnClickListener(v -> {
            Intent intent = new Intent(this, screen);
            String query = ((EditText) findViewById(R.id.edit_query)).getText().toString();
            // Only the search screen receives the query, and an empty field adds no extra.
            if (screen == SearchActivity.class && !query.isEmpty()) {
                intent.putExtra("query", query);
            }
            open(intent);
        });
    }

    public final void open(Intent intent) {
        // The target screen starts whether or not the ad was shown.
        if (interstitialAd != null && interstitialAd.isLoaded() && AdFrequencyHelper.shouldShowAd()) {
            interstitialAd.show();
        }
        startActivity(intent);
    }

    /** Loads the next interstitial; MainAdListener calls it when one closes. */
    public void showAd() {
        // Each call requests a fresh ad, so calling it again after one closes lets the next open()
        // show it.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** Asks the store version: premium is unlocked only when MainVersionCallback allows it. */
    public final void checkPremium() {
        // A new Retrofit client is built on each tap, with its base URL returned by
        // JdkmdenJav.decryptServ().
        RequestAPI requestAPI = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ())
                .addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
        // The request runs asynchronously; the outcome arrives only through MainVersionCallback.
        requestAPI.getVersionPs(getPackageName()).enqueue(new MainVersionCallback(this));
    }

    public void setPremiumState(int state) {
        premiumState = state;
        // With the ad dropped, open() shows no more interstitials for the life of this screen.
        interstitialAd = null;
        findViewById(R.id.btn_upgrade).setVisibility(View.GONE);
    }
}
