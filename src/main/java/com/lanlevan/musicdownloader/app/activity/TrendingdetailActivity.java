/*
 * Shows one country's trending tracks and lets the user play, download, favourite, add to a
 * playlist or queue each one. onCreate reads the country from the intent, loads config and
 * ipResponse from AppConfigHelper, sets up the ad network that config names, and calls
 * loadTrending, whose Retrofit callback fills trendingItems and builds a MediaAdapter. Playback
 * goes through the bound AudioPlayerService: onStart and onResume bind it, onServiceConnected
 * takes its player, and startPlayback keeps a pending request until the binding exists. Download
 * and autoplay links come from YExtractor runs, results travel as app-local broadcasts, and
 * downloadReceiver turns download results into success or failure dialogs.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.rating.RatingHelper;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.Country;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.ads.adapters.MediaAdapter;
import com.lanlevan.musicdownloader.app.adapter.PlaylistOptionsAdapter;
import app.ads.helpers.AdConstants;
import app.ads.helpers.AdFrequencyHelper;
import app.ads.helpers.AppConfigHelper;

import app.ads.listeners.AppLovinLoadListener;
import app.ads.listeners.DownloadExtractorListener;
import app.ads.listeners.InterstitialAdListener;
import app.ads.listeners.NewPlaylistClickListener;
import app.ads.listeners.PlayLinkListener;
import app.ads.listeners.PlayerStateListener;
import app.ads.listeners.PlaylistDismissListener;
import app.ads.listeners.UnityInitListener;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TrendingdetailActivity extends AppCompatActivity implements ServiceConnection {
    static {
        // Runs once when the class is initialised, before any instance exists. If the native
        // library cannot be loaded, UnsatisfiedLinkError stops the class from initialising.
        System.loadLibrary("realm-lib-sok");
    }
    /**
     * Built anew by each successful loadTrending and null until the first one; the methods below
     * check it before use.
     */
    public MediaAdapter mediaAdapter;
    public RecyclerView trendingRecycler;
    public Toolbar toolbar;
    public RecyclerView playlistRecycler;
    public PlaylistOptionsAdapter playlistAdapter;
    /**
     * Item last chosen for add_to_playlist; set in onItemAction just before the playlist sheet
     * opens.
     */
    public MediaItem selectedItem;

    public BottomSheetDialog playlistDialog;
    public TextView noDataText;
    public PlayerView playerView;
    public Country country;
    public ConfApp config;
    /**
     * May be null. When it is set, trending items and search results have their track URLs
     * rewritten through it and are flagged for fast download.
     */
    public IpResponse ipResponse;
    public AudioPlayerService playerService;
    /**
     * Player taken from playerService; null until the service connects or startPlayback runs while
     * bound.
     */
    public SimpleExoPlayer player;
    /**
     * True between onServiceConnected and onServiceDisconnected; startPlayback uses it to choose
     * between playing now and deferring.
     */
    public boolean serviceBound = false;
    /**
     * Backing list of the MediaAdapter built in loadTrending. It is cleared on every reload, and a
     * copy of it goes to the bulk downloader.
     */
    public List<MediaItem> trendingItems = new ArrayList<>();

    public TextView songTitleView;
    public ImageView thumbnailView;

    /**
     * Deferred playback state, set by startPlayback when the service is not bound and consumed
     * once by onServiceConnected. onItemAction also appends each selected item to pendingSongList,
     * so this list grows with every action.
     */
    public boolean pendingPlayback = false;
    public ArrayList<MediaItem> pendingSongList = new ArrayList<>();
    public int pendingIndex = 0;

    /**
     * Registered in onCreate and onResume for the download-result action and unregistered in
     * onPause and onDestroy. Each broadcast refreshes the list, then shows either a success dialog
     * followed by an ad or rating prompt, or a failure dialog that offers a retry.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            MediaItem item = intent.getParcelableExtra("media_item");
            String message = intent.getStringExtra("message_mp3juice");
            if (mediaAdapter != null) {
                mediaAdapter.notifyDataSetChanged();
            }

            AlertDialog.Builder builder = new MaterialAlertDialogBuilder(TrendingdetailActivity.this);

            // Success needs both a message and an item; the message is compared ignoring case.
            if (message != null && item != null && message.equalsIgnoreCase("success_mp3juice")) {

                builder.setIcon(R.drawable.ic_check_black_24dp);
                builder.setTitle("Download Success");
                builder.setCancelable(false);
                builder.setMessage(item.getTitle() + " downloaded successfully.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // When AdFrequencyHelper says an ad is due, the ad is shown. Otherwise the
                        // rating_options flag decides: false opens the rating dialog, and true
                        // takes the ad path anyway.
                        if (AdFrequencyHelper.shouldShowAd()) {
                            showPlayerAd();
                        } else if (!AppConfigHelper.getBoolean("rating_options")){
                            RatingHelper.openRatingDialog(TrendingdetailActivity.this, config);
                        } else {
                            showPlayerAd();
                        }
                    }
                });

                builder.setNegativeButton("Rate", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        RatingHelper.openRatingStore(TrendingdetailActivity.this, config);
                    }
                });


                Toast.makeText(TrendingdetailActivity.this,
                        "Download is successful.\n" + item.getTitle(),
                        Toast.LENGTH_LONG).show();

            } else if (message != null && item != null && message.equalsIgnoreCase("failed_mp3juice")) {

                builder.setIcon(R.drawable.ic_error_outline_black_24dp);
                builder.setTitle("Download Failed");
                builder.setMessage(item.getTitle());
                builder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A retry starts a new extraction for the same item and then sends a new
                        // start-download broadcast.
                        startDownload(item);
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

                Toast.makeText(TrendingdetailActivity.this,
                        "Download is failed. Try again until success, please!\n" + item.getTitle(),
                        Toast.LENGTH_LONG).show();
            }

            // Runs for every broadcast. With an unknown message or a missing item, the builder has
            // no title, message or buttons.
            builder.show();


        }
    };

    /**
     * Does nothing when the title is null or when setupPlayerView has not yet found the view.
     */
    public final void setSongTitle(String title) {
        if (songTitleView != null && title != null) {
            songTitleView.setText(title);
        }
    }


    public MaterialAlertDialogBuilder alertDialogBuilder;

    // Up navigation from the toolbar acts like the back button
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Rendered by showAppLovinInterstitial; no code in this class assigns it.
     */
    public AppLovinAd appLovinAd;

    /**
     * Builds a fresh interstitial dialog on each call and attaches listeners for display, click
     * and video playback that only log. It then shows appLovinAd.
     */
    public void showAppLovinInterstitial() {

        AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance( this ), this );

        //Ad display listener
        interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                LogUtils.log("Applovin interstitial ads displayed..");
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                LogUtils.log("Applovin interstitial ads hidden..");
            }
        });

        //adclick listener
        interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                LogUtils.log("Applovin interstitial ads clicked..");
            }
        });

        //Video playback listener
        interstitialAdDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                LogUtils.log("Applovin interstitial ads video began..");
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
                LogUtils.log("Applovin interstitial ads video end..");
            }
        });

        interstitialAdDialog.showAndRender(appLovinAd);

    }


    /**
     * Only requests a new AdMob interstitial load and does not show one. interstitialAd is
     * non-null here, because onCreate creates it under the same config conditions.
     */
    public void showInterstitialAd() {
        if (config != null && config.isAdEnabled() && ! config.isPremiumUser()) {
            if (config.isAdIntersialTrendingEnabled() && config.isAdTypeAdmobSecondActivity()) {

                interstitialAd.loadAd(new AdRequest.Builder().build());

            }
        }
    }

    /**
     * Created in onCreate only when ads are on, the user is not premium and the trending
     * interstitial flag is set; otherwise it stays null.
     */
    public InterstitialAd interstitialAd;

    /**
     * Explains and then requests storage permissions. Request code 124 must match the check in
     * onRequestPermissionsResult.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this);
        builder.setCancelable(false);
        builder.setTitle("Enable file permission");
        builder.setMessage("We need grant to write downloaded files to the storage. " +
                "Enable file permission?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // permissionList receives each permission not yet granted. permissionDenied
                // receives a label whenever addMissingPermission returns false.
                List<String> permissionList = new ArrayList<>();
                List<String> permissionDenied = new ArrayList<>();

                if (! addMissingPermission(permissionList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionDenied.add("Read Files");
                }

                if (! addMissingPermission(permissionList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionDenied.add("Write Files");
                }

                // The system request is sent whenever a permission is missing, also when a
                // rationale is to be shown after a denial.
                if (permissionList.size() > 0) {
                    ActivityCompat.requestPermissions(TrendingdetailActivity.this,
                            permissionList.toArray(new String[permissionList.size()]),
                            124);
                }

            }
        });

        // Declining only shows a toast, and no permission request is sent.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Toast.makeText(TrendingdetailActivity.this,
                        "Please allow the files permission. Main features will not working properly.",
                        Toast.LENGTH_SHORT).show();
            }
        });

        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The storage request (code 124) reports here: the write permission, asked last, granted is
        // RESULT_OK, else a cancel.
        int resultCode = grantResults.length > 0 && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED ? RESULT_OK : RESULT_CANCELED;
        // An empty or denied last result comes out as RESULT_CANCELED and reopens the explanation
        // dialog. Example: grantResults {GRANTED, DENIED} means write was denied, so the dialog
        // appears again.
        if (requestCode == 124) {
            if (resultCode == Activity.RESULT_OK) {
                //Permission granted
                Toast.makeText(TrendingdetailActivity.this, "Thanks. Permission granted", Toast.LENGTH_SHORT).show();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                //Permission cancelled
                showPermissionDialog();
            } else {
                //Permission not granted
                Toast.makeText(TrendingdetailActivity.this,
                        "Please allow the files permission. Main features will not working properly.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adds the permission to the list when it is not granted. It returns false only in that case
     * and only when no rationale should be shown. A granted permission, or a missing one with a
     * rationale due, returns true.
     */
    public boolean addMissingPermission(List<String> permissionList, String permission) {
        if (ContextCompat.checkSelfPermission(TrendingdetailActivity.this, permission) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission);
            if (! ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trendingdetail);


        country = getIntent().getParcelableExtra("trending_country");


        toolbar = findViewById(R.id.toolbar);
        trendingRecycler = findViewById(R.id.recyclerView);
        noDataText = findViewById(R.id.textViewNoData);
        playerView = findViewById(R.id.playerView);

        // The playlist bottom sheet is built once here and reused; onItemAction swaps in a new
        // PlaylistOptionsAdapter each time the sheet opens.
        playlistDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.layout_playlist_options_dialog, null);
        playlistDialog.setContentView(view);

        Button createNewBtn = view.findViewById(R.id.btn_new_playlist);
        playlistRecycler = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL,
                false);
        playlistRecycler.setLayoutManager(linearLayoutManager);

        playlistDialog.setOnDismissListener(new PlaylistDismissListener(this));
        createNewBtn.setOnClickListener(new NewPlaylistClickListener(this));

        setSupportActionBar(toolbar);
        // Home-as-up pairs with onSupportNavigateUp, which turns the up arrow into a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (country != null) {
            toolbar.setTitle("Trending in " +  country.getName());
        } else {
            toolbar.setTitle("Trending");
        }


        try {
            IntentFilter intentFilter = new IntentFilter("receive_download_file_mp3downloader_mp3juice");
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Any registration
            // error is swallowed, and onResume registers again.
            ContextCompat.registerReceiver(this, downloadReceiver, intentFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception ex) {

        }

        // ipResponse may be null; each piece of code that rewrites URLs with it checks for that
        // first.
        this.config = AppConfigHelper.getConfApp();
        this.ipResponse = AppConfigHelper.getIpResponse();

        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startAppBanner);
        unityAdsContainer = findViewById(R.id.layout_parent_bottom_unity_ads);

        // Picks one ad network: AdMob when isAdTypeAdmobSecondActivity is true, otherwise the name
        // from getAdTypeSecondActivity, matched ignoring case. It initialises that network, then
        // shows the matching banner if the trending-detail banner is enabled. When ads are off or
        // the user is premium, the banners are hidden.
        if (config != null && config.isAdEnabled() && ! config.isPremiumUser()) {
            if (config != null && config.isAdTypeAdmobSecondActivity()) {

                // Initialize Google Admob
                AppConfigHelper.initAdMob(this, getString(R.string.google_admob_app_id));

            } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {

                // Initialize Startapp
                if (config != null && config.getAdSaId() != null) {
                    // A StartApp id from config takes precedence over the one in resources.
                    StartAppSDK.init( this, config.getAdSaId(), config.getAdSaReturnEnabled());
                } else {
                    StartAppSDK.init( this, getResources().getString(R.string.startapp_app_id), config.getAdSaReturnEnabled());
                }
                // StartApp's splash ad is turned off unless config enables it.
                if (!config.getAdSaSplashEnabled()) {
                    StartAppAd.disableSplash();
                }

            } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

                // Initialize Unityads
                UnityAds.initialize(this, "YOUR_UNITY_GAME_ID",
                        new UnityInitListener(this),
                        AdConstants.testMode);

            } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {

            }

            if (config.isAdTrendingDetailEnabled()) {
                // Only one banner is visible at a time: each branch shows its own banner and hides
                // the others.
                if (config != null && config.isAdTypeAdmobSecondActivity()) {

                    adView.setVisibility(View.VISIBLE);
                    startAppBanner.hideBanner();

                    startAppBanner.setVisibility(View.GONE);
                    bannerAdRequest = new AdRequest.Builder().build();
                    adView.loadAd(bannerAdRequest);

                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {

                    startAppBanner.showBanner();
                    startAppBanner.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);

                    if (unityBanner != null) unityBanner.setVisibility(View.GONE);

                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

                    loadUnityBanner();
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);

                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {

                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                    if (unityBanner != null) unityBanner.setVisibility(View.GONE);

                    // This local AppLovin view shadows the adView field. It goes into its own
                    // container and is sized to 90 dp on tablets and 50 dp elsewhere.
                    AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
                    ViewGroup adContainer = findViewById(R.id.layout_parent_bottom_applovin_ads);
                    adContainer.addView(adView);

                    //Set the ad view size
                    int width = ViewGroup.LayoutParams.MATCH_PARENT;
                    int height = AppLovinSdkUtils.isTablet( this)
                            ? AppLovinSdkUtils.dpToPx( this, 90)
                            : AppLovinSdkUtils.dpToPx( this, 50);

                    RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(width, height);
                    adView.setLayoutParams(adViewLayoutParams);
                }
            } else {
                adView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }
            // interstitialAd is created whenever the trending interstitial flag is on, whatever
            // the network. For APPLOVIN, an interstitial is also preloaded through
            // AppLovinLoadListener.
            if (config.isAdIntersialTrendingEnabled()) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
                interstitialAd.loadAd(new AdRequest.Builder().build());
                interstitialAd.setAdListener(new InterstitialAdListener(this));

                if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {

                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {

                    AppLovinSdk.getInstance( this ).getAdService().loadNextAd( AppLovinAdSize.INTERSTITIAL, new AppLovinLoadListener(this) );

                }
            }
        } else {
            adView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
        }
        trendingRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(TrendingdetailActivity.this,
                RecyclerView.VERTICAL, false);
        trendingRecycler.setLayoutManager(layoutManager);
        trendingRecycler.setNestedScrollingEnabled(true);

        //Loading and sending data
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText("Please wait..");

        // loadTrending runs only with a country and main search enabled. Any exception is
        // swallowed and leaves "Please wait.." showing.
        try {
            if (country != null && config.isMainSearch()) {
                loadTrending(country.getIso());
            } else {
                Toast.makeText(this, "No data :(", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {

        }

    }


    /**
     * Banner views looked up in onCreate. unityBanner is created by loadUnityBanner and stays null
     * until then.
     */
    public Banner startAppBanner;
    public BannerView unityBanner;
    public RelativeLayout unityAdsContainer;
    public AdView adView;
    public AdRequest bannerAdRequest;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_refresh_download, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh repeats onCreate's condition for loading, and both branches consume the menu
        // event.
        if (id == R.id.action_refresh) {
            if (country != null && config.isMainSearch()) {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Loading..");
                Toast.makeText(this, "Please wait. Refreshing data..", Toast.LENGTH_SHORT).show();
                loadTrending(country.getIso());
            } else {
                Toast.makeText(this, "No data :(", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.action_download) {
            // Bulk download passes a copy of trendingItems, and only when the adapter has rows.
            if (mediaAdapter != null && mediaAdapter.getItemCount() > 0) {
                Intent intent = new Intent(this, BulkdownloaderActivity.class);
                intent.putExtra("source_download", "trending");
                intent.putParcelableArrayListExtra("media_list", new ArrayList<>(trendingItems));
                startActivity(intent);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the country's trending list. trendingItems is cleared before the call (the shown
     * list with it), and on success a new MediaAdapter is built over it.
     */
    public final void loadTrending(String country) {
        trendingItems.clear();
        if (mediaAdapter != null) mediaAdapter.notifyDataSetChanged();

        // A new Retrofit client is built on each call, with the base URL taken from
        // AppConfigHelper.hostUrl.
        RequestAPI api = new Retrofit.Builder().baseUrl(AppConfigHelper.hostUrl("https://api.example/"))
                .addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
        Call<SearchResponse> call = api.getTrendingByCountry(country);
        call.enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                // Each result is copied into a fresh MediaItem. When ipResponse is set, the track
                // URL comes from getTrackUrl(ipResponse) and the copy is flagged for fast
                // download.
                if (response.body() != null && response.body().getResults().size() > 0) {
                    for (MediaItem  item : response.body().getResults()) {
                        MediaItem media;
                        if (ipResponse != null) {
                            media = new MediaItem(item.getArtist(), item.getImageUrl(),
                                    item.getMediaId(), item.getTitle(), item.getTrackUrl(ipResponse));
                            media.setFastDl(true);
                            trendingItems.add(media);
                        } else {
                            media = new MediaItem(item.getArtist(), item.getImageUrl(),
                                    item.getMediaId(), item.getTitle(), item.getTrackUrl());
                            trendingItems.add(media);
                        }
                    }

                    trendingRecycler.setNestedScrollingEnabled(true);
                    // The adapter is replaced rather than updated, so any earlier adapter is
                    // dropped.
                    mediaAdapter = new MediaAdapter(TrendingdetailActivity.this, trendingItems);
                    trendingRecycler.setAdapter(mediaAdapter);

                    noDataText.setVisibility(View.GONE);
                } else {
                    try {
                        Toast.makeText(TrendingdetailActivity.this, "No trending data for now, try again! \ud83d\ude25",
                                Toast.LENGTH_SHORT).show();
                        noDataText.setText("No trending data for now, try again and refresh! \ud83d\ude25");
                    } catch (Exception ex) {

                    }
                }
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                try {
                    Toast.makeText(TrendingdetailActivity.this, "No trending data for now, try again! \ud83d\ude25",
                            Toast.LENGTH_SHORT).show();
                    noDataText.setText("No trending data for now, try again and refresh! \ud83d\ude25");
                } catch (Exception ex) {

                }
            }
        });

    }

    /**
     * Unbinding here pairs with the bind in onResume. The receiver is also removed, so download
     * results that arrive while the screen is paused show no dialog.
     */
    @Override
    public void onPause() {
        super.onPause();
        unbindService(this);
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception ex) {

        }
    }

    /** One listener for this screen: the service's player holds it once, and onDestroy removes it. */
    public final PlayerStateListener playerListener = new PlayerStateListener(this);

    /**
     * Detaches the shared listener from the player. If onPause already unregistered the receiver,
     * the IllegalArgumentException from unregistering again is caught.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) player.removeListener(playerListener);
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception ex) {

        }
    }

    /**
     * Binds the service and registers the receiver again each time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        bindPlayerService();

        try {
            IntentFilter intentFilter = new IntentFilter("receive_download_file_mp3downloader_mp3juice");
            ContextCompat.registerReceiver(this, downloadReceiver, intentFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception ex) {

        }

        // The player is refreshed here only when both playerService and an earlier player exist;
        // the first connection is handled in onServiceConnected instead.
        if (playerService != null) {
            if (player != null) {
                player = playerService.getPlayer();
                if (player != null) {
                    try {
                        setupPlayerView();
                    } catch (Exception ex) {
                        Toast.makeText(this, "An error occured.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        if (mediaAdapter != null) {
            mediaAdapter.notifyDataSetChanged();

        }

        // Only the Unity banner is rebuilt on resume; the other networks keep the banners set up
        // in onCreate.
        if (config != null && config.isAdEnabled() && ! config.isPremiumUser()) {
            if (config != null && config.isAdTrendingDetailEnabled()) {
                if (config != null && config.isAdTypeAdmobSecondActivity()) {

                } else if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    LogUtils.log("Reinitializing existing banner..");
                    loadUnityBanner();
                }
            }
        }
    }

    /**
     * Creates a new 320x50 Unity banner for the "banner" placement on each call. It clears the
     * container first so only one banner is attached, then starts loading. The listener only logs.
     */
    public void loadUnityBanner() {

        unityBanner = new BannerView(this, "banner", new UnityBannerSize(320, 50));

        unityBanner.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerView) {
                LogUtils.log("Unity banner ads is loaded..");
            }

            @Override
            public void onBannerClick(BannerView bannerView) {
                LogUtils.log("Unity banner ads is clicked..");
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerView,
                                             BannerErrorInfo bannerErrorInfo) {
                LogUtils.log("Unity banner ads is failed to load.. error: "
                        + bannerErrorInfo.errorCode + " - " + bannerErrorInfo.errorMessage);
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView) {
                LogUtils.log("Unity banner ads is onbannerleftapp..");
            }
        });

        if (unityAdsContainer.getChildCount() > 0) {
            unityAdsContainer.removeAllViews();
        }

        unityAdsContainer.addView(unityBanner);
        unityBanner.load();
    }

    @Override
    public void onStart() {
        super.onStart();
        bindPlayerService();
    }

    /**
     * BIND_AUTO_CREATE creates AudioPlayerService if it is not running. The connection arrives
     * later in onServiceConnected, not when this call returns.
     */
    public final void bindPlayerService() {
        try {
            Intent playerIntent = new Intent( this, AudioPlayerService.class);
            bindService(playerIntent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
            Toast.makeText(this, "An error occured while running a service", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the adapter row at position and redraws the whole list. position must lie within
     * mediaAdapter.items, and nothing happens before the first successful load.
     */
    public void updateItemAt(MediaItem mediaItem, int position) {
        if (mediaAdapter != null) {
            mediaAdapter.items.set(position, mediaItem);
            mediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The cast expects the binder to be AudioPlayerService.MyBinder. After taking the player, it
     * replays a deferred startPlayback and clears the flag first, so the deferred request runs
     * only once.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        AudioPlayerService.MyBinder myBinder = (AudioPlayerService.MyBinder) binder;
        playerService = myBinder.getService();
        serviceBound = true;

        player = playerService.getPlayer();
        setupPlayerView();

        if (pendingPlayback && pendingSongList.size() > 0) {
            pendingPlayback = false;
            startPlayback(pendingSongList, pendingIndex);
        }
    }

    /**
     * Only clears the service reference and the bound flag; player and playerView keep the old
     * player.
     */
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        serviceBound = false;
        playerService = null;
    }

    /**
     * Attaches player to playerView and hides the view when player is null. It wires taps on the
     * title and thumbnail to openPlayer and loads the current song's artwork, or a default icon.
     * playerService must be non-null, because its title is read on every path.
     */
    public final void setupPlayerView() {
        playerView.setUseController(true);
        playerView.showController();
        playerView.setControllerAutoShow(true);
        playerView.setControllerHideOnTouch(false);

        playerView.setPlayer(player);
        if (player == null) {
            playerView.setVisibility(View.GONE);
        } else {
            playerView.setVisibility(View.VISIBLE);
        }

        songTitleView = findViewById(R.id.textViewSongTitle);
        songTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        songTitleView.setSelected(true);
        songTitleView.setSingleLine(true);
        songTitleView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer();
            }
        });
        setSongTitle(playerService.getTitleSongNowPlaying());

        thumbnailView = findViewById(R.id.iv_thumbnail_playnow);
        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer();
            }
        });

        setSongTitle(playerService.getTitleSongNowPlaying());

        // The artwork index is the player's current window, which must lie inside currentSongList;
        // errors from the lookup or from Glide are swallowed.
        if (player != null && playerService.currentSongList() != null && playerService.currentSongList().size() > 0) {
            try {
                RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                        .load(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl());

                requestBuilder.placeholder(R.drawable.ic_musical_note).transform(new CenterCrop()).transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailView);
            } catch (Exception ex) {

            }
        } else {
            try {
                RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                        .load(R.drawable.iconmusic);

                requestBuilder.placeholder(R.drawable.ic_musical_note).transform(new CenterCrop()).transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailView);
            } catch (Exception ex) {

            }
        }

        // The player holds this screen's one PlayerStateListener once, however often this runs.
        if (player == null) return;
        player.addListener(playerListener);
        setSongTitle(playerService.getTitleSongNowPlaying());

        // Shuffle and repeat are applied again from stored preferences. The stored repeat value
        // goes straight to setRepeatMode, so it must be a valid Player repeat mode (0, 1 or 2).
        boolean shuffle = AppConfigHelper.getBoolean("player_options_shuffle");
        player.setShuffleModeEnabled(shuffle);

        int repeat = AppConfigHelper.getInt("player_options_repeat");
        player.setRepeatMode(repeat);

    }

    /**
     * Maps the player state to the title line. Buffering adds a "Buffering.." prefix and ready
     * shows the plain title, and both reload the artwork. Idle and every other state, which is the
     * ended state, show a fixed message. Any exception is swallowed.
     */
    public void updateNowPlayingUi(int playbackState) {
        try {
            if (playbackState == Player.STATE_BUFFERING) {
                songTitleView.setText("Buffering.. " + playerService.getTitleSongNowPlaying());

                RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                        .load(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl());

                requestBuilder.placeholder(R.drawable.ic_musical_note).transform(new CenterCrop()).transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailView);

            } else if (playbackState == Player.STATE_READY) {
                setSongTitle(playerService.getTitleSongNowPlaying());
                RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                        .load(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl());

                requestBuilder.placeholder(R.drawable.ic_musical_note).transform(new CenterCrop()).transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailView);
            } else if (playbackState == Player.STATE_IDLE) {
                if (songTitleView != null) {
                    songTitleView.setText("Player is idle. Try to play a song!");
                }
            } else {
                if (songTitleView != null) songTitleView.setText("Player stopped.");
            }
        } catch (Exception ex) {

        }
    }

    /**
     * When the service is bound, it asks the service for a player over songList starting at
     * position and attaches that player. Otherwise it binds and stores the request for
     * onServiceConnected.
     */
    public void startPlayback(ArrayList<MediaItem> songList, int position) {
        if (serviceBound) {
            playerView.setVisibility(View.VISIBLE);
            player = playerService.getPlayerInstance(songList, position, "ysupport");
            playerView.setPlayer(player);
            player.addListener(playerListener);

            boolean shuffle = AppConfigHelper.getBoolean("player_options_shuffle");
            player.setShuffleModeEnabled(shuffle);

            int repeat = AppConfigHelper.getInt("player_options_repeat");
            player.setRepeatMode(repeat);
        } else {
            bindPlayerService();
            pendingPlayback = true;
            // Stored by reference; when called from onItemAction, this is pendingSongList itself.
            pendingSongList = songList;
            pendingIndex = position;
        }
    }

    /**
     * Dispatches one list action by key: play, download, favorite, add_to_playlist or
     * add_to_queue, matched ignoring case. An unknown key does nothing beyond the append below.
     */
    public void onItemAction(ArrayList<MediaItem> mediaItems, int position, String key) {

        //Selected item
        MediaItem item = mediaItems.get(position);
        // Every action appends the item, so the play list collects each selected item. Example:
        // selecting A and then playing B starts playback at index 1 of [A, B].
        pendingSongList.add(item);

        if (key.equalsIgnoreCase("play")) {
            Toast.makeText(this, "Please wait..", Toast.LENGTH_SHORT).show();

            int indexTo = pendingSongList.size() - 1;
            MediaItem itemSong = pendingSongList.get(indexTo);

            Toast.makeText(this, "Loading..", Toast.LENGTH_SHORT).show();

            // A stored download for this media id lets playback start at once. Autoplay then
            // extends the queue according to radio_autoplay_options: Random, Related or
            // Sequential, matched ignoring case; any other value adds nothing. Without a stored
            // download, the link is extracted first, and PlayLinkListener receives the list, the
            // index and the source position.
            if (AppConfigHelper.findDownload(pendingSongList.get(indexTo).getMediaId()) != null) {

                setSongTitle("Buffering.. - " + pendingSongList.get(indexTo).getTitle());
                startPlayback(pendingSongList, indexTo);

                if (AppConfigHelper.getString("radio_autoplay_options") != null &&
                        AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Random")) {

                    extractRandomLinks(mediaItems, position);

                } else if (AppConfigHelper.getString("radio_autoplay_options") != null &&
                        AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Related")) {

                    loadRecommendations(pendingSongList.get(indexTo));

                } else if (AppConfigHelper.getString("radio_autoplay_options") != null &&
                        AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Sequential")) {

                    extractNextLinks(mediaItems, position);

                }

            } else {

                //No link exists.. need to extract the link manually..
                new YExtractor(config, config.isPremiumUser(), new PlayLinkListener(TrendingdetailActivity.this,
                        pendingSongList, indexTo, mediaItems, position)).useDefaultLogin()
                        .Extract(pendingSongList.get(indexTo).getMediaId());
            }

        } else if (key.equalsIgnoreCase("download")) {

            // The row is redrawn before extraction starts; DownloadExtractorListener receives the
            // result.
            updateItemAt(item, position);

            new YExtractor(config, config.isPremiumUser(), new DownloadExtractorListener(TrendingdetailActivity.this , item)).useDefaultLogin()
                    .Extract(item.getMediaId());

        } else if (key.equalsIgnoreCase("favorite")) {
            // The toast follows the favourite state after the toggle: if the item is now found, it
            // was just added.
            AppConfigHelper.toggleFavorite(item);
            if (AppConfigHelper.getFavorite(item.getMediaId()) != null) {
                Toast.makeText(this, "Added from favorite", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Removed to favorite", Toast.LENGTH_SHORT).show();
            }
            updateItemAt(item, position);
        } else if (key.equalsIgnoreCase("add_to_playlist")) {
            // Each time the sheet opens, the adapter is rebuilt over the current playlists for
            // this item.
            updateItemAt(item, position);
            selectedItem = item;
            RealmResults<PlaylistPost> playlists = AppConfigHelper.getPlaylists();
            playlistAdapter = new PlaylistOptionsAdapter(this, playlists,
                    item);
            playlistRecycler.setAdapter(playlistAdapter);
            playlistDialog.show();

        } else if (key.equalsIgnoreCase("add_to_queue")) {

            updateItemAt(item, position);

            // Uses the same action and extras as broadcastAddAudio with the toast flag on;
            // setPackage keeps the broadcast inside this app.
            Intent addNewAudioIntent = new Intent("add_new_audio_mp3downloader_mp3juice");
            addNewAudioIntent.putExtra("add_new_audio_mp3downloader_mp3juice", item);
            addNewAudioIntent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice", true);
            addNewAudioIntent.setPackage(getPackageName());

            sendBroadcast(addNewAudioIntent);
        }
    }

    /**
     * Shows an interstitial for StartApp, for Unity (only when the "video" placement is ready) or
     * for AppLovin. Unlike showSecondActivityAd, it has no AdMob branch.
     */
    public void showPlayerAd () {
        if (config != null && config.isAdEnabled() && ! config.isPremiumUser()) {
            if (config.isAdIntersialTrendingEnabled()) {
                if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {

                    StartAppAd.showAd(this);
                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    if (UnityAds.isReady("video")) {
                        UnityAds.show(this, "video");
                    }
                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    showAppLovinInterstitial();
                }
            }
        }
    }

    /**
     * Extracts the item's link, stores it on the item as its track URL and fast-download link, and
     * broadcasts the start-download action to this app. If extraction fails, the same broadcast
     * goes out with the item unchanged.
     */
    public void startDownload(MediaItem item) {
        Toast.makeText(TrendingdetailActivity.this,
                "Starting download: " + item.getTitle() + ".\nSee download progress on the notification.",
                Toast.LENGTH_LONG).show();

        new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
            @Override
            public void onStart(boolean isFingerPrinted) {

            }

            @Override
            public void onExtractionDone(List<YMedia> links) {
                String url = "";
                // Each pass overwrites url, so only the last link is kept.
                for (YMedia media : links) {
                    url = media.getUrl();
                }
                item.setDownloadLinkFast(url);
                item.setTrackUrl(url);
                item.setFastDl(true);

                Intent intent = new Intent("start_download_file_mp3downloader_mp3juice");
                intent.putExtra("media_item", item);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);

            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                Intent intent = new Intent("start_download_file_mp3downloader_mp3juice");
                intent.putExtra("media_item", item);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        }).useDefaultLogin().Extract(item.getMediaId());
    }

    /**
     * Shows an ad when one is due, opens PlayerActivity, then refreshes the title line from the
     * player's state; player must be non-null here.
     */
    public void openPlayer() {
        if (AdFrequencyHelper.shouldShowAd()) {
            showSecondActivityAd();
        }
        Intent intent = new Intent(this, PlayerActivity.class);
        startActivity(intent);

        updateNowPlayingUi(player.getPlaybackState());

    }

    /**
     * Makes four random draws over mediaItems. Each drawn index other than position starts its own
     * extraction and then an add-audio broadcast, so zero to four items are queued and repeats can
     * occur. Example: with 5 items and position 2, draws 0, 2, 4, 0 queue items 0, 4 and 0 again.
     * With a one-item list, every draw equals position.
     */
    public final void extractRandomLinks(ArrayList<MediaItem> mediaItems, int position) {
        Random random = new Random();

        for (int i = 0; i < 4; i++) {

            int b = random.nextInt(mediaItems.size());

            if (b != position) {

                // Copied into an effectively final local so the anonymous listener can capture it.
                int finalI = b;

                new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
                    @Override
                    public void onStart(boolean isFingerPrinted) {

                    }

                    @Override
                    public void onExtractionDone(List<YMedia> links) {
                        for (YMedia media : links) {
                            mediaItems.get(finalI).setFastDl(true);
                            mediaItems.get(finalI).setTrackUrl(media.getUrl());
                            mediaItems.get(finalI).setDownloadLinkFast(media.getUrl());
                        }
                        TrendingdetailActivity.broadcastAddAudio(TrendingdetailActivity.this, mediaItems.get(finalI ), false);
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {
                        TrendingdetailActivity.broadcastAddAudio(TrendingdetailActivity.this, mediaItems.get(finalI ), false);
                    }
                }).Extract(mediaItems.get(finalI ).getMediaId());

            }

        }
    }

    /**
     * Queues the items at position + 1 through position + 4, clipped at the end of the list. For
     * example, position 7 in a 10-item list queues items 8 and 9.
     */
    public final void extractNextLinks(ArrayList<MediaItem> mediaItems, int position) {
        for (int i = position + 1; i <= position + 4 ; i++) {
            if (i < mediaItems.size()) {
                int finalI = i;
                new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
                    @Override
                    public void onStart(boolean isFingerPrinted) {

                    }

                    @Override
                    public void onExtractionDone(List<YMedia> links) {
                        for (YMedia media : links) {
                            mediaItems.get(finalI).setFastDl(true);
                            mediaItems.get(finalI).setTrackUrl(media.getUrl());
                            mediaItems.get(finalI).setDownloadLinkFast(media.getUrl());
                        }
                        TrendingdetailActivity.broadcastAddAudio(TrendingdetailActivity.this, mediaItems.get(finalI), false);
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {
                        TrendingdetailActivity.broadcastAddAudio(TrendingdetailActivity.this, mediaItems.get(finalI ), false);
                    }
                }).Extract(mediaItems.get(i).getMediaId());
            }
        }
    }

    /**
     * Requests recommendations for the item's media id, and SearchCallback turns the results into
     * queued audio. A null item does nothing.
     */
    public final void loadRecommendations(MediaItem mediaItem) {

        if (mediaItem != null) {
            RequestAPI api = new Retrofit.Builder().baseUrl(AppConfigHelper.hostUrl("https://api.example/"))
                    .addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
            Call<SearchResponse> call = api.getRecommendation(mediaItem.getMediaId());
            call.enqueue(new SearchCallback(this));
        }
    }

    /**
     * Returns the titles in list order, one slot per item; an empty list gives an empty array.
     */
    public static String[] titlesOf(TrendingdetailActivity activity, List<MediaItem> mediaItems) {
        String titles[] = new String[mediaItems.size()];

        for (int i = 0; i < mediaItems.size(); i++) {
            MediaItem item = mediaItems.get(i);
            titles[i] = item.getTitle();
        }

        return titles;
    }

    /**
     * Sends the add-audio action with the item and the toast flag. The broadcast is restricted to
     * this app's package, so only its own receivers get it.
     */
    public static void broadcastAddAudio(TrendingdetailActivity activity, MediaItem mediaItem, boolean isShow) {
        Intent addNewAudioIntent = new Intent("add_new_audio_mp3downloader_mp3juice");
        addNewAudioIntent.putExtra("add_new_audio_mp3downloader_mp3juice", mediaItem);
        if (isShow) {
            addNewAudioIntent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice", true);
        } else {
            addNewAudioIntent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice", false);
        }
        addNewAudioIntent.setPackage(activity.getPackageName());
        activity.sendBroadcast(addNewAudioIntent);
    }

    /**
     * Static form of setSongTitle for callers that hold the activity; it also ignores a null title
     * or a view not yet found.
     */
    public static void updateSongTitle(TrendingdetailActivity activity, String title) {
        if (activity.songTitleView != null && title != null) {
            activity.songTitleView.setText(title);
        }
    }

    /**
     * On the AdMob path, it shows a loaded interstitial. If none is loaded, it requests a new load
     * and opens the rating dialog when AdFrequencyHelper says an ad is due. The other networks
     * behave as in showPlayerAd. interstitialAd is non-null here because onCreate creates it under
     * the same conditions.
     */
    public void showSecondActivityAd() {
        if (config != null && config.isAdEnabled() && ! config.isPremiumUser()) {
            if (config.isAdIntersialTrendingEnabled()) {
                if (config != null && config.isAdTypeAdmobSecondActivity()) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        showInterstitialAd();

                        if (AdFrequencyHelper.shouldShowAd()) {
                            RatingHelper.openRatingDialog(TrendingdetailActivity.this, config);
                        }
                    }
                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")){

                    StartAppAd.showAd(this);

                }
                //Showing Unity Ads interstitial
                else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    if (UnityAds.isReady("video")) {
                        UnityAds.show(this, "video");
                    }
                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    showAppLovinInterstitial();
                }
            }
        }
    }
}
