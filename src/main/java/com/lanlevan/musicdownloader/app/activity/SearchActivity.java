/*
 * Runs the search screen: the query from the launching intent is searched as "Server 1" through
 * SearchExtractor, with a Retrofit fallback, and eight more server chips each fetch and cache
 * their own result list on first tap through searchServer. Result rows lead to onItemAction, which
 * plays through the bound AudioPlayerService, downloads, toggles favorites, queues or adds to a
 * playlist. Playback that is asked for before the service is bound is parked in playQueue and
 * pendingIndex until onServiceConnected replays it. Follow-up tracks and downloads are resolved
 * with YExtractor and passed on by broadcast, and a registered receiver reports the download
 * outcome. Ad setup in onCreate and onResume follows the ConfApp flags.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.net.Uri;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.api.ResponseLogs;
import com.lanlevan.musicdownloader.app.api.SearchSuggestionsApi;
import com.lanlevan.musicdownloader.app.api.SearchSuggestionsResponse;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.YMultiItemExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.search.SearchExtractor;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.MediaItemModel;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import io.realm.RealmResults;
import com.lanlevan.musicdownloader.app.adapter.PlaylistOptionsAdapter;
import music.downloader.core.module.adapters.SearchResultsAdapter;
import app.ads.helpers.AdFrequencyHelper;
import app.ads.helpers.AdConstants;
import app.ads.helpers.AppConfigHelper;
import app.ads.listeners.AppLovinLoadListener;
import app.ads.listeners.DownloadExtractorListener;
import app.ads.listeners.InterstitialAdListener;
import app.ads.listeners.NewPlaylistClickListener;
import app.ads.listeners.PlaybackExtractorListener;
import app.ads.listeners.PlaylistDismissListener;
import app.ads.listeners.QueryTextListener;
import app.ads.listeners.SearchPlayerListener;
import app.ads.listeners.SearchResultListener;
import app.ads.listeners.Server2ResponseCallback;
import app.ads.listeners.Server3ResponseCallback;
import app.ads.listeners.Server4ResponseCallback;
import app.ads.listeners.Server5ResponseCallback;
import app.ads.listeners.Server6ResponseCallback;
import app.ads.listeners.Server7ResponseCallback;
import app.ads.listeners.Server8ResponseCallback;
import app.ads.listeners.Server9ResponseCallback;
import app.ads.listeners.SuggestionClickListener;
import app.ads.listeners.SuggestionsCallback;
import app.ads.listeners.UnityInitListener;
import com.lanlevan.musicdownloader.app.rating.RatingHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements ServiceConnection so bindService can be given the activity itself; serviceBound and
 * playerService change only in the two connection callbacks below, and playSong reads serviceBound
 * to decide between playing now and parking the request.
 */
public class SearchActivity extends AppCompatActivity implements ServiceConnection {

    public Toolbar toolbar;
    public SearchView searchView;
    public SimpleCursorAdapter suggestionsAdapter;
    public RecyclerView resultsList;
    public SearchResultsAdapter resultsAdapter;
    public TextView noDataText;
    /**
     * Each chip pairs with one result list: server1Chip with searchResults and serverNChip with
     * serverNResults. Each chip's click listener shows its list when it is non-empty and otherwise
     * calls searchServer with the matching number.
     */
    public Chip server1Chip, server2Chip, server3Chip, server4Chip, server5Chip, server6Chip, server7Chip, server8Chip, server9Chip;
    static {
        // Runs once when the class is first initialized; if the library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and the activity class cannot be used at
        // all.
        System.loadLibrary("realm-lib-sok");
    }

    public PlayerView playerView;
    /**
     * Comes from the service: getPlayer in onServiceConnected and onResume, or getPlayerInstance
     * in playSong. It stays null until the service connects, which is why setupPlayer hides the
     * player view and returns early when it is null.
     */
    public SimpleExoPlayer exoPlayer;
    public TextView songTitleText;
    public ImageView thumbnailImage, bulkDownloadButton, settingsButton;
    public AudioPlayerService playerService;
    public MediaItem currentItem;
    /**
     * Replaced in onCreate by the "query" intent extra, which can be null; with a null query the
     * chip click listeners are never registered and only a toast is shown.
     */
    public String query = "";
    /**
     * Server 1 results. showServer1Results and the local search path assign a new list rather than
     * filling this one, so an adapter or caller holding the old reference will not see later
     * changes.
     */
    public List<MediaItem> searchResults = new ArrayList<>();
    public List<MediaItem> server2Results = new ArrayList<>();
    public List<MediaItem> server3Results = new ArrayList<>();
    public List<MediaItem> server4Results = new ArrayList<>();
    public List<MediaItem> server5Results = new ArrayList<>();
    public List<MediaItem> server6Results = new ArrayList<>();
    public List<MediaItem> server7Results = new ArrayList<>();
    public List<MediaItem> server8Results = new ArrayList<>();
    public List<MediaItem> server9Results = new ArrayList<>();
    /**
     * Compared case-insensitively against "Server 1" to pick the player support mode in playSong
     * and to show or hide the bulk download and settings buttons.
     */
    public String selectedServer = "Server 1";
    /**
     * Set when the bulk downloader is opened for Server 1; onResume reads it to redraw the Server
     * 1 list when the screen returns.
     */
    public boolean bulkRequested = false;
    public AdView adView;
    public Banner startAppBanner;
    public BannerView unityBanner;
    public RelativeLayout unityBannerContainer;
    public AppLovinAd appLovinAd;
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;
    public BottomSheetDialog playlistDialog;
    public RecyclerView playlistList;
    public PlaylistOptionsAdapter playlistAdapter;
    public MaterialAlertDialogBuilder materialDialog;
    /**
     * Item waiting for a playlist choice, set by the add_to_playlist action and by
     * showPlaylistDialog just before the playlist sheet opens.
     */
    public MediaItem pendingItem;
    public ConfApp appConfig;
    public IpResponse ipInfo;
    /**
     * Sent with every server search request; onCreate overwrites it with the real package name,
     * and if the package lookup throws it keeps this initial text.
     */
    public String packageName = "emptypackageName";
    /**
     * Overwritten in onCreate by the installed versionName; on a lookup failure it becomes "0.0".
     */
    public String appVersion = "emptyappVersion";
    public boolean serviceBound = false;
    /**
     * Together with playQueue and pendingIndex this forms the deferred-play handshake: playSong
     * sets it while unbound, and onServiceConnected clears it and replays playSong with the stored
     * queue and index.
     */
    public boolean pendingPlayback = false;
    /**
     * Besides the deferred-play queue, onItemAction appends every acted-on item here, whatever the
     * action, and plays the last element with the whole list as the player queue.
     */
    public ArrayList<MediaItem> playQueue = new ArrayList<>();
    public int pendingIndex = 0;

    /**
     * Linear scan that returns the first case-insensitive match, or -1 when none matches. For
     * example, "sequential" in {"Random", "Related", "Sequential"} returns 2. A null entry in the
     * array would throw, because equalsIgnoreCase is called on the entry rather than on str.
     */
    public static int indexOfIgnoreCase(String str, String[] array) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equalsIgnoreCase(str)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Turns the suggestion response into plain strings by text surgery on the JSON rather than by
     * walking the tree. For a made-up body ["abc",["abc song","abc live"]], the first regex lazily
     * removes everything from the first bracket up to the second, leaving "abc song","abc live"]];
     * removing brackets and quotes gives abc song,abc live, and splitting on commas yields two
     * entries. A suggestion that itself contains a comma comes out as two entries. It is an inner
     * class, so fetchSuggestions builds it with activity.new.
     */
    public class SuggestionsDeserializer implements JsonDeserializer {
        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            String suggestionsString = json.toString()
                    .replaceAll("\\[(.*?)\\[", "").replaceAll("]", "").replaceAll("\"", "");

            String[] suggestionsArray = suggestionsString.split(",");

            return new SearchSuggestionsResponse(suggestionsArray);
        }
    }

    /**
     * The binder is cast to AudioPlayerService.MyBinder, so binding any other service with this
     * connection would throw ClassCastException. serviceBound is set before playSong is replayed;
     * if it were still false, playSong would bind again and park the request instead of playing
     * it.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        final AudioPlayerService.MyBinder myBinder = (AudioPlayerService.MyBinder)iBinder;
        playerService = myBinder.getService();
        serviceBound = true;
        exoPlayer = playerService.getPlayer();
        setupPlayer();
        // A parked play request runs only when the queue is non-empty, and pendingPlayback is
        // cleared first so the request is not replayed on the next reconnect.
        if (pendingPlayback && playQueue.size() > 0) {
            pendingPlayback = false;
            playSong(playQueue, pendingIndex);
        }
    }

    /**
     * Android calls this when the connection to the service is lost, not when unbindService is
     * called, so the unbinding in onPause does not pass through here.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        serviceBound = false;
        playerService = null;
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. The connection arrives
     * asynchronously in onServiceConnected, so code right after this call cannot use playerService
     * yet. It is called from onStart, onResume and from playSong while unbound.
     */
    public final void bindPlayerService() {
        try {
            Intent playerIntent = new Intent(this, AudioPlayerService.class);
            bindService(playerIntent, this, BIND_AUTO_CREATE);
        } catch (Exception e) {
            Toast.makeText(this, "An error occured while running a service", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects playerService to be non-null: it reads the now-playing title from the service
     * outside any try. It is reached from onServiceConnected and from onResume after a connection.
     * The title and thumbnail views are looked up here, so songTitleText stays null until the
     * first call, which is why showNowPlaying and updatePlaybackState check it for null.
     */
    public final void setupPlayer() {
        playerView.setUseController(true);
        playerView.showController();
        playerView.setControllerAutoShow(true);
        playerView.setControllerHideOnTouch(false);
        // The view is attached even when exoPlayer is null, and then the visibility check below
        // hides it.
        playerView.setPlayer(exoPlayer);

        if (exoPlayer == null) {
            playerView.setVisibility(View.GONE);
        } else {
            playerView.setVisibility(View.VISIBLE);
        }

        songTitleText = findViewById(R.id.textViewSongTitle);
        songTitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        songTitleText.setSelected(true);
        songTitleText.setSingleLine(true);
        songTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer();
            }
        });

        thumbnailImage = findViewById(R.id.iv_thumbnail_playnow);
        thumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer();
            }
        });

        // The title is shown before the player check so it appears even when the service has no
        // player yet.
        showNowPlaying(playerService.getTitleSongNowPlaying());
        // The thumbnail comes from the service's current song list, indexed by the player's
        // current window. With no player or an empty list, the bundled music icon is used instead.
        // Any exception, such as an index outside the list, is swallowed, so a failed thumbnail
        // never stops the rest of the setup.
        try {
            if (exoPlayer != null && playerService.currentSongList() != null) {
                ArrayList<MediaItem> currentSongList = playerService.currentSongList();
                if (currentSongList.size() > 0) {
                    Glide.with(this)
                            .load(playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getImageUrl())
                            .placeholder(R.drawable.ic_musical_note)
                            .transform(new CenterCrop())
                            .transition(DrawableTransitionOptions.withCrossFade(100))
                            .into(thumbnailImage);
                } else {
                    Glide.with(this)
                            .load(R.drawable.iconmusic)
                            .placeholder(R.drawable.ic_musical_note)
                            .transform(new CenterCrop())
                            .transition(DrawableTransitionOptions.withCrossFade(100))
                            .into(thumbnailImage);
                }
            } else {
                Glide.with(this)
                        .load(R.drawable.iconmusic)
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailImage);
            }
        } catch (Exception e) {
        }

        // Everything below needs a live player. Without one, the view stays hidden and no listener
        // or saved mode is applied.
        if (exoPlayer == null) return;
        exoPlayer.addListener(playerListener);

        String titleNowPlaying = playerService.getTitleSongNowPlaying();
        showNowPlaying(titleNowPlaying);

        // The saved shuffle and repeat options are applied again on each setup so that the
        // service's player follows the stored preferences. The repeat value is passed straight to
        // setRepeatMode, which takes ExoPlayer's Player.REPEAT_MODE_OFF, ONE or ALL values (0, 1,
        // 2).
        final boolean shuffleMode = AppConfigHelper.getBoolean("player_options_shuffle");
        exoPlayer.setShuffleModeEnabled(shuffleMode);

        int repeatMode = AppConfigHelper.getInt("player_options_repeat");
        exoPlayer.setRepeatMode(repeatMode);
    }

    /**
     * Shows a search interstitial only when ads are on, the user is not premium and search
     * interstitials are enabled. interstitialAd is created in onCreate under the same flags, so
     * the AdMob branch has an instance when it runs. If the AdMob ad is not loaded yet, a reload
     * is started and the rating dialog may open in its place. Other networks are chosen by
     * matching the configured type name case-insensitively, and a type that matches none shows
     * nothing.
     */
    public void showInterstitialAd() {
        if (appConfig != null) {
            if (appConfig.isAdEnabled() && !appConfig.isPremiumUser() && appConfig.isAdIntersialSearchEnabled()) {
                if (appConfig.isAdTypeAdmobSecondActivity()) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        reloadInterstitialAd();
                        if (AdFrequencyHelper.shouldShowAd()) {
                            RatingHelper.openRatingDialog(this, appConfig);
                        }
                    }
                } else {
                    if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                        StartAppAd.showAd(this);
                    } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                        // Unity shows only when the "video" placement reports ready; otherwise
                        // nothing is shown and no retry is scheduled here.
                        if (UnityAds.isReady("video")) {
                            UnityAds.show(this, "video");
                        }
                    } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                        showAppLovinInterstitial();
                    }
                }
            }
        }
    }

    /**
     * Same gate and network choice as showInterstitialAd, but without the AdMob branch. When the
     * configured type is AdMob, this shows nothing. The download receiver uses it after a
     * successful download.
     */
    public void showNonAdmobInterstitialAd() {
        if (appConfig != null) {
            if (appConfig.isAdEnabled() && !appConfig.isPremiumUser() && appConfig.isAdIntersialSearchEnabled()) {
                if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    StartAppAd.showAd(this);
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    if (UnityAds.isReady("video")) {
                        UnityAds.show(this, "video");
                    }
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    showAppLovinInterstitial();
                }
            }
        }
    }

    /**
     * The interstitial is asked for before PlayerActivity starts, so an ad can appear on top of
     * the transition. The last line reads exoPlayer without a null check, so this expects a player
     * to be set; it is reached from the title and thumbnail clicks wired in setupPlayer.
     */
    public void openPlayer() {
        if (AdFrequencyHelper.shouldShowAd()) {
            showInterstitialAd();
        }
        Intent playNowIntent = new Intent(this, PlayerActivity.class);
        startActivity(playNowIntent);
        updatePlaybackState(exoPlayer.getPlaybackState());
    }

    /**
     * Builds the settings dialog with two spinners, autoplay mode and audio quality. The
     * one-element arrays hold the current choice so the anonymous listeners can change it while
     * the variables stay effectively final. The values are written to AppConfigHelper only when OK
     * is pressed; Cancel discards them.
     */
    public void showSettingsDialog() {
        MaterialAlertDialogBuilder settingsDialog = new MaterialAlertDialogBuilder(this);
        settingsDialog.setMessage("Settings");
        View settingsView = getLayoutInflater()
                .inflate(R.layout.layout_settings_radioactivity, null);
        settingsDialog
                .setView(settingsView)
                .setCancelable(true)
                .create();
        // Spinner positions map back into this array, and the stored value is matched against it
        // case-insensitively, so changing the order or spelling here changes which option a stored
        // value selects.
        final String[] timeOptions = {"Random", "Related", "Sequential"};
        final String[] selectedTime = {""};
        Spinner spinnerTime = settingsView.findViewById(R.id.spinner_autoplay_preferences);
        ArrayAdapter<String> adapterTime;

        adapterTime = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, timeOptions);
        spinnerTime.setAdapter(adapterTime);
        // With no stored autoplay option, "Sequential" is both preselected and used as the value
        // that OK will save.
        if (AppConfigHelper.getString("radio_autoplay_options") == null) {
            selectedTime[0] = "Sequential";
            spinnerTime.setSelection(indexOfIgnoreCase(selectedTime[0], timeOptions));
        } else {
            selectedTime[0] = AppConfigHelper.getString("radio_autoplay_options");
            spinnerTime.setSelection(indexOfIgnoreCase(selectedTime[0], timeOptions));
        }
        spinnerTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedTime[0] = timeOptions[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final String[] audioQuality = {"Low", "High"};
        final String[] selectedAudioQuality = {""};
        Spinner spinnerAudioQ = settingsView.findViewById(R.id.spinner_audio_quality);
        ArrayAdapter<String> adapterAudioQ = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item,
                audioQuality);
        spinnerAudioQ.setAdapter(adapterAudioQ);
        // With no stored quality, "Low" is assumed without calling setSelection; it is already at
        // position 0, where the spinner starts.
        if (AppConfigHelper.getString("audio_quality") == null) {
            selectedAudioQuality[0] = "Low";
        } else {
            selectedAudioQuality[0] = AppConfigHelper.getString("audio_quality");
            spinnerAudioQ.setSelection(indexOfIgnoreCase(selectedAudioQuality[0], audioQuality));
        }
        spinnerAudioQ.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedAudioQuality[0] = audioQuality[position];
                LogUtils.log("Selected audio quality: " + selectedAudioQuality[0]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        settingsDialog
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // First-run path: onCreate opens this dialog instead of searching when no
                        // autoplay option is stored, so the search starts here. This check must
                        // come before the putString below; once the option is saved, later presses
                        // of OK no longer search.
                        if (AppConfigHelper.getString("radio_autoplay_options") == null) {
                            if (appConfig != null && appConfig.isMainSearch()) {
                                performSearch(query);
                            } else {
                                searchResults.clear();
                                // searchLocal returns a new list that replaces searchResults, so
                                // the clear above only affects the old list.
                                searchResults = AppConfigHelper.searchLocal(query);
                                showServer1Results();
                            }
                        }
                        AppConfigHelper.putString("radio_autoplay_options", selectedTime[0]);
                        // The autoplay mode is saved for every user, but audio quality is saved
                        // only for premium users; others get a long toast saying so.
                        if (appConfig != null && appConfig.isPremiumUser()) {
                            AppConfigHelper.putString("audio_quality", selectedAudioQuality[0]);
                            Toast.makeText(SearchActivity.this, "Saved.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SearchActivity.this, "Saved. But, audio quality setting was not saved. Because it is for Premium User only. Please upgrade to Premium User to change the audio quality setting.", Toast.LENGTH_LONG).show();
                        }
                    }
                });

        settingsDialog
                .setNeutralButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).show();
    }

    /**
     * Creates a fresh 320x50 Unity banner for the "banner" placement each time it runs. Its
     * listener callbacks are all empty. The container is emptied first because onResume calls this
     * again, and without the clear each resume would stack another banner in the layout.
     */
    public void loadUnityBanner() {
        unityBanner = new BannerView(this, "banner", new UnityBannerSize(320, 50));
        unityBanner.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerAdView) {
            }

            @Override
            public void onBannerClick(BannerView bannerAdView) {
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerAdView) {

            }
        });
        // Clear the container before adding the banner view
        if (unityBannerContainer.getChildCount() > 0) {
            unityBannerContainer.removeAllViews();
        }
        unityBannerContainer.addView(unityBanner);
        unityBanner.load();
    }

    /**
     * Feeds the "Related" autoplay mode: it asks the server for recommendations for the given item
     * and queues them. A null item does nothing, and network failure is ignored. At most four
     * results are used: with 10 results the first 4 go through YMultiItemExtractor, and with 3
     * results all 3 do. Each item it returns is then resolved with YExtractor and broadcast to the
     * queue without a toast, whether that extraction succeeds or fails.
     */
    public final void loadRecommendations(MediaItem mediaItem) {
        if (mediaItem != null) {
            // A new Retrofit client and RequestAPI are built on every call, with the base URL from
            // JdkmdenJav.decryptServ().
            RequestAPI api = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
            Call<SearchResponse> callbackSearch = api.getRecommendation(mediaItem.getMediaId());
            callbackSearch.enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                    if (response.body() != null && response.body().getResults().size() > 0) {
                        // More than four results takes the capped branch; one to four results
                        // takes the else branch, which uses the whole list.
                        if (response.body() != null && response.body().getResults().size() > 4) {
                            ArrayList<MediaItem> itemsList = new ArrayList<>();
                            for (int i = 0; i < 4; i++) {
                                MediaItem item = response.body().getResults().get(i);
                                item.setFastDl(true);
                                itemsList.add(item);
                            }
                            String[] arrayOfItems = titlesOf(SearchActivity.this, itemsList);
                            new YMultiItemExtractor(ipInfo, new YMultiItemExtractor.ExtractorListner() {

                                @Override
                                public void onExtractionDone(final List<MediaItem> mediaItems) {
                                    for (final MediaItem a : mediaItems) {
                                        if (ipInfo != null) {
                                            // The track URL is swapped for getTrackUrl(ipInfo)
                                            // only when it does not already contain the encoded ip
                                            // text, so an item is not given that text twice. With
                                            // no ipInfo the URL is left as it is.
                                            if (!a.getTrackUrl().contains(ipInfo.getURLEncoded())) {
                                                a.setFastDl(true);
                                                a.setTrackUrl(a.getTrackUrl(ipInfo));
                                            }
                                        }
                                        // The extractor reads appConfig directly, so this path
                                        // expects the configuration to be loaded.
                                        new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                                            @Override
                                            public void onExtractionDone(List<YMedia> files) {
                                                // Each file overwrites the URLs, so with several
                                                // files the last one wins. With none, the item keeps
                                                // the URL set above and is broadcast anyway.
                                                for (YMedia file : files) {
                                                    a.setFastDl(true);
                                                    a.setTrackUrl(file.getUrl());
                                                    a.setDownloadLinkFast(file.getUrl());
                                                }
                                                broadcastAddAudio(SearchActivity.this, a, false);
                                            }

                                            @Override
                                            public void onExtractionGoesWrong(final ExtractorException e) {
                                                broadcastAddAudio(SearchActivity.this, a, false);
                                            }

                                            @Override
                                            public void onStart(boolean isPremium) {
                                            }
                                        }).Extract(a.getMediaId());
                                    }
                                }

                                @Override
                                public void onExtractionGoesWrong(final ExtractorException e) {
                                    // Ignore
                                }
                            }).Extract(arrayOfItems);
                        } else {
                            // The nested null and size checks repeat the outer guard; this branch
                            // handles one to four results, copying every item and flagging each as
                            // a fast download.
                            if (response.body() != null) {
                                if (response.body().getResults() != null) {
                                    if (response.body().getResults().size() > 0) {
                                        ArrayList<MediaItem> itemsList = new ArrayList<>();
                                        for (int i = 0; i < response.body().getResults().size(); i++) {
                                            MediaItem item = response.body().getResults().get(i);
                                            item.setFastDl(true);
                                            itemsList.add(item);
                                        }
                                        String[] arrayOfItems = titlesOf(SearchActivity.this, itemsList);
                                        new YMultiItemExtractor(ipInfo, new YMultiItemExtractor.ExtractorListner() {

                                            @Override
                                            public void onExtractionDone(final List<MediaItem> mediaItems) {
                                                for (final MediaItem a : mediaItems) {
                                                    if (ipInfo != null) {
                                                        if (!a.getTrackUrl().contains(ipInfo.getURLEncoded())) {
                                                            a.setFastDl(true);
                                                            a.setTrackUrl(a.getTrackUrl(ipInfo));
                                                        }
                                                    }
                                                    new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                                                        @Override
                                                        public void onExtractionDone(List<YMedia> files) {
                                                            for (YMedia file : files) {
                                                                a.setFastDl(true);
                                                                a.setDownloadLinkFast(file.getUrl());
                                                                a.setTrackUrl(file.getUrl());
                                                            }
                                                            broadcastAddAudio(SearchActivity.this, a, false);
                                                        }

                                                        @Override
                                                        public void onExtractionGoesWrong(final ExtractorException e) {
                                                            broadcastAddAudio(SearchActivity.this, a, false);
                                                        }

                                                        @Override
                                                        public void onStart(boolean isPremium) {
                                                        }
                                                    }).Extract(a.getMediaId());
                                                }
                                            }

                                            @Override
                                            public void onExtractionGoesWrong(final ExtractorException e) {
                                                // Ignore
                                            }
                                        }).Extract(arrayOfItems);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<SearchResponse> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Starts a new Server 1 search. All nine lists are cleared first so that chips tapped later
     * fetch results for this query instead of showing the previous query's results.
     * SearchExtractor is tried first; if it fails, the server's getSearchFile endpoint is called
     * with the stored uid, package name and version. Both paths end in showServer1Results.
     */
    public final void performSearch(String query) {
        noDataText.setText("Please wait..");
        server1Chip.setChecked(true);
        searchResults.clear();
        server2Results.clear();
        server3Results.clear();
        server4Results.clear();
        server5Results.clear();
        server6Results.clear();
        server7Results.clear();
        server8Results.clear();
        server9Results.clear();
        new SearchExtractor(this, new SearchExtractor.SearchListener() {
            @Override
            public void onStart(boolean isPremiumUser) {

            }

            @Override
            public void onExtractionDone(List<MediaItemModel> items) {
                for (MediaItemModel model : items) {
                    // Track URL example: media id "abc" and title "Song" give JdkmdenJav.decryptServ() +
                    // "trackUrl?mediaId=abc&title=Song", followed by the encoded ip text when ipInfo
                    // is stored.
                    MediaItem item = new MediaItem(model.getArtist(),
                            model.getImageUrl(), model.getMediaId(),
                            model.getTitle(), JdkmdenJav.decryptServ() +
                            "trackUrl?mediaId=" + model.getMediaId() + "&title=" + Uri.encode(model.getTitle()) + (ipInfo != null ? ipInfo.getURLEncoded() : ""),
                            model.isFastDl(), model.getDownloadLinkFast());
                    // Items are added without a duplicate check here; showServer1Results removes
                    // duplicates before display.
                    searchResults.add(item);
                }
                showServer1Results();
                // The search is logged only on the extractor path, and logSearch does nothing when
                // ipInfo is null.
                logSearch(ipInfo, query);
            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                RequestAPI api = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
                Call<SearchResponse> callback = api.getSearchFile(query, AppConfigHelper.getString("uid"), packageName, appVersion);
                callback.enqueue(new Callback<SearchResponse>() {
                    @Override
                    public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                        if (response.body() != null) {
                            for (MediaItem item : response.body().getResults()) {
                                // Both branches build the same item, and differ only in whether
                                // the track URL is built with ipInfo or without it. The contains
                                // check relies on MediaItem.equals to skip items already in the
                                // list.
                                if (ipInfo != null) {
                                    MediaItem itemFromServer = new MediaItem(item.getArtist(),
                                            item.getImageUrl(), item.getMediaId(),
                                            item.getTitle(), item.getTrackUrl(ipInfo));
                                    itemFromServer.setFastDl(true);
                                    if (!searchResults.contains(itemFromServer)) {
                                        searchResults.add(itemFromServer);
                                    }
                                } else {
                                    MediaItem itemFromServer = new MediaItem(item.getArtist(),
                                            item.getImageUrl(), item.getMediaId(),
                                            item.getTitle(), item.getTrackUrl());
                                    itemFromServer.setFastDl(true);
                                    if (!searchResults.contains(itemFromServer)) {
                                        searchResults.add(itemFromServer);
                                    }
                                }
                            }
                            // An empty result list gives a toast and leaves the current list on
                            // screen; the list is redrawn only when there are results.
                            if (response.body().getResults().size() <= 0) {
                                Toast.makeText(SearchActivity.this, "No data, try again!", Toast.LENGTH_SHORT).show();
                            } else {
                                showServer1Results();
                            }
                        } else {
                            try {
                                Toast.makeText(SearchActivity.this, "No data, try again!", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }
                    }

                    // On a network failure, a toast shows the error and the list is still redrawn,
                    // so the "no data from server 1" text appears if nothing was collected. Both
                    // steps are guarded because the activity may be gone by the time the callback
                    // runs.
                    @Override
                    public void onFailure(Call<SearchResponse> call, Throwable t) {
                        try {
                            Toast.makeText(SearchActivity.this, "No data, try again!: " + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                        try {
                            showServer1Results();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }).search(query);
    }

    /**
     * Static entry point for the chip listeners and outside callbacks. With main search on, it
     * shows a wait message and either shows a non-empty cached list or starts that server's
     * request. The numbers do not match the endpoint names one to one: 2 and 5 use getSearchFile2
     * and getSearchFile5, while 3, 4, 6, 7, 8 and 9 use getSearchFile7, 6, 4, 8, 9 and 3. An
     * unknown number only sets the wait text. With main search off, every server falls back to the
     * local search shown as Server 1.
     */
    public static void searchServer(final SearchActivity activity, final String query, final String server) {
        if (activity.appConfig != null && activity.appConfig.isMainSearch()) {
            activity.noDataText.setText("Please wait..");
            RequestAPI api = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
            if (server.equalsIgnoreCase("1")) {
                if (activity.searchResults.size() <= 0) {
                    // Server 1 goes through SearchExtractor with a SearchResultListener instead of
                    // a Retrofit call.
                    new SearchExtractor(activity, new SearchResultListener(activity, query))
                            .search(query);
                } else {
                    activity.showServer1Results();
                }
            } else if (server.equalsIgnoreCase("2")) {
                if (activity.server2Results.size() <= 0) {
                    Call<SearchResponse> c2 = api.getSearchFile2(query, AppConfigHelper.getString("uid"), activity.packageName, activity.appVersion);
                    c2.enqueue(new Server2ResponseCallback(activity));
                } else {
                    activity.showServer2Results();
                }
            } else if (server.equalsIgnoreCase("3")) {
                if (activity.server3Results.size() <= 0) {
                    Call<SearchResponse> c3 = api.getSearchFile7(query, AppConfigHelper.getString("uid"), activity.packageName, activity.appVersion);
                    c3.enqueue(new Server3ResponseCallback(activity));
                } else {
                    activity.showServer3Results();
                }
            } else if (server.equalsIgnoreCase("4")) {
                if (activity.server4Results.size() <= 0) {
                    Call<SearchResponse> c4 = api.getSearchFile6(query, AppConfigHelper.getString("uid"), activity.packageName, activity.appVersion);
                    c4.enqueue(new Server4ResponseCallback(activity));
                } else {
                    activity.showServer4Results();
                }
            } else if (server.equalsIgnoreCase("5")) {
                if (activity.server5Results.size() <= 0) {
                    Call<SearchResponse> c5 = api.getSearchFile5(query, AppConfigHelper.getString("uid"), activity.packageName, activity.appVersion);
                    // Only the Server 5 callback is also given the query.
                    c5.enqueue(new Server5ResponseCallback(activity, query));
                } else {
                    activity.showServer5Results();
                }
            } else if (server.equalsIgnoreCase("6")) {
                if (activity.server6Results.size() <= 0) {
                    Call<SearchResponse> c6 = api.getSearchFile4(query, AppConfigHelper.getString("uid"), activity.packageName, activity.appVersion);
                    c6.enqueue(new Server6ResponseCallback(activity));
                } else {
                    activity.showServer6Results();
                }
            } else if (server.equalsIgnoreCase("7")) {
                if (activity.server7Results.size() <= 0) {
                    Call<SearchResponse> c7 = api.getSearchFile8(query, AppConfigHelper.getString("uid"), activity.packageName, activity.appVersion);
                    c7.enqueue(new Server7ResponseCallback(activity));
                } else {
                    activity.showServer7Results();
                }
            } else if (server.equalsIgnoreCase("8")) {
                if (activity.server8Results.size() <= 0) {
                    Call<SearchResponse> c8 = api.getSearchFile9(query, AppConfigHelper.getString("uid"), activity.packageName, activity.appVersion);
                    c8.enqueue(new Server8ResponseCallback(activity));
                } else {
                    activity.showServer8Results();
                }
            } else if (server.equalsIgnoreCase("9")) {
                if (activity.server9Results.size() <= 0) {
                    Call<SearchResponse> c9 = api.getSearchFile3(query, AppConfigHelper.getString("uid"), activity.packageName, activity.appVersion);
                    c9.enqueue(new Server9ResponseCallback(activity));
                } else {
                    activity.showServer9Results();
                }
            }
        } else {
            activity.searchResults.clear();
            activity.searchResults = AppConfigHelper.searchLocal(query);
            activity.showServer1Results();
        }
    }

    /**
     * Feeds the "Random" autoplay mode: four draws with replacement from the list, skipping any
     * draw equal to the item being played, so between zero and four extractions start and the same
     * item can be queued twice. For example, in a one-item list every draw is 0, the played index,
     * so nothing is queued. Each draw's index is captured as final so its callback updates and
     * broadcasts the same item.
     */
    public final void extractRandomItems(ArrayList<MediaItem> items, int index) {
        Random rand = new Random();
        for (int i = 0; i < 4; i++) {
            final int index1 = rand.nextInt(items.size());
            if (index1 != index) {
                new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                    @Override
                    public void onExtractionDone(List<YMedia> files) {
                        for (YMedia file : files) {
                            items.get(index1).setFastDl(true);
                            items.get(index1).setTrackUrl(file.getUrl());
                            items.get(index1).setDownloadLinkFast(file.getUrl());
                        }
                        broadcastAddAudio(SearchActivity.this, items.get(index1), false);
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {
                        broadcastAddAudio(SearchActivity.this, items.get(index1), false);
                    }

                    @Override
                    public void onStart(boolean isPremium) {
                    }
                }).Extract(items.get(index1).getMediaId());
            }
        }
    }

    /**
     * Feeds the "Sequential" autoplay mode. Each in-range item is extracted and then broadcast to
     * the queue without a toast, whether extraction succeeds or fails; on success the last file's
     * URL becomes both its track and fast download link.
     */
    public final void extractNextItems(ArrayList<MediaItem> items, int index) {
        // Covers the four positions after index, clipped to the list end. For example, index 7
        // in a list of 10 extracts 8 and 9.
        for (int i = index + 1; i < index + 5; i++) {
            if (i < items.size()) {
                final int index1 = i;
                new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                    @Override
                    public void onExtractionDone(List<YMedia> files) {
                        for (YMedia file : files) {
                            items.get(index1).setFastDl(true);
                            items.get(index1).setTrackUrl(file.getUrl());
                            items.get(index1).setDownloadLinkFast(file.getUrl());
                        }
                        broadcastAddAudio(SearchActivity.this, items.get(index1), false);
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {
                        broadcastAddAudio(SearchActivity.this, items.get(index1), false);
                    }

                    @Override
                    public void onStart(boolean isPremium) {
                    }
                }).Extract(items.get(i).getMediaId());
            }
        }
    }

    /**
     * Handles a row action. Every action first appends the item to playQueue, including download,
     * favorite and playlist actions. For "play", the last queue element, which is this item, is
     * played with the whole accumulated queue. For example, a queue of [A] becomes [A, B] when B
     * is played, and B plays at index 1 with A before it. Unknown actions only append to the
     * queue.
     */
    public void onItemAction(final ArrayList<MediaItem> items, int index, String action) {
        final MediaItem item = items.get(index);
        playQueue.add(item);
        if (action.equalsIgnoreCase("play")) {
            Toast.makeText(this, "Please wait..", Toast.LENGTH_SHORT).show();
            ArrayList<MediaItem> queue = playQueue;
            int lastIndex = queue.size() - 1;
            currentItem = queue.get(lastIndex);
            // A non-null download record lets playback start at once and prefetch follow-up tracks
            // by the stored autoplay mode. Otherwise the stream is resolved first, and
            // PlaybackExtractorListener receives the queue, the index and the source list.
            if (AppConfigHelper.findDownload(queue.get(lastIndex).getMediaId()) != null) {
                showNowPlaying("Buffering.. - " + queue.get(lastIndex).getTitle());
                playSong(queue, lastIndex);
                // With no stored autoplay mode, none of these branches match and nothing is
                // prefetched.
                if (AppConfigHelper.getString("radio_autoplay_options") != null && AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Random")) {
                    extractRandomItems(items, index);
                } else if (AppConfigHelper.getString("radio_autoplay_options") != null
                        && AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Related")) {
                    loadRecommendations(queue.get(lastIndex));
                } else if (AppConfigHelper.getString("radio_autoplay_options") != null
                        && AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Sequential")) {
                    extractNextItems(items, index);
                }
            } else {
                new YExtractor(appConfig, appConfig.isPremiumUser(), new PlaybackExtractorListener(this, queue, lastIndex, items, index))
                        .useDefaultLogin().Extract(queue.get(lastIndex).getMediaId());
            }
        } else if (action.equalsIgnoreCase("download")) {
            // The list is redrawn before extraction starts, and DownloadExtractorListener receives
            // the item to finish the download.
            refreshResults();

            new YExtractor(appConfig, appConfig.isPremiumUser(), new DownloadExtractorListener(this, item)).useDefaultLogin().Extract(item.getMediaId());
        } else if (action.equalsIgnoreCase("favorite")) {
            AppConfigHelper.toggleFavorite(item);
            // Run after toggleFavorite, so a record that is still found means the item was just
            // added and a missing one means it was just removed.
            if (AppConfigHelper.getFavorite(item.getMediaId()) != null) {
                Toast.makeText(this, "Added from favorite", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Removed to favorite", Toast.LENGTH_SHORT).show();
            }
            refreshResults();
        } else if (action.equalsIgnoreCase("add_to_playlist")) {
            refreshResults();
            pendingItem = item;
            // Get playlists
            RealmResults<PlaylistPost> playlists = AppConfigHelper.getPlaylists();
            playlistAdapter = new PlaylistOptionsAdapter(this, playlists, item);
            playlistList.setAdapter(playlistAdapter);
            playlistDialog.show();
        } else if (action.equalsIgnoreCase("add_to_queue")) {
            refreshResults();
            // Queues the item directly with the toast flag set to true, while autoplay prefetches
            // pass false through broadcastAddAudio.
            Intent addQueueB = new Intent("add_new_audio_mp3downloader_mp3juice");
            addQueueB.putExtra("add_new_audio_mp3downloader_mp3juice", item);
            addQueueB.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice", true);
            sendBroadcast(addQueueB);
        }
    }

    /**
     * Used by the failed-download dialog's "Try again" button. On success, the last extracted
     * file's URL becomes the item's fast link and track URL. On failure, the item is broadcast
     * unchanged. Either way, a start_download broadcast carrying the item is sent, so a download
     * is always requested, only with different URLs.
     */
    public void downloadItem(final MediaItem item) {
        Toast.makeText(this, "Starting download: " + item.getTitle()
                + ".\nSee download progress on the notification.", Toast.LENGTH_LONG).show();
        new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
            @Override
            public void onExtractionDone(List<YMedia> files) {
                String downloadUrl = "";
                for (YMedia file : files) {
                    downloadUrl = file.getUrl();
                }
                LogUtils.log("Success to get fast download.. : " + item.getTitle() + " - URL: " + downloadUrl);
                item.setDownloadLinkFast(downloadUrl);
                item.setTrackUrl(downloadUrl);
                item.setFastDl(true);
                Intent doneB = new Intent("start_download_file_mp3downloader_mp3juice");
                doneB.putExtra("media_item", item);
                sendBroadcast(doneB);
            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                LogUtils.log("Failed to get fast download.. : " + item.getTitle() + " : " + e.getLocalizedMessage());
                Intent doneB = new Intent("start_download_file_mp3downloader_mp3juice");
                doneB.putExtra("media_item", item);
                sendBroadcast(doneB);
            }

            @Override
            public void onStart(boolean isPremium) {
            }
        }).useDefaultLogin().Extract(item.getMediaId());
    }

    /**
     * When bound, asks the service for a player built from the queue and index, in "ysupport" mode
     * for Server 1 and "elsesupport" otherwise, then attaches the view, the listener and the saved
     * shuffle and repeat modes. When unbound, it binds and parks the request, and
     * onServiceConnected calls this method again. The queue passed in becomes playQueue.
     */
    public void playSong(ArrayList<MediaItem> queue, int index) {
        if (serviceBound) {
            playerView.setVisibility(View.VISIBLE);
            if (selectedServer.equalsIgnoreCase("Server 1")) {
                exoPlayer = playerService.getPlayerInstance(queue, index, "ysupport");
            } else {
                exoPlayer = playerService.getPlayerInstance(queue, index, "elsesupport");
            }
            playerView.setPlayer(exoPlayer);
            exoPlayer.addListener(playerListener);

            final boolean shuffleMode = AppConfigHelper.getBoolean("player_options_shuffle");
            exoPlayer.setShuffleModeEnabled(shuffleMode);
            int repeatMode = AppConfigHelper.getInt("player_options_repeat");
            exoPlayer.setRepeatMode(repeatMode);
        } else {
            bindPlayerService();
            pendingPlayback = true;
            playQueue = queue;
            pendingIndex = index;
        }
    }

    /**
     * Maps ExoPlayer states to the title line: BUFFERING adds a "Buffering.." prefix, READY shows
     * the plain title, IDLE asks the user to play something, and anything else, in practice ENDED,
     * shows "Player stopped." The first two also reload the thumbnail from the current window. Any
     * exception, such as a null service or an index outside the list, is swallowed and the view
     * keeps its last text.
     */
    public void updatePlaybackState(final int state) {
        try {
            if (state == Player.STATE_BUFFERING) {
                songTitleText.setText("Buffering.. " + playerService.getTitleSongNowPlaying());
                Glide.with(this)
                        .load(playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailImage);
            } else if (state == Player.STATE_READY) {
                showNowPlaying(playerService.getTitleSongNowPlaying());
                Glide.with(this)
                        .load(playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailImage);
            } else if (state == Player.STATE_IDLE) {
                if (songTitleText != null) {
                    songTitleText.setText("Player is idle. Try to play a song!");
                }
            } else {
                if (songTitleText != null) {
                    songTitleText.setText("Player stopped.");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ignores a null title and does nothing before setupPlayer has looked up the title view.
     */
    public final void showNowPlaying(String title) {
        if (songTitleText != null) {
            if (title != null) {
                songTitleText.setText(title);
            }
        }
    }

    /**
     * Static form of showNowPlaying with the same two null checks, for callers that hold the
     * activity.
     */
    public static void setNowPlayingTitle(SearchActivity activity, String title) {
        TextView titleView = activity.songTitleText;
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
    }

    /**
     * The action name and the item extra share one string. The toast flag is always written, true
     * or false, so a receiver never finds it missing.
     */
    public static void broadcastAddAudio(final SearchActivity activity, final MediaItem item, final boolean showNow) {
        Intent addQueueB = new Intent("add_new_audio_mp3downloader_mp3juice");
        addQueueB.putExtra("add_new_audio_mp3downloader_mp3juice", item);
        if (showNow) {
            addQueueB.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice", true);
        } else {
            addQueueB.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice", false);
        }
        activity.sendBroadcast(addQueueB);
    }

    /**
     * Reacts to download results. The list is redrawn first so the row's state can change. A
     * "success_mp3juice" status with an item gives a non-cancelable success dialog plus a toast.
     * "failed_mp3juice" gives a failure dialog whose "Try again" button calls downloadItem. The
     * receiver is registered in onCreate and onResume and unregistered in onPause and onDestroy,
     * so results that arrive while the screen is paused do not reach it.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final MediaItem item = intent.getParcelableExtra("media_item");
            String status = intent.getStringExtra("message_mp3juice");

            if (resultsAdapter != null) {
                resultsAdapter.notifyDataSetChanged();
            }

            final AlertDialog.Builder builder = new MaterialAlertDialogBuilder(SearchActivity.this);

            if (status != null && item != null && status.equalsIgnoreCase("success_mp3juice")) {
                builder.setIcon(R.drawable.ic_check_black_24dp).setTitle("Download Success")
                        .setCancelable(false)
                        .setMessage(item.getTitle() + " downloaded successfully.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When AdFrequencyHelper allows it, a non-AdMob interstitial is shown.
                        // Otherwise the rating dialog opens until "rating_options" is stored as
                        // true, after which the interstitial is used.
                        if (AdFrequencyHelper.shouldShowAd()) {
                            showNonAdmobInterstitialAd();
                        } else {
                            if (!AppConfigHelper.getBoolean("rating_options")) {
                                RatingHelper.openRatingDialog(SearchActivity.this, appConfig);
                            } else {
                                showNonAdmobInterstitialAd();
                            }
                        }
                    }
                });
                builder.setNegativeButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RatingHelper.openRatingStore(SearchActivity.this, appConfig);
                    }
                });
                Toast.makeText(SearchActivity.this, "Download is successful.\n" + item.getTitle(), Toast.LENGTH_LONG).show();
            } else if (status != null && item != null && status.equalsIgnoreCase("failed_mp3juice")) {
                builder.setIcon(R.drawable.ic_error_outline_black_24dp).setTitle("Download Failed")
                        .setMessage(item.getTitle());
                builder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadItem(item);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });
                Toast.makeText(SearchActivity.this, "Download is failed. Try again until success, please!\n" + item.getTitle(), Toast.LENGTH_LONG).show();
            }
            builder.show();
        }
    };

    /**
     * Renders the ad held in appLovinAd through a new dialog on each call. Every listener is
     * empty, so showing, hiding, clicks and playback have no effect here.
     */
    public void showAppLovinInterstitial() {
        AppLovinInterstitialAdDialog interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
        interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
            }

            @Override
            public void adHidden(AppLovinAd ad) {
            }
        });
        interstitialDialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
            }
        });
        interstitialDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            }
        });
        interstitialDialog.showAndRender(appLovinAd);
    }

    /**
     * Removes duplicates with a LinkedHashSet, which keeps the first occurrence of each item in
     * its original order, as judged by MediaItem equals and hashCode. For example, [A, B, A]
     * becomes [A, B] and the text reads "Found 2 items". A new adapter is built on each call. If
     * appConfig is null, the chip step throws after the list is already shown, and the exception
     * is swallowed.
     */
    public void showServer1Results() {
        try {
            if (searchResults.size() > 0) {
                LinkedHashSet<MediaItem> hashSet = new LinkedHashSet<>(searchResults);
                searchResults = new ArrayList<>(hashSet);
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Server 1: Found " + searchResults.size() + " items");
            } else {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data from server 1 \uD83D\uDE25. Try again, please.");
            }
            resultsList.setNestedScrollingEnabled(true);
            resultsAdapter = new SearchResultsAdapter(this, searchResults, "Server 1");
            resultsList.setAdapter(resultsAdapter);
            // Only server 1 is offered when the main search is off
            if (!appConfig.isMainSearch()) {
                server2Chip.setVisibility(View.GONE);
                server3Chip.setVisibility(View.GONE);
                server4Chip.setVisibility(View.GONE);
                server5Chip.setVisibility(View.GONE);
                server6Chip.setVisibility(View.GONE);
                server7Chip.setVisibility(View.GONE);
                server8Chip.setVisibility(View.GONE);
                server9Chip.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same duplicate removal and adapter rebuild as Server 1, for server2Results. This and the
     * later methods for servers 3 to 9 have no try block and never hide chips.
     */
    public void showServer2Results() {
        if (server2Results.size() > 0) {
            LinkedHashSet<MediaItem> hashSet = new LinkedHashSet<>(server2Results);
            server2Results = new ArrayList<>(hashSet);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 2: Found " + server2Results.size() + " items");
        } else {
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 2 \uD83D\uDE25. Try again, please.");
        }
        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchResultsAdapter(this, server2Results, "Server 2");
        resultsList.setAdapter(resultsAdapter);
    }

    public void showServer3Results() {
        if (server3Results.size() > 0) {
            LinkedHashSet<MediaItem> hashSet = new LinkedHashSet<>(server3Results);
            server3Results = new ArrayList<>(hashSet);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 3: Found " + server3Results.size() + " items");
        } else {
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 3 \uD83D\uDE25. Try again, please.");
        }
        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchResultsAdapter(this, server3Results, "Server 3");
        resultsList.setAdapter(resultsAdapter);
    }

    public void showServer4Results() {
        if (server4Results.size() > 0) {
            LinkedHashSet<MediaItem> hashSet = new LinkedHashSet<>(server4Results);
            server4Results = new ArrayList<>(hashSet);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 4: Found " + server4Results.size() + " items");
        } else {
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 4 \uD83D\uDE25. Try again, please.");
        }
        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchResultsAdapter(this, server4Results, "Server 4");
        resultsList.setAdapter(resultsAdapter);
    }

    public void showServer5Results() {
        if (server5Results.size() > 0) {
            LinkedHashSet<MediaItem> hashSet = new LinkedHashSet<>(server5Results);
            server5Results = new ArrayList<>(hashSet);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 5: Found " + server5Results.size() + " items");
        } else {
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 5 \uD83D\uDE25. Try again, please.");
        }
        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchResultsAdapter(this, server5Results, "Server 5");
        resultsList.setAdapter(resultsAdapter);
    }

    public void showServer6Results() {
        if (server6Results.size() > 0) {
            LinkedHashSet<MediaItem> hashSet = new LinkedHashSet<>(server6Results);
            server6Results = new ArrayList<>(hashSet);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 6: Found " + server6Results.size() + " items");
        } else {
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 6 \uD83D\uDE25. Try again, please.");
        }
        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchResultsAdapter(this, server6Results, "Server 6");
        resultsList.setAdapter(resultsAdapter);
    }

    public void showServer7Results() {
        if (server7Results.size() > 0) {
            LinkedHashSet<MediaItem> hashSet = new LinkedHashSet<>(server7Results);
            server7Results = new ArrayList<>(hashSet);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 7: Found " + server7Results.size() + " items");
        } else {
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 7 \uD83D\uDE25. Try again, please.");
        }
        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchResultsAdapter(this, server7Results, "Server 7");
        resultsList.setAdapter(resultsAdapter);
    }

    public void showServer8Results() {
        if (server8Results.size() > 0) {
            LinkedHashSet<MediaItem> hashSet = new LinkedHashSet<>(server8Results);
            server8Results = new ArrayList<>(hashSet);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 8: Found " + server8Results.size() + " items");
        } else {
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 8 \uD83D\uDE25. Try again, please.");
        }
        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchResultsAdapter(this, server8Results, "Server 8");
        resultsList.setAdapter(resultsAdapter);
    }

    public void showServer9Results() {
        if (server9Results.size() > 0) {
            LinkedHashSet<MediaItem> hashSet = new LinkedHashSet<>(server9Results);
            server9Results = new ArrayList<>(hashSet);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 9: Found " + server9Results.size() + " items");
        } else {
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 9 \uD83D\uDE25. Try again, please.");
        }
        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchResultsAdapter(this, server9Results, "Server 9");
        resultsList.setAdapter(resultsAdapter);
    }

    /**
     * The bulk downloader handles only Server 1 results, so the button shows only while that
     * server is selected.
     */
    public final void updateBulkDownloadVisibility() {
        if (selectedServer.equalsIgnoreCase("Server 1")) {
            bulkDownloadButton.setVisibility(View.VISIBLE);
        } else {
            bulkDownloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * The settings button follows the same Server 1 rule, since the autoplay and quality settings
     * apply to that list.
     */
    public final void updateSettingsVisibility() {
        if (selectedServer.equalsIgnoreCase("Server 1")) {
            settingsButton.setVisibility(View.VISIBLE);
        } else {
            settingsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the permission to the list when it is not granted. It returns false only when the
     * permission is missing and Android says no rationale is due, which is the case before the
     * first request and after "don't ask again". A granted permission returns true without being
     * added.
     */
    public boolean addPermission(List<String> needPermissionList, String permission ) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            needPermissionList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A non-cancelable dialog that explains the storage need. OK requests whichever of the two
     * storage permissions are missing, and No shows a warning toast. Permissions that are already
     * granted are not requested again.
     */
    public void requestFilePermission() {
        final AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this)
                .setCancelable(false)
                .setTitle("Enable file permission")
                .setMessage("We need grant to write downloaded files to the storage." +
                        " Enable file permission?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Request for runtime permissions
                List<String> needPermissionList = new ArrayList<>();
                List<String> permissionList = new ArrayList<>();
                // The read permission is checked before the write permission, so the write result
                // is last in the request, which is the result onRequestPermissionsResult reads.
                if (!addPermission(permissionList, "android.permission.READ_EXTERNAL_STORAGE")) {
                    needPermissionList.add("Read Files");
                }
                if (!addPermission(permissionList, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    needPermissionList.add("Write Files");
                }
                // A request is made whenever a permission is missing, also after a denial. The 124
                // code is the one onRequestPermissionsResult checks.
                if (permissionList.size() > 0) {
                    ActivityCompat.requestPermissions(SearchActivity.this, permissionList.toArray(new String[permissionList.size()]),
                            124);
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If not approved, show the Toast.
                Toast.makeText(SearchActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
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
        if (requestCode == 124) {
            if (resultCode == -1) {
                Toast.makeText(SearchActivity.this, "Thanks. Permission granted", Toast.LENGTH_SHORT).show();
            } else if (resultCode == 0) {
                requestFilePermission();
            } else {
                Toast.makeText(SearchActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a separate Retrofit client for suggestions, whose Gson turns
     * SearchSuggestionsResponse with SuggestionsDeserializer and runs in lenient mode. The base
     * URL is passed through AppConfigHelper.hostUrl first. The request sends the fixed "firefox"
     * and "yt" arguments with the query, and SuggestionsCallback receives the result with the
     * activity and the query.
     */
    public static void fetchSuggestions(final SearchActivity activity, final String query) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(SearchSuggestionsResponse.class, activity.new SuggestionsDeserializer());
        gsonBuilder.setLenient();
        Gson customGson = gsonBuilder.create();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppConfigHelper.hostUrl("https://suggestqueries.google.com/"));
        builder.addConverterFactory(GsonConverterFactory.create(customGson));
        Retrofit retrofit = builder.build();
        SearchSuggestionsApi api = retrofit.create(SearchSuggestionsApi.class);
        Call<SearchSuggestionsResponse> call = api.getSuggestions("firefox", "yt", query);
        call.enqueue(new SuggestionsCallback(activity, query));
    }

    /**
     * Sends the search log with the id, package name and version held in ipResponse; it does
     * nothing without one. The response and any failure are ignored.
     */
    public static void logSearch(IpResponse ipResponse, final String query) {
        if (ipResponse != null) {
            RequestAPI api = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
            Call<ResponseLogs> logCallback = api.getLogsSearch(query, ipResponse.getUniqueId(), ipResponse.getPackageName(), ipResponse.getAppVersion());
            logCallback.enqueue(new Callback<ResponseLogs>() {
                @Override
                public void onResponse(Call<ResponseLogs> call, Response<ResponseLogs> response) {
                }

                @Override
                public void onFailure(Call<ResponseLogs> call, Throwable t) {
                    // Do nothing
                }
            });
        }
    }

    /**
     * Copies titles in list order into an array of the same length, which is the form
     * YMultiItemExtractor.Extract is given; an empty list yields an empty array.
     */
    public static String[] titlesOf(SearchActivity activity, final List<MediaItem> audios) {
        String[] titles = new String[audios.size()];
        for (int i = 0; i < audios.size(); i++) {
            titles[i] = audios.get(i).getTitle();
        }
        return titles;
    }

    /**
     * Opens the playlist sheet for an item, as the add_to_playlist action does, but without
     * appending to playQueue or redrawing the list. The playlists are read fresh on each call.
     */
    public void showPlaylistDialog(MediaItem item) {
        pendingItem = item;
        // Get playlists
        RealmResults<PlaylistPost> playlists = AppConfigHelper.getPlaylists();
        playlistAdapter = new PlaylistOptionsAdapter(this, playlists, item);
        playlistList.setAdapter(playlistAdapter);
        playlistDialog.show();
    }

    /**
     * Redraws the current list; before the first results exist there is no adapter and nothing
     * happens.
     */
    public void refreshResults() {
        if (resultsAdapter != null) {
            resultsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the toolbar's up arrow through the back dispatcher, so it acts like the back button;
     * returning true marks the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    /**
     * Setup order matters. Views and listeners come first, then appConfig and ipInfo, which the ad
     * setup, search and chip code read. The ad choice comes next, then the query and package info,
     * and last the chip wiring and the first search. A null query skips the search and chips
     * entirely.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        toolbar = findViewById(R.id.toolbar);
        searchView = findViewById(R.id.searchView);
        // suggestions
        final String[] from = new String[]{"itemName"};
        final int[] to = new int[]{android.R.id.text1};
        suggestionsAdapter = new SimpleCursorAdapter(this,
                android.R.layout.simple_list_item_1, null, from, to, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        searchView.setSuggestionsAdapter(suggestionsAdapter);
        searchView.setIconifiedByDefault(false);
        searchView.clearFocus();
        searchView.setOnSuggestionListener(new SuggestionClickListener(this));
        searchView.setOnQueryTextListener(new QueryTextListener(this));
        resultsList = findViewById(R.id.recyclerView);
        noDataText = findViewById(R.id.textViewNoData);
        appConfig = AppConfigHelper.getConfApp();
        ipInfo = AppConfigHelper.getIpResponse();
        server1Chip = findViewById(R.id.chip_server1);
        server2Chip = findViewById(R.id.chip_server2);
        server3Chip = findViewById(R.id.chip_server3);
        server4Chip = findViewById(R.id.chip_server4);
        server5Chip = findViewById(R.id.chip_server5);
        server6Chip = findViewById(R.id.chip_server6);
        server7Chip = findViewById(R.id.chip_server7);
        server8Chip = findViewById(R.id.chip_server8);
        server9Chip = findViewById(R.id.chip_server9);
        bulkDownloadButton = findViewById(R.id.iv_bulk_download);
        settingsButton = findViewById(R.id.iv_settings);
        // Registration is repeated in onResume and undone in onPause and onDestroy. Failures are
        // swallowed so the screen still opens without download reports.
        try {
            IntentFilter intent = new IntentFilter("receive_download_file_mp3downloader_mp3juice");
            registerReceiver(downloadReceiver, intent);
        } catch (Exception e) {
        }
        playerView = findViewById(R.id.playerView);
        playlistDialog = new BottomSheetDialog(this);
        View playlistView = getLayoutInflater()
                .inflate(R.layout.layout_playlist_options_dialog, null);
        playlistDialog.setContentView(playlistView);
        Button newPlaylistButton = playlistView.findViewById(R.id.btn_new_playlist);
        playlistList = playlistView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        playlistList.setLayoutManager(linearLayoutManager);
        playlistDialog.setOnDismissListener(new PlaylistDismissListener(this));
        newPlaylistButton.setOnClickListener(new NewPlaylistClickListener(this));
        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startAppBanner);
        unityBannerContainer = findViewById(R.id.layout_parent_bottom_unity_ads);
        // Initializes at most one ad network, chosen by the configured type for this screen:
        // AdMob, StartApp, Unity or AppLovin. Without a config, with ads off, or for a premium
        // user, only the AdMob and StartApp banners are hidden, plus the Unity banner if one
        // exists.
        if (appConfig != null) {
            if (appConfig.isAdEnabled() && !appConfig.isPremiumUser()) {
                if (appConfig != null && appConfig.isAdTypeAdmobSecondActivity()) {
                    AppConfigHelper.initAdMob(this, getString(R.string.google_admob_app_id));
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    // The StartApp id comes from the config when it is present and from the
                    // bundled string otherwise; splash ads are switched off unless the config
                    // enables them.
                    if (appConfig != null && appConfig.getAdSaId() != null) {
                        StartAppSDK.init(this, appConfig.getAdSaId(), appConfig.getAdSaReturnEnabled());
                    } else {
                        StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), appConfig.getAdSaReturnEnabled());
                    }
                    if (!appConfig.getAdSaSplashEnabled()) {
                        StartAppAd.disableSplash();
                    }
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", new UnityInitListener(SearchActivity.this), AdConstants.testMode);
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null) {
                    appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN");
                }
                // Exactly one banner is shown for the configured network, and the others are
                // hidden. With search banners disabled, all are hidden.
                if (appConfig.isAdSearchEnabled()) {
                    if (appConfig != null && appConfig.isAdTypeAdmobSecondActivity()) {
                        adView.setVisibility(View.VISIBLE);
                        startAppBanner.hideBanner();
                        startAppBanner.setVisibility(View.GONE);
                        adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                    } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                        startAppBanner.showBanner();
                        startAppBanner.setVisibility(View.VISIBLE);
                        adView.setVisibility(View.GONE);
                        if (unityBanner != null) {
                            unityBanner.setVisibility(View.GONE);
                        }
                    } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                        loadUnityBanner();
                        startAppBanner.hideBanner();
                        startAppBanner.setVisibility(View.GONE);
                        adView.setVisibility(View.GONE);
                    } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                        startAppBanner.hideBanner();
                        startAppBanner.setVisibility(View.GONE);
                        adView.setVisibility(View.GONE);
                        if (unityBanner != null) {
                            unityBanner.setVisibility(View.GONE);
                        }
                        // This local AppLovinAdView hides the AdMob adView field inside this
                        // block. Its width of -1 is ViewGroup.LayoutParams.MATCH_PARENT, and its
                        // height is 90 dp on tablets or 50 dp otherwise, converted to pixels.
                        AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, SearchActivity.this);
                        final ViewGroup p = findViewById(R.id.layout_parent_bottom_applovin_ads);
                        p.addView(adView);
                        final int width = -1;
                        final int height = AppLovinSdkUtils.dpToPx(SearchActivity.this, AppLovinSdkUtils.isTablet(SearchActivity.this) ? 90 : 50);
                        adView.getLayoutParams().width = width;
                        adView.getLayoutParams().height = height;
                        adView.loadNextAd();
                    }
                } else {
                    adView.setVisibility(View.GONE);
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    if (unityBanner != null) {
                        unityBanner.setVisibility(View.GONE);
                    }
                }

                // The AdMob interstitial is created whenever search interstitials are enabled,
                // whatever the network, so showInterstitialAd and reloadInterstitialAd find an
                // instance on their AdMob path. For AppLovin, an interstitial is also preloaded
                // through AppLovinLoadListener.
                if (appConfig.isAdIntersialSearchEnabled()) {
                    interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    interstitialAd.setAdListener(new InterstitialAdListener(SearchActivity.this));
                    if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                        // No ads
                    } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                        // No ads here
                    } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null) {
                        if (appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                            // Use app lovin SDK
                            AppLovinSdk.getInstance(SearchActivity.this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinLoadListener(SearchActivity.this));
                        }
                    }
                }
            } else {
                adView.setVisibility(View.GONE);
                this.startAppBanner.hideBanner();
                this.startAppBanner.setVisibility(View.GONE);
                if (unityBanner != null) {
                    unityBanner.setVisibility(View.GONE);
                }
            }
        } else {
            adView.setVisibility(View.GONE);
            this.startAppBanner.hideBanner();
            this.startAppBanner.setVisibility(View.GONE);
            if (unityBanner != null) {
                unityBanner.setVisibility(View.GONE);
            }
        }

        Intent intent = getIntent();
        query = intent.getStringExtra("query");
        // Fills in the package name and version sent with the server searches; on failure only the
        // version is replaced.
        try {
            final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = info.versionName;
            packageName = getPackageName();
        } catch (Exception e) {
            appVersion = "0.0";
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The list's size does not depend on its contents, and the vertical manager lays out one
        // result per row.
        resultsList.setHasFixedSize(true);
        LinearLayoutManager verticalLayoutManager;
        verticalLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        resultsList.setLayoutManager(verticalLayoutManager);

        if (query != null) {
            // Each chip listener sets selectedServer before updating the button visibility, so
            // both updates see the new server. A non-empty cached list is shown directly, and
            // otherwise searchServer fetches it. Exceptions are swallowed so a tap never crashes
            // the screen.
            server1Chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedServer = "Server 1";
                    updateBulkDownloadVisibility();
                    updateSettingsVisibility();
                    server1Chip.setChecked(true);
                    try {
                        if (searchResults.size() <= 0) {
                            searchServer(SearchActivity.this, query, "1");
                        } else {
                            showServer1Results();
                        }
                    } catch (Exception e) {
                    }
                }
            });

            server2Chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedServer = "Server 2";
                    updateBulkDownloadVisibility();
                    updateSettingsVisibility();
                    server2Chip.setChecked(true);
                    try {
                        if (server2Results.size() <= 0) {
                            searchServer(SearchActivity.this, query, "2");
                        } else {
                            showServer2Results();
                        }
                    } catch (Exception e) {
                    }

                }
            });

            server3Chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedServer = "Server 3";
                    updateBulkDownloadVisibility();
                    updateSettingsVisibility();
                    server3Chip.setChecked(true);
                    try {
                        if (server3Results.size() <= 0) {
                            searchServer(SearchActivity.this, query, "3");
                        } else {
                            showServer3Results();
                        }
                    } catch (Exception e) {
                    }

                }
            });

            server4Chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedServer = "Server 4";
                    updateBulkDownloadVisibility();
                    updateSettingsVisibility();
                    server4Chip.setChecked(true);
                    try {
                        if (server4Results.size() <= 0) {
                            searchServer(SearchActivity.this, query, "4");
                        } else {
                            showServer4Results();
                        }
                    } catch (Exception e) {
                    }

                }
            });

            server5Chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedServer = "Server 5";
                    updateBulkDownloadVisibility();
                    updateSettingsVisibility();
                    server5Chip.setChecked(true);
                    try {
                        if (server5Results.size() <= 0) {
                            searchServer(SearchActivity.this, query, "5");
                        } else {
                            showServer5Results();
                        }
                    } catch (Exception e) {
                    }

                }
            });

            server6Chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedServer = "Server 6";
                    updateBulkDownloadVisibility();
                    updateSettingsVisibility();
                    server6Chip.setChecked(true);
                    try {
                        if (server6Results.size() <= 0) {
                            searchServer(SearchActivity.this, query, "6");
                        } else {
                            showServer6Results();
                        }
                    } catch (Exception e) {
                    }

                }
            });

            server7Chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedServer = "Server 7";
                    updateBulkDownloadVisibility();
                    updateSettingsVisibility();
                    server7Chip.setChecked(true);
                    try {
                        if (server7Results.size() <= 0) {
                            searchServer(SearchActivity.this, query, "7");
                        } else {
                            showServer7Results();
                        }
                    } catch (Exception e) {
                    }

                }
            });

            server8Chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedServer = "Server 8";
                    updateBulkDownloadVisibility();
                    updateSettingsVisibility();
                    server8Chip.setChecked(true);
                    try {
                        if (server8Results.size() <= 0) {
                            searchServer(SearchActivity.this, query, "8");
                        } else {
                            showServer8Results();
                        }
                    } catch (Exception e) {
                    }

                }
            });

            server9Chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedServer = "Server 9";
                    updateBulkDownloadVisibility();
                    updateSettingsVisibility();
                    server9Chip.setChecked(true);
                    try {
                        if (server9Results.size() <= 0) {
                            searchServer(SearchActivity.this, query, "9");
                        } else {
                            showServer9Results();
                        }
                    } catch (Exception e) {
                    }

                }
            });

            // Passing false fills the search box without submitting it, so the query listener does
            // not start a second search.
            searchView.setQuery(query, false);
            server1Chip.setChecked(true);
            if (appConfig != null && appConfig.isMainSearch()) {
                // A stored autoplay mode means the settings were saved before, so the search
                // starts now. On first use, the settings dialog opens and its OK button starts the
                // search.
                if (AppConfigHelper.getString("radio_autoplay_options") != null) {
                    performSearch(query);
                } else {
                    showSettingsDialog();
                }
            } else {
                searchResults.clear();
                searchResults = AppConfigHelper.searchLocal(query);
                showServer1Results();
            }
        } else {
            try {
                Toast.makeText(this, "No query", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }

        // Bulk download needs main search and a non-empty current list, and works only for Server
        // 1. It passes a copy of searchResults with "trending" as the source, and sets
        // bulkRequested so onResume redraws the list on return. Other servers get a toast; with
        // main search off, the feature is reported as unavailable.
        bulkDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appConfig != null && appConfig.isMainSearch() && resultsAdapter != null && resultsAdapter.getItemCount() > 0) {
                    Intent intent = new Intent(SearchActivity.this, BulkdownloaderActivity.class);
                    if (selectedServer.equalsIgnoreCase("Server 1")) {
                        bulkRequested = true;
                        intent.putExtra("source_download", "trending");
                        intent.putParcelableArrayListExtra("media_list", new ArrayList<>(searchResults));
                        startActivity(intent);
                    } else {
                        Toast.makeText(SearchActivity.this, "Bulk downloader is not available for " + selectedServer + ".", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (appConfig != null && appConfig.isMainSearch()) {
                        Toast.makeText(SearchActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SearchActivity.this, "This feature currently is not available \u2639", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsDialog();
            }
        });

        // Sets the starting button visibility from the initial "Server 1" selection.
        updateBulkDownloadVisibility();
        updateSettingsVisibility();
    }

    /** One listener for this screen: the service's player holds it once, and onDestroy removes it. */
    public final SearchPlayerListener playerListener = new SearchPlayerListener(this);

    /**
     * Removing the listener stops the service's player from calling into this destroyed screen.
     * The unregister is guarded because onPause may already have removed the receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (exoPlayer != null) exoPlayer.removeListener(playerListener);
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Starts a fresh AdMob interstitial load under the same gate as showInterstitialAd; other
     * networks load nothing here.
     */
    public void reloadInterstitialAd() {
        if (appConfig != null) {
            if (appConfig.isAdEnabled() && !appConfig.isPremiumUser() && appConfig.isAdIntersialSearchEnabled()) {
                if (appConfig.isAdTypeAdmobSecondActivity()) {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        }
    }

    /**
     * Unbinds on every pause and rebinds in onResume. The download receiver is also dropped, so
     * its dialogs appear only while the screen is in front.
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

    /**
     * Rebinds and re-registers the receiver. It refreshes the player when one is already known,
     * redraws the Server 1 list after a bulk download, and rebuilds the Unity banner when that
     * network serves this screen's banners.
     */
    @Override
    public void onResume() {
        super.onResume();
        bindPlayerService();
        try {
            IntentFilter intent = new IntentFilter("receive_download_file_mp3downloader_mp3juice");
            registerReceiver(downloadReceiver, intent);
        } catch (Exception e) {
        }
        // Both checks mean this runs only on a return after an earlier connection; a first
        // connection is handled by onServiceConnected, which calls setupPlayer itself.
        if (playerService != null && exoPlayer != null) {
            exoPlayer = playerService.getPlayer();
            if (exoPlayer != null) {
                try {
                    setupPlayer();
                } catch (Exception e) {
                    Toast.makeText(this, "An error occured.", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Only a Server 1 list that has rows and was sent to the bulk downloader is redrawn, so
        // download state changes made there show up.
        if (selectedServer.equalsIgnoreCase("Server 1") && resultsAdapter != null) {
            if (resultsAdapter.getItemCount() > 0 && bulkRequested && resultsAdapter != null) {
                resultsAdapter.notifyDataSetChanged();
            }
        }
        if (appConfig != null) {
            if (appConfig.isAdEnabled() && !appConfig.isPremiumUser()) {
                if (!appConfig.isAdTypeAdmobSecondActivity()) {
                    if (appConfig.isAdSearchEnabled()) {
                        // Unity banners are rebuilt on each resume; loadUnityBanner empties the
                        // container first, so only one banner remains.
                        if (appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                            // Unity Ads
                            LogUtils.log("Reinitializing existing banner..");
                            loadUnityBanner();
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds as the screen becomes visible. onResume also calls bindPlayerService, and the
     * connection result always arrives through onServiceConnected.
     */
    @Override
    public void onStart() {
        super.onStart();
        bindPlayerService();
    }
}
