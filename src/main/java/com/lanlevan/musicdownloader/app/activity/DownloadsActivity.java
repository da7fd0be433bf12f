/*
 * Lists the downloaded songs stored in Realm, plays them through a bound AudioPlayerService, and
 * shows banner and interstitial ads from whichever network ConfApp selects. onCreate wires the
 * views, the playlist bottom sheet and the ad setup, then loads the list. onStart and onResume
 * bind the service and onPause unbinds it. When a binding connects, onServiceConnected keeps the
 * service and its player, builds the mini player, and replays any playback requested while unbound
 * (pendingPlayback, pendingSongs, pendingWindowIndex). Player state changes reach
 * updatePlaybackStatus through playerListener, and tapping the title or thumbnail may show an ad
 * before opening PlayerActivity.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.rating.RatingHelper;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdView;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.music.shared.core.listener.DownloadsAppLovinAdClickListener;
import app.ads.listeners.AppLovinVideoPlaybackListener;
import app.ads.listeners.DownloadsPlayerListener;
import app.ads.listeners.PlaylistDismissListener;
import app.ads.listeners.DownloadsCreatePlaylistListener;
import app.ads.listeners.SearchQueryListener;
import app.ads.listeners.UnityInitListener;
import app.ads.listeners.InterstitialAdListener;
import app.ads.listeners.AppLovinLoadListener;
import app.music.shared.core.listener.DownloadsAppLovinAdDisplayListener;
import com.lanlevan.musicdownloader.app.adapter.PlaylistOptionsAdapter;
import app.music.shared.core.adapter.DownloadsAdapter;
import app.ads.helpers.AdConstants;
import app.ads.helpers.AppConfigHelper;
import app.ads.helpers.AdFrequencyHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is its own ServiceConnection, so the same `this` is passed to bindService and
 * unbindService, and the binding callbacks arrive on this object.
 */
public class DownloadsActivity extends AppCompatActivity implements ServiceConnection {

    public Toolbar toolbar;
    public SearchView searchView;
    public RecyclerView downloadsRecyclerView;
    public DownloadsAdapter downloadsAdapter;
    /**
     * One list instance is handed to every new DownloadsAdapter. populateMediaItems clears and
     * refills it in place, so it holds the songs from the latest load.
     */
    public List<MediaItem> mediaItems = new ArrayList<>();
    public TextView noDataText;
    public ConfApp confApp;
    public PlayerView playerView;
    public TextView songTitleText;
    /**
     * Null until onServiceConnected runs and set back to null by onServiceDisconnected.
     * setupPlayerView and updatePlaybackStatus read through it.
     */
    public AudioPlayerService playerService;
    public SimpleExoPlayer player;
    public ImageView thumbnailView;
    /**
     * True from onServiceConnected until onServiceDisconnected. playSongs uses it to choose
     * between playing now and queueing the request.
     */
    public boolean serviceBound = false;
    /**
     * Set by playSongs when it has to bind first. onServiceConnected clears it and replays
     * pendingSongs from pendingWindowIndex.
     */
    public boolean pendingPlayback = false;
    public ArrayList<MediaItem> pendingSongs = new ArrayList<>();
    public int pendingWindowIndex = 0;
    public MaterialAlertDialogBuilder dialogHelper;
    public BottomSheetDialog playlistOptionsDialog;
    public RecyclerView playlistRecyclerView;
    public PlaylistOptionsAdapter playlistAdapter;
    /**
     * The song the playlist sheet adds to a playlist. It is set each time showPlaylistDialog opens
     * the sheet.
     */
    public MediaItem selectedMediaItem;
    public MediaItem mediaItem;
    public AdView adView;
    public Banner startAppBanner;
    /**
     * The AppLovin interstitial that the APPLOVIN branch of showSecondActivityAd passes to
     * showAndRender.
     */
    public AppLovinAd appLovinAd;
    public RelativeLayout unityBannerContainer;
    public BannerView unityBanner;
    /**
     * Created only in onCreate, and only when ads are on, the user is not premium and the
     * downloads interstitial flag is set. showInterstitialAd and showSecondActivityAd check the
     * same flags before using it.
     */
    public InterstitialAd interstitialAd;
    public AdRequest bannerAdRequest;

    static {
        // Loads the native library "realm-lib-sok" once, when the class is first loaded, before
        // any instance code runs. If the library is missing, System.loadLibrary throws
        // UnsatisfiedLinkError.
        System.loadLibrary("realm-lib-sok");
    }

    /**
     * Builds a new adapter over the current playlists on every call, so playlists created since
     * the last opening show up. The sheet and its RecyclerView are built once in onCreate and only
     * reused here.
     */
    public void showPlaylistDialog(MediaItem mediaItem) {
        this.selectedMediaItem = mediaItem;
        RealmResults<PlaylistPost> playlists = AppConfigHelper.getPlaylists();
        playlistAdapter = new PlaylistOptionsAdapter(this, playlists, this.selectedMediaItem);
        playlistRecyclerView.setAdapter(playlistAdapter);
        playlistOptionsDialog.show();
    }

    /**
     * Shows a list passed in by the caller, where loadDownloads queries Realm itself. For example,
     * 3 downloads set the text to "Found: 3 items". Any exception, such as a null list failing at
     * size(), is swallowed and the previous adapter stays in place.
     */
    public void updateDownloadsList(RealmList<Download> downloads) {
        try {
            if (downloads.size() > 0) {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Found: " + downloads.size() + " items");
            } else {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data on Downloads. \uD83D\uDE25 Try to download a song.");
            }
            populateMediaItems(downloads);
            downloadsRecyclerView.setNestedScrollingEnabled(true);
            // A fresh adapter is installed instead of notifying the old one. It wraps the same
            // mediaItems list that populateMediaItems just refilled.
            downloadsAdapter = new DownloadsAdapter(this, mediaItems);
            downloadsRecyclerView.setAdapter(downloadsAdapter);
        } catch (Exception e) {
        }
    }

    /**
     * A null title or a view not yet looked up leaves the current text as it is, so callers may
     * pass the service's title without checking it.
     */
    public final void setSongTitle(String title) {
        if (this.songTitleText != null && title != null) {
            this.songTitleText.setText(title);
        }
    }

    /**
     * When bound, asks the service for a player loaded with songs and starting at index, shows it
     * and attaches playerListener. Otherwise it starts a binding and stores the request for
     * onServiceConnected.
     */
    public void playSongs(ArrayList<MediaItem> songs, int index) {
        if (this.serviceBound) {
            this.playerView.setVisibility(View.VISIBLE);
            this.player = this.playerService.getPlayerInstance(songs, index, "elsesupport");
            this.playerView.setPlayer(this.player);
            this.player.addListener(playerListener);
            return;
        }
        // The binding completes asynchronously, so the request is stored, not played. A second
        // call before the connection arrives overwrites the first, so only the latest request is
        // replayed.
        bindPlayerService();
        this.pendingPlayback = true;
        this.pendingSongs = songs;
        this.pendingWindowIndex = index;
    }

    /**
     * Clears mediaItems, then appends each Download's MediaItem in iteration order. The list
     * therefore keeps the order of the input, which is newest recentlyPlayed first when called
     * from loadDownloads. An empty input leaves mediaItems empty.
     */
    public final void populateMediaItems(RealmList<Download> realmList) {
        this.mediaItems.clear();
        Iterator<Download> iterator = realmList.iterator();
        while (iterator.hasNext()) {
            this.mediaItems.add(iterator.next().getMediaItem());
        }
    }

    /**
     * The values are ExoPlayer's playback states: idle, buffering, ready. Any other value, such
     * as ended, shows the stopped text. Exceptions are swallowed so a listener
     * callback never throws.
     */
    public void updatePlaybackStatus(int state) {
        try {
            if (state == Player.STATE_BUFFERING) {
                this.songTitleText.setText("Buffering.. " + this.playerService.getTitleSongNowPlaying());
                // The artwork is found by using the player's current window index in the service's
                // current song list, so both must describe the same queue. An out-of-range index
                // throws, and the catch below swallows it, leaving the old thumbnail.
                Glide.with(this).load(this.playerService.currentSongList().get(this.player.getCurrentWindowIndex()).getImageUrl()).placeholder(R.drawable.ic_musical_note).transform(new CenterCrop()).transition(DrawableTransitionOptions.withCrossFade(100)).into(this.thumbnailView);
            } else if (state == Player.STATE_READY) {
                setSongTitle(this.playerService.getTitleSongNowPlaying());
                Glide.with(this).load(this.playerService.currentSongList().get(this.player.getCurrentWindowIndex()).getImageUrl()).placeholder(R.drawable.ic_musical_note).transform(new CenterCrop()).transition(DrawableTransitionOptions.withCrossFade(100)).into(this.thumbnailView);
            } else if (state == Player.STATE_IDLE) {
                if (this.songTitleText != null) {
                    this.songTitleText.setText("Player is idle. Try to play a song!");
                }
            } else if (this.songTitleText != null) {
                this.songTitleText.setText("Player stopped.");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Routes the toolbar's up arrow through the back-press dispatcher, so it acts like the back
     * button. Returning true reports the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }
    
    /**
     * Opens the default Realm, reads every Download sorted by recentlyPlayed, copies the rows out
     * and closes the instance in finally. It then fills mediaItems and the status text and
     * installs a new adapter.
     */
    public void loadDownloads() {
        RealmList<Download> downloadsRealmObject = null;
        Realm mRealm = null;
        try {
            mRealm = Realm.getDefaultInstance();
            // Sort.DESCENDING puts the largest recentlyPlayed value first, so the most recently
            // played download heads the list.
            RealmResults<Download> sortedDownloads = mRealm.where(Download.class).findAll().sort("recentlyPlayed", Sort.DESCENDING);

            // With no rows, downloadsRealmObject stays null, and the else branch below shows the
            // empty-state text.
            if (sortedDownloads.size() > 0) {
                downloadsRealmObject = new RealmList<>();
                // Detached copies of every sorted row: they are read after the instance is closed.
                downloadsRealmObject.addAll(mRealm.copyFromRealm(sortedDownloads));
            }
        } finally {
            if (mRealm != null) {
                mRealm.close();
            }
        }

        // Show the downloads in the list
        if (downloadsRealmObject != null) {
            populateMediaItems(downloadsRealmObject);
            if (mediaItems.size() <= 0) {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data on Downloads. \uD83D\uDE25 Try to download a song.");
            }
            else {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Found: " + mediaItems.size() + " items");
            }
            downloadsAdapter = new DownloadsAdapter(this, mediaItems);
            downloadsRecyclerView.setAdapter(downloadsAdapter);
        } else {
            // No rows were found, so the empty message is shown. An adapter is still installed so
            // the RecyclerView always has one.
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data on Downloads. \uD83D\uDE25 Try to download a song.");
            downloadsAdapter = new DownloadsAdapter(this, mediaItems);
            downloadsRecyclerView.setAdapter(downloadsAdapter);
        }
    }

    /**
     * Only requests a new AdMob interstitial; nothing is shown here. showSecondActivityAd shows it
     * on a later call once isLoaded() reports true.
     */
    public void showInterstitialAd() {
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser() && confApp.isAdIntersialDownloadsEnabled()) {
            if (confApp.isAdTypeAdmobSecondActivity()) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. The result arrives later in
     * onServiceConnected. A failure to bind shows a toast instead of crashing the screen.
     */
    public final void bindPlayerService() {
        try {
            bindService(new Intent(this, AudioPlayerService.class), this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Toast.makeText(this, "An error occured while running a service", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs playerService to be non-null, since it reads the title and song list from it. A null
     * player hides playerView and ends the setup before the listener and shuffle/repeat calls.
     */
    public final void setupPlayerView() {
        // The controller is kept visible: it auto-shows and does not hide on touch.
        this.playerView.setUseController(true);
        this.playerView.showController();
        this.playerView.setControllerAutoShow(true);
        this.playerView.setControllerHideOnTouch(false);
        this.playerView.setPlayer(this.player);
        if (player == null) {
            this.playerView.setVisibility(View.GONE);
        } else {
            this.playerView.setVisibility(View.VISIBLE);
        }
        // The title view is looked up again on every call. The marquee scrolls only when the text
        // is single-line and the view is selected, which is why all three settings are made.
        this.songTitleText = findViewById(R.id.textViewSongTitle);
        this.songTitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.songTitleText.setSelected(true);
        this.songTitleText.setSingleLine(true);
        songTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer();
            }
        });
        this.thumbnailView = findViewById(R.id.iv_thumbnail_playnow);
        this.setSongTitle(this.playerService.getTitleSongNowPlaying());
        // The default icon is used when there is no player or the service has no songs. Otherwise
        // the current song's artwork is loaded.
        if (this.player == null || this.playerService.currentSongList() == null || this.playerService.currentSongList().size() <= 0) {
            try {
                Glide.with(this).load(R.drawable.iconmusic).placeholder(R.drawable.ic_musical_note).transform(new CenterCrop()).transition(DrawableTransitionOptions.withCrossFade(100)).into(this.thumbnailView);
            } catch (Exception e) {
            }
        }
        else {
            try {
                Glide.with(this).load(this.playerService.currentSongList().get(this.player.getCurrentWindowIndex()).getImageUrl()).placeholder(R.drawable.ic_musical_note).transform(new CenterCrop()).transition(DrawableTransitionOptions.withCrossFade(100)).into(this.thumbnailView);
            } catch (Exception e) {
            }
        }
        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer();
            }
        });
        if (this.player == null) return;
        this.player.addListener(playerListener);
        this.setSongTitle(this.playerService.getTitleSongNowPlaying());
        // Restores the saved shuffle and repeat options onto the player. The repeat value goes
        // straight to setRepeatMode, so it must be an ExoPlayer repeat constant (0 off, 1 one, 2
        // all).
        boolean playerShuffle = AppConfigHelper.getBoolean("player_options_shuffle");
        this.player.setShuffleModeEnabled(playerShuffle);
        int playerRepeat = AppConfigHelper.getInt("player_options_repeat");
        this.player.setRepeatMode(playerRepeat);
    }

    /**
     * The AdMob flag is checked first. If it is not set, the adTypeSecondActivity string picks
     * STARTAPP, UNITY or APPLOVIN, compared ignoring case, and any other value shows nothing.
     * Every path requires ads on, a non-premium user and the downloads interstitial flag.
     */
    public void showSecondActivityAd() {
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser() && confApp.isAdIntersialDownloadsEnabled()) {
            if (confApp.isAdTypeAdmobSecondActivity()) {
                // If the ad is loaded it is shown. Otherwise showInterstitialAd requests it again
                // and the rating prompt may appear.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    showInterstitialAd();
                    if (AdFrequencyHelper.shouldShowAd()) {
                        RatingHelper.openRatingDialog(DownloadsActivity.this, confApp);
                    }
                }
            } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                StartAppAd.showAd(DownloadsActivity.this);
            } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                // Unity shows the "video" placement only when the SDK reports it ready; otherwise
                // the miss is just logged.
                if (UnityAds.isReady("video")) {
                    LogUtils.log("Unity ads intersial is ready to show");
                    UnityAds.show(DownloadsActivity.this, "video");
                } else {
                    LogUtils.log("Unity ads intersial is not ready to show");
                }
            } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                // A new AppLovin dialog is built on each call, with display, click and video
                // listeners bound to this activity. This local variable hides the AdMob field of
                // the same name inside this branch.
                AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
                interstitialAd.setAdDisplayListener(new DownloadsAppLovinAdDisplayListener(this));
                interstitialAd.setAdClickListener(new DownloadsAppLovinAdClickListener(this));
                interstitialAd.setAdVideoPlaybackListener(new AppLovinVideoPlaybackListener(this));
                interstitialAd.showAndRender(appLovinAd);
            }
        }
    }

    /**
     * The ad check runs before PlayerActivity starts. The title and artwork are then refreshed
     * from the player's current state.
     */
    public void openPlayer() {
        if (AdFrequencyHelper.shouldShowAd()) {
            showSecondActivityAd();
        }
        Intent intent = new Intent(this, PlayerActivity.class);
        startActivity(intent);
        updatePlaybackStatus(player.getPlaybackState());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        this.toolbar = findViewById(R.id.toolbar);
        this.searchView = findViewById(R.id.searchView);
        this.searchView.setIconifiedByDefault(false);
        this.searchView.clearFocus();
        this.searchView.setOnQueryTextListener(new SearchQueryListener(this));
        this.downloadsRecyclerView = findViewById(R.id.recyclerView);
        this.noDataText = findViewById(R.id.textViewNoData);
        setSupportActionBar(this.toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here. The title is hidden and the up arrow is shown.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The playlist sheet is inflated once and reused by showPlaylistDialog. Its "new playlist"
        // button and dismiss events go to listener objects that receive this activity.
        this.playlistOptionsDialog = new BottomSheetDialog(this);
        View inflate = getLayoutInflater().inflate(R.layout.layout_playlist_options_dialog, null);
        this.playlistOptionsDialog.setContentView(inflate);
        Button button = inflate.findViewById(R.id.btn_new_playlist);
        this.playlistRecyclerView = inflate.findViewById(R.id.recyclerView);
        this.playlistRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.playlistOptionsDialog.setOnDismissListener(new PlaylistDismissListener(this));
        button.setOnClickListener(new DownloadsCreatePlaylistListener(this));
        // Every ad decision in this class reads this one ConfApp taken at creation.
        this.confApp = AppConfigHelper.getConfApp();
        AppConfigHelper.initialize();
        this.playerView = findViewById(R.id.playerView);
        this.adView = findViewById(R.id.adView);
        this.startAppBanner = findViewById(R.id.startAppBanner);
        this.unityBannerContainer = findViewById(R.id.layout_parent_bottom_unity_ads);
        // Ad SDKs are set up only when ads are enabled and the user is not premium. Otherwise the
        // else branch at the end hides the AdMob and StartApp banners.
        if (this.confApp != null && this.confApp.isAdEnabled() && !this.confApp.isPremiumUser()) {
            if (this.confApp == null || !this.confApp.isAdTypeAdmobSecondActivity()) {
                if (this.confApp != null && this.confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    // StartApp is initialised with the configured id if there is one, or else with
                    // the app's string resource. Its splash is disabled when the config turns it
                    // off.
                    if (this.confApp == null || this.confApp.getAdSaId() == null) {
                        StartAppSDK.init(DownloadsActivity.this, getResources().getString(R.string.startapp_app_id), this.confApp.getAdSaReturnEnabled());
                    } else {
                        StartAppSDK.init(DownloadsActivity.this, this.confApp.getAdSaId(), this.confApp.getAdSaReturnEnabled());
                    }
                    if (this.confApp.getAdSaSplashEnabled() == false) {
                        StartAppAd.disableSplash();
                    }
                } else if (this.confApp != null && this.confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    UnityAds.initialize(DownloadsActivity.this, "YOUR_UNITY_GAME_ID", new UnityInitListener(this), AdConstants.testMode);
                } else if (this.confApp != null && this.confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                }
            } else {
                AppConfigHelper.initAdMob(this, getString(R.string.google_admob_app_id));
            }
            // The banner follows the chosen network: AdMob loads adView, StartApp shows its
            // banner, Unity builds its banner in code, and AppLovin adds a view built in code. The
            // StartApp and AdMob banners are hidden when not in use.
            if (this.confApp.isAdDownloadsEnabled()) {
                if (this.confApp != null && this.confApp.isAdTypeAdmobSecondActivity()) {
                    this.adView.setVisibility(View.VISIBLE);
                    this.startAppBanner.hideBanner();
                    this.startAppBanner.setVisibility(View.GONE);
                    this.bannerAdRequest = new AdRequest.Builder().build();
                    this.adView.loadAd(this.bannerAdRequest);
                } else if (this.confApp != null && this.confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    this.startAppBanner.showBanner();
                    this.startAppBanner.setVisibility(View.VISIBLE);
                    this.adView.setVisibility(View.GONE);
                } else if (this.confApp != null && this.confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    // set startapp ads is hide.
                    // set unity ads is visible
                    initUnityBanner();
                    this.startAppBanner.hideBanner();
                    this.startAppBanner.setVisibility(View.GONE);
                    this.adView.setVisibility(View.GONE);
                } else if (this.confApp != null && this.confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    this.startAppBanner.hideBanner();
                    this.startAppBanner.setVisibility(View.GONE);
                    this.adView.setVisibility(View.GONE);
                    // The AppLovin banner is 90 dp tall on tablets and 50 dp otherwise, converted
                    // to pixels by dpToPx, and spans the container's width.
                    AppLovinAdView appLovinAdView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
                    ViewGroup applovinBannerContainer = findViewById(R.id.layout_parent_bottom_applovin_ads);
                    applovinBannerContainer.addView(appLovinAdView);
                    appLovinAdView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            AppLovinSdkUtils.dpToPx(this, AppLovinSdkUtils.isTablet(this) ? 90 : 50)
                    ));
                }
            } else {
                this.adView.setVisibility(View.GONE);
                this.startAppBanner.hideBanner();
                this.startAppBanner.setVisibility(View.GONE);
            }
            // The AdMob interstitial is created and preloaded whenever this flag is set, whatever
            // the network. For APPLOVIN, the next interstitial is also requested, with
            // AppLovinLoadListener receiving the result.
            if (this.confApp.isAdIntersialDownloadsEnabled()) {
                this.interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
                interstitialAd.loadAd(new AdRequest.Builder().build());
                this.interstitialAd.setAdListener(new InterstitialAdListener(DownloadsActivity.this));
                if (this.confApp != null && this.confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                } else if (this.confApp != null && this.confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                } else if (this.confApp != null && this.confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN"))
                {
                    AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinLoadListener(this));
                }
            }
        } else {
            this.adView.setVisibility(View.GONE);
            this.startAppBanner.hideBanner();
            this.startAppBanner.setVisibility(View.GONE);
        }
        // Fixed size and a vertical linear layout are set before loadDownloads installs the
        // adapter. Exceptions from the first load are swallowed so the screen still opens.
        downloadsRecyclerView.setHasFixedSize(true);
        downloadsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        downloadsRecyclerView.setNestedScrollingEnabled(true);
        try {
            loadDownloads();
        } catch (Exception e) {
        }
    }

    /** One listener for this screen: the service's player holds it once, and onDestroy removes it. */
    public final DownloadsPlayerListener playerListener = new DownloadsPlayerListener(this);

    /**
     * The player belongs to the service and outlives this activity, so the listener holding this
     * activity is detached here. Otherwise state changes would keep calling into a destroyed
     * screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.player != null) this.player.removeListener(playerListener);
    }

    /**
     * Releases the binding while the screen is in the background. onResume binds again.
     */
    @Override
    public void onPause() {
        super.onPause();
        unbindService(this);
    }

    /**
     * Rebinds and reloads the list each time the screen returns, so downloads finished in the
     * meantime appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        bindPlayerService();
        loadDownloads();
        // This runs only when an earlier connection left a service and a player. It then fetches
        // the service's current player and rebuilds the mini player. On a first resume, setup
        // waits for onServiceConnected.
        if (playerService != null && player != null) {
            player = playerService.getPlayer();
            if (player != null) {
                try {
                    setupPlayerView();
                } catch (Exception ef) {
                    Toast.makeText(DownloadsActivity.this, "An error occured.", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // The Unity banner is rebuilt on every resume when Unity is the network and the downloads
        // banner is on. initUnityBanner clears the old banner first. The AdMob branch does nothing
        // here.
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser()) {
            if (confApp.isAdTypeAdmobSecondActivity()) {
            } else if (confApp != null && confApp.isAdDownloadsEnabled() && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                LogUtils.log("Reinitializing existing banner..");
                initUnityBanner();
            }
        }
    }

    /**
     * The cast works only for the in-process binder that AudioPlayerService returns. The pending
     * flag is cleared before the replay, and playSongs now sees serviceBound true, so it plays at
     * once instead of queueing the request again.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder serviceBinder) {
        this.playerService = ((AudioPlayerService.MyBinder) serviceBinder).getService();
        this.serviceBound = true;
        this.player = this.playerService.getPlayer();
        setupPlayerView();
        if (this.pendingPlayback && this.pendingSongs.size() > 0) {
            this.pendingPlayback = false;
            playSongs(this.pendingSongs, this.pendingWindowIndex);
        }
    }
    
    /**
     * Android calls this when the service's connection is lost unexpectedly, not after
     * unbindService. After it, playSongs starts a new binding.
     */
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        this.serviceBound = false;
        this.playerService = null;
    }
    
    /**
     * Binds as the screen becomes visible, so the mini player can attach to a running player
     * before onResume.
     */
    @Override
    public void onStart() {
        super.onStart();
        bindPlayerService();
    }

    /**
     * Creates a new 320x50 Unity banner for the "banner" placement on each call. Its listener only
     * logs. The container is emptied first, so repeated calls from onResume never stack banners,
     * and load() runs after the view is attached.
     */
    public void initUnityBanner()
    {
        unityBanner = new BannerView(this, "banner", new UnityBannerSize(320, 50));
        unityBanner.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerView)
            {
                LogUtils.log("Unity banner ads is loaded..");
            }

            @Override
            public void onBannerClick(BannerView bannerView)
            {
                LogUtils.log("Unity banner ads is clicked..");
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo)
            {
                LogUtils.log("Unity banner ads is failed to load.. error: " + errorInfo.errorCode + " - " + errorInfo.errorMessage);
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView)
            {
                LogUtils.log("Unity banner ads is onbannerleftapp..");
            }
        });

        if (unityBannerContainer.getChildCount() > 0)
        {
            unityBannerContainer.removeAllViews();
        }
        unityBannerContainer.addView(unityBanner);
        unityBanner.load();
    }
}
