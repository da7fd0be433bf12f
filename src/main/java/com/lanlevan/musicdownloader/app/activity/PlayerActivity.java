/*
 * Runs the full-screen player by binding to AudioPlayerService, taking the service's ExoPlayer and
 * copying its current item into the views: title, artist, artwork, download and favorite state,
 * and the shuffle or repeat icon. The list under the player switches between the service's queue
 * (loadUpnext) and server recommendations (loadRecommendations, then showRecommendations), and the
 * shared queueType string records which one is showing. Two broadcast receivers react to finished
 * downloads and to queue removals. A playSongs request made before the service is bound is saved
 * in mediaItems and currentWindowIndex and replayed from onServiceConnected. onCreate picks the
 * ads from ConfApp flags, using the second-activity ad type to choose AdMob, StartApp, Unity or
 * AppLovin.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.adapter.PlaylistOptionsAdapter;
import com.lanlevan.musicdownloader.app.adapters.QueueAdapter;
import com.lanlevan.musicdownloader.app.adapters.RecommendationAdapter;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import app.ads.helpers.AdConstants;
import app.ads.helpers.AdFrequencyHelper;
import app.ads.helpers.AppConfigHelper;
import com.lanlevan.musicdownloader.app.listeners.AddPlaylistClickListener;
import com.lanlevan.musicdownloader.app.listeners.AppLovinClickListener;
import com.lanlevan.musicdownloader.app.listeners.AppLovinDisplayListener;
import com.lanlevan.musicdownloader.app.listeners.AppLovinVideoListener;
import com.lanlevan.musicdownloader.app.listeners.AutoplayCheckedListener;
import com.lanlevan.musicdownloader.app.listeners.BackClickListener;
import com.lanlevan.musicdownloader.app.listeners.DownloadClickListener;
import com.lanlevan.musicdownloader.app.listeners.EqualizerClickListener;
import com.lanlevan.musicdownloader.app.listeners.FavoriteClickListener;
import com.lanlevan.musicdownloader.app.listeners.LyricClickListener;
import app.ads.listeners.AppLovinLoadListener;
import app.ads.listeners.NewPlaylistClickListener;
import app.ads.listeners.PlayerActivityListener;
import app.ads.listeners.PlaylistDismissListener;
import app.ads.listeners.UnityInitListener;
import com.lanlevan.musicdownloader.app.listeners.PlayerOptionsClickListener;
import com.lanlevan.musicdownloader.app.listeners.PlayerSettingsOkListener;
import com.lanlevan.musicdownloader.app.listeners.RadioClickListener;
import com.lanlevan.musicdownloader.app.listeners.RecommendationClickListener;
import com.lanlevan.musicdownloader.app.listeners.SettingsClickListener;
import com.lanlevan.musicdownloader.app.listeners.TimerClickListener;
import com.lanlevan.musicdownloader.app.listeners.UnityBannerListener;
import com.lanlevan.musicdownloader.app.listeners.UpNextClickListener;
import com.lanlevan.musicdownloader.app.listeners.VolumeSeekListener;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.lanlevan.musicdownloader.app.rating.RatingHelper;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity is its own ServiceConnection, so bindService passes this, and onServiceConnected
 * and onServiceDisconnected maintain audioPlayerService and isServiceConnected. Click, ad and
 * player listeners are all built with this activity as their argument.
 */
public class PlayerActivity extends AppCompatActivity implements ServiceConnection {

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public RecommendationAdapter recommendationAdapter;
    public QueueAdapter queueAdapter;
    public ProgressBar progressBar;
    public ImageView iv_back, iv_thumbnail, iv_timer, iv_player_options, iv_favorite, iv_radio, iv_settings, iv_add_playlist;
    public TextView tv_title, tv_album;
    public MaterialButton btn_download;
    /**
     * Read once in onCreate from AppConfigHelper. It may be null, so every ad decision tests it
     * before reading flags such as isAdEnabled or isPremiumUser.
     */
    public ConfApp configApp;
    public Chip chip_upnext, chip_recomendation;

    /**
     * Loaded in onCreate. When it is non-null, loadRecommendations builds each track URL with
     * getTrackUrl(ipResponse); otherwise it uses the no-argument getTrackUrl.
     */
    public IpResponse ipResponse;
    public PlayerView playerView;
    /**
     * The player owned by the service. It is null until the service connects, and it is replaced
     * whenever the service hands out an instance: in onServiceConnected, in onResume and in
     * playSongs.
     */
    public SimpleExoPlayer player;
    public ImageView imageViewThumbnailPlayer;
    /**
     * Set to the item that playWithBuffer is starting. In onResume it is set to the item at the
     * player's current window, whose media id seeds the recommendations request.
     */
    public MediaItem mediaItemQueue;
    /**
     * Passed to showAndRender in showInterstetialPlayer. Nothing in this class assigns it.
     */
    public AppLovinAd applovinAd;
    public MaterialAlertDialogBuilder alertDialogBuilder;
    public View contentView;


    /** One listener for this screen: the service's player holds it once, and onDestroy removes it. */
    public final PlayerActivityListener playerListener = new PlayerActivityListener(this);

    @Override
    public void onDestroy() {
        // Removing playerListener stops the player, which belongs to the service, from calling
        // back into this destroyed screen.
        super.onDestroy();
        if (player != null) player.removeListener(playerListener);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. onPause has normally removed both receivers already, so the exception is
        // swallowed here.
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {

        }
        try {
            unregisterReceiver(removedFromQueueReceiver);
        } catch (Exception e) {

        }
        // reInitializeBannerIfUnity flips the Unity banner state each time it is called; see that
        // method for the sequence across pause and resume.
        reInitializeBannerIfUnity();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the bindService calls in onStart and onResume. Unbinding does not
        // trigger onServiceDisconnected, so audioPlayerService and isServiceConnected keep their
        // old values until the next onServiceConnected overwrites them.
        unbindService(this);
        // Both receivers are dropped while the screen is paused, so download and queue-removal
        // broadcasts sent then are not handled by this activity.
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {

        }
        try {
            unregisterReceiver(removedFromQueueReceiver);
        } catch (Exception e) {

        }
        reInitializeBannerIfUnity();
    }

    /**
     * Names the list shown in recyclerView: "QUEUE" is set by loadUpnext and "RECOMMENDATION" by
     * showRecommendations. onResume and downloadReceiver compare it case-insensitively to decide
     * what to refresh.
     */
    public String queueType = "QUEUE";

    @Override
    public void onResume() {
        super.onResume();
        // The service is bound on every resume as well as in onStart. Each successful connection
        // re-runs initializePlayer through onServiceConnected.
        bindService();
        try {
            // These action strings must match the ones the broadcasting side uses. startDownload
            // sends a different action, "start_download_...", which these receivers do not listen
            // for.
            IntentFilter filter = new IntentFilter("receive_download_file_mp3downloader_mp3juice");
            registerAppReceiver(downloadReceiver, filter);

            IntentFilter intentFilter_remove = new IntentFilter("broadcast_receive_removed_audio_mp3juice");
            registerAppReceiver(removedFromQueueReceiver, intentFilter_remove);
        } catch (Exception e) {

        }
        // This refresh runs only when both a service and an earlier player are already known. On
        // the first resume both are still null, and onServiceConnected does the setup instead. The
        // assignment inside the condition swaps in the service's current player before
        // initializePlayer runs.
        if (audioPlayerService != null) {
            if (player != null) {
                if ((player = audioPlayerService.getPlayer()) != null) {
                    try {
                        initializePlayer();
                    } catch (Exception e) {
                        Toast.makeText(this, "An error occured.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        // This block runs only if queueType still reads "RECOMMENDATION" here. It then requests
        // recommendations for the track at the player's current window.
        if (queueType != null && queueType.equalsIgnoreCase("RECOMMENDATION")) {
            if (audioPlayerService != null && player != null && (player = audioPlayerService.getPlayer()) != null) {
                // The player's window index is used directly as an index into the service's song
                // list.
                mediaItemQueue = audioPlayerService.currentSongList().get(player.getCurrentWindowIndex());
                if (mediaItemQueue != null) {
                    loadRecommendations(mediaItemQueue.getMediaId());
                }
            }
        }
        reInitializeBannerIfUnity();
    }

    /**
     * RECEIVER_NOT_EXPORTED and the three-argument registerReceiver exist from API 33 (TIRAMISU).
     * The flag limits delivery to broadcasts sent from within this app. Older versions take the
     * two-argument form, which has no export setting.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Holds a pending playback request saved by playSongs while the service is unbound.
     * onServiceConnected replays it once, when isNeedStartPlaying is set and the list is not
     * empty.
     */
    public ArrayList<MediaItem> mediaItems = new ArrayList<>();
    public int currentWindowIndex = 0;

    static {
        // The native library is loaded once, when the class is first initialized and before any
        // activity instance exists. If the library is absent, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("realm-lib-sok");
    }

    @Override
    public void onStart() {
        super.onStart();
        bindService();
    }

    public AudioPlayerService audioPlayerService;

    /**
     * This no-argument overload wraps Context.bindService. BIND_AUTO_CREATE creates the service if
     * it is not running, and the binder arrives asynchronously in onServiceConnected. A failure to
     * start the binding is shown as a toast instead of being thrown.
     */
    public final void bindService() {
        try {
            Intent intent = new Intent(this, AudioPlayerService.class);
            bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Toast.makeText(this, "An error occured while running a service", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The cast holds because this connection is only ever bound to AudioPlayerService, whose
        // binder type is MyBinder.
        AudioPlayerService.MyBinder binder = (AudioPlayerService.MyBinder) service;
        // Binding to the service worked, so let's keep a reference to it for later.
        audioPlayerService = binder.getService();
        // getPlayer may return null when the service has no player yet. In that case
        // initializePlayer is skipped and only a toast appears, but a pending playSongs request
        // below still runs.
        player = audioPlayerService.getPlayer();
        isServiceConnected = true;
        if (player != null) {
            initializePlayer();
        } else {
            Toast.makeText(this, "Music player service is stopped. Try to re-open music activity.", Toast.LENGTH_SHORT).show();
        }
        // Replays a playSongs call that arrived before the connection existed. The flag is cleared
        // first so that a later reconnection does not start the same songs again.
        if (isNeedStartPlaying && mediaItems.size() > 0) {
            isNeedStartPlaying = false;
            playSongs(this.mediaItems, currentWindowIndex);
        }

    }

    public AdView mAdView;
    public AdRequest adRequest;
    public Banner startAppBanner;
    public BannerView bannerViewUnity;
    public RelativeLayout layoutPlayerAdUnity;

    /**
     * Acts only when ads are on, the user is not premium, player ads are enabled, AdMob is not
     * chosen for this screen and the type is "UNITY". Each call flips the state. With
     * bannerViewUnity null, it loads a bottom-center banner through the static UnityBanners API
     * under placement "banner", which leaves the field null. Otherwise it destroys that banner and
     * clears the field. Trace: onCreate creates the view, the first onResume destroys it, and from
     * then on each onPause, onResume and onDestroy call loads a banner.
     */
    public final void reInitializeBannerIfUnity() {
        if (configApp != null && configApp.isAdEnabled() && !configApp.isAdTypeAdmobSecondActivity() && !configApp.isPremiumUser() && configApp.isAdPlayerEnabled() && "UNITY".equalsIgnoreCase(configApp.getAdTypeSecondActivity())) {
            LogUtils.log("Reinitializing existing banner..");
            if (bannerViewUnity == null) {
                // Set the position of the banner
                UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
                // load the ad - pass in the placement id
                UnityBanners.loadBanner(this, "banner");
            } else {
                UnityBanners.destroy();
                bannerViewUnity = null;
            }
        }
    }


    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        // Android calls this only when the binding is lost, for example if the service's process
        // dies, and not after unbindService. playSongs checks isServiceConnected and rebinds when
        // it is false.
        isServiceConnected = false;
        audioPlayerService = null;
    }


    //play the song after audio requested with buffer
    public void playWithBuffer(final ArrayList<MediaItem> songs, final int index) {
        // Chooses one of three paths. A track already in the downloads plays at once. A track
        // flagged isFastDl is first resolved by YExtractor, which replaces its URLs. Any other
        // track plays with the URL it already has. Every path ends in playSongs, including
        // extraction failure. index must be valid for songs.
        mediaItemQueue = songs.get(index);
        // findDownload returns non-null when a stored download exists for this media id, so no
        // extraction is needed.
        if (AppConfigHelper.findDownload(mediaItemQueue.getMediaId()) != null) {
            setSongTitle("Buffering.. - " + mediaItemQueue.getTitle());
            playSongs(songs, index);
        } else if (songs.get(index).isFastDl()) {
            setSongTitle("Buffering.. " + mediaItemQueue.getTitle());
            // Extraction is asynchronous. The title shows the buffering text until a listener
            // callback below calls playSongs.
            new YExtractor(configApp, configApp.isPremiumUser(), new YExtractor.ExtractorListner() {
                @Override
                public void onStart(boolean hasFinishedExtraction) {

                }

                @Override
                public void onExtractionDone(List<YMedia> mp3juiceDownloadLinks) {
                    LogUtils.log("Success play with fast way: " + songs.get(index).getTitle());
                    // Keeps the URL of the last YMedia in the list. If the list is empty, link
                    // stays empty and the track is still played.
                    String link = "";
                    for (YMedia fileMeta : mp3juiceDownloadLinks) {
                        link = fileMeta.getUrl();
                    }
                    // The same link becomes both the track URL and the fast-download link, and the
                    // item stays flagged as fast-dl.
                    songs.get(index).setFastDl(true);
                    songs.get(index).setTrackUrl(link);
                    songs.get(index).setDownloadLinkFast(link);
                    playSongs(songs, index);
                }

                @Override
                public void onExtractionGoesWrong(ExtractorException e) {
                    LogUtils.log("Cannot play from another way: " + songs.get(index).getTitle());
                    // On failure, the item keeps its previous track URL and is played anyway.
                    setSongTitle("Buffering.. - " + mediaItemQueue.getTitle());
                    playSongs(songs, index);
                }
            }).useDefaultLogin().Extract(songs.get(index).getMediaId());

        } else {
            setSongTitle("Buffering.. - " + mediaItemQueue.getTitle());
            playSongs(songs, index);
        }
    }


    /**
     * Handles broadcasts about finished downloads. It refreshes the download icons in the visible
     * list and the header views, then shows a dialog. It reads two extras: "media_item", a
     * parcelable MediaItem, and "message_mp3juice", whose value "success_mp3juice" or
     * "failed_mp3juice" chooses the dialog content.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MediaItem mediaItem = intent.getParcelableExtra("media_item");
            String responseType = intent.getStringExtra("message_mp3juice");
            //update the adapter for download icons
            if (queueType.equalsIgnoreCase("QUEUE")) {
                if (queueAdapter != null)
                    queueAdapter.notifyDataSetChanged();
            } else {
                if (recommendationAdapter != null)
                    recommendationAdapter.notifyDataSetChanged();
            }
            // updateUiFavoriteDownload reads the service and the player, so this receiver relies
            // on both being set. That holds once a connection has happened.
            updateUiFavoriteDownload();
            MaterialAlertDialogBuilder materialDialogBuilder = new MaterialAlertDialogBuilder(PlayerActivity.this);
            // The success dialog cannot be cancelled, so the user has to press OK or Rate to close
            // it.
            if (responseType != null && mediaItem != null && responseType.equalsIgnoreCase("success_mp3juice")) {
                materialDialogBuilder.setIcon(R.drawable.ic_check_black_24dp);
                materialDialogBuilder.setTitle("Download Success");
                materialDialogBuilder.setMessage(mediaItem.getTitle() + " downloaded successfully.");
                materialDialogBuilder.setCancelable(false);
                materialDialogBuilder.setPositiveButton("OK", (dialog, which) -> {
                    // On OK, an interstitial is shown when AdFrequencyHelper allows one. Otherwise
                    // the rating dialog opens if the "rating_options" flag is false, and if it is
                    // true an interstitial is shown anyway.
                    if (AdFrequencyHelper.shouldShowAd()) {
                        showInterstetialPlayer();
                    } else if (!AppConfigHelper.getBoolean("rating_options"))
                        RatingHelper.openRatingDialog(PlayerActivity.this, configApp);
                    else {
                        showInterstetialPlayer();
                    }
                });
                materialDialogBuilder.setNegativeButton("Rate", (dialog, which) -> {
                    RatingHelper.openRatingStore(PlayerActivity.this, configApp);
                });
                Toast.makeText(PlayerActivity.this, "Download is successful.\n" + mediaItem.getTitle(), Toast.LENGTH_LONG).show();
            } else if (responseType != null && mediaItem != null && responseType.equalsIgnoreCase("failed_mp3juice")) {
                materialDialogBuilder.setIcon(R.drawable.ic_error_outline_black_24dp);
                materialDialogBuilder.setTitle("Download Failed");
                materialDialogBuilder.setMessage(mediaItem.getTitle());
                materialDialogBuilder.setPositiveButton("Try again", (dialog, which) -> {
                    startDownload(mediaItem);
                });
                materialDialogBuilder.setNegativeButton("Cancel", (dialog, which) -> {
                });
                Toast.makeText(PlayerActivity.this, "Download is failed. Try again until success, please!\n" + mediaItem.getTitle(), Toast.LENGTH_LONG).show();
            }
            // show() runs for every broadcast. If neither response value matched, the builder has
            // no icon, title, message or buttons set.
            materialDialogBuilder.show();
        }
    };

    /**
     * Any broadcast on the removal action reloads the queue from the service, whatever its extras.
     * Through loadUpnext it also switches the list back to the queue view.
     */
    public BroadcastReceiver removedFromQueueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadQueue(PlayerActivity.this);
        }
    };
    /**
     * isServiceConnected is set in onServiceConnected and cleared only in onServiceDisconnected.
     * isNeedStartPlaying marks a playSongs request that is waiting for the connection.
     */
    public boolean isNeedStartPlaying, isServiceConnected;
    public TextView textViewSongTitle;
    public MaterialAlertDialogBuilder dialogLyricAlert;

    /**
     * A static entry point that takes the activity explicitly and only delegates to loadUpnext.
     */
    public static void reloadQueue(PlayerActivity activity) {
        activity.loadUpnext();
    }

    /**
     * Start to download the music
     */
    public void startDownload(MediaItem mediaItem) {
        // This method does not download anything itself. After extraction it broadcasts the item
        // under the "start_download_..." action. The success and failure paths both broadcast; on
        // failure the item still carries whatever URLs it had before.
        Toast.makeText(this, "Starting download: " + mediaItem.getTitle() + ".\nSee download progress on the notification.", Toast.LENGTH_LONG).show();
        new YExtractor(configApp, configApp.isPremiumUser(), new YExtractor.ExtractorListner() {
            @Override
            public void onStart(boolean hasFinishedExtraction) {

            }

            @Override
            public void onExtractionDone(List<YMedia> mp3juiceDownloadLinks) {
                // Follows the same rule as playWithBuffer: the URL of the last YMedia wins, and an
                // empty result leaves link empty.
                String link = "";
                for (YMedia fileMeta : mp3juiceDownloadLinks) {
                    link = fileMeta.getUrl();
                }
                // The URLs and the fast-dl flag are set on the item before it is put into the
                // intent extra.
                mediaItem.setDownloadLinkFast(link);
                mediaItem.setTrackUrl(link);
                mediaItem.setFastDl(true);
                Intent intentDownload = new Intent("start_download_file_mp3downloader_mp3juice");
                intentDownload.putExtra("media_item", mediaItem);
                sendBroadcast(intentDownload);
            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                Intent intentDownload = new Intent("start_download_file_mp3downloader_mp3juice");
                intentDownload.putExtra("media_item", mediaItem);
                sendBroadcast(intentDownload);
            }
        }).useDefaultLogin().Extract(mediaItem.getMediaId());
    }

    /**
     * A null trackId is ignored and the spinner is left as it was. Otherwise a new Retrofit client
     * is built on every call, with its base URL taken from JdkmdenJav.decryptServ(). enqueue runs
     * the request in the background, and on Android Retrofit delivers both callbacks on the main
     * thread, so they may touch views.
     */
    public final void loadRecommendations(String trackId) {
        if (trackId != null) {
            progressBar.setVisibility(View.VISIBLE);
            RequestAPI requestAPI = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
            requestAPI.getRecommendation(trackId).enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                    // When the response has no body, as with a non-2xx status, the code only hides
                    // the spinner and shows a toast. queueList and the list on screen stay as they
                    // were.
                    if (response.body() != null) {
                        // queueList is reused across calls, so it is cleared before the new
                        // results are added. showRecommendations hands this same list object to
                        // the adapter.
                        queueList.clear();
                        for (MediaItem mediaItem : response.body().getResults()) {
                            MediaItem newMp4Item;
                            // The copy differs from the result only in how the track URL is
                            // obtained. With stored IP info, the getTrackUrl(ipResponse) overload
                            // is used; without it, the no-argument form.
                            if (ipResponse != null) {
                                newMp4Item = new MediaItem(mediaItem.getArtist(), mediaItem.getImageUrl(), mediaItem.getMediaId(),
                                        mediaItem.getTitle(), mediaItem.getTrackUrl(ipResponse), true, "");
                                queueList.add(newMp4Item);

                            } else {
                                newMp4Item = new MediaItem(mediaItem.getArtist(), mediaItem.getImageUrl(), mediaItem.getMediaId(),
                                        mediaItem.getTitle(), mediaItem.getTrackUrl(), true, "");
                                queueList.add(newMp4Item);
                            }
                        }
                        // Switches queueType to "RECOMMENDATION", installs a new
                        // RecommendationAdapter over queueList and hides the spinner.
                        showRecommendations(PlayerActivity.this, queueList);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        try {
                            // Any exception thrown while showing the toast is dropped so the
                            // callback can finish.
                            Toast.makeText(PlayerActivity.this, "No recommendation for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onFailure(Call<SearchResponse> call, Throwable t) {
                    try {
                        Toast.makeText(PlayerActivity.this, "No recommendation for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                    // On a network failure, the previous queueList is shown as recommendations.
                    // loadUpnext then immediately replaces it with the service queue, leaving
                    // queueType at "QUEUE" and the spinner hidden.
                    showRecommendations(PlayerActivity.this, queueList);
                    loadUpnext();
                }
            });
        }
    }

    public LayoutInflater inflater;

    /**
     * Builds a fresh QueueAdapter over the service's current song list on every call.
     * audioPlayerService must be non-null here, which holds once onServiceConnected has run.
     */
    public final void loadUpnext() {
        queueType = "QUEUE";
        queueAdapter = new QueueAdapter(this, audioPlayerService.currentSongList());
        recyclerView.setAdapter(queueAdapter);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * When connected, asks the service for a player over songs starting at fromIndex, passing the
     * tag "player", and attaches that player to the view. When not connected, it stores the
     * request and binds, and onServiceConnected replays it. Only the last request made while
     * unbound is kept, because each one overwrites mediaItems and currentWindowIndex.
     */
    public void playSongs(ArrayList<MediaItem> songs, int fromIndex) {
        if (isServiceConnected) {
            playerView.setVisibility(View.VISIBLE);
            player = audioPlayerService.getPlayerInstance(songs, fromIndex, "player");
            playerView.setPlayer(player);
            try {
                // An exception from registering the listener is ignored, as is one from the UI
                // refresh below, so a playback request never fails here after the player is
                // attached.
                player.addListener(playerListener);
            } catch (Exception e) {

            }
            try {
                updateUiFavoriteDownload();
            } catch (Exception e) {

            }
        } else {
            bindService();
            isNeedStartPlaying = true;
            mediaItems = songs;
            currentWindowIndex = fromIndex;
        }
    }

    /**
     * Applies the mode to both the service and the current player. While unbound, nothing changes.
     */
    public void setShuffle(boolean mode) {
        if (isServiceConnected) {
            audioPlayerService.setShuffleMode(mode);
            player.setShuffleModeEnabled(mode);
        }
    }

    /**
     * Same pattern as setShuffle, using ExoPlayer's REPEAT_MODE_OFF, REPEAT_MODE_ONE or
     * REPEAT_MODE_ALL values.
     */
    public void setRepeat(int mode) {
        if (isServiceConnected) {
            audioPlayerService.setRepeatMode(mode);
            player.setRepeatMode(mode);
        }
    }

    /**
     * Returns the service's repeat mode. Without a connection it returns 9, which is not one of
     * ExoPlayer's repeat constants (0, 1 and 2).
     */
    public int getRepeat() {
        if (isServiceConnected) {
            return audioPlayerService.getRepeatMode();
        } else {
            return 9;
        }
    }

    /**
     * Shuffle takes priority for the icon. For example, a player with shuffle on and
     * REPEAT_MODE_ONE shows the shuffle icon, not repeat-one. player must be non-null.
     */
    public final void setButtonIconShuffleRepeat() {
        if (player.getShuffleModeEnabled()) {
            iv_player_options.setImageResource(R.drawable.ic_shuffle_black);
        } else if (player.getRepeatMode() == Player.REPEAT_MODE_ALL) {
            iv_player_options.setImageResource(R.drawable.ic_repeat_black);
        } else if (player.getRepeatMode() == Player.REPEAT_MODE_ONE) {
            iv_player_options.setImageResource(R.drawable.ic_repeat_one_black);
        } else if (player.getRepeatMode() == Player.REPEAT_MODE_OFF && !player.getShuffleModeEnabled()) {
            iv_player_options.setImageResource(R.drawable.ic_forward_black);
        }
    }

    /**
     * Each view reads the item at the player's current window from the service's song list, so
     * both audioPlayerService and player must be set. With an empty song list, only a toast
     * appears and the views keep their old content.
     */
    public final void updateUiFavoriteDownload() {
        setButtonIconRadio();
        if (audioPlayerService.currentSongList().size() > 0) {
            try {
                // Glide.with(Activity) throws for a destroyed activity. The catch lets the title,
                // download and favorite updates continue.
                Glide.with(this)
                        .load(audioPlayerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(iv_thumbnail);
            } catch (Exception e) {

            }
            tv_title.setText(audioPlayerService.currentSongList().get(player.getCurrentWindowIndex()).getTitle());
            tv_album.setText(audioPlayerService.currentSongList().get(player.getCurrentWindowIndex()).getArtist());
            // The offline icon appears either when a stored download exists for the media id or
            // when the item's image URL contains "offline". Any other item shows the download
            // action.
            if (AppConfigHelper.findDownload(audioPlayerService.currentSongList().get(player.getCurrentWindowIndex()).getMediaId()) != null) {
                btn_download.setIcon(getResources().getDrawable(R.drawable.ic_offline_pin_white_24dp));
                btn_download.setText(getResources().getText(R.string.offline));
            } else if (AppConfigHelper.findDownload(audioPlayerService.currentSongList().get(player.getCurrentWindowIndex()).getMediaId()) == null &&
                    audioPlayerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl().contains("offline")) {
                btn_download.setIcon(getResources().getDrawable(R.drawable.ic_offline_pin_white_24dp));
                btn_download.setText(getResources().getText(R.string.offline));
            } else {
                btn_download.setIcon(getResources().getDrawable(R.drawable.ic_file_download_white));
                btn_download.setText(getResources().getText(R.string.download_action));
            }
            // The heart is filled when AppConfigHelper holds a favorite for this media id, and
            // outlined otherwise.
            if (AppConfigHelper.getFavorite(audioPlayerService.currentSongList().get(player.getCurrentWindowIndex()).getMediaId()) != null) {
                // already in favorites
                iv_favorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_black_24dp));
            } else {
                iv_favorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_border_black_24dp));
            }
            setButtonIconShuffleRepeat();
            setButtonIconRadio();
        } else {
            Toast.makeText(this, "No song on the list queue..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the permission to the list when it is not granted. It returns false only when the
     * permission is not granted and shouldShowRequestPermissionRationale is false, as on a first
     * request or after "don't ask again". A fresh install therefore adds the permission and
     * returns false. When the permission is granted, or after a plain denial, it returns true.
     */
    public boolean requestPermissionIfMissing(List<String> requiredPermissionsStillNeeded, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            requiredPermissionsStillNeeded.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks only the write permission. Read access is requested alongside it in
     * requestFilePermission.
     */
    public boolean checkWriteFilePermission() {
        return ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Explains the request in a dialog that cannot be cancelled. Only OK leads to the system
     * permission prompt; "No" just shows a toast.
     */
    public void requestFilePermission() {
        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(this);
        materialAlertDialogBuilder.setCancelable(false);
        materialAlertDialogBuilder.setTitle("Enable file permission");
        materialAlertDialogBuilder.setMessage("We need grant to write downloaded files to the storage. Enable file permission?");
        materialAlertDialogBuilder.setPositiveButton("OK", (dialog, which) -> {
            List<String> requiredPermissionsStillNeeded = new ArrayList<>();
            List<String> missingPermissions = new ArrayList<>();

            if (!requestPermissionIfMissing(requiredPermissionsStillNeeded, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                missingPermissions.add("Read Files");
            }
            if (!requestPermissionIfMissing(requiredPermissionsStillNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                missingPermissions.add("Write Files");
            }
            // The system request is made whenever something is missing, also after a denial (the
            // rationale flag is then set).
            if (requiredPermissionsStillNeeded.size() > 0) {
                String[] permissions = requiredPermissionsStillNeeded.toArray(new String[requiredPermissionsStillNeeded.size()]);
                // 124 is the same request code checked in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, permissions, 124);
            }
        });
        materialAlertDialogBuilder.setNegativeButton("No", (dialog, which) -> {
            Toast.makeText(this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
        });
        materialAlertDialogBuilder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The storage request (code 124) reports here: the write permission, asked last, granted is
        // RESULT_OK, else a cancel.
        int resultCode = grantResults.length > 0 && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED ? RESULT_OK : RESULT_CANCELED;
        // Any denial of the write permission, or an empty result such as when the request is
        // interrupted, reopens the explanation dialog. As a result, the dialog comes back after
        // every refusal.
        if (requestCode == 124) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Thanks. Permission granted", Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                requestFilePermission();
            } else {
                Toast.makeText(this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Built once in onCreate and reused. showPlaylistDialog only swaps the adapter before showing
     * it.
     */
    public BottomSheetDialog playlistOptionsBottomSheetDialog;

    //method for show playlist selection.
    public void showPlaylistDialog(MediaItem mediaItem) {
        mediaItemSelected = mediaItem;
        // Realm results on a looper thread update themselves when the underlying data changes.
        RealmResults<PlaylistPost> playlists = AppConfigHelper.getPlaylists();
        playlistAdapter = new PlaylistOptionsAdapter(PlayerActivity.this, playlists, mediaItemSelected);
        playlistRecyclerView.setAdapter(playlistAdapter);
        playlistOptionsBottomSheetDialog.show();
    }

    public PlaylistOptionsAdapter playlistAdapter;
    public RecyclerView playlistRecyclerView;
    public MediaItem mediaItemSelected;

    /**
     * Order matters here. Views are looked up first, then config and IP info are loaded, receivers
     * registered, ads configured, and finally click listeners and the playlist sheet are set up.
     * The player is attached later, from onServiceConnected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBarLoading);
        iv_back = findViewById(R.id.iv_back);
        iv_thumbnail = findViewById(R.id.iv_thumbnail);
        iv_timer = findViewById(R.id.iv_timer);
        iv_player_options = findViewById(R.id.iv_player_options);
        iv_favorite = findViewById(R.id.iv_favorite);
        iv_radio = findViewById(R.id.iv_radio);
        iv_settings = findViewById(R.id.iv_settings);
        iv_add_playlist = findViewById(R.id.iv_add_playlist);
        tv_title = findViewById(R.id.tv_title);
        tv_album = findViewById(R.id.tv_album);
        btn_download = findViewById(R.id.btn_download);
        chip_upnext = findViewById(R.id.chip_upnext);
        chip_recomendation = findViewById(R.id.chip_recommendation);

        getResources().getString(R.string.lyric_is_unavailable);
        configApp = AppConfigHelper.getConfApp();
        ipResponse = AppConfigHelper.getIpResponse();
        try {
            IntentFilter filter = new IntentFilter("receive_download_file_mp3downloader_mp3juice");
            registerAppReceiver(downloadReceiver, filter);

            IntentFilter intentFilter_remove = new IntentFilter("broadcast_receive_removed_audio_mp3juice");
            registerAppReceiver(removedFromQueueReceiver, intentFilter_remove);
        } catch (Exception e) {

        }
        //configure ads
        mAdView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startAppBanner);
        layoutPlayerAdUnity = findViewById(R.id.layout_parent_bottom_unity_ads);
        // Ads are set up only for configs that enable them for a non-premium user. Otherwise both
        // the AdMob and the StartApp banners are hidden.
        if (PlayerActivity.this.configApp != null && PlayerActivity.this.configApp.isAdEnabled() && !PlayerActivity.this.configApp.isPremiumUser()) {
            // The AdMob flag is tested before the type string. Only when it is false does
            // "STARTAPP", "UNITY" or "APPLOVIN" decide which SDK to initialize, and the APPLOVIN
            // branch has no initialization step here.
            if (PlayerActivity.this.configApp != null && PlayerActivity.this.configApp.isAdTypeAdmobSecondActivity()) {
                AppConfigHelper.initAdMob(this, getString(R.string.google_admob_app_id));
            } else if (PlayerActivity.this.configApp != null && PlayerActivity.this.configApp.getAdTypeSecondActivity() != null && PlayerActivity.this.configApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                // The StartApp id comes from the config when it is present, and from a string
                // resource otherwise. The return-ad setting comes from the config in both cases.
                if (PlayerActivity.this.configApp != null && PlayerActivity.this.configApp.getAdSaId() != null) {
                    StartAppSDK.init(this, PlayerActivity.this.configApp.getAdSaId(), PlayerActivity.this.configApp.getAdSaReturnEnabled());
                } else {
                    StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), PlayerActivity.this.configApp.getAdSaReturnEnabled());
                }
                // Disables StartApp's splash ad when the config has it off.
                if (!PlayerActivity.this.configApp.getAdSaSplashEnabled()) {
                    StartAppAd.disableSplash();
                }
            } else if (PlayerActivity.this.configApp != null && PlayerActivity.this.configApp.getAdTypeSecondActivity() != null && PlayerActivity.this.configApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", new UnityInitListener(this), AdConstants.testMode);
            } else if (PlayerActivity.this.configApp != null && PlayerActivity.this.configApp.getAdTypeSecondActivity() != null && PlayerActivity.this.configApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
            }
            //configure banner
            if (PlayerActivity.this.configApp != null && PlayerActivity.this.configApp.isAdPlayerEnabled()) {
                if (PlayerActivity.this.configApp != null && PlayerActivity.this.configApp.isAdTypeAdmobSecondActivity()) {
                    mAdView.setVisibility(View.VISIBLE);
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                } else if (PlayerActivity.this.configApp != null && PlayerActivity.this.configApp.getAdTypeSecondActivity() != null && PlayerActivity.this.configApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    startAppBanner.showBanner();
                    startAppBanner.setVisibility(View.VISIBLE);
                    mAdView.setVisibility(View.GONE);
                    if (bannerViewUnity != null) {
                        bannerViewUnity.setVisibility(View.GONE);
                    }
                } else if (PlayerActivity.this.configApp != null && PlayerActivity.this.configApp.getAdTypeSecondActivity() != null && PlayerActivity.this.configApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    // A 320x50 Unity banner for placement "banner". Storing it in bannerViewUnity
                    // is what reInitializeBannerIfUnity later treats as an existing banner.
                    bannerViewUnity = new BannerView(this, "banner", new UnityBannerSize(320, 50));
                    bannerViewUnity.setListener(new UnityBannerListener(this));
                    if (bannerViewUnity.getParent() != null) {
                        layoutPlayerAdUnity.removeAllViews();
                    }
                    layoutPlayerAdUnity.addView(bannerViewUnity);
                    bannerViewUnity.load();
                    //disable startapp
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    mAdView.setVisibility(View.GONE);
                } else if (PlayerActivity.this.configApp != null && PlayerActivity.this.configApp.getAdTypeSecondActivity() != null && PlayerActivity.this.configApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    mAdView.setVisibility(View.GONE);
                    if (bannerViewUnity != null) {
                        bannerViewUnity.setVisibility(View.GONE);
                    }
                    AppLovinAdView adView;
                    // Both branches add a full-width AppLovin banner to the same container, where
                    // width -1 is LayoutParams.MATCH_PARENT. Tablets get a height of 90 dp and
                    // phones 50 dp, converted to pixels with dpToPx.
                    if (AppLovinSdkUtils.isTablet(this)) {
                        adView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
                        ViewGroup ll = findViewById(R.id.layout_parent_bottom_applovin_ads);
                        ll.addView(adView);
                        adView.getLayoutParams().width = -1;
                        adView.getLayoutParams().height = AppLovinSdkUtils.dpToPx(this, 90);
                        adView.loadNextAd();
                    } else {
                        adView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
                        ViewGroup ll = findViewById(R.id.layout_parent_bottom_applovin_ads);
                        ll.addView(adView);
                        adView.getLayoutParams().width = -1;
                        adView.getLayoutParams().height = AppLovinSdkUtils.dpToPx(this, 50);
                        adView.loadNextAd();
                    }
                }
                //configure interstetial
                if (PlayerActivity.this.configApp != null && !PlayerActivity.this.configApp.isAdTypeAdmobSecondActivity() && PlayerActivity.this.configApp.isAdPlayerEnabled()) {
                    if (PlayerActivity.this.configApp != null && PlayerActivity.this.configApp.getAdTypeSecondActivity() != null && PlayerActivity.this.configApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    } else if (PlayerActivity.this.configApp != null && PlayerActivity.this.configApp.getAdTypeSecondActivity() != null && PlayerActivity.this.configApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    } else if (PlayerActivity.this.configApp != null && PlayerActivity.this.configApp.getAdTypeSecondActivity() != null && PlayerActivity.this.configApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                        AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinLoadListener(this));
                    }
                }
            } else {
                mAdView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }
        } else {
            mAdView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
        }

        playerView = findViewById(R.id.playerView);

        //set layout manager
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Each click listener is constructed with this activity as its argument.
        iv_back.setOnClickListener(new BackClickListener(this));
        iv_timer.setOnClickListener(new TimerClickListener(this));
        iv_player_options.setOnClickListener(new PlayerOptionsClickListener(this));
        iv_favorite.setOnClickListener(new FavoriteClickListener(this));
        iv_add_playlist.setOnClickListener(new AddPlaylistClickListener(this));
        btn_download.setOnClickListener(new DownloadClickListener(this));
        findViewById(R.id.btn_lyric).setOnClickListener(new LyricClickListener(this));
        iv_radio.setOnClickListener(new RadioClickListener(this));
        iv_settings.setOnClickListener(new SettingsClickListener(this));
        chip_upnext.setOnClickListener(new UpNextClickListener(this));
        chip_recomendation.setOnClickListener(new RecommendationClickListener(this));

        /*setup bottomsheet fulllist player*/
        playlistOptionsBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_playlist_options_dialog, null);
        playlistOptionsBottomSheetDialog.setContentView(sheetView);
        Button buttonNewPlaylist = sheetView.findViewById(R.id.btn_new_playlist);
        playlistRecyclerView = sheetView.findViewById(R.id.recyclerView);
        final LinearLayoutManager linearLayoutPlaylist = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        playlistRecyclerView.setLayoutManager(linearLayoutPlaylist);
        playlistOptionsBottomSheetDialog.setOnDismissListener(new PlaylistDismissListener(this));
        buttonNewPlaylist.setOnClickListener(new NewPlaylistClickListener(this));
    }

    /**
     * Sets queueType to "RECOMMENDATION" and shows items through a new adapter. The adapter holds
     * the list object it is given, which in this class is queueList.
     */
    public static void showRecommendations(PlayerActivity activity, List<MediaItem> items) {
        activity.queueType = "RECOMMENDATION";
        activity.recommendationAdapter = new RecommendationAdapter(activity, items);
        activity.recyclerView.setAdapter(activity.recommendationAdapter);
        activity.progressBar.setVisibility(View.GONE);
    }

    /**
     * Builds the settings dialog. The autoplay switch, volume bar, equalizer button and OK button
     * are each handled by a listener built with the activity.
     */
    public static void showPlayerSettings(PlayerActivity activity) {
        MaterialAlertDialogBuilder materialDialogBuilder = new MaterialAlertDialogBuilder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.layout_player_settings, null);
        materialDialogBuilder.setView(view);
        materialDialogBuilder.setMessage("Player settings");
        materialDialogBuilder.setCancelable(true);
        materialDialogBuilder.create();
        Switch switchAutoplay = view.findViewById(R.id.switchAutoplay);
        SeekBar seekBarVolume = view.findViewById(R.id.seekBarVolume);
        Button buttonEqualizer = view.findViewById(R.id.btn_equalizer);
        // The switch starts from the saved "saved_autoplay_player" flag.
        switchAutoplay.setChecked(AppConfigHelper.getBoolean("saved_autoplay_player"));
        switchAutoplay.setOnCheckedChangeListener(new AutoplayCheckedListener(activity));
        //set volume bar progress
        String savedVolume = AppConfigHelper.getString("saved_volume_player");
        if (savedVolume != null) {
            // The volume is stored as a fractional string and scaled to the bar, rounding up:
            // "0.505" gives 50.5 and then 51. A missing value shows 100. A value that is not
            // numeric makes parseDouble throw.
            seekBarVolume.setProgress((int) Math.ceil(Double.parseDouble(savedVolume) * 100));
        } else {
            seekBarVolume.setProgress(100);
        }
        seekBarVolume.setOnSeekBarChangeListener(new VolumeSeekListener(activity));
        buttonEqualizer.setOnClickListener(new EqualizerClickListener(activity));
        materialDialogBuilder.setPositiveButton("OK", new PlayerSettingsOkListener(activity));
        materialDialogBuilder.show();
    }

    /**
     * Shared buffer for recommendation results. It is filled by loadRecommendations and handed to
     * the adapter by showRecommendations.
     */
    public List<MediaItem> queueList = new ArrayList<>();

    /**
     * Attaches the service's player to the controls and refreshes the now-playing views.
     */
    public final void initializePlayer() {

        // The controller is shown at once, re-shown automatically and not hidden on touch.
        playerView.setUseController(true);
        playerView.showController();
        playerView.setControllerAutoShow(true);
        playerView.setControllerHideOnTouch(false);


        // Both callers in this class check player for null before calling. The listener
        // registration and mode settings below dereference it.
        playerView.setPlayer(player);
        if (player == null)
            playerView.setVisibility(View.GONE);
        else
            playerView.setVisibility(View.VISIBLE);
        // The title view is looked up here rather than in onCreate. Until this runs, setSongTitle
        // does nothing, so a "Buffering.." title set earlier by playWithBuffer is not shown.
        textViewSongTitle = findViewById(R.id.textViewSongTitle);
        // A marquee scrolls only when the TextView is selected and single-line, so all three
        // settings are needed.
        textViewSongTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textViewSongTitle.setSelected(true);
        textViewSongTitle.setSingleLine(true);
        setButtonIconRadio();
        setSongTitle(audioPlayerService.getTitleSongNowPlaying());
        // Tapping the title refreshes the header and artwork from the current playback state.
        textViewSongTitle.setOnClickListener(v -> {
            updatePlaybackState(player.getPlaybackState());
        });

        imageViewThumbnailPlayer = findViewById(R.id.iv_thumbnail_playnow);

        // Uses artwork from the current song when there is a player and a non-empty list, and a
        // bundled icon otherwise.
        if (player != null && audioPlayerService.currentSongList() != null && audioPlayerService.currentSongList().size() > 0) {
            try {
                Glide.with(this)
                        .load(audioPlayerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(imageViewThumbnailPlayer);
            } catch (Exception e) {

            }
        } else {
            try {
                Glide.with(this)
                        .load(R.drawable.iconmusic)
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(imageViewThumbnailPlayer);
            } catch (Exception e) {

            }
        }
        imageViewThumbnailPlayer.setOnClickListener(v -> {
            updatePlaybackState(player.getPlaybackState());
        });
        updateUiFavoriteDownload();
        player.addListener(playerListener);
        setSongTitle(audioPlayerService.getTitleSongNowPlaying());
        // Shuffle and repeat are read from saved preferences and overwrite whatever the service's
        // player had.
        boolean shuffling = AppConfigHelper.getBoolean("player_options_shuffle");
        player.setShuffleModeEnabled(shuffling);
        //set shuffle and repeat from preference
        int modeRepeat = AppConfigHelper.getInt("player_options_repeat");
        player.setRepeatMode(modeRepeat);
        // Ends by switching the list to the service queue and setting queueType to "QUEUE".
        loadUpnext();
    }

    /**
     * Ignores a null title and a title view that has not been looked up yet.
     */
    public final void setSongTitle(String title) {
        if (textViewSongTitle != null && title != null) {
            textViewSongTitle.setText(title);
        }
    }

    /**
     * Maps ExoPlayer's state to the header. IDLE shows a hint, BUFFERING and READY show the
     * now-playing title with artwork, and any other state, ENDED in ExoPlayer 2, shows "Player
     * stopped.". Any exception, such as a missing service or an empty list, is swallowed, and then
     * the final UI refresh is skipped.
     */
    public void updatePlaybackState(int state) {
        try {
            if (state == Player.STATE_IDLE) {
                setSongTitle("Player is idle. Try to play a song!");
            } else if (state == Player.STATE_BUFFERING) {
                textViewSongTitle.setText("Buffering.. " + audioPlayerService.getTitleSongNowPlaying());

                Glide.with(this)
                        .load(audioPlayerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(imageViewThumbnailPlayer);
            } else if (state == Player.STATE_READY) {
                //playing
                setSongTitle(audioPlayerService.getTitleSongNowPlaying());
                Glide.with(this)
                        .load(audioPlayerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(imageViewThumbnailPlayer);
            } else {
                //playback stopped
                if (textViewSongTitle != null)
                    textViewSongTitle.setText("Player stopped.");
            }
            updateUiFavoriteDownload();
        } catch (Exception e) {

        }
    }

    /**
     * The radio icon is active only when a service is bound and reports autoplay. A null service
     * shows the inactive icon.
     */
    public final void setButtonIconRadio() {
        if (audioPlayerService != null && audioPlayerService.isAutoPlay()) {
            iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_shortcut_radio));
        } else {
            iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_shortcut_radio_inactive));

        }
    }

    /**
     * Shows a full-screen ad only for ad-enabled, non-premium configs with player ads on. When
     * AdMob is the chosen type, nothing is shown here. Unity shows the "video" placement only if
     * it is ready. AppLovin builds a dialog with display, click and video listeners and renders
     * applovinAd.
     */
    public void showInterstetialPlayer() {
        if (PlayerActivity.this.configApp != null && PlayerActivity.this.configApp.isAdEnabled() && !PlayerActivity.this.configApp.isPremiumUser() && PlayerActivity.this.configApp.isAdPlayerEnabled()) {
            if (PlayerActivity.this.configApp != null && !PlayerActivity.this.configApp.isAdTypeAdmobSecondActivity()) {
                if (PlayerActivity.this.configApp.getAdTypeSecondActivity() != null && PlayerActivity.this.configApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    StartAppAd.showAd(this);
                } else if (PlayerActivity.this.configApp != null && PlayerActivity.this.configApp.getAdTypeSecondActivity() != null && PlayerActivity.this.configApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    if (UnityAds.isReady("video")) {
                        UnityAds.show(this, "video");
                    }
                } else if (PlayerActivity.this.configApp != null && PlayerActivity.this.configApp.getAdTypeSecondActivity() != null && PlayerActivity.this.configApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
                    interstitialAd.setAdDisplayListener(new AppLovinDisplayListener(this));
                    interstitialAd.setAdClickListener(new AppLovinClickListener(this));
                    interstitialAd.setAdVideoPlaybackListener(new AppLovinVideoListener(this));
                    interstitialAd.showAndRender(applovinAd);
                }
            }
        }
    }
}
