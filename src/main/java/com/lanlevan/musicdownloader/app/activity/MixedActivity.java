/*
 * Shows a "Mixed" list of songs with two tabs: New, built from the user's most-played history, and
 * Saved, read from stored mixed items. It plays them through a bound audio service and lets each
 * row be played, downloaded, favourited, added to a playlist or queued. New songs come from the
 * history query in loadNewSongs, pass through the extractors that resolve stream URLs, then go
 * through showNewSongs into a fresh MediaAdapter. Playback requests made before the service is
 * bound are parked in the pending fields and replayed in onServiceConnected. Ad banners and
 * interstitials are chosen at creation from the ad network named in the app config. Download
 * results arrive through a broadcast receiver that opens a success or failure dialog.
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
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.rating.RatingHelper;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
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
import com.lanlevan.musicdownloader.app.ext.YMultiItemExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.History;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.PlaylistItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.model.SavedmixedItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.ads.listeners.InterstitialAdListener;
import app.music.downloader.core.listener.RecommendationCallback;
import app.ads.listeners.UnityInitListener;
import com.lanlevan.musicdownloader.app.adapter.PlaylistOptionsAdapter;
import app.ads.adapters.MediaAdapter;
import app.ads.helpers.AdConstants;
import app.ads.helpers.AdFrequencyHelper;
import app.ads.helpers.AppConfigHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as its own ServiceConnection, so bindService in bindAudioService reports back through
 * onServiceConnected and onServiceDisconnected on this same object.
 */
public class MixedActivity extends AppCompatActivity implements ServiceConnection {

    //binder section
    public boolean mBound = false;
    /**
     * Set from the binder in onServiceConnected and cleared on disconnect; bindPlayer,
     * updatePlaybackState and updatePlayFabIcon read it for the current title, song list and
     * state.
     */
    public AudioPlayerService mService;
    public PlayerView playerView;
    /**
     * The service's player; it is replaced on every playList call and re-read in onResume, and
     * playerListener is attached to whichever instance is current.
     */
    public SimpleExoPlayer player;
    public TextView songTitleText;
    public ImageView nowPlayingThumbnail;
    public Toolbar toolbar;

    /**
     * One bottom sheet is built in onCreate and reused: addToPlaylist swaps in a new
     * PlaylistOptionsAdapter and shows it again each time.
     */
    public BottomSheetDialog mDialog;
    public RecyclerView bottomRecyclerView;
    public PlaylistOptionsAdapter playlistOptionsAdapter;
    /**
     * Records the last item passed to addToPlaylist.
     */
    public MediaItem mediaToAdd;
    public MaterialAlertDialogBuilder builder;

    /**
     * Either "stateNew" or "stateSaved"; it is persisted under "saved_mixed_state" and decides
     * which list the FAB, refresh and bulk-download actions use.
     */
    public String savedState = "";

    public RecyclerView recyclerView;
    public TextView textViewNoData;
    public MediaAdapter songAdapter;
    public FloatingActionButton playFab;
    public Chip chipNew, chipSaved;
    public ProgressBar progressBar;
    public IpResponse ipResponse;
    public ConfApp config;
    public AdView mAdView;
    public Banner adsStartapp;
    public AdRequest admobBannerRequest;
    /**
     * Created only when the interstitial flag is on in onCreate; showInterstitialAd and
     * showAdmobInterstitial call it directly behind the same config checks.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * Holds the preloaded interstitial when that network is selected; the load callback sets it on
     * success and resets it to null on failure, and showAppLovinInterstitial renders whatever it
     * holds.
     */
    public AppLovinAd applovinAd;
    public RelativeLayout layoutBottomUnityAds;
    /**
     * Rebuilt by every loadUnityBanner call, so it only refers to the banner most recently placed
     * in layoutBottomUnityAds.
     */
    public BannerView unityBannerView;

    static {
        // Runs once when the class is first loaded; if the native library cannot be found, the
        // class fails to initialise and the activity cannot start.
        System.loadLibrary("realm-lib-sok");
    }

    /**
     * Filled once by loadNewSongs and reused afterwards: a non-empty list skips the history query
     * and extraction entirely.
     */
    public ArrayList<MediaItem> listNewSongs = new ArrayList<>();
    /**
     * Replaced wholesale by each loadSavedSongs call and may be set to null when nothing is saved,
     * so readers check for null first.
     */
    public ArrayList<MediaItem> listSavedSongs = new ArrayList<>();

    /**
     * Static entry point to loadNewSongs, used from the autoplay settings dialog's OK handler.
     */
    public static void refreshNewSongs(MixedActivity mixedActivity) {
        mixedActivity.loadNewSongs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixed);

        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        textViewNoData = findViewById(R.id.textViewNoData);

        playFab = findViewById(R.id.fab_play);

        chipNew = findViewById(R.id.chip_new);
        chipSaved = findViewById(R.id.chip_saved);

        progressBar = findViewById(R.id.progressBarLoading);

        playerView = findViewById(R.id.playerView);

        // Built once here; addToPlaylist only replaces its adapter before showing it.
        mDialog = new BottomSheetDialog(MixedActivity.this);
        View bottomView = getLayoutInflater().inflate(R.layout.layout_playlist_options_dialog, null);
        mDialog.setContentView(bottomView);
        Button newPlaylistBtn = bottomView.findViewById(R.id.btn_new_playlist);
        bottomRecyclerView = bottomView.findViewById(R.id.recyclerView);
        // The 1 is the vertical orientation constant of LinearLayoutManager, so the playlist
        // options are listed top to bottom.
        LinearLayoutManager llm = new LinearLayoutManager(this, 1, false);
        bottomRecyclerView.setLayoutManager(llm);
        // When the sheet closes, the song list is redrawn so any playlist change is reflected in
        // its rows.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                songAdapter.notifyDataSetChanged();
            }
        });
        // Opens a name dialog for a new, empty playlist; the bottom sheet is dismissed first so
        // the two dialogs do not stack.
        newPlaylistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    mDialog.dismiss();

                    builder = new MaterialAlertDialogBuilder(MixedActivity.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View vi = inflater.inflate(R.layout.layout_edit_text_dialog, null);
                    builder.setView(vi);
                    builder.setTitle("Playlist Name");
                    final EditText textInput = vi.findViewById(R.id.editTextPlaylistName);
                    // Builds and saves the playlist only when a name was typed; an empty name just
                    // shows a toast, and nothing is saved.
                    DialogInterface.OnClickListener createListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogx, int which) {
                            String getName = textInput.getText().toString();
                            if (getName.isEmpty()) {
                                Toast.makeText(MixedActivity.this, "Playlist name can not be empty", Toast.LENGTH_LONG).show();
                                return;
                            }
                            PlaylistPost playlistPost = new PlaylistPost();
                            playlistPost.setTitle(getName);
                            // The creation date is the moment the playlist is created.
                            playlistPost.date = new Date();
                            // A random UUID gives each playlist its own id even when two playlists
                            // share a title.
                            playlistPost.setId(UUID.randomUUID().toString());

                            // Starts with an empty item list, so the new playlist appears with no
                            // songs until something is added.
                            playlistPost.setPlaylistItems(new RealmList<PlaylistItem>());
                            AppConfigHelper.savePlaylist(playlistPost);

                            Toast.makeText(MixedActivity.this, "Playlist " + getName + " created", Toast.LENGTH_LONG).show();
                            dialogx.dismiss();
                        }
                    };

                    builder.setPositiveButton("Create", createListener);
                    builder.show();
                } catch (Exception e) {

                }
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setTitle(getResources().getString(R.string.mixed_text));
        toolbar.setTitleTextColor(Color.WHITE);

        // Listens for download results from the download side; the same receiver is registered
        // again in onResume and unregistered in onPause and onDestroy, and failures are ignored in
        // each place.
        try {
            IntentFilter intentFilter = new IntentFilter("receive_download_file_mp3downloader_mp3juice");
            registerReceiver(downloadReceiver, intentFilter);
        } catch (Exception e) {
        }
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pInfo.versionName;
            String packName = getPackageName();
        } catch (Exception e) {

        }
        // On the first run no tab is stored, so New is chosen and written back; after that the
        // stored choice is restored.
        if (AppConfigHelper.getString("saved_mixed_state") == null) {
            savedState = "stateNew";
            AppConfigHelper.putString("saved_mixed_state", "stateNew");
        } else {
            savedState = AppConfigHelper.getString("saved_mixed_state");
        }
        // Both values are read once here and used by the extractors, ad code and menu actions for
        // the rest of the activity's life.
        config = AppConfigHelper.getConfApp();
        ipResponse = AppConfigHelper.getIpResponse();
        mAdView = findViewById(R.id.adView);
        adsStartapp = findViewById(R.id.startAppBanner);
        layoutBottomUnityAds = findViewById(R.id.layout_parent_bottom_unity_ads);
        // Ads run only when the config exists, ads are enabled and the user is not premium; in
        // every other case both banner views are hidden.
        if (config != null && config.isAdEnabled() && !config.isPremiumUser()) {
            // Exactly one ad network is initialised, by the same if/else order used below: AdMob
            // if its flag is set, otherwise the name in getAdTypeSecondActivity compared without
            // case.
            if (config != null && config.isAdTypeAdmobSecondActivity())
                AppConfigHelper.initAdMob(this, getString(R.string.google_admob_app_id));
            else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                // StartApp takes the config's id when one is given and falls back to the app's
                // string resource otherwise.
                if (config != null && config.getAdSaId() != null)
                    StartAppSDK.init(this, config.getAdSaId(), config.getAdSaReturnEnabled());
                else
                    StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), config.getAdSaReturnEnabled());
                // The splash ad is switched off unless the config turns it on.
                if (!config.getAdSaSplashEnabled())
                    StartAppAd.disableSplash();
            } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

                UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", new UnityInitListener(this), AdConstants.testMode);
            } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {

            }
            // The banner slot shows only the selected network's banner and hides the others; when
            // the banner flag is off, both XML banners are hidden.
            if (config.isAdExplorePlaylistSongEnabled()) {
                if (config != null && config.isAdTypeAdmobSecondActivity()) {
                    mAdView.setVisibility(View.VISIBLE);
                    adsStartapp.hideBanner();
                    // 8 is the value of View.GONE, the same state the other branches set by name.
                    adsStartapp.setVisibility(8);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    admobBannerRequest = adRequest;
                    mAdView.loadAd(adRequest);
                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    adsStartapp.showBanner();
                    adsStartapp.setVisibility(View.VISIBLE);
                    mAdView.setVisibility(View.GONE);
                    if (unityBannerView != null)
                        unityBannerView.setVisibility(View.GONE);
                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    loadUnityBanner();
                    adsStartapp.hideBanner();
                    adsStartapp.setVisibility(View.GONE);
                    mAdView.setVisibility(View.GONE);
                } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    adsStartapp.hideBanner();
                    adsStartapp.setVisibility(View.GONE);
                    mAdView.setVisibility(View.GONE);
                    if (unityBannerView != null)
                        unityBannerView.setVisibility(View.GONE);
                    // This banner is built in code and added to its own container, not taken from
                    // the layout like the AdMob and StartApp ones.
                    AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, this);

                    ViewGroup viewGroup = findViewById(R.id.layout_parent_bottom_applovin_ads);
                    viewGroup.addView(adView);
                    int width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Banner height is 90 dp on tablets and 50 dp otherwise, converted to pixels
                    // before it is set. For example, 50 dp on a 3x density screen becomes 150 px.
                    int height = AppLovinSdkUtils.isTablet(this) ? 90 : 50;
                    adView.setLayoutParams(new FrameLayout.LayoutParams(width, AppLovinSdkUtils.dpToPx(this, height)));
                    adView.loadNextAd();
                }
            } else {
                mAdView.setVisibility(View.GONE);
                adsStartapp.hideBanner();
                adsStartapp.setVisibility(View.GONE);
            }
            // When the interstitial flag is on, an AdMob interstitial is always created and
            // loaded, whatever network is selected. Only for AppLovin is a second interstitial
            // preloaded as well.
            if (config.isAdIntersialExplorePlaylistSongEnabled()) {
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                mInterstitialAd.setAdListener(new InterstitialAdListener(this));
                if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {

                }
                else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

                }
                else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {

                    // Preloads one interstitial into applovinAd so showAppLovinInterstitial can
                    // render it later without waiting.
                    AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                        @Override
                        public void adReceived(AppLovinAd ad) {
                            applovinAd = ad;
                        }

                        @Override
                        public void failedToReceiveAd(int errorCode) {
                            applovinAd = null;
                        }
                    });
                }
            }
        } else {
            mAdView.setVisibility(View.GONE);
            adsStartapp.hideBanner();
            adsStartapp.setVisibility(View.GONE);
        }

        // Fixed size and a vertical list manager; the adapter is attached later by showNewSongs or
        // loadSavedSongs.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        textViewNoData.setVisibility(View.VISIBLE);
        textViewNoData.setText("Please wait..");
        try {
            // Songs load only when the config allows main search. A saved autoplay option loads
            // the stored tab; without one, the settings dialog opens, and its OK button loads New
            // songs the first time.
            if (config != null && config.isMainSearch()) {
                if (AppConfigHelper.getString("radio_autoplay_options") != null) {

                    // Only the two known tab values load anything; any other stored value leaves
                    // the list empty.
                    if (savedState.equalsIgnoreCase("stateNew")) {
                        chipNew.setChecked(true);
                        loadNewSongs();
                    } else if (savedState.equalsIgnoreCase("stateSaved")) {
                        chipSaved.setChecked(true);
                        loadSavedSongs();
                    }
                } else {
                    textViewNoData.setVisibility(View.GONE);
                    showAutoplaySettings();
                }
            } else
                Toast.makeText(this, "No data right now \u2639", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
        // Plays the current tab's list from a random position. A copy of the list goes to the
        // service, so later edits to the field do not change the queue.
        playFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Random r = new Random();

                if (savedState.equalsIgnoreCase("stateNew")) {
                    if (listNewSongs != null && listNewSongs.size() > 0) {
                        // nextInt(size) yields 0 to size-1, so any row can start playback; with 7
                        // songs the start index is one of 0 through 6.
                        int i = r.nextInt(listNewSongs.size());

                        handleSongAction(new ArrayList<MediaItem>(listNewSongs), i, "play");
                    } else
                        Toast.makeText(MixedActivity.this, "No songs to play on Mixed!", Toast.LENGTH_SHORT).show();
                } else if (savedState.equalsIgnoreCase("stateSaved")) {
                    if (listSavedSongs != null && listSavedSongs.size() > 0) {
                        int i = r.nextInt(listSavedSongs.size());

                        handleSongAction(new ArrayList<MediaItem>(listSavedSongs), i, "play");
                    } else
                        Toast.makeText(MixedActivity.this, "No songs to play on Saved!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Switching chips saves the choice first, so the next launch reopens the same tab.
        chipNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savedState = "stateNew";
                AppConfigHelper.putString("saved_mixed_state", "stateNew");
                loadNewSongs();
            }
        });
        chipSaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savedState = "stateSaved";
                AppConfigHelper.putString("saved_mixed_state", "stateSaved");
                loadSavedSongs();
            }
        });
    }

    /**
     * Builds the New list from up to ten history entries with playCount of at least 1. If every
     * entry already has a fast link, each is re-extracted by media id. Otherwise their titles are
     * looked up again through YMultiItemExtractor. Each resolved item then requests
     * recommendations.
     */
    public final void loadNewSongs() {
        // Only an empty list triggers a fetch; once filled, this method just re-displays the
        // cached items, and refresh behaves the same way.
        if (listNewSongs.size() < 1) {
            textViewNoData.setVisibility(View.VISIBLE);
            textViewNoData.setText("Please wait..");
            progressBar.setVisibility(View.VISIBLE);
            LogUtils.log("Try to get data..");

            Realm realm = null;
            RealmList<History> cloneTerls = null;
            try {
                realm = Realm.getDefaultInstance();
                RealmQuery<History> queryHistories = realm.where(History.class);
                // The 10 most recently played history records are taken, newest first.
                queryHistories.greaterThanOrEqualTo("playCount", 1);
                queryHistories.sort("recentlyPlayed", Sort.DESCENDING);
                queryHistories.limit(10);
                RealmResults<History> realmResults = queryHistories.findAll();
                // The Realm results pass through AppConfigHelper.sort before use, so the order
                // used below is whatever that helper returns.
                RealmList<History> terls = AppConfigHelper.sort(realmResults);

                // cloneTerls stays null when the query finds nothing, which leads to the "No data
                // found" message below.
                if (terls.size() > 0) {
                    realm.close();
                    cloneTerls = terls;
                } else
                    realm.close();
            } catch (Exception e) {
                if (realm != null)
                    realm.close();
            } catch (Throwable e) {
                if (realm != null)
                    realm.close();
                throw e;
            }
            if (cloneTerls != null) {

                // True only when every entry has isFastDl set. For example, three entries with
                // flags true, true, false make it false, and the loop stops at the third entry.
                boolean isAllCookedDash = true;
                for (History mp : cloneTerls) {
                    if (!mp.isFastDl()) {
                        isAllCookedDash = false;
                        break;
                    }
                }
                if (isAllCookedDash) {

                    // Each history item is added right away at position i, and its URL extraction
                    // starts in the background; the callbacks write into listNewSongs at that same
                    // position.
                    for (int i = 0; i < cloneTerls.size(); i++) {

                        if (cloneTerls.get(i) != null) {
                            listNewSongs.add(i, cloneTerls.get(i).getMediaItem());

                            progressBar.setVisibility(View.VISIBLE);
                            final int index = i;
                            new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
                                @Override
                                public void onStart(boolean isSuccess) {
                                    progressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onExtractionDone(List<YMedia> downloadableVideoItemList) {
                                    progressBar.setVisibility(View.GONE);
                                    // Each result overwrites the track URL, so the last YMedia in
                                    // the list decides the link. An empty result list leaves the
                                    // item as it was, but it is still saved and sent for
                                    // recommendations.
                                    for (YMedia vid : downloadableVideoItemList) {
                                        if (listNewSongs.get(index) != null) {
                                            listNewSongs.get(index).setFastDl(true);
                                            listNewSongs.get(index).setTrackUrl(vid.getUrl());
                                            listNewSongs.get(index).setDownloadLinkFast(vid.getUrl());
                                        }
                                    }

                                    // The refreshed item is persisted as a saved-mixed record,
                                    // which is what loadSavedSongs later reads for the Saved tab.
                                    AppConfigHelper.save(listNewSongs.get(index).getSavedMixed());
                                    fetchRecommendation(MixedActivity.this, listNewSongs.get(index));
                                }

                                @Override
                                public void onExtractionGoesWrong(ExtractorException e) {
                                    progressBar.setVisibility(View.GONE);
                                    // A failed extraction still requests recommendations, using
                                    // the item's existing data.
                                    fetchRecommendation(MixedActivity.this, listNewSongs.get(index));
                                }
                            }).Extract(cloneTerls.get(i).getMediaId());
                        }
                    }
                    // Runs right after the extractions start, not after they finish, so it shows
                    // and keeps only items that already carry a track URL from history.
                    showNewSongs();
                } else {
                    LogUtils.log("Histories most played is not null");
                    // Titles become the search input for the multi-item extractor; a null entry
                    // becomes the literal text "null".
                    String[] arrayTitle = new String[cloneTerls.size()];

                    for (int i=0; i< arrayTitle.length;i++) {

                        if (cloneTerls.get(i) != null)
                            arrayTitle[i] = cloneTerls.get(i).getTitle();
                        else
                            arrayTitle[i] = "null";
                    }

                    // LinkedHashSet drops repeated titles but keeps first-seen order. For example,
                    // ["A", "B", "A"] becomes ["A", "B"], so each song is searched once.
                    LinkedHashSet<String> linkedHashSet = new LinkedHashSet<>(Arrays.asList(arrayTitle));
                    String[] finalArray = new String[linkedHashSet.size()];

                    finalArray = linkedHashSet.toArray(finalArray);
                    for (String s : finalArray) {
                        LogUtils.log("Song is: " + s);
                    }

                    progressBar.setVisibility(View.VISIBLE);
                    // The extractor resolves all titles, together with ipResponse, into media
                    // items in one call, then each result goes through the single-item extractor.
                    new YMultiItemExtractor(ipResponse, new YMultiItemExtractor.ExtractorListner() {
                        @Override
                        public void onExtractionDone(List<MediaItem> videoItemList) {

                            progressBar.setVisibility(View.VISIBLE);
                            // Appended to the list, which was empty when this load began, so the
                            // list holds exactly these results.
                            listNewSongs.addAll(videoItemList);

                            LogUtils.log("Success getting videos data..");

                            for (int i = 0; i < listNewSongs.size(); i++) {

                                progressBar.setVisibility(View.VISIBLE);
                                // the item itself, not its index: showNewSongs drops unresolved items meanwhile
                                final MediaItem song = listNewSongs.get(i);
                                new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
                                    @Override
                                    public void onStart(boolean isSuccess) {
                                        progressBar.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onExtractionDone(List<YMedia> downloadableVideoItemList) {
                                        progressBar.setVisibility(View.GONE);
                                        for (YMedia vid : downloadableVideoItemList) {
                                            song.setFastDl(true);
                                            song.setTrackUrl(vid.getUrl());
                                            song.setDownloadLinkFast(vid.getUrl());
                                        }

                                        AppConfigHelper.save(song.getSavedMixed());
                                        fetchRecommendation(MixedActivity.this, song);
                                    }

                                    @Override
                                    public void onExtractionGoesWrong(ExtractorException e) {
                                        progressBar.setVisibility(View.GONE);
                                        fetchRecommendation(MixedActivity.this, song);
                                    }
                                }).Extract(listNewSongs.get(i).getMediaId());
                            }
                            // Displayed before the per-item extractions report back, so only items
                            // that already have a track URL survive the filter in showNewSongs.
                            showNewSongs();
                        }

                        @Override
                        public void onExtractionGoesWrong(ExtractorException e) {
                            LogUtils.log("Error while getting data..");
                        }
                    }).Extract(finalArray);
                }
            } else {
                // An empty history (or a failed query) ends here with a hint to play more songs
                // first.
                textViewNoData.setVisibility(View.VISIBLE);
                textViewNoData.setText("No data found. For the first time, try to play more songs!");
                progressBar.setVisibility(View.GONE);
                LogUtils.log("Histories most played is null");
            }
        } else {
            showNewSongs();
        }
    }

    /**
     * Removes every item without a track URL from listNewSongs itself, not from a copy, then
     * attaches a new adapter. Items still missing a URL are lost from the cached list.
     */
    public final void showNewSongs() {

        ArrayList<MediaItem> removedItems = new ArrayList<>();
        for (MediaItem mp : listNewSongs) {
            if (mp.getTrackUrl() == null) {
                removedItems.add(mp);
            }
        }

        // Matching uses MediaItem equality, so every entry equal to a collected item is removed.
        listNewSongs.removeAll(removedItems);
        recyclerView.setNestedScrollingEnabled(true);
        songAdapter = new MediaAdapter(this, listNewSongs);
        recyclerView.setAdapter(songAdapter);
        textViewNoData.setVisibility(View.GONE);
    }

    /**
     * Unlike the New tab, this tab always re-queries Realm: every SavedmixedItem, newest by
     * "added" first, reduced to its media item. Items without a track URL are filtered out before
     * display.
     */
    public final void loadSavedSongs() {
        textViewNoData.setVisibility(View.VISIBLE);
        textViewNoData.setText("Please wait..");
        Realm realm = null;

        ArrayList<MediaItem> listPlaylistItems = new ArrayList<>();
        try {
            realm = Realm.getDefaultInstance();
            RealmQuery<SavedmixedItem> queryGetAllItemFromPlaylist = realm.where(SavedmixedItem.class);

            RealmResults<SavedmixedItem> results = queryGetAllItemFromPlaylist.findAll().sort("added", Sort.DESCENDING);
            for (SavedmixedItem object : results) {
                listPlaylistItems.add(object.getMediaItem());
            }
        } catch (Throwable e) {
            if (realm != null)
                realm.close();
            throw e;
        }

        if (listPlaylistItems.size() > 0) {

            realm.close();
        } else {

            realm.close();
            // An empty result is turned into null, so the display step below and the FAB both
            // treat "none saved" as null.
            listPlaylistItems = null;
        }

        listSavedSongs = listPlaylistItems;
        // With items present, the filtered list gets a new adapter. When none are saved, the
        // adapter is removed and songAdapter becomes null, which disables row updates and bulk
        // download.
        if (listSavedSongs != null && listSavedSongs.size() > 0) {
            ArrayList<MediaItem> removedItems = new ArrayList<>();
            for (MediaItem mp : listSavedSongs) {
                if (mp.getTrackUrl() == null) {
                    removedItems.add(mp);
                }
            }

            // Like showNewSongs, this edits the stored list in place, so filtered items are also
            // absent from the FAB and bulk download.
            listSavedSongs.removeAll(removedItems);
            recyclerView.setNestedScrollingEnabled(true);
            songAdapter = new MediaAdapter(this, listSavedSongs);
            recyclerView.setAdapter(songAdapter);
            textViewNoData.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            // the New tab's rows are no longer shown or offered for bulk download
            songAdapter = null;
            recyclerView.setAdapter(null);
            textViewNoData.setVisibility(View.VISIBLE);
            textViewNoData.setText("No saved data. Try to get new data on Mixed tab/chip.");
        }
    }

    /**
     * A play request made while the service is unbound is parked here by playList;
     * onServiceConnected replays it once the binder arrives and then clears the flag.
     */
    public boolean pendingPlay = false;
    public ArrayList<MediaItem> pendingList = new ArrayList<>();
    public int pendingIndex = 0;


    /**
     * Binding starts in onStart, so onServiceConnected can attach the player before the screen
     * becomes interactive.
     */
    @Override
    public void onStart() {
        super.onStart();
        bindAudioService();
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not already running. It is called from onStart,
     * onResume and playList, and a failure only shows a toast.
     */
    public final void bindAudioService() {

        try {
            bindService(new Intent(this, AudioPlayerService.class), this,
                    Context.BIND_AUTO_CREATE);
        } catch (Exception e) {

            Toast.makeText(this, "An error occured while running a service", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        AudioPlayerService.MyBinder binder = (AudioPlayerService.MyBinder) service;
        mService = binder.getService();
        mBound = true;
        player = mService.getPlayer();
        bindPlayer();

        // A request is replayed only when pendingList has at least one item; the flag is cleared
        // before playback so a later reconnect does not play it again.
        if (pendingPlay && pendingList.size() > 0) {
            pendingPlay = false;
            playList(pendingList, pendingIndex);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mBound = false;
        mService = null;
    }

    /**
     * Connects the player view and now-playing bar to the service's current player. It needs
     * mService set, which holds in its two callers, onServiceConnected and onResume.
     */
    public final void bindPlayer() {
        playerView.setUseController(true);
        playerView.showController();
        playerView.setControllerAutoShow(true);
        playerView.setControllerHideOnTouch(false);
        playerView.setPlayer(player);
        // Without a player, the controller view is hidden, but the title bar and FAB are still set
        // up below.
        if (player == null)
            playerView.setVisibility(View.GONE);
        else
            playerView.setVisibility(View.VISIBLE);
        songTitleText = findViewById(R.id.textViewSongTitle);
        songTitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        songTitleText.setSelected(true);
        songTitleText.setSingleLine(true);
        songTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayer();
            }
        });
        nowPlayingThumbnail = findViewById(R.id.iv_thumbnail_playnow);
        nowPlayingThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayer();
            }
        });
        // Called here so the title bar fills in even when no player exists yet; it is called again
        // below once the listener is attached.
        setSongTitle(mService.getTitleSongNowPlaying());

        //load thumbnail
        if (player != null && mService.currentSongList() != null && mService.currentSongList().size() > 0) {
            try {
                Glide.with(MixedActivity.this)
                        .load(mService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(nowPlayingThumbnail);
            } catch (Exception e) {

            }
        } else {
            try {
                Glide.with(MixedActivity.this)
                        .load(R.drawable.iconmusic)
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(nowPlayingThumbnail);
            } catch (Exception e) {

            }
        }
        updatePlayFabIcon();
        // With no player, the listener, shuffle and repeat settings are skipped.
        if (player == null) return;
        player.addListener(playerListener);
        setSongTitle(mService.getTitleSongNowPlaying());

        // Shuffle and repeat come from stored preferences. The stored int is passed straight to
        // ExoPlayer's repeat mode: 0 off, 1 repeat one, 2 repeat all.
        boolean sAutoPlayType = AppConfigHelper.getBoolean("player_options_shuffle");
        player.setShuffleModeEnabled(sAutoPlayType);
        int repeatModeType = AppConfigHelper.getInt("player_options_repeat");
        player.setRepeatMode(repeatModeType);
    }

    /**
     * Plays listSongs from index start when the service is bound. If it is not, the request is
     * stored and a bind is started, so playback begins from onServiceConnected.
     */
    public void playList(final ArrayList<MediaItem> listSongs, final int start) {
        if (mBound) {
            //music service is bound
            LogUtils.log("mBound is true..");
            playerView.setVisibility(View.VISIBLE);
            // The service builds a player for this list tagged "mixed"; updatePlayFabIcon later
            // checks that tag to choose its icon.
            player = mService.getPlayerInstance(listSongs, start, "mixed");
            playerView.setPlayer(player);
            player.addListener(playerListener);
            boolean sAutoPlayType = AppConfigHelper.getBoolean("player_options_shuffle");
            player.setShuffleModeEnabled(sAutoPlayType);
            int repeatModeType = AppConfigHelper.getInt("player_options_repeat");
            player.setRepeatMode(repeatModeType);
        } else {

            LogUtils.log("mBound is false..");
            // The list and start index are remembered here so onServiceConnected can replay the
            // same call.
            bindAudioService();
            pendingPlay = true;
            pendingList = listSongs;
            pendingIndex = start;
        }
    }

    /**
     * Handles a row action by its name: "play", "download", "favorite", "add_to_playlist" or
     * "add_to_queue". Matching ignores case, and any other action is ignored.
     */
    public void handleSongAction(final ArrayList<MediaItem> listMedia, final int position, String action) {

        final MediaItem mediaItem = listMedia.get(position);
        pendingList.add(mediaItem);

        if (action.equalsIgnoreCase("play")) {

            Toast.makeText(this, "Please wait..", Toast.LENGTH_SHORT).show();
            playList(listMedia, position);
        } else if (action.equalsIgnoreCase("download")) {
            replaceAdapterItem(mediaItem, position);

            Toast.makeText(MixedActivity.this, "Starting download: "+mediaItem.getTitle()+".\nSee download progress on the notification.", Toast.LENGTH_LONG).show();

            new YExtractor(config, config.isPremiumUser(),new YExtractor.ExtractorListner() {

                @Override
                public void onExtractionGoesWrong(ExtractorException e) {

                    Intent downloadIntent = new Intent("start_download_file_mp3downloader_mp3juice");
                    downloadIntent.putExtra("media_item", mediaItem);
                    sendBroadcast(downloadIntent);
                }

                @Override
                public void onExtractionDone(List<YMedia> downloadableVideoItemList) {

                    String url = "";

                    // The last YMedia URL wins; an empty result sends the item with an empty
                    // string as both its track and fast-download link.
                    for (YMedia downloadableVideo : downloadableVideoItemList) {
                        url = downloadableVideo.getUrl();
                    }
                    mediaItem.setDownloadLinkFast(url);
                    mediaItem.setTrackUrl(url);
                    mediaItem.setFastDl(true);
                    Intent downloadIntent = new Intent("start_download_file_mp3downloader_mp3juice");
                    downloadIntent.putExtra("media_item", mediaItem);
                    sendBroadcast(downloadIntent);
                }

                @Override
                public void onStart(boolean isSuccess) {

                }
            }).useDefaultLogin().Extract(mediaItem.getMediaId());
        } else if (action.equalsIgnoreCase("favorite")) {

            toggleFavorite(mediaItem, position);
        } else if (action.equalsIgnoreCase("add_to_playlist")) {
            addToPlaylist(mediaItem, position);
        } else if (action.equalsIgnoreCase("add_to_queue")) {

            replaceAdapterItem(mediaItem, position);
            Intent intentAdd = new Intent("add_new_audio_mp3downloader_mp3juice");
            intentAdd.putExtra("add_new_audio_mp3downloader_mp3juice", mediaItem);
            intentAdd.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice", true);
            sendBroadcast(intentAdd);
        }
    }

    /**
     * Returns true when the permission is already granted. Otherwise it adds the permission to
     * needPermissions and returns whether the system advises showing a rationale, so false means
     * "missing, no rationale advised".
     */
    public boolean checkAndCollectPermission(List<String> needPermissions, String permission) {
        int readGrant = ContextCompat.checkSelfPermission(MixedActivity.this, permission);
        if (readGrant != PackageManager.PERMISSION_GRANTED) {
            needPermissions.add(permission);

            if (!ActivityCompat.shouldShowRequestPermissionRationale(MixedActivity.this, permission)) {
                return false;
            } else {
                return true;
            }
        } else {

            return true;
        }
    }

    /**
     * Replaces the adapter row at index and redraws the whole list; with no adapter set, nothing
     * happens.
     */
    public void replaceAdapterItem(MediaItem mediaItem, int index) {
        if (songAdapter != null) {
            songAdapter.items.set(index, mediaItem);
            songAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads every playlist into a new options adapter for this media item and shows the bottom
     * sheet; the sheet's dismiss listener redraws the song list afterwards.
     */
    public void addToPlaylist(MediaItem mediaItem, int index) {

        replaceAdapterItem(mediaItem, index);
        mediaToAdd = mediaItem;
        RealmResults<PlaylistPost> playlistPosts = AppConfigHelper.getPlaylists();
        playlistOptionsAdapter = new PlaylistOptionsAdapter(this, playlistPosts, mediaItem);
        bottomRecyclerView.setAdapter(playlistOptionsAdapter);
        mDialog.show();
    }

    /**
     * The favourite state is read back after toggling: a stored Favorite means the item was just
     * added, and none means it was just removed.
     */
    public void toggleFavorite(MediaItem mediaItem, int index) {
        AppConfigHelper.toggleFavorite(mediaItem);

        Favorite song = AppConfigHelper.getFavorite(mediaItem.getMediaId());
        if (song != null) {
            Toast.makeText(MixedActivity.this, "Added from favorite", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(MixedActivity.this, "Removed to favorite", Toast.LENGTH_SHORT).show();
        }
        replaceAdapterItem(mediaItem, index);
    }

    /**
     * Maps a player state to the now-playing bar: buffering and ready reload the title and
     * thumbnail, idle shows a hint, and any other state, such as ended, shows "Player stopped."
     * Exceptions, for example when no service is connected, are swallowed.
     */
    public void updatePlaybackState(int state) {

        try {
            if (state == Player.STATE_BUFFERING) {
                songTitleText.setText("Buffering.. " + mService.getTitleSongNowPlaying());
                Glide.with(MixedActivity.this)
                        .load(mService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(nowPlayingThumbnail);
            } else if (state == Player.STATE_READY) {
                setSongTitle(mService.getTitleSongNowPlaying());
                Glide.with(MixedActivity.this)
                        .load(mService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(nowPlayingThumbnail);
            } else if (state == Player.STATE_IDLE) {
                if (songTitleText != null) {
                    songTitleText.setText("Player is idle. Try to play a song!");
                    updatePlayFabIcon();
                }
            } else {
                if (songTitleText != null) {
                    songTitleText.setText("Player stopped.");
                    updatePlayFabIcon();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Builds the interstitial dialog, attaches listeners that only write log lines, and renders
     * the ad held in applovinAd, which was preloaded in onCreate.
     */
    public void showAppLovinInterstitial() {

        AppLovinInterstitialAdDialog adDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
        adDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {

                LogUtils.log("Applovin interstitial ads displayed..");
            }

            @Override
            public void adHidden(AppLovinAd ad) {

                LogUtils.log("Applovin interstitial ads hidden..");
            }
        });
        adDialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {

                LogUtils.log("Applovin interstitial ads clicked..");
            }
        });
        adDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {

                LogUtils.log("Applovin interstitial ads video began..");
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {

                LogUtils.log("Applovin interstitial ads video end..");
            }
        });
        adDialog.showAndRender(applovinAd);
    }

    /**
     * Asks for storage access in a non-cancelable dialog. OK requests whichever of read and write
     * are still missing together under request code 124, and No shows a toast.
     */
    public void requestFilePermission() {
        new MaterialAlertDialogBuilder(MixedActivity.this)
                .setCancelable(false)
                .setTitle("Enable file permission")
                .setMessage("We need grant to write downloaded files to the storage. Enable file permission?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogx, int which) {

                        final List<String> permissionsList = new ArrayList<String>();
                        ArrayList<String> permissionsDescription = new ArrayList<>();

                        if (!checkAndCollectPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            permissionsDescription.add("Read Files");
                        }
                        if (!checkAndCollectPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            permissionsDescription.add("Write Files");
                        }
                        // A request is made whenever a permission is missing, also after a
                        // denial. They are requested together under code 124.
                        if (permissionsList.size() > 0) {
                            ActivityCompat.requestPermissions(MixedActivity.this, permissionsList.toArray(new String[permissionsList.size()]),
                                    124);
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogx, int which) {

                        Toast.makeText(MixedActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
                    }
                })

                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The storage request (code 124) reports here: the write permission, asked last, granted is
        // RESULT_OK, else a cancel.
        int resultCode = grantResults.length > 0 && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED ? RESULT_OK : RESULT_CANCELED;

        // Code 124 is the storage request. If write is granted, a thank-you toast appears;
        // otherwise the permission dialog opens again, so the prompt returns until granted or the
        // user taps No.
        if (requestCode == 124) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(MixedActivity.this, "Thanks. Permission granted", Toast.LENGTH_SHORT).show();
            } else if (resultCode == Activity.RESULT_CANCELED) {

                requestFilePermission();
            } else {
                Toast.makeText(MixedActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings_refresh_download, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {

            showAutoplaySettings();
            return true;
        } else if (id == R.id.action_refresh) {
            // Refresh reloads the current tab. On the New tab, loadNewSongs only fetches again
            // when its cached list is empty, so a filled list is just shown again.
            if (config != null && config.isMainSearch()) {

                if (savedState.equalsIgnoreCase("stateNew")) {
                    textViewNoData.setVisibility(View.VISIBLE);
                    textViewNoData.setText("Loading..");
                    Toast.makeText(MixedActivity.this, "Please wait. Refreshing data..", Toast.LENGTH_SHORT).show();
                    loadNewSongs();
                } else {
                    textViewNoData.setVisibility(View.VISIBLE);
                    textViewNoData.setText("Loading..");
                    loadSavedSongs();
                }
            } else {
                Toast.makeText(MixedActivity.this, "No data right now \u2639", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.action_download) {

            // Bulk download needs main search enabled and an adapter with rows. It passes a copy
            // of the current tab's list as parcelables, tagged with "mixed" as its source.
            if (config != null && config.isMainSearch() && songAdapter != null && songAdapter.getItemCount() > 0) {

                Intent intent = new Intent(this, BulkdownloaderActivity.class);
                intent.putExtra("source_download", "mixed");
                if (savedState.equalsIgnoreCase("stateNew")) {
                    intent.putParcelableArrayListExtra("media_list", new ArrayList<MediaItem>(listNewSongs));
                } else if (savedState.equalsIgnoreCase("stateSaved")) {
                    intent.putParcelableArrayListExtra("media_list", new ArrayList<MediaItem>(listSavedSongs));
                }
                startActivity(intent);
            } else {

                if (config != null && config.isMainSearch())
                    Toast.makeText(MixedActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(MixedActivity.this, "This feature currently is not available \u2639", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Unbinds and stops listening for download results while the screen is not in the foreground;
     * onResume restores both.
     */
    @Override
    public void onPause() {
        super.onPause();
        unbindService(this);
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bindAudioService();
        try {
            IntentFilter intentFilter = new IntentFilter("receive_download_file_mp3downloader_mp3juice");
            registerReceiver(downloadReceiver, intentFilter);
        } catch (Exception e) {
        }
        // The player is re-read from the service because it may have been replaced while the
        // screen was paused.
        if (mService != null && player != null) {
            player = mService.getPlayer();
            if (player != null) {
                try {
                    bindPlayer();
                } catch (Exception e) {
                    Toast.makeText(this, "An error occured.", Toast.LENGTH_SHORT).show();
                }
            }
        }
        if (config != null && config.isAdEnabled() && !config.isPremiumUser()) {
            if (!config.isAdTypeAdmobSecondActivity()) {
                if (config.isAdExplorePlaylistSongEnabled() && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    LogUtils.log("Reinitializing existing banner..");
                    loadUnityBanner();
                }
            }
        }
    }

    /** One listener for this screen: the service's player holds it once, and onDestroy removes it. */
    public final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            updatePlaybackState(playbackState);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) player.removeListener(playerListener);
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Lets the user pick one of three autoplay modes and saves it as text under
     * "radio_autoplay_options" when OK is tapped; Cancel keeps the stored value.
     */
    public void showAutoplaySettings() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MixedActivity.this);
        builder.setMessage("Autoplay Setting");
        LayoutInflater inflater = getLayoutInflater();
        View vi = inflater.inflate(R.layout.layout_settings_radioactivity, null);
        builder.setView(vi);
        builder.setCancelable(true);
        builder.create();
        // The spinner position and stored text follow this array: index 0 is Random, 1 Related and
        // 2 Sequential.
        final String[] autoplayOptions = {"Random", "Related", "Sequential"};
        final String[] selectedOption = {""};
        Spinner autoPlayPref = vi.findViewById(R.id.spinner_autoplay_preferences);
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, autoplayOptions);
        autoPlayPref.setAdapter(adapter);
        if (AppConfigHelper.getString("radio_autoplay_options") != null) {
            selectedOption[0] = AppConfigHelper.getString("radio_autoplay_options");
            // Finds the stored option's index, ignoring case. Each miss sets -1 and a match stops
            // the loop. For example, "Related" gives -1 after index 0, then 1; an unknown value
            // ends at -1.
            int spinnerPosition = 0;
            for (int i = 0; i < autoplayOptions.length; i++) {
                if (autoplayOptions[i].equalsIgnoreCase(selectedOption[0])) {

                    spinnerPosition = i;
                    break;
                }
                spinnerPosition = -1;
            }
            autoPlayPref.setSelection(spinnerPosition);
        } else {
            // With nothing stored, Sequential (index 2) is both the selection and the value saved
            // on OK.
            selectedOption[0] = "Sequential";
            autoPlayPref.setSelection(2);
        }
        autoPlayPref.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A one-element array lets the anonymous listener update the choice that the OK
                // handler later reads.
                selectedOption[0] = autoplayOptions[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        DialogInterface.OnClickListener alertOkClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogx, int which) {

                // Checked before saving, so New songs are loaded only on the very first OK, when
                // onCreate skipped loading because no option was saved.
                if (AppConfigHelper.getString("radio_autoplay_options") == null)
                    refreshNewSongs(MixedActivity.this);
                String s = selectedOption[0];
                AppConfigHelper.putString("radio_autoplay_options", s);
                Toast.makeText(MixedActivity.this, "Saved.", Toast.LENGTH_SHORT).show();
            }
        };
        builder.setPositiveButton("OK", alertOkClickListener);
        DialogInterface.OnClickListener alertCancelClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        builder.setNeutralButton("Cancel", alertCancelClickListener);

        builder.show();
    }

    /**
     * Receives download outcomes. It redraws the list, then builds a dialog from the
     * "message_mp3juice" extra: "success_mp3juice" offers OK or Rate, and "failed_mp3juice" offers
     * a retry through downloadSong.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final MediaItem mediaItem = intent.getParcelableExtra("media_item");
            String messageParticipate = intent.getStringExtra("message_mp3juice");

            if (songAdapter != null) {
                songAdapter.notifyDataSetChanged();
            }

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MixedActivity.this);
            if (messageParticipate != null && mediaItem != null && messageParticipate.equalsIgnoreCase("success_mp3juice")) {


                String song = "";
                builder.setIcon(R.drawable.ic_check_black_24dp);
                builder.setTitle("Download Success");
                builder.setCancelable(false);
                song = mediaItem.getTitle() + " downloaded successfully.";

                builder.setMessage(song);

                DialogInterface.OnClickListener alertOkClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // After a success, an interstitial is shown when the frequency helper
                        // allows one. Otherwise, the "rating_options" flag chooses between an
                        // interstitial and the rating dialog.
                        if (AdFrequencyHelper.shouldShowAd()) {
                            showInterstitialAdByType();
                        } else {

                            if (AppConfigHelper.getBoolean("rating_options")) {
                                showInterstitialAdByType();
                            } else
                                RatingHelper.openRatingDialog(MixedActivity.this, config);
                        }
                    }
                };
                builder.setPositiveButton("OK", alertOkClickListener);
                DialogInterface.OnClickListener alertCancelClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        RatingHelper.openRatingStore(MixedActivity.this, config);
                    }
                };
                builder.setNegativeButton("Rate", alertCancelClickListener);
                Toast.makeText(MixedActivity.this, "Download is successful.\n"+ mediaItem.getTitle(), Toast.LENGTH_LONG).show();
            } else if (messageParticipate != null && mediaItem != null && messageParticipate.equalsIgnoreCase("failed_mp3juice")) {

                String downloadMessage = "Download is failed. Try again until success, please!\n";
                String song = "";
                builder.setIcon(R.drawable.ic_error_outline_black_24dp);
                builder.setTitle("Download Failed");
                song = mediaItem.getTitle();
                builder.setMessage(song);

                DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        downloadSong(mediaItem);
                    }

                };
                builder.setPositiveButton("Try again", okClickListener);

                DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }

                };
                builder.setNegativeButton("Cancel", cancelClickListener);
                Toast.makeText(MixedActivity.this, downloadMessage + mediaItem.getTitle(), Toast.LENGTH_LONG).show();
            }
            builder.show();
        }
    };

    /**
     * Same extraction and broadcast as the "download" action in handleSongAction, used by the
     * failure dialog's retry button; it does not touch the adapter.
     */
    public void downloadSong(final MediaItem mediaItem) {
        Toast.makeText(MixedActivity.this, "Starting download: "+ mediaItem.getTitle()+".\nSee download progress on the notification.", Toast.LENGTH_LONG).show();
        // The last extracted URL becomes the download link; if extraction fails, the item is
        // broadcast with its existing links.
        new YExtractor(config, config.isPremiumUser(),new YExtractor.ExtractorListner() {
            @Override
            public void onExtractionGoesWrong(ExtractorException e) {

                Intent downloadIntent = new Intent("start_download_file_mp3downloader_mp3juice");
                downloadIntent.putExtra("media_item", mediaItem);
                sendBroadcast(downloadIntent);
            }

            @Override
            public void onExtractionDone(List<YMedia> downloadableVideoItemList) {

                String url = "";

                for (YMedia downloadableVideo : downloadableVideoItemList) {
                    url = downloadableVideo.getUrl();
                }
                mediaItem.setDownloadLinkFast(url);
                mediaItem.setTrackUrl(url);
                mediaItem.setFastDl(true);
                Intent downloadIntent = new Intent("start_download_file_mp3downloader_mp3juice");
                downloadIntent.putExtra("media_item", mediaItem);
                sendBroadcast(downloadIntent);
            }

            @Override
            public void onStart(boolean isSuccess) {

            }
        }).useDefaultLogin().Extract(mediaItem.getMediaId());
    }

    /**
     * Shows an interstitial for the network chosen for this screen. For AdMob, if no ad is ready
     * yet, a new load is requested and nothing is shown this time.
     */
    public void showInterstitialAd() {

        if (config != null && config.isAdEnabled() && !config.isPremiumUser() && config.isAdIntersialExplorePlaylistSongEnabled()) {
            if (config.isAdTypeAdmobSecondActivity()) {

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else
                    showAdmobInterstitial();
            } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                StartAppAd.showAd(this);
            } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                // Unity's "video" placement is shown only when already ready; otherwise the call
                // does nothing.
                if (UnityAds.isReady("video")) {
                    UnityAds.show(this, "video");
                }
            } else if (config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {

                showAppLovinInterstitial();
            }
        }
    }

    /**
     * Like showInterstitialAd but without the AdMob branch, so with AdMob selected nothing is
     * shown.
     */
    public void showInterstitialAdByType() {
        if (config != null && config.isAdEnabled() && !config.isPremiumUser() && config.isAdIntersialExplorePlaylistSongEnabled()) {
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

    /**
     * Despite its name, this only requests a new AdMob interstitial so a later showInterstitialAd
     * call can display it.
     */
    public void showAdmobInterstitial() {
        if (config != null && config.isAdEnabled() && !config.isPremiumUser() && config.isAdIntersialExplorePlaylistSongEnabled() && config.isAdTypeAdmobSecondActivity()) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Possibly shows an interstitial, opens the full player screen, then refreshes the bar from
     * the player's state, which assumes a player is attached.
     */
    public void openPlayer() {
        if (AdFrequencyHelper.shouldShowAd())
            showInterstitialAd();
        startActivity(new Intent(MixedActivity.this, PlayerActivity.class));
        updatePlaybackState(player.getPlaybackState());
    }

    /**
     * Builds a new 320x50 Unity banner on the "banner" placement each call and replaces any banner
     * already in the container, so repeated calls from onResume never stack banners.
     */
    public void loadUnityBanner() {
        unityBannerView = new BannerView(this, "banner", new UnityBannerSize(320, 50));
        unityBannerView.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerView) {

                LogUtils.log("Unity banner ads is loaded..");
            }

            @Override
            public void onBannerClick(BannerView bannerView) {

                LogUtils.log("Unity banner ads is clicked..");
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {

                LogUtils.log("Unity banner ads is failed to load.. error: " + errorInfo.errorCode + " - " + errorInfo.errorMessage);
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView) {

                LogUtils.log("Unity banner ads is onbannerleftapp..");
            }
        });
        if (layoutBottomUnityAds.getChildCount() > 0)
            layoutBottomUnityAds.removeAllViews();
        layoutBottomUnityAds.addView(unityBannerView);
        unityBannerView.load();
    }

    /**
     * Updates the title and FAB icon only when the title view exists and a title is given; a null
     * title leaves the bar unchanged.
     */
    public final void setSongTitle(String song) {

        if (songTitleText != null && song != null) {
            songTitleText.setText(song);
            updatePlayFabIcon();
        }
    }

    /**
     * Shows an "add" icon once the service has played something and its state is "mixed" or
     * "player"; before the first play, or in another state, it shows a play arrow.
     */
    public final void updatePlayFabIcon() {

        if (mService != null && !mService.isFirstPlay() && (mService.getCurrentState().equalsIgnoreCase("mixed") || mService.getCurrentState().equalsIgnoreCase("player")))
            playFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_add_white_24dp));
        else
            playFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_white_24dp));
    }
    /**
     * Shows the progress bar and requests recommendations for the item's media id from a Retrofit
     * API built on the base URL from JdkmdenJav.decryptServ(). RecommendationCallback handles the
     * reply; for a null item, no request is made.
     */
    public static void fetchRecommendation(MixedActivity mixedActivity, MediaItem item) {

        mixedActivity.progressBar.setVisibility(View.VISIBLE);
        LogUtils.log("Getting recommendation related..");
        if (item != null) {
            final Retrofit.Builder builder = new Retrofit.Builder();
            RequestAPI api = builder.baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
            api.getRecommendation(item.getMediaId())
                    .enqueue(new RecommendationCallback(mixedActivity, item));
        }
    }
}
