/*
 * Shows the songs of an explore playlist, an album or a notification mix, and lets the user play,
 * download, favorite, queue or file them into playlists. onCreate reads the intent extras, sets
 * state to "stateNotification" or "stateExplore", sets up banners and interstitials from the
 * ConfApp config, and starts loadSongs or loadNotificationSongs, whose results feed mediaItems and
 * a MediaAdapter. Playback resolves a stream link with YExtractor, and startPlayback then either
 * drives the bound AudioPlayerService's player or stores a pending request that onServiceConnected
 * replays. Autoplay settings queue further songs by broadcasting them with the add-audio action,
 * and download results return through the downloadReceiver broadcast.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.adapter.PlaylistOptionsAdapter;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.YMultiItemExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.listener.AutoplayCancelListener;
import com.lanlevan.musicdownloader.app.listener.AutoplaySaveListener;
import com.lanlevan.musicdownloader.app.listener.AutoplaySpinnerListener;
import com.lanlevan.musicdownloader.app.model.AlbumItem;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.lanlevan.musicdownloader.app.model.SongItem;
import com.lanlevan.musicdownloader.app.model.SongsResponse;
import com.lanlevan.musicdownloader.app.rating.RatingHelper;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import app.ads.helpers.AdConstants;
import app.ads.helpers.AdFrequencyHelper;
import app.ads.helpers.AppConfigHelper;
import app.ads.adapters.MediaAdapter;
import app.ads.listeners.AppLovinLoadListener;
import app.ads.listeners.InterstitialAdListener;
import app.ads.listeners.NewPlaylistClickListener;
import app.ads.listeners.PlayerStateListener;
import app.ads.listeners.PlaylistDismissListener;
import app.ads.listeners.UnityInitListener;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity is its own ServiceConnection, so every bindService(this) call delivers
 * onServiceConnected and onServiceDisconnected here, and the bound and audioService fields mirror
 * that link.
 */
public class BrowseplaylistsongsActivity extends AppCompatActivity implements ServiceConnection {

    static {
        // Runs once when the class is first initialized; if the native library cannot be found,
        // loadLibrary throws UnsatisfiedLinkError and the activity class cannot be used at all.
        System.loadLibrary("realm-lib-sok");
    }

    /**
     * Filled from the "playlist" extra; loadSongs receives it as the child item whose title and id
     * go into the request, and onCreate uses its title for the toolbar.
     */
    public ExploreItem playlist;

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public MediaAdapter mediaAdapter;
    public TextView noDataText;
    /**
     * Filled from the "parentExploreItem" extra; loadSongs calls getType on it to pick the
     * endpoint, so it must be non-null whenever loadSongs runs.
     */
    public ExploreItem parentExploreItem;
    public AlbumItem albumItem;
    /**
     * A non-null value switches the screen into "stateNotification" in onCreate and is passed to
     * each MediaAdapter that loadSongs builds.
     */
    public NotificationItem notificationItem;

    /**
     * Holds the songs of the last successful loadSongs response; each load clears it first, the
     * same list object is handed to the MediaAdapter constructor, and the bulk download menu
     * copies it into the intent.
     */
    public List<MediaItem> mediaItems = new ArrayList<>();

    public AudioPlayerService audioService;
    public PlayerView playerView;
    public SimpleExoPlayer player;
    public TextView titleText;
    public ImageView playNowThumbnail;

    /**
     * True between onServiceConnected and onServiceDisconnected; startPlayback reads it to choose
     * between playing at once and storing a pending request.
     */
    public boolean bound = false;
    /**
     * Set by playSong to the item being started; the explore branch of queueRandomSongs compares
     * media ids against it.
     */
    public MediaItem currentItem;

    // ads config
    public AdView adView;
    public AdRequest adRequest;
    public Banner startAppBanner;
    public InterstitialAd interstitialAd;
    /**
     * These defaults stay in place only when onCreate does not reach the package lookup; if
     * getPackageInfo throws, appVersion becomes "0.0" while packageName keeps its default, and
     * both are sent with each loadSongs request.
     */
    public String packageName = "emptypackageName";
    public String appVersion = "emptyappVersion";
    public ConfApp config;
    /**
     * Empty until onCreate sets "stateNotification" or "stateExplore"; while it is empty the queue
     * methods do nothing and onSongAction takes its search branch.
     */
    public String state = "";
    /**
     * Read from AppConfigHelper in onCreate; its ip, unique id, country and key fields go into
     * each loadSongs request, and it is handed to each YMultiItemExtractor.
     */
    public IpResponse ipResponse;
    public RelativeLayout unityAdContainer;
    public BannerView unityBanner;
    public BottomSheetDialog playlistOptionsDialog;
    public PlaylistOptionsAdapter playlistOptionsAdapter;
    public RecyclerView playlistOptionsRecycler;
    public AppLovinAd applovinAd;
    public MaterialAlertDialogBuilder dialogBuilder;
    /**
     * Remembers the item the add-to-playlist bottom sheet was opened for, so it outlives the call
     * to showAddToPlaylist.
     */
    public MediaItem pendingMediaItem;

    /**
     * Sends the media item under the add-audio action; the show-toast extra is written explicitly
     * in both cases, true or false, rather than left absent.
     */
    public void sendAddAudioBroadcast(final MediaItem media, boolean showToast) {
        Intent addAudioIntent = new Intent("add_new_audio_mp3downloader_mp3juice");
        addAudioIntent.putExtra("add_new_audio_mp3downloader_mp3juice", media);
        if (showToast) addAudioIntent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice", true);
        else addAudioIntent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice", false);
        sendBroadcast(addAudioIntent);
    }

    /**
     * Chooses the endpoint by parent type, compared case-insensitively, then fills mediaItems
     * asynchronously. Example: parent type "JX-Genre-Explore" with albumItem null calls
     * getPlaylistSongsJx with the child's title and id; the same type with an album calls
     * getAlbumSongsJX with the album's title and id. A type matching none of the four strings uses
     * the album endpoint when an album is given.
     */
    public final void loadSongs(final ExploreItem parent, final ExploreItem child, final AlbumItem albumItem) {

        // Clearing before the request means a refresh replaces the earlier results instead of
        // appending to them.
        mediaItems.clear();

        // A fresh Retrofit client is built on each call, with the base URL returned by
        // JdkmdenJav.decryptServ and Gson converting the JSON body into SongsResponse.
        RequestAPI request =
                new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);

        Call<SongsResponse> call = null;

        if (parent.getType().equalsIgnoreCase("jx-chart-explore")) {
            call = request.getChartSongsJx(child.getTitle(), child.getId(), ipResponse.getIp(),
                    ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
        } else if (parent.getType().equalsIgnoreCase("jx-genre-explore")) {
            if (albumItem == null) {
                call = request.getPlaylistSongsJx(child.getTitle(), child.getId(), ipResponse.getIp(),
                        ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
            } else {
                call = request.getAlbumSongsJX(albumItem.getTitle(), albumItem.getId(), ipResponse.getIp(),
                        ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
            }
        } else if (parent.getType().equalsIgnoreCase("sp-genre-explore")) {
            call = request.getPlaylistSongsSP(child.getTitle(), child.getId(), ipResponse.getIp(),
                    ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
        } else if (parent.getType().equalsIgnoreCase("az-genre-explore")) {
            call = request.getPlaylistSongsAZ(child.getTitle(), child.getId(), ipResponse.getIp(),
                    ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
        } else if (albumItem != null) {
            call = request.getAlbumSongsJX(albumItem.getTitle(), albumItem.getId(), ipResponse.getIp(),
                    ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
        }

        // enqueue returns at once; on Android, Retrofit delivers these callbacks on the main
        // thread, which is why they can touch views directly.
        call.enqueue(new Callback<SongsResponse>() {
            @Override
            public void onResponse(Call<SongsResponse> call, Response<SongsResponse> response) {
                // A missing body or an empty result list both take the else branch and show the
                // no-data message instead of building an adapter.
                if (response.body() != null && response.body().getResults().size() > 0) {
                    for (SongItem song : response.body().getResults()) {

                        // Each SongItem becomes a MediaItem with the default artist string, a
                        // fixed cover image URL, the song title passed twice and an empty last
                        // argument; no other field of the SongItem is copied.
                        final MediaItem media = new MediaItem(
                                getResources().getString(R.string.default_artist),
                                "https://images.unsplash.com/photo-1505740420928-5e560c06d30e?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60",
                                song.getTitle(),
                                song.getTitle(), "");

                        mediaItems.add(media);
                    }

                    recyclerView.setNestedScrollingEnabled(true);
                    // A new adapter is built on each successful load, over the shared mediaItems
                    // list and with the current notificationItem.
                    mediaAdapter = new MediaAdapter(BrowseplaylistsongsActivity.this, mediaItems, notificationItem);
                    recyclerView.setAdapter(mediaAdapter);

                    noDataText.setVisibility(View.GONE);
                } else {
                    // Any exception while showing the toast or updating the no-data text is
                    // swallowed, so this callback never throws.
                    try {
                        Toast.makeText(BrowseplaylistsongsActivity.this, "No data for now, try again! \uD83D\uDE25",
                                Toast.LENGTH_SHORT).show();
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText("No data for now, try again and refresh! \uD83D\uDE25");

                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(Call<SongsResponse> call, Throwable throwable) {
                // A network or conversion failure shows the same message as an empty response, and
                // any exception here is swallowed too.
                try {
                    Toast.makeText(BrowseplaylistsongsActivity.this, "No data for now, try again! \uD83D\uDE25",
                            Toast.LENGTH_SHORT).show();
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("No data for now, try again and refresh! \uD83D\uDE25");

                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Queues up to four recommended songs after the given item. The recommendation request is
     * keyed by media id; the titles go through YMultiItemExtractor, and each item it returns is
     * then resolved again by YExtractor and broadcast. Example: 10 results queue the first 4,
     * while exactly 4 results fail the "more than 4" test and take the second branch, which queues
     * all 4. A null item sends no request.
     */
    public final void loadRelatedSongs(MediaItem item) {

        if (item != null) {
            RequestAPI request =
                    new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
            Call<SearchResponse> call = request.getRecommendation(item.getMediaId());
            call.enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {

                    if (response.body() != null && response.body().getResults().size() > 0) {

                        // The test is strictly greater than 4, so lists of 1 to 4 results fall
                        // through to the branch that takes the whole list.
                        if (response.body() != null && response.body().getResults().size() > 4) {
                            ArrayList<MediaItem> queues = new ArrayList<>();
                            for (int i = 0; i < 4; i++) {
                                MediaItem related = response.body().getResults().get(i);
                                // The flag is set on the response objects themselves before their
                                // titles are handed to the extractor.
                                related.setFastDl(true);
                                queues.add(related);
                            }
                            new YMultiItemExtractor(ipResponse, new YMultiItemExtractor.ExtractorListner() {
                                @Override
                                public void onExtractionDone(List<MediaItem> mediaItems) {
                                    for (final MediaItem media : mediaItems) {
                                        if (ipResponse != null) {
                                            // The track URL is rewritten through
                                            // getTrackUrl(ipResponse) only when it does not
                                            // already contain the encoded ip text, so an already
                                            // rewritten URL is not rewritten twice.
                                            if (!media.getTrackUrl().contains(ipResponse.getURLEncoded())) {
                                                media.setFastDl(true);
                                                media.setTrackUrl(media.getTrackUrl(ipResponse));
                                            }
                                        }
                                        // The second pass resolves by media id; when several
                                        // YMedia come back, the loop leaves the last one's URL in
                                        // place. On success or failure alike the item is still
                                        // broadcast, on failure with whatever URL it already had.
                                        new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
                                            @Override
                                            public void onExtractionDone(List<YMedia> yMedias) {
                                                for (YMedia yMedia : yMedias) {
                                                    media.setFastDl(true);
                                                    media.setTrackUrl(yMedia.getUrl());
                                                    media.setDownloadLinkFast(yMedia.getUrl());
                                                }
                                                sendAddAudioBroadcast(media, false);
                                            }

                                            @Override
                                            public void onExtractionGoesWrong(ExtractorException e) {
                                                sendAddAudioBroadcast(media, false);
                                            }

                                            @Override
                                            public void onStart(boolean hasPlaylist) {

                                            }
                                        }).Extract(media.getMediaId());
                                    }
                                }

                                // If the multi-item extraction fails, nothing is queued and no
                                // message is shown.
                                @Override
                                public void onExtractionGoesWrong(ExtractorException e) {

                                }
                            }).Extract(toTitleArray(queues));
                        } else if (response.body() != null && response.body().getResults() != null &&
                                response.body().getResults().size() > 0) {
                            ArrayList<MediaItem> queues = new ArrayList<>();
                            for (int i = 0; i < response.body().getResults().size(); i++) {
                                MediaItem related = response.body().getResults().get(i);
                                related.setFastDl(true);
                                queues.add(related);
                            }
                            new YMultiItemExtractor(ipResponse, new YMultiItemExtractor.ExtractorListner() {
                                @Override
                                public void onExtractionDone(List<MediaItem> mediaItems) {
                                    for (final MediaItem media : mediaItems) {
                                        if (ipResponse != null) {
                                            if (!media.getTrackUrl().contains(ipResponse.getURLEncoded())) {
                                                media.setFastDl(true);
                                                media.setTrackUrl(media.getTrackUrl(ipResponse));
                                            }
                                        }
                                        new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
                                            @Override
                                            public void onExtractionDone(List<YMedia> yMedias) {
                                                for (YMedia yMedia : yMedias) {
                                                    media.setFastDl(true);
                                                    media.setDownloadLinkFast(yMedia.getUrl());
                                                    media.setTrackUrl(yMedia.getUrl());
                                                }
                                                sendAddAudioBroadcast(media, false);
                                            }

                                            @Override
                                            public void onExtractionGoesWrong(ExtractorException e) {
                                                sendAddAudioBroadcast(media, false);
                                            }

                                            @Override
                                            public void onStart(boolean hasPlaylist) {

                                            }
                                        }).Extract(media.getMediaId());
                                    }
                                }

                                @Override
                                public void onExtractionGoesWrong(ExtractorException e) {

                                }
                            }).Extract(toTitleArray(queues));
                        }
                    }
                }

                // A failed recommendation request is ignored, so autoplay simply adds nothing.
                @Override
                public void onFailure(Call<SearchResponse> call, Throwable throwable) {

                }
            });
        }
    }

    /**
     * Keeps size and order, so titles line up with the list positions; an empty list gives an
     * empty array.
     */
    public String[] toTitleArray(List<MediaItem> arrayList) {
        String[] queueTitles = new String[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            queueTitles[i] = arrayList.get(i).getTitle();
        }
        return queueTitles;
    }

    /**
     * Clears the shown list, then asks for recommendations keyed by the notification's data;
     * PlaylistSearchCallback receives the activity, the item and the same RequestAPI to handle the
     * response. With a null item the list is only cleared.
     */
    public final void loadNotificationSongs(final NotificationItem item) {
        mediaItems.clear();
        if (item != null) {
            RequestAPI request =
                    new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
            Call<SearchResponse> call = request.getRecommendation(item.getData());
            call.enqueue(new PlaylistSearchCallback(this, item, request));
        }
    }

    /**
     * titleText is assigned only in setupPlayerView, so calls made before the service connects are
     * dropped by this null check, as are null titles.
     */
    public final void setSongTitle(String title) {
        if (titleText != null && title != null) {
            titleText.setText(title);
        }
    }

    /**
     * Queues up to four randomly chosen songs from items, skipping currentIndex. The notification
     * branch extracts each pick directly; the explore branch collects titles for the multi-item
     * extractor. Any other state does nothing.
     */
    public final void queueRandomSongs(final ArrayList<MediaItem> items, int currentIndex) {

        if (state.equalsIgnoreCase("stateNotification")) {
            // Four draws with replacement: draws equal to currentIndex are skipped and repeats are
            // not, so 0 to 4 extractions start. Example: size 10, currentIndex 3, draws 3, 7, 7, 1
            // extract item 7 twice and item 1 once. items must be non-empty, since nextInt(0)
            // throws IllegalArgumentException.
            final Random random = new Random();
            for (int i = 0; i < 4; i++) {
                final int pick = random.nextInt(items.size());
                if (pick != currentIndex) {
                    new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
                        @Override
                        public void onExtractionDone(List<YMedia> yMedias) {
                            for (YMedia yMedia : yMedias) {
                                // The callback writes into the item at the captured index of the
                                // caller's list, so the resolved URL lands on that shared
                                // MediaItem.
                                items.get(pick).setFastDl(true);
                                items.get(pick).setTrackUrl(yMedia.getUrl());
                                items.get(pick).setDownloadLinkFast(yMedia.getUrl());
                            }
                            sendAddAudioBroadcast(items.get(pick), false);
                        }

                        @Override
                        public void onExtractionGoesWrong(ExtractorException e) {
                            sendAddAudioBroadcast(items.get(pick), false);
                        }

                        @Override
                        public void onStart(boolean hasPlaylist) {

                        }
                    }).Extract(items.get(pick).getMediaId());
                }
            }
        } else if (state.equalsIgnoreCase("stateExplore")) {
            // Titles go into fixed slots of a four-element array; a slot stays null when its draw
            // hits currentIndex or when the item does not qualify.
            try {

                String[] queueTitles = new String[4];

                Random rand = new Random();

                // With more than 4 items there are exactly 4 draws; with 4 or fewer there is one
                // draw per item, so for 2 items slots 2 and 3 stay null.
                if (4 < items.size()) {

                    for (int i = 0; i < 4; i++) {
                        int randomIndex = rand.nextInt(items.size());
                        if (randomIndex != currentIndex) {
                            MediaItem item = items.get(randomIndex);
                            // A title is taken only when the service's current song list is
                            // non-empty and does not contain the item; otherwise, if the item is
                            // the one now playing, the user is told it is already queued.
                            if (audioService.currentSongList() != null &&
                                    audioService.currentSongList().size() > 0 &&
                                    audioService.currentSongList().indexOf(item) == -1) {
                                queueTitles[i] = items.get(randomIndex).getTitle();
                            } else if (currentItem.getMediaId().equalsIgnoreCase(item.getMediaId())) {
                                Toast.makeText(this, "Already added to queue..", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        int randomIndex = rand.nextInt(items.size());
                        if (randomIndex != currentIndex) {

                            MediaItem item = items.get(randomIndex);
                            if (audioService.currentSongList() != null &&
                                    audioService.currentSongList().size() > 0 &&
                                    audioService.currentSongList().indexOf(item) == -1) {
                                queueTitles[i] = items.get(randomIndex).getTitle();
                            } else if (currentItem.getMediaId().equalsIgnoreCase(item.getMediaId())) {
                                Toast.makeText(this, "Already added to queue..", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                // The array handed over may hold null slots for skipped draws. Each returned item
                // goes through the same two-stage resolution as in loadRelatedSongs before being
                // broadcast.
                new YMultiItemExtractor(ipResponse, new YMultiItemExtractor.ExtractorListner() {
                    @Override
                    public void onExtractionDone(List<MediaItem> mediaItems) {
                        for (MediaItem item : mediaItems) {
                            if (ipResponse != null) {
                                if (!item.getTrackUrl().contains(ipResponse.getURLEncoded())) {
                                    item.setFastDl(true);
                                    item.setTrackUrl(item.getTrackUrl(ipResponse));
                                }
                            }
                            new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
                                @Override
                                public void onExtractionDone(List<YMedia> yMedias) {

                                    for (YMedia yMedia : yMedias) {
                                        item.setFastDl(true);
                                        item.setTrackUrl(yMedia.getUrl());
                                        item.setDownloadLinkFast(yMedia.getUrl());
                                    }

                                    sendAddAudioBroadcast(item, false);
                                }

                                @Override
                                public void onExtractionGoesWrong(ExtractorException e) {
                                    sendAddAudioBroadcast(item, false);
                                }

                                @Override
                                public void onStart(boolean hasPlaylist) {

                                }
                            }).Extract(item.getMediaId());

                        }
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {

                    }
                }).Extract(queueTitles);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * In notification state the item is appended to pendingQueue before the action runs, whatever
     * the action, and "play" starts at the last index. Example: with 2 items already in
     * pendingQueue, the new item becomes index 2 and playSong gets index 2 and the list position.
     * In any other state a progress dialog opens and a search by title runs first, and
     * SearchPageCallback receives the dialog, the action, the list and the position.
     */
    public void onSongAction(final ArrayList<MediaItem> items, final int position, final String action) {
        MediaItem item = items.get(position);
        if (state.equalsIgnoreCase("stateNotification")) {
            pendingQueue.add(item);
            if (action.equalsIgnoreCase("play")) {
                Toast.makeText(this, "Please wait..", Toast.LENGTH_SHORT).show();
                playSong(pendingQueue, items, pendingQueue.size() - 1, position);
            } else if (action.equalsIgnoreCase("download")) {
                downloadSong(item, position);
            } else if (action.equalsIgnoreCase("favorite")) {
                toggleFavorite(item, position);
            } else if (action.equalsIgnoreCase("add_to_playlist")) {
                showAddToPlaylist(item, position);
            } else if (action.equalsIgnoreCase("add_to_queue")) {
                addToQueue(item, position);
            }
        } else {
            final ProgressDialog d = new ProgressDialog(this);
            d.setMessage("Please wait..");
            d.show();

            Retrofit.Builder builder = new Retrofit.Builder();
            // This client uses a different base URL, the one from JdkmdenJav.decryptServTub,
            // rather than the one used by the song endpoints.
            builder.baseUrl(JdkmdenJav.decryptServTub());

            // No converter factory is added here, so the getTub call can only use body types
            // Retrofit handles by default, such as ResponseBody.
            Retrofit client = builder.build();
            RequestAPI api = client.create(RequestAPI.class);
            // The query is the title with " song" appended, page 1, plus a fixed filter string.
            api.getTub(item.getTitle() + " song", 1, "EgIQAQ%3D%3D")
                    .enqueue(new SearchPageCallback(this, d, action, items, position));
        }
    }

    /**
     * Updates the shown row, then sends the same add-audio broadcast as
     * sendAddAudioBroadcast(item, true), so the receiving side is asked to show its toast.
     */
    public void addToQueue(MediaItem item, int position) {

        replaceMediaItem(item, position);
        Intent data = new Intent("add_new_audio_mp3downloader_mp3juice");
        data.putExtra("add_new_audio_mp3downloader_mp3juice", item);
        data.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice", true);

        sendBroadcast(data);

    }

    /**
     * Updates the shown row and tells the user the download is starting, then resolves a direct
     * link with YExtractor using the default login. On success the last YMedia URL becomes both
     * the download and track link, or "" if the list was empty; on failure the item is broadcast
     * unchanged. Either way the start-download broadcast carries the item under "media_item".
     */
    public void downloadSong(final MediaItem item, int index) {

        replaceMediaItem(item, index);

        Toast.makeText(this, "Starting download: " + item.getTitle() + ".\nSee download progress on the notification."
                , Toast.LENGTH_LONG)
                .show();

        new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
            @Override
            public void onExtractionDone(List<YMedia> yMedias) {
                String link = "";
                for (YMedia yMedia : yMedias) {
                    link = yMedia.getUrl();
                }
                item.setDownloadLinkFast(link);
                item.setTrackUrl(link);
                item.setFastDl(true);
                Intent download = new Intent("start_download_file_mp3downloader_mp3juice");
                download.putExtra("media_item", item);
                sendBroadcast(download);
            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                Intent download = new Intent("start_download_file_mp3downloader_mp3juice");
                download.putExtra("media_item", item);
                sendBroadcast(download);
            }

            @Override
            public void onStart(boolean hasPlaylist) {

            }
        }).useDefaultLogin().Extract(item.getMediaId());
    }

    /**
     * Writes into the adapter's own items list at index and redraws every row; nothing happens
     * before an adapter exists, and index must be within the list or set throws
     * IndexOutOfBoundsException.
     */
    public void replaceMediaItem(MediaItem item, int index) {
        if (mediaAdapter != null) {
            mediaAdapter.items.set(index, item);
            mediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The message comes from reading the favorite back after toggling: a stored favorite means it
     * was just added, none means it was just removed.
     */
    public void toggleFavorite(MediaItem item, int position) {

        AppConfigHelper.toggleFavorite(item);
        final Favorite favorite = AppConfigHelper.getFavorite(item.getMediaId());

        if (favorite != null) {
            Toast.makeText(this, "Added from favorite", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Removed to favorite", Toast.LENGTH_SHORT).show();
        }

        replaceMediaItem(item, position);
    }

    /**
     * A new PlaylistOptionsAdapter over the current Realm playlists is built on each call, so
     * playlists made since the last opening show up; the bottom sheet and its recycler come from
     * onCreate.
     */
    public void showAddToPlaylist(MediaItem item, int position) {
        replaceMediaItem(item, position);

        pendingMediaItem = item;
        RealmResults<PlaylistPost> playlists = AppConfigHelper.getPlaylists();

        playlistOptionsAdapter = new PlaylistOptionsAdapter(this,
                playlists, item);
        playlistOptionsRecycler.setAdapter(playlistOptionsAdapter);

        playlistOptionsDialog.show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the toolbar's up arrow through the back dispatcher, so it behaves exactly like the
        // back button, including any registered back callbacks.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    /**
     * Renders whatever ad is in applovinAd in a new interstitial dialog; the display, click and
     * video listeners only write log lines.
     */
    public void showApplovinInterstitial() {
        AppLovinInterstitialAdDialog applovinAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);

        applovinAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                LogUtils.log("Applovin interstitial ads displayed..");
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                LogUtils.log("Applovin interstitial ads hidden..");
            }
        });

        applovinAdDialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                LogUtils.log("Applovin interstitial ads clicked..");
            }
        });

        applovinAdDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {
                LogUtils.log("Applovin interstitial ads video began..");
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                LogUtils.log("Applovin interstitial ads video end..");
            }
        });

        applovinAdDialog.showAndRender(applovinAd);

    }

    /**
     * Only requests a new AdMob interstitial and does not show it; interstitialAd exists only when
     * onCreate saw the interstitial flag on, the same flag tested here.
     */
    public void showAdmobInterstitial() {
        if (config != null && config.isAdEnabled() && !config.isPremiumUser()) {
            if (config.isAdIntersialExplorePlaylistSongEnabled()) {
                if (config.isAdTypeAdmobSecondActivity()) {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        }
    }

    /**
     * Opens a dialog that cannot be dismissed by tapping outside; "OK" requests the storage
     * permissions still missing, and "No" only shows a warning toast.
     */
    public void requestFilePermission() {
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this);

        builder.setCancelable(false);
        builder.setTitle("Enable file permission");
        builder.setMessage("We need grant to write downloaded files to the storage. Enable file permission?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                ArrayList<String> permissions = new ArrayList<>();
                ArrayList<String> permissionsRationale = new ArrayList<>();
                // addMissingPermission returns false only for a missing permission whose rationale
                // should not be shown; the permission is added to the request list either way.
                if (!addMissingPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionsRationale.add("Read Files");
                }
                if (!addMissingPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionsRationale.add("Write Files");
                }

                // The request is sent whenever a permission is missing, also after a denial.
                // Request code 124 is the one onRequestPermissionsResult looks for.
                if (permissions.size() > 0) {
                    ActivityCompat.requestPermissions(BrowseplaylistsongsActivity.this,
                            permissions.toArray(new String[permissions.size()]), 124);
                }
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(BrowseplaylistsongsActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is
     * missing and shouldShowRequestPermissionRationale is false, which Android reports on the
     * first ask and after "don't ask again"; a granted permission returns true and adds nothing.
     */
    public boolean addMissingPermission(List<String> permissionList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does the same as downloadSong without touching the shown list; the retry button in
     * downloadReceiver calls it, since only the item and no list position is known there.
     */
    public void requestDownload(final MediaItem item) {
        String message = "Starting download: " + item.getTitle() + ".\nSee download progress on the notification.";
        Toast.makeText(this,
                message,
                Toast.LENGTH_LONG)
                .show();

        new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
            @Override
            public void onExtractionDone(List<YMedia> yMedias) {
                String link = "";
                for (YMedia yMedia : yMedias) {
                    link = yMedia.getUrl();
                }
                item.setDownloadLinkFast(link);
                item.setTrackUrl(link);
                item.setFastDl(true);
                Intent download =
                        new Intent("start_download_file_mp3downloader_mp3juice");
                download.putExtra("media_item", item);
                sendBroadcast(download);
            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                Intent download =
                        new Intent("start_download_file_mp3downloader_mp3juice");
                download.putExtra("media_item", item);
                sendBroadcast(download);
            }

            @Override
            public void onStart(boolean hasPlaylist) {

            }
        }).useDefaultLogin().Extract(item.getMediaId());
    }

    /**
     * index points into queues and position into the displayed list. Random and sequential
     * autoplay use position, and related uses the item itself.
     */
    public void playSong(ArrayList<MediaItem> queues, final ArrayList<MediaItem> fullQueues, final int index, final int position) {
        // This is the caller's list, not a copy, so the URLs set below are written into the
        // caller's items.
        final ArrayList<MediaItem> queueItems = queues;
        // Set before any work starts, so queueRandomSongs sees the new item even while extraction
        // is still running.
        currentItem = queueItems.get(index);
        Toast.makeText(this, "Loading..", Toast.LENGTH_SHORT).show();
        // Only the explore list is updated in place; in notification state queues is pendingQueue
        // and position may not match an adapter row.
        if (state.equalsIgnoreCase("stateExplore")) {
            replaceMediaItem(queueItems.get(index), position);
        }

        // An item already recorded as downloaded plays straight away without link extraction. The
        // saved autoplay option then picks Random, Related or Sequential, compared
        // case-insensitively; with no saved option, or any other value, nothing more is queued.
        if (AppConfigHelper.findDownload(queueItems.get(index).getMediaId()) != null) {
            setSongTitle("Buffering.. - " + queueItems.get(index).getTitle());
            startPlayback(queueItems, index);

            // check autoplay feature
            if (AppConfigHelper.getString("radio_autoplay_options") != null &&
                    AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Random")) {
                queueRandomSongs(fullQueues, position);
            } else if (AppConfigHelper.getString("radio_autoplay_options") != null &&
                    AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Related")) {
                loadRelatedSongs(queueItems.get(index));
            } else if (AppConfigHelper.getString("radio_autoplay_options") != null &&
                    AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Sequential")) {
                queueNextSongs(fullQueues, position);
            }
        } else
            // using extraction
            new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
                @Override
                public void onExtractionDone(List<YMedia> yMedias) {
                    String links = "";
                    for (YMedia ytFile : yMedias) {
                        links = ytFile.getUrl();
                    }

                    setSongTitle("Buffering.. - " + queueItems.get(index).getTitle());

                    queueItems.get(index).setFastDl(true);
                    queueItems.get(index).setTrackUrl(links);
                    queueItems.get(index).setDownloadLinkFast(links);
                    startPlayback(queueItems, index);
                    // check autoplay feature
                    if (AppConfigHelper.getString("radio_autoplay_options") != null &&
                            AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Random")) {
                        queueRandomSongs(fullQueues, position);
                    } else if (AppConfigHelper.getString("radio_autoplay_options") != null &&
                            AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Related")) {
                        loadRelatedSongs(queueItems.get(index));
                    } else if (AppConfigHelper.getString("radio_autoplay_options") != null &&
                            AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Sequential")) {
                        queueNextSongs(fullQueues, position);
                    }
                }

                @Override
                public void onExtractionGoesWrong(ExtractorException e) {
                    setSongTitle("Buffering.. - " + queueItems.get(index).getTitle());

                    startPlayback(queueItems, index);
                }

                @Override
                public void onStart(boolean hasPlaylist) {

                    if (audioService != null) {
                        if (!audioService.isAutoPlay()) {
                            setSongTitle("Buffering.. - " + queueItems.get(index).getTitle());
                        }
                    }

                }
            })
                    .useDefaultLogin()
                    .Extract(queues.get(index).getMediaId());
    }

    /**
     * Sequential autoplay, from the item after currentIndex. The notification branch extracts each
     * item one by one. The explore branch hands titles to the multi-item extractor.
     */
    public final void queueNextSongs(ArrayList<MediaItem> items, int currentIndex) {

        if (state.equalsIgnoreCase("stateNotification")) {
            // This walks indices currentIndex + 1 through currentIndex + 4. Indices past the end are
            // skipped, so near the end of the list fewer than four items are queued.
            for (int i = currentIndex + 1; i <= (currentIndex + 4); i++) {
                if (i < items.size()) {
                    final int next = i;
                    // Each extraction captures its own index, so the callback writes into and
                    // broadcasts the right item even when extractions finish out of order.
                    new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
                        @Override
                        public void onExtractionDone(List<YMedia> yMedias) {
                            for (YMedia yMedia : yMedias) {
                                items.get(next).setFastDl(true);
                                items.get(next).setTrackUrl(yMedia.getUrl());
                                items.get(next).setDownloadLinkFast(yMedia.getUrl());
                            }
                            sendAddAudioBroadcast(items.get(next), false);
                        }

                        @Override
                        public void onExtractionGoesWrong(ExtractorException e) {
                            sendAddAudioBroadcast(items.get(next), false);
                        }

                        @Override
                        public void onStart(boolean hasPlaylist) {

                        }
                    }).Extract(items.get(i).getMediaId());
                }
            }
        } else if (state.equalsIgnoreCase("stateExplore")) {
            try {

                // same as queue random songs, but with the songs that follow the current one
                String[] queueTitles = new String[4];

                // Titles come from the positions right after currentIndex. Example: currentIndex 2
                // in a list of 10 fills slots with indices 3, 4, 5 and 6; with 4 items and
                // currentIndex 1, only indices 2 and 3 exist, so slots 2 and 3 stay null.
                if (4 < items.size()) {

                    for (int i = 0; i < 4; i++) {
                        int randomIndex = currentIndex + 1 + i;
                        if (randomIndex < items.size()) {
                            queueTitles[i] = items.get(randomIndex).getTitle();
                        }
                    }
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        int randomIndex = currentIndex + 1 + i;
                        if (randomIndex < items.size()) {
                            queueTitles[i] = items.get(randomIndex).getTitle();
                        }
                    }
                }

                // Each returned item gets the same two-stage resolution as in loadRelatedSongs: a
                // possible ip-based URL rewrite, then a YExtractor pass by media id, then a
                // broadcast without a toast.
                new YMultiItemExtractor(ipResponse, new YMultiItemExtractor.ExtractorListner() {
                    @Override
                    public void onExtractionDone(List<MediaItem> mediaItems) {
                        for (MediaItem item : mediaItems) {
                            if (ipResponse != null) {
                                if (!item.getTrackUrl().contains(ipResponse.getURLEncoded())) {
                                    item.setFastDl(true);
                                    item.setTrackUrl(item.getTrackUrl(ipResponse));
                                }
                            }
                            new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
                                @Override
                                public void onExtractionDone(List<YMedia> yMedias) {

                                    for (YMedia yMedia : yMedias) {
                                        item.setFastDl(true);
                                        item.setTrackUrl(yMedia.getUrl());
                                        item.setDownloadLinkFast(yMedia.getUrl());
                                    }

                                    sendAddAudioBroadcast(item, false);
                                }

                                @Override
                                public void onExtractionGoesWrong(ExtractorException e) {
                                    sendAddAudioBroadcast(item, false);
                                }

                                @Override
                                public void onStart(boolean hasPlaylist) {

                                }
                            }).Extract(item.getMediaId());

                        }
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {

                    }
                }).Extract(queueTitles);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * When bound, asks the service for a player loaded with items starting at index, attaches it
     * to the view, registers the state listener and applies the saved shuffle and repeat options.
     * When not bound, it starts binding and stores the request for onServiceConnected to replay.
     */
    public void startPlayback(ArrayList<MediaItem> items, int index) {

        if (bound) {
            playerView.setVisibility(View.VISIBLE);
            player = audioService.getPlayerInstance(items, index, "ysupport");
            playerView.setPlayer(player);
            player.addListener(playerListener);
            boolean shuffle = AppConfigHelper.getBoolean("player_options_shuffle");
            player.setShuffleModeEnabled(shuffle);
            int repeatMode = AppConfigHelper.getInt("player_options_repeat");
            player.setRepeatMode(repeatMode);
        } else {
            bindPlayerService();
            pendingPlayback = true;
            // This replaces pendingQueue, the same list onSongAction appends to in notification
            // state, with the list being played.
            pendingQueue = items;
            pendingIndex = index;
        }
    }

    /**
     * Set by startPlayback while unbound and cleared by onServiceConnected before it replays the
     * stored queue and index.
     */
    public boolean pendingPlayback = false;
    public ArrayList<MediaItem> pendingQueue = new ArrayList<>();
    public ArrayList<MediaItem> resolvedItems = new ArrayList<>();
    /**
     * Index into pendingQueue that onServiceConnected starts from.
     */
    public int pendingIndex = 0;


    /**
     * Maps ExoPlayer states to the now-playing bar. Buffering and ready show the service's title
     * and load the thumbnail of the item at the player's current window index; idle shows a hint;
     * any other state, such as ended, shows "Player stopped.". Exceptions, for example from a null
     * player, are swallowed.
     */
    public void updateNowPlayingStatus(int state) {
        try {
            if (state == Player.STATE_BUFFERING) {
                titleText.setText("Buffering.. " + audioService.getTitleSongNowPlaying());
                Glide.with(this)
                        .load(audioService
                                .currentSongList()
                                .get(player.getCurrentWindowIndex())
                                .getImageUrl())
                        .placeholder(R.drawable.ic_musical_note).transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(playNowThumbnail);

            } else if (state == Player.STATE_READY) {
                setSongTitle(audioService.getTitleSongNowPlaying());

                Glide.with(this)
                        .load(audioService
                                .currentSongList()
                                .get(player.getCurrentWindowIndex())
                                .getImageUrl())
                        .placeholder(R.drawable.ic_musical_note).transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(playNowThumbnail);

            } else if (state == Player.STATE_IDLE) {
                if (titleText != null) {
                    titleText.setText("Player is idle. Try to play a song!");
                }
            } else {
                if (titleText != null) {
                    titleText.setText("Player stopped.");
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The storage request (code 124) reports here: the write permission, asked last, granted is
        // RESULT_OK, else a cancel.
        int resultCode = grantResults.length > 0 && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED ? RESULT_OK : RESULT_CANCELED;
        if (requestCode == 124) {
            // resultCode is only ever RESULT_OK (-1) or RESULT_CANCELED (0) here, so a denial, or
            // an empty result array from an interrupted request, opens the permission dialog
            // again.
            if (resultCode == -1) {
                Toast.makeText(BrowseplaylistsongsActivity.this, "Thanks. Permission granted",
                        Toast.LENGTH_SHORT).show();
            } else if (resultCode == 0) {
                requestFilePermission();
            } else {
                Toast.makeText(BrowseplaylistsongsActivity.this, "Please allow the files permission. Main features will not working properly."
                        , Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browseplaylistsongs);

        Intent intent = getIntent();
        // Each extra may be missing, in which case getParcelableExtra returns null; later code
        // checks these fields for null before using them.
        playlist = intent.getParcelableExtra("playlist");
        parentExploreItem = intent.getParcelableExtra("parentExploreItem");
        albumItem = intent.getParcelableExtra("album_playlist");
        notificationItem = intent.getParcelableExtra(
                "notificationItemIntent");
        // A notification item decides the state even if a playlist or album was also passed.
        if (notificationItem != null) {
            state = "stateNotification";
        } else {
            state = "stateExplore";
        }

        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        noDataText = findViewById(R.id.textViewNoData);
        playerView = findViewById(R.id.playerView);
        // The bottom sheet and its recycler are built once here and reused by each
        // showAddToPlaylist call.
        playlistOptionsDialog = new BottomSheetDialog(this);
        View optionView = getLayoutInflater().inflate(R.layout.layout_playlist_options_dialog, null, false);

        playlistOptionsDialog.setContentView(optionView);
        Button b_create = optionView.findViewById(R.id.btn_new_playlist);
        playlistOptionsRecycler = optionView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        playlistOptionsRecycler.setLayoutManager(layoutManager);

        playlistOptionsDialog.setOnDismissListener(new PlaylistDismissListener(this));
        b_create.setOnClickListener(new NewPlaylistClickListener(this));

        setSupportActionBar(toolbar);
        // The action bar exists because the toolbar was just set as the support action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Title precedence is playlist, then album, then notification message, then "Songs".
        if (playlist != null) {
            toolbar.setTitle(playlist.getTitle() + " Playlist");
        } else if (albumItem != null) {
            toolbar.setTitle(albumItem.getTitle() + " Albums");
        } else if (notificationItem != null) {
            toolbar.setTitle(notificationItem.getMessage() + " Mixed");
        } else {
            toolbar.setTitle("Songs");
        }


        // Downloads
        try {
            // The receiver is registered here and again in onResume, and unregistered in onPause
            // and onDestroy; each call's exceptions are swallowed.
            IntentFilter completeFilter = new
                    IntentFilter("receive_download_file_mp3downloader_mp3juice");
            registerReceiver(downloadReceiver, completeFilter);
        } catch (Exception e) {
        }

        try {
            // If the package lookup throws, appVersion falls back to "0.0" and packageName is not
            // assigned.
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            packageName = getPackageName();
        } catch (Exception e) {
            appVersion = "0.0";
        }

        config = AppConfigHelper.getConfApp();

        ipResponse = AppConfigHelper.getIpResponse();

        // ad properties
        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startAppBanner);
        unityAdContainer = findViewById(R.id.layout_parent_bottom_unity_ads);
        // Ads are set up only when ads are enabled and the user is not premium; otherwise both
        // banner views are hidden at the end.
        if (config != null && config.isAdEnabled() && !config.isPremiumUser()) {
            if (config != null && config.isAdTypeAdmobSecondActivity()) {
                AppConfigHelper.initAdMob(this, getString(R.string.google_admob_app_id));
            } else if (config != null && config.getAdTypeSecondActivity() != null &&
                    config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                if (config != null && config.getAdSaId() != null) {
                    StartAppSDK.init(this, config.getAdSaId(), config.getAdSaReturnEnabled());
                } else {
                    StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), config.getAdSaReturnEnabled());
                }
                if (!config.getAdSaSplashEnabled()) {
                    StartAppAd.disableSplash();
                }
            } else if (config != null && config.getAdTypeSecondActivity() != null &&
                    config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                // Unity Ads is initialized with UnityInitListener and the test mode flag from
                // AdConstants.
                UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", new UnityInitListener(this), AdConstants.testMode);
            } else if (config != null && config.getAdTypeSecondActivity() != null &&
                    config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
            }

            // Exactly one banner network is shown, chosen by the same config fields as the SDK
            // setup above, and the other banner views are hidden.
            if (config.isAdExplorePlaylistSongEnabled()) {
                if (config != null && config.isAdTypeAdmobSecondActivity()) {
                    adView.setVisibility(View.VISIBLE);
                    startAppBanner.hideBanner();

                    // 8 is the value of View.GONE, so this hides the StartApp banner like the
                    // other branches.
                    startAppBanner.setVisibility(8);
                    adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                } else if (config != null && config.getAdTypeSecondActivity() != null &&
                        config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    startAppBanner.showBanner();
                    startAppBanner.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);
                    if (unityBanner != null) {
                        unityBanner.setVisibility(View.GONE);
                    }
                } else if (config != null && config.getAdTypeSecondActivity() != null &&
                        config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    loadUnityBanner();

                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                } else if (config != null && config.getAdTypeSecondActivity() != null &&
                        config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);

                    if (unityBanner != null) {
                        unityBanner.setVisibility(View.GONE);
                    }

                    // This local AppLovinAdView shadows the adView field inside this branch; the
                    // field's AdMob view was hidden just above.
                    AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
                    ((ViewGroup) findViewById(R.id.layout_parent_bottom_applovin_ads)).addView(adView);
                    int width = ViewGroup.LayoutParams.MATCH_PARENT; // Make banner full width
                    // Banner height depends on whether the device is a tablet
                    int height = AppLovinSdkUtils.dpToPx(this, AppLovinSdkUtils.isTablet(this) ? 90 : 50);

                    adView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                    adView.loadNextAd();
                }
            } else {
                adView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }

            // The AdMob interstitial is created and preloaded whenever the interstitial flag is
            // on, whatever the ad network; for AppLovin an interstitial is preloaded as well
            // through AppLovinLoadListener.
            if (config.isAdIntersialExplorePlaylistSongEnabled()) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
                interstitialAd.loadAd(new AdRequest.Builder().build());
                interstitialAd.setAdListener(new InterstitialAdListener(this));

                if (config != null && config.getAdTypeSecondActivity() != null &&
                        config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                } else if (config != null && config.getAdTypeSecondActivity() != null &&
                        config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                } else if (config != null && config.getAdTypeSecondActivity() != null &&
                        config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    AppLovinSdk.getInstance(this).getAdService().loadNextAd
                            (AppLovinAdSize.INTERSTITIAL, new AppLovinLoadListener(this));
                }
            }
        } else {
            // With ads off or a premium user, the AdMob and StartApp banners are hidden.
            adView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
        }
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager listLayoutManager = new
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(listLayoutManager);
        recyclerView.setNestedScrollingEnabled(true);


        // Stays visible with this text until loadSongs hides it on success or replaces it with the
        // error text.
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText("Please wait..");

        try {
            // Playlist or album screens use loadSongs and notification screens use
            // loadNotificationSongs, both only when the config allows main search; the try block
            // swallows any exception, such as one from a missing parent item.
            if (playlist != null || albumItem != null) {
                if (config != null && config.isMainSearch()) {
                    loadSongs(parentExploreItem, playlist, albumItem);
                } else {
                    Toast.makeText(this, "No data right now \u2639", Toast.LENGTH_SHORT).show();
                }
            } else if (notificationItem != null) {
                if (config != null && config.isMainSearch()) {
                    loadNotificationSongs(notificationItem);
                } else {
                    Toast.makeText(this, "No data right now \u2639", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Refreshes the list so download state shows, then builds a success or failure dialog from the
     * "message_mp3juice" extra.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final MediaItem item = intent.getParcelableExtra("media_item");
            String message = intent.getStringExtra("message_mp3juice");

            if (mediaAdapter != null) {
                mediaAdapter.notifyDataSetChanged();
            }

            AlertDialog.Builder builder =
                    new MaterialAlertDialogBuilder(BrowseplaylistsongsActivity.this);

            // On success the dialog cannot be cancelled, so the user must press OK or Rate.
            if (message != null && item != null && message.equalsIgnoreCase("success_mp3juice")) {
                builder.setIcon(R.drawable.ic_check_black_24dp);
                builder.setTitle("Download Success");
                builder.setCancelable(false);
                builder.setMessage(item.getTitle() + " downloaded successfully.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // OK shows an ad when the frequency helper allows; otherwise the rating
                        // dialog opens only while the "rating_options" flag is false, and once it
                        // is true the ad path is used again.
                        if (AdFrequencyHelper.shouldShowAd()) {
                            showSecondAd();
                        } else if (!AppConfigHelper.getBoolean("rating_options")) {
                            RatingHelper.openRatingDialog(BrowseplaylistsongsActivity.this, config);
                        } else {
                            showSecondAd();
                        }
                    }
                });
                builder.setNegativeButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        RatingHelper.openRatingStore(BrowseplaylistsongsActivity.this, config);
                    }
                });

                Toast.makeText(BrowseplaylistsongsActivity.this, "Download is successful.\n" + item.getTitle(), Toast.LENGTH_LONG).show();
            } else if (message != null && item != null && message.equalsIgnoreCase("failed_mp3juice")) {
                builder.setIcon(R.drawable.ic_error_outline_black_24dp);
                builder.setTitle("Download Failed");
                builder.setMessage(item.getTitle());
                builder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Retrying resolves the link again through requestDownload, since the
                        // dialog has only the item and no list position.
                        requestDownload(item);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                Toast.makeText(BrowseplaylistsongsActivity.this, "Download is failed. Try again until success, please!\n" +
                        item.getTitle(), Toast.LENGTH_LONG).show();
            }
            builder.show();
        }
    };

    /**
     * BIND_AUTO_CREATE starts the service if it is not running; this is called from onStart,
     * onResume and an unbound startPlayback, and any exception only shows a toast.
     */
    public final void bindPlayerService() {
        try {
            Intent playerIntent = new Intent(this, AudioPlayerService.class);
            bindService(playerIntent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Toast.makeText(this, "An error occured while running a service", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs audioService to be set, which holds on both callers: onServiceConnected assigns it
     * first and onResume checks it. Shows the controller permanently, shows the view only when
     * there is a player, wires the title and thumbnail to openPlayer, and loads the current song's
     * thumbnail or a default icon.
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

        titleText = findViewById(R.id.textViewSongTitle);

        // Marquee scrolling in a TextView runs only while the view is selected and single-line,
        // hence the three calls together.
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleText.setSelected(true);
        titleText.setSingleLine(true);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer();
            }
        });

        setSongTitle(audioService.getTitleSongNowPlaying());

        playNowThumbnail = findViewById(R.id.iv_thumbnail_playnow);
        playNowThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer();
            }
        });
        setSongTitle(audioService.getTitleSongNowPlaying());
        // The thumbnail comes from the service's list at the player's current window index; any
        // exception in loading is swallowed.
        if (player != null && audioService.currentSongList() != null &&
                audioService.currentSongList().size() > 0) {
            try {
                Glide.with(this)
                        .load(audioService
                                .currentSongList()
                                .get(player.getCurrentWindowIndex())
                                .getImageUrl())
                        .placeholder(R.drawable.ic_musical_note).transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(playNowThumbnail);

            } catch (Exception e) {
            }
        } else {
            try {
                Glide.with(this)
                        .load(R.drawable.iconmusic)
                        .placeholder(R.drawable.ic_musical_note).transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(playNowThumbnail);

            } catch (Exception e) {
            }
        }

        // Without a player there is nothing to attach the listener or apply the saved shuffle and
        // repeat options to.
        if (player == null) return;
        player.addListener(playerListener);
        setSongTitle(audioService.getTitleSongNowPlaying());
        boolean shuffle = AppConfigHelper.getBoolean("player_options_shuffle");
        player.setShuffleModeEnabled(shuffle);
        int repeatMode = AppConfigHelper.getInt("player_options_repeat");
        player.setRepeatMode(repeatMode);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings_refresh_download, menu);
        return true;
    }

    /** One listener for this screen: the service's player holds it once, and onDestroy removes it. */
    public final PlayerStateListener playerListener = new PlayerStateListener(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener so the service's player stops calling back into a destroyed
        // activity.
        if (player != null) player.removeListener(playerListener);
        // unregisterReceiver throws IllegalArgumentException when the receiver was already
        // unregistered in onPause; the catch absorbs that.
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A one-element array used as a mutable holder, passed by reference to the spinner and
        // save listeners, which therefore share the chosen autoplay value with this method.
        String[] autoplay_options = {""};
        switch (item.getItemId()) {

            case R.id.action_download:

                // Bulk download needs main search enabled and a non-empty adapter; a copy of
                // mediaItems is sent so the new activity gets its own list.
                if (config != null && config.isMainSearch()) {
                    if (mediaAdapter != null &&
                            mediaAdapter.getItemCount() > 0) {

                        Intent intent = new Intent(this, BulkdownloaderActivity.class);
                        intent.putExtra("source_download", "explore_playlist");
                        intent.putParcelableArrayListExtra("media_list", new ArrayList<>(mediaItems));


                        startActivity(intent);
                        return true;
                    }
                    Toast.makeText(this, "No data found.", Toast.LENGTH_SHORT).show();
                    return true;
                }
                Toast.makeText(this, "This feature currently is not available \u2639", Toast.LENGTH_SHORT).show();
                return true;

            case R.id.action_settings:

                MaterialAlertDialogBuilder builder =
                        new MaterialAlertDialogBuilder(this);

                builder.setMessage("Autoplay Setting");
                LayoutInflater inflater = this.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.layout_settings_radioactivity, null);
                builder.setView(dialogView);
                builder.setCancelable(true);


                builder.create();
                // The order here fixes the spinner positions: Random is 0, Related is 1 and
                // Sequential is 2.
                String[] autoplay_preferences = {"Random", "Related", "Sequential"};
                Spinner autoplaySpinner = dialogView.findViewById(R.id.spinner_autoplay_preferences);
                autoplaySpinner.setAdapter(new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_dropdown_item, autoplay_preferences));
                // preselect the saved autoplay option, if any
                if (AppConfigHelper.getString("radio_autoplay_options") != null) {
                    autoplay_options[0] = AppConfigHelper.getString("radio_autoplay_options");
                    String compareValue = autoplay_options[0];
                    // Stays -1 when the saved value matches none of the three options.
                    int spinnerPosition = -1;
                    for (int i = 0; i < 3; i++) {
                        if (autoplay_preferences[i].equalsIgnoreCase(compareValue)) {
                            spinnerPosition = i;
                            break;
                        }
                    }
                    autoplaySpinner.setSelection(spinnerPosition);
                } else {
                    // With nothing saved, Sequential is the working value and the spinner's selection.
                    autoplay_options[0] = "Sequential";
                    autoplaySpinner.setSelection(2);
                }


                autoplaySpinner.setOnItemSelectedListener(new AutoplaySpinnerListener(this,
                        autoplay_options, autoplay_preferences));
                AutoplaySaveListener autoplaySaveListener =
                        new AutoplaySaveListener(this, autoplay_options);
                builder.setPositiveButton("OK", autoplaySaveListener);

                AutoplayCancelListener playerOptionsSaveListener =
                        new AutoplayCancelListener(this);
                builder.setNeutralButton("Cancel", playerOptionsSaveListener);
                builder.show();
                return true;

            case R.id.action_refresh:

                // Refresh follows the same rule as onCreate: a playlist or album reloads with
                // loadSongs, otherwise a notification item reloads its mix.
                if (config != null && config.isMainSearch()) {
                    if (playlist == null && albumItem == null) {
                        if (notificationItem != null) {
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText("Loading..");
                            Toast.makeText(this, "Please wait. Refreshing data..", Toast.LENGTH_SHORT).show();
                            loadNotificationSongs(notificationItem);
                        }
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText("Loading..");
                        Toast.makeText(this, "Please wait. Refreshing data..", Toast.LENGTH_SHORT).show();
                        loadSongs(parentExploreItem, playlist, albumItem);
                    }
                } else {
                    Toast.makeText(this, "No data right now \u2639", Toast.LENGTH_SHORT).show();
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbind from the service
        unbindService(this);
        try {
            // While paused, download result broadcasts are not delivered to this screen.
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bind to the service
        bindPlayerService();

        try {
            IntentFilter completeFilter = new
                    IntentFilter("receive_download_file_mp3downloader_mp3juice");
            registerReceiver(downloadReceiver, completeFilter);
        } catch (Exception e) {

        }

        if (audioService != null) {
            // setupPlayerView runs only when a player was already known and the service still
            // returns one; the assignment inside the condition refreshes player from the service.
            if (player != null && (player = audioService.getPlayer()) != null) {
                try {
                    setupPlayerView();
                } catch (Exception e) {
                    Toast.makeText(this, "An error occured.", Toast.LENGTH_SHORT).show();
                }
            }

        }
        // The Unity banner is rebuilt on each resume when Unity is the chosen banner network.
        if (config != null && config.isAdEnabled() && !config.isPremiumUser()) {
            if (config.isAdExplorePlaylistSongEnabled()) {
                if (config != null && !config.isAdTypeAdmobSecondActivity() &&
                        config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

                    LogUtils.log("Reinitializing existing banner..");
                    loadUnityBanner();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding here as well as in onResume means the service connects even before the first
        // resume.
        bindPlayerService();
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {

        // The binder is cast to the service's own binder class, so this works only for the
        // in-process AudioPlayerService.
        AudioPlayerService.MyBinder myBinder = (AudioPlayerService.MyBinder) service;
        audioService = myBinder.getService();
        bound = true;
        player = audioService.getPlayer();
        setupPlayerView();

        // The pending flag is cleared before startPlayback runs, and since bound is now true that
        // call plays immediately instead of storing the request again.
        if (pendingPlayback && pendingQueue.size() > 0) {
            pendingPlayback = false;
            startPlayback(pendingQueue, pendingIndex);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        // Android calls this only when the connection is lost, such as when the service's process
        // dies, not on unbindService.
        bound = false;
        audioService = null;
    }

    /**
     * Shows a StartApp, Unity or AppLovin interstitial; unlike showSecondActivityAd it has no
     * AdMob branch.
     */
    public void showSecondAd() {
        if (config != null && config.isAdEnabled() && !config.isPremiumUser()) {
            if (config.isAdIntersialExplorePlaylistSongEnabled()) {
                if (config != null && config.getAdTypeSecondActivity() != null &&
                        config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    StartAppAd.showAd(this);
                } else if (config != null && config.getAdTypeSecondActivity() != null &&
                        config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    // The Unity video is shown only when ready; otherwise no ad is shown.
                    if (UnityAds.isReady("video")) {
                        UnityAds.show(this, "video");
                    }
                } else if (config != null && config.getAdTypeSecondActivity() != null &&
                        config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    showApplovinInterstitial();
                }
            }
        }
    }

    /**
     * For AdMob, a loaded interstitial is shown, otherwise a new one is requested so a later call
     * may show it; the other networks are handled as in showSecondAd.
     */
    public void showSecondActivityAd() {
        if (config != null && config.isAdEnabled() && !config.isPremiumUser()) {
            if (config.isAdIntersialExplorePlaylistSongEnabled()) {
                if (config.isAdTypeAdmobSecondActivity()) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        showAdmobInterstitial();
                    }
                } else if (config != null && config.getAdTypeSecondActivity() != null &&
                        config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    StartAppAd.showAd(this);
                } else if (config != null && config.getAdTypeSecondActivity() != null &&
                        config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    if (UnityAds.isReady("video")) {
                        UnityAds.show(this, "video");
                    }
                } else if (config != null && config.getAdTypeSecondActivity() != null &&
                        config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    showApplovinInterstitial();
                }
            }
        }
    }

    /**
     * May show an interstitial first, then opens PlayerActivity and updates the bar from the
     * player's state; the title and thumbnail clicks that call this are wired only in
     * setupPlayerView, where a player is normally attached.
     */
    public void openPlayer() {
        if (AdFrequencyHelper.shouldShowAd()) {
            showSecondActivityAd();
        }

        Intent openPlayerIntent = new Intent(this, PlayerActivity.class);
        startActivity(openPlayerIntent);

        // This local state shadows the state field, and holds the ExoPlayer playback state, not
        // the screen mode.
        final int state = player.getPlaybackState();
        updateNowPlayingStatus(state);
    }

    /**
     * Builds a new banner on each call, so onResume gets a fresh one each time; its listener only
     * writes log lines.
     */
    public void loadUnityBanner() {
        // Create a 320x50 Unity banner view
        unityBanner = new BannerView(this,
                "banner",
                new UnityBannerSize(320, 50));

        // Log the banner events
        unityBanner.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerAdView) {
                LogUtils.log("Unity banner ads is loaded..");
            }

            @Override
            public void onBannerClick(BannerView bannerAdView) {
                LogUtils.log("Unity banner ads is clicked..");
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerAdView,
                                             BannerErrorInfo errorInfo) {
                LogUtils.log("Unity banner ads is failed to load.. error: " +
                        errorInfo.errorCode +
                        " - " +
                        errorInfo.errorMessage);
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView) {
                LogUtils.log("Unity banner ads is onbannerleftapp..");
            }
        });

        // Any banner left from an earlier call is removed, so the container holds only one banner.
        if (unityAdContainer.getChildCount() > 0) {
            unityAdContainer.removeAllViews();
        }
        // Add the banner view to the bottom container
        unityAdContainer.addView(unityBanner);

        unityBanner.load();
    }

}
