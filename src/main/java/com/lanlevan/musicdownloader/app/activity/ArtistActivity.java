/*
 * Shows an artist screen that lists the artist's popular songs, all songs or albums, fetches each
 * list from a remote API on demand and caches it, and lets the user play, queue, download or add
 * songs to playlists. Playback goes through a bound AudioPlayerService. The activity binds in
 * onStart and onResume and unbinds in onPause. A play request made before the binding exists is
 * stored and replayed in onServiceConnected. Stream URLs come from YExtractor and
 * YMultiItemExtractor, and queued songs and downloads are handed on by broadcasts restricted to
 * this package. Ad SDKs and banners are chosen in onCreate from the ConfApp settings.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.lanlevan.musicdownloader.app.adapter.AlbumPlaylistAdapter;
import com.lanlevan.musicdownloader.app.adapter.PlaylistOptionsAdapter;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.YMultiItemExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.listener.ArtistAlbumsCallback;
import com.lanlevan.musicdownloader.app.listener.ArtistAlbumsClickListener;
import com.lanlevan.musicdownloader.app.listener.ArtistAllSongsClickListener;
import com.lanlevan.musicdownloader.app.listener.ArtistBackClickListener;
import app.ads.listeners.ArtistCreatePlaylistListener;
import com.lanlevan.musicdownloader.app.listener.ArtistDownloadClickListener;
import com.lanlevan.musicdownloader.app.listener.ArtistPlayClickListener;
import app.ads.listeners.ArtistPlayerListener;
import com.lanlevan.musicdownloader.app.listener.ArtistPopularClickListener;
import com.lanlevan.musicdownloader.app.model.AlbumItem;
import com.lanlevan.musicdownloader.app.model.AlbumsResponse;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.lanlevan.musicdownloader.app.model.SongItem;
import com.lanlevan.musicdownloader.app.model.SongsResponse;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.ads.helpers.AdConstants;
import app.ads.helpers.AdFrequencyHelper;
import app.ads.helpers.AppConfigHelper;
import app.ads.adapters.MediaAdapter;
import app.ads.listeners.AppLovinLoadListener;
import app.ads.listeners.PlaylistDismissListener;
import app.ads.listeners.UnityInitListener;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as its own ServiceConnection, so bindService and unbindService are passed this activity and
 * the binder arrives in onServiceConnected.
 */
public class ArtistActivity extends AppCompatActivity implements ServiceConnection {

    //Player variables
    public SimpleExoPlayer exoPlayer;
    /**
     * Title strip under the player. Only setupPlayerView assigns it, so setTitleText and
     * setSongTitle do nothing until setupPlayerView has run.
     */
    public TextView songTitleView;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. Calls into it outside those
     * points rely on the binding still being live.
     */
    public AudioPlayerService playerService;
    public PlayerView playerView;
    public ImageView thumbnailView;
    public TextView titleView;
    public TextView albumView;
    /**
     * startPlayback parks a play request here while the service is not bound. onServiceConnected
     * replays it once and clears the flag first.
     */
    public boolean pendingPlayback = false;
    public ArrayList<MediaItem> pendingPlayList = new ArrayList<>();
    public int pendingIndex = 0;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;

    //Item viewer variables
    public ArrayList<MediaItem> popularSongs = new ArrayList<>();
    public ArrayList<MediaItem> allSongs = new ArrayList<>();
    /**
     * Album cache, used by switchAlbumTab in the same way as the song lists.
     */
    public ArrayList<AlbumItem> albums = new ArrayList<>();
    public MediaAdapter songAdapter;
    public AlbumPlaylistAdapter albumAdapter;

    //App variables and trackings
    public ExploreItem artistItem;
    public ExploreItem parentExploreItem;
    /**
     * Both are read from AppConfigHelper in onCreate. The ipResponse fields are sent with each
     * song and album request and are passed to the multi-item extractor.
     */
    public IpResponse ipResponse;
    public ConfApp confApp;
    /**
     * The song chosen last by playSong. queueRandomSongs compares rejected picks against its media
     * id.
     */
    public MediaItem currentItem;

    //UI variables
    public ImageView backButton;
    public ImageView downloadButton;
    public TextView toolbarTitleView;
    public Chip popularChip;
    public Chip allSongsChip;
    public Chip albumsChip;
    public MaterialButton playButton;
    /**
     * Selected list: "POPULARALL" or "ALL_SONGS" for songs, or whatever tab string switchAlbumTab
     * receives. onCreate opens a tab at all only because of this initial "POPULARALL" value.
     */
    public String currentTab = "POPULARALL";

    //Admob ads
    public AdView adView;
    public AdRequest adRequest;

    //StartApp ads
    public Banner startAppBanner;

    //Unity ads
    public RelativeLayout unityBannerLayout;
    public BannerView unityBannerView;

    //AppLovin ads
    public AppLovinAd appLovinAd;

    //Packageinfo
    public String packageName = "emptypackageName";
    public String appVersion = "emptyappVersion";

    //Playlist
    public BottomSheetDialog playlistDialog;
    public RecyclerView playlistRecyclerView;
    public PlaylistOptionsAdapter playlistAdapter;
    public MaterialAlertDialogBuilder permissionDialog;
    /**
     * Song waiting to be added while the playlist sheet is open. showPlaylistDialog sets it and
     * hands it to the options adapter.
     */
    public MediaItem pendingPlaylistItem;

    /**
     * True only between onServiceConnected and onServiceDisconnected. startPlayback uses it to
     * choose between playing now and parking the request.
     */
    public boolean serviceConnected = false;
    public BroadcastReceiver downloadReceiver;

    static {
        // Runs once when the class loads. If the native library is missing, System.loadLibrary
        // throws UnsatisfiedLinkError and the activity class cannot be initialised.
        System.loadLibrary("realm-lib-sok");
    }

    public ArtistActivity() {
        // Built in the constructor, so onCreate and onResume register the same receiver object
        // that onPause and onDestroy unregister.
        downloadReceiver = new DownloadResultReceiver(this);
    }

    /**
     * Static twin of setTitleText for use from callbacks. It ignores a null title, and it ignores
     * a title view that setupPlayerView has not looked up yet.
     */
    public static void setSongTitle(ArtistActivity activity, String songTitle) {
        if (activity.songTitleView != null && songTitle != null) {
            activity.songTitleView.setText(String.valueOf(songTitle));
        }
    }

    /**
     * Returns one title per item in list order, so index i of the array matches index i of the
     * list. An empty list gives an empty array. The activity argument is not read.
     */
    public static String[] getTitles(ArtistActivity activity, List<MediaItem> newSongList) {
        String[] exploreTitleQuery = new String[newSongList.size()];
        for (int i = 0; i < newSongList.size(); i++) {
            MediaItem song = newSongList.get(i);
            exploreTitleQuery[i] = song.getTitle();
        }
        return exploreTitleQuery;
    }

/**
 * Fetches songs related to item and queues them behind the current one without a toast. At most
 * four results are used: with ten results the first four titles go to YMultiItemExtractor, and
 * with three results all three do. Each song the multi extractor returns then gets its own
 * YExtractor run by media id. Network failure, an empty result and extraction errors all end
 * silently.
 */
public final void loadRecommendations(MediaItem item) {
    if (item == null) {
        return;
    }
    // A new Retrofit client is built on each call. The base URL is supplied by JdkmdenJav at run
    // time, and Gson converts the JSON body.
    RequestAPI requestAPI = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
    Call<SearchResponse> call = requestAPI.getRecommendation(item.getMediaId());
    call.enqueue(new Callback<SearchResponse>() {
        @Override
        public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
            if (response.body() != null && response.body().getResults().size() > 0) {
                // With more than four results, only indexes 0 to 3 are taken, each marked fast
                // before the titles are collected.
                if (response.body() != null && response.body().getResults().size() > 4){
                    ArrayList<MediaItem> baseSuggestions = new ArrayList<>();
                    for (int i = 0; i < 4; i++) {
                        MediaItem item = response.body().getResults().get(i);
                        item.setFastDl(true);
                        baseSuggestions.add(item);
                    }
                    String[] exploreTitleQuery = getTitles(ArtistActivity.this, baseSuggestions);
                    new YMultiItemExtractor(ipResponse,new YMultiItemExtractor.ExtractorListner() {
                        @Override
                        public void onExtractionDone(List<MediaItem> newSongList) {
                            // The list handed back here, not baseSuggestions, is what gets queued.
                            // Each song is broadcast only after its own extraction succeeds.
                            for (MediaItem s : newSongList) {
                                new YExtractor(confApp, confApp.isPremiumUser(), new YExtractor.ExtractorListner() {
                                    @Override
                                    public void onExtractionGoesWrong(ExtractorException e) {

                                    }

                                    @Override
                                    public void onExtractionDone(List<YMedia> adativeFor) {
                                        // When several streams come back, each pass overwrites the
                                        // URLs, so the last stream in the list wins. With no
                                        // streams the song keeps its earlier URL but is still
                                        // broadcast.
                                        for (YMedia song : adativeFor) {
                                            s.setFastDl(true);
                                            s.setTrackUrl(song.getUrl());
                                            s.setDownloadLinkFast(song.getUrl());
                                        }
                                        broadcastAddAudio(ArtistActivity.this,s, false);
                                    }

                                    @Override
                                    public void onStart(boolean fileExist) {

                                    }
                                }).Extract(s.getMediaId());

                        }
                        }

                        @Override
                        public void onExtractionGoesWrong(ExtractorException e) {

                        }
                    }).Extract(exploreTitleQuery);
                }
                else 
                if (response.body() != null && response.body().getResults() != null && response.body().getResults().size() > 0) {
                    // One to four results are all used, through the same two-stage extraction as
                    // the branch above.
                    ArrayList<MediaItem> baseSuggestions = new ArrayList<>();
                    for (int i = 0; i < response.body().getResults().size(); i++) {
                        MediaItem item = response.body().getResults().get(i);
                        item.setFastDl(true);
                        baseSuggestions.add(item);
                    }
                    String[] exploreTitleQuery = getTitles(ArtistActivity.this, baseSuggestions);
                    new YMultiItemExtractor(ipResponse, new YMultiItemExtractor.ExtractorListner() {
                        @Override
                        public void onExtractionDone(List<MediaItem> newSongList) {
                           for (MediaItem s : newSongList) {
                               new YExtractor(confApp, confApp.isPremiumUser(), new YExtractor.ExtractorListner() {
                                   @Override
                                   public void onExtractionGoesWrong(ExtractorException e) {

                                   }

                                   @Override
                                   public void onExtractionDone(List<YMedia> adativeFor) {
                                       for (YMedia song : adativeFor) {
                                           s.setFastDl(true);
                                           s.setDownloadLinkFast(song.getUrl());
                                           s.setTrackUrl(song.getUrl());
                                       }
                                       broadcastAddAudio(ArtistActivity.this, s, false);
                                   }

                                   @Override
                                   public void onStart(boolean fileExist) {

                                   }
                               }).Extract(s.getMediaId());

                           }
                        }

                        @Override
                        public void onExtractionGoesWrong(ExtractorException e) {

                        }
                    }).Extract(exploreTitleQuery);
                }
            }
        }

        @Override
        public void onFailure(Call<SearchResponse> call, Throwable t) {
        }
    });
}

/**
 * Sends the song to this app's own receivers under the add-audio action, and setPackage keeps the
 * broadcast inside the package. The toast extra is always written, true or false, so a receiver
 * never has to fall back on a default.
 */
public static void broadcastAddAudio(ArtistActivity activity, MediaItem item, boolean showToast) {
    /*
     * Trigger broadcast to add audio to queue
     */
    Intent addAudioIntent = new Intent("add_new_audio_mp3downloader_mp3juice");
    addAudioIntent.setPackage(activity.getPackageName());
    addAudioIntent.putExtra("add_new_audio_mp3downloader_mp3juice", item);
    if (showToast) {
        addAudioIntent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice", true);
    } else {
        addAudioIntent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice", false);
    }
    activity.sendBroadcast(addAudioIntent);
}

/**
 * Toggles the favorite, then reads it back: a non-null lookup after the toggle means the song is
 * now stored. The row at position is then rewritten with the same item so its view refreshes.
 */
public void addToFavorite(MediaItem mediaItem, int position) {
    AppConfigHelper.toggleFavorite(mediaItem);
    if (AppConfigHelper.getFavorite(mediaItem.getMediaId()) != null) {
        Toast.makeText(this, "Added from favorite", Toast.LENGTH_SHORT).show();
    } else {
        Toast.makeText(this, "Removed to favorite", Toast.LENGTH_SHORT).show();
    }
    updateSongAdapter(mediaItem, position);

}

    /**
     * Stores the tab first, so a fetch started here and its callback see the same value. For the
     * two song tabs a cached list is shown at once, and an empty one triggers loadArtistSongs,
     * whose success path calls showTab again once the list is filled. Any other tab name only
     * changes currentTab.
     */
    public final void showTab(String tab) {
        currentTab = tab;
        if (tab.equalsIgnoreCase("POPULARALL")) {
            if (popularSongs.size() > 0) {
                songAdapter = new MediaAdapter(ArtistActivity.this, popularSongs);
                recyclerView.setAdapter(songAdapter);
                progressBar.setVisibility(View.GONE);
            } else {
                // Example: the first tap on Popular, with nothing cached, starts a load that
                // appends, say, 20 songs. showTab then runs again and now takes the adapter
                // branch.
                loadArtistSongs(currentTab, artistItem);
            }
        } else if (tab.equalsIgnoreCase("ALL_SONGS")) {
            if (allSongs.size() > 0) {
                songAdapter = new MediaAdapter(ArtistActivity.this, allSongs);
                recyclerView.setAdapter(songAdapter);
                progressBar.setVisibility(View.GONE);
            } else {
                loadArtistSongs(currentTab, artistItem);
            }
        } }

    /**
     * Fetches songs for the artist and appends them to the list for tab. tab must be "POPULARALL"
     * or "ALL_SONGS", because no other value selects a request. ipResponse must be set, since its
     * fields are read while the call is built.
     */
    public final void loadArtistSongs(String tab, ExploreItem item) {
        currentTab = tab;
        progressBar.setVisibility(View.VISIBLE);
        RequestAPI requestAPI = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
        Call<SongsResponse> call = null;
        if (tab.equalsIgnoreCase("POPULARALL")) {
            call = requestAPI.getArtistTopSongsJX(item.getTitle(), item.getId(), ipResponse.getIp(), ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
        } else if (tab.equalsIgnoreCase("ALL_SONGS")) {
            call = requestAPI.getArtistAllSongsJX(item.getTitle(), item.getId(), ipResponse.getIp(), ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
        }
        call.enqueue(new Callback<SongsResponse>() {
            @Override
            public void onResponse(Call<SongsResponse> call, Response<SongsResponse> response) {
                if (response.body() != null) {
                    // Each result becomes a MediaItem built from the default artist string, a
                    // fixed image URL, the song title passed twice and an empty last argument.
                    for (SongItem song : response.body().getResults()) {
                        MediaItem item = new MediaItem(getResources().getString(R.string.default_artist), "https://images.unsplash.com/photo-1505740420928-5e560c06d30e?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60", song.getTitle(), song.getTitle(), "");
                        if (tab.equalsIgnoreCase("POPULARALL")) {
                            popularSongs.add(item);
                        } else if (tab.equalsIgnoreCase("ALL_SONGS")) {
                            allSongs.add(item);
                        }
                    }
                    // Success with an empty list and a null body end the same way: a retry toast
                    // and a hidden spinner. The list stays empty, so the next tap fetches again.
                    if (tab.equalsIgnoreCase("POPULARALL")) {
                        if (popularSongs.size() > 0) {
                            showTab(tab);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(ArtistActivity.this, "No data for now, try again! \uD83D\uDE25", Toast.LENGTH_SHORT).show();
                        }
                    } else if (tab.equalsIgnoreCase("ALL_SONGS")) {
                        if (allSongs.size() > 0) {
                            showTab(tab);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(ArtistActivity.this, "No data for now, try again! \uD83D\uDE25", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    try {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(ArtistActivity.this, "No data for now, try again! \uD83D\uDE25", Toast.LENGTH_SHORT).show();
                    } catch (Exception ee) {

                    }
                }
            }

            @Override
            public void onFailure(Call<SongsResponse> call, Throwable t) {
                // A network or parse failure has the same outcome as an empty response, and
                // nothing is cached.
                try {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(ArtistActivity.this, "No data for now, try again! \uD83D\uDE25", Toast.LENGTH_SHORT).show();
                } catch (Exception ee) {

                }
            }
        });
    }

    /**
     * Album counterpart of showTab. It shows cached albums with an AlbumPlaylistAdapter. Otherwise
     * it requests them with the same artist and ipResponse fields as the song tabs and hands the
     * call's result and the tab to ArtistAlbumsCallback. The method is static, so every state
     * change goes through the activity argument.
     */
    public static void switchAlbumTab(ArtistActivity activity, String tab) {
        activity.currentTab = tab;
        if (activity.albums.size() > 0) {
            activity.albumAdapter = new AlbumPlaylistAdapter(activity, activity.albums, activity.artistItem);
            activity.recyclerView.setAdapter(activity.albumAdapter);
            activity.progressBar.setVisibility(View.GONE);
        } else {
            ExploreItem exploreItem = activity.artistItem;
            activity.currentTab = tab;
            activity.progressBar.setVisibility(View.VISIBLE);
            RequestAPI requestAPI = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
            Call<AlbumsResponse> call = requestAPI.getAlbumPlaylistsJX(exploreItem.getTitle(), exploreItem.getId(), activity.ipResponse.getIp(), activity.ipResponse.getUniqueId(), activity.packageName, activity.appVersion, activity.ipResponse.getCountry(), activity.ipResponse.getJkey());
            call.enqueue(new ArtistAlbumsCallback(activity, tab));
        }
    }

/**
 * Picks up to four random entries of queueList, other than position, and sends their titles for
 * extraction and queuing. Draws are with replacement, so a pick may repeat, or may land on
 * position and leave its slot null. A title is taken only when the service already holds a
 * non-empty queue that does not contain the item, compared by equals. Example: ten items, position
 * 2, draws 2, 5, 7, 5 give slots null, title 5, title 7, title 5.
 */
public final void queueRandomSongs(ArrayList<MediaItem> queueList, int position){
    try {
        String[] randomRadioQuery = new String[4];
        Random rand = new Random();
        int random;
        // A list of four or fewer gets one draw per item, and a longer list gets exactly four. The
        // array has four slots either way, so unused slots stay null.
        if (4 >= queueList.size()) {
            for (int i = 0; i < queueList.size(); i++) {
                random = rand.nextInt(queueList.size());
                if (random != position) {
                    MediaItem mItem = queueList.get(random);
                    if (playerService.currentSongList() != null &&  playerService.currentSongList().size() > 0 && playerService.currentSongList().indexOf(mItem) == -1) {
                        MediaItem item = queueList.get(random);
                        randomRadioQuery[i] = item.getTitle();
                    } else {
                        // A rejected pick whose media id matches the playing song triggers the
                        // toast. Other rejected picks are dropped without notice.
                        if (currentItem.getMediaId().equalsIgnoreCase(mItem.getMediaId())) {
                            Toast.makeText(ArtistActivity.this, "Already added to queue..", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < 4; i++) {
                random = rand.nextInt(queueList.size());
                if (random != position) {
                    MediaItem mItem = queueList.get(random);
                    if (playerService.currentSongList() != null &&  playerService.currentSongList().size() > 0 && playerService.currentSongList().indexOf(mItem) == -1) {
                        MediaItem item = queueList.get(random);
                        randomRadioQuery[i] = item.getTitle();
                    } else {
                        if (currentItem.getMediaId().equalsIgnoreCase(mItem.getMediaId())) {
                            Toast.makeText(ArtistActivity.this, "Already added to queue..", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
        // The array, nulls included, goes to MultiItemExtractListener. Any exception above, such
        // as playerService being null after the service disconnected, is swallowed and nothing is
        // queued.
        new YMultiItemExtractor(ipResponse,new MultiItemExtractListener(this)).Extract(randomRadioQuery);

    } catch (Exception err) {

    }
}
    /**
     * Shows a blocking "Please wait.." dialog, then searches by title plus " song" on page 1 with
     * the fixed filter argument passed as is. The base URL comes from JdkmdenJav.decryptServTub(). The dialog,
     * quality, list and index are handed to SongSearchCallback. index must be valid in songs.
     */
    public void fetchTubAndPlay(ArrayList<MediaItem> songs, int index, String quality) {
        // The dialog is shown before the request starts, and SongSearchCallback receives it.
        ProgressDialog pdxl = new ProgressDialog(ArtistActivity.this);
        pdxl.setMessage("Please wait..");
        pdxl.show();
        // No converter factory is added, so the call returns its body as a raw ResponseBody for
        // the callback to parse.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(JdkmdenJav.decryptServTub());
        Retrofit retroTub = builder.build();
        RequestAPI jSearch = retroTub.create(RequestAPI.class);
        MediaItem dialogItem = songs.get(index);
        Call<ResponseBody> getTubSearch = jSearch.getTub(dialogItem.getTitle() + " song", 1, "EgIQAQ%3D%3D");
        getTubSearch.enqueue(new SongSearchCallback(this, pdxl, quality, songs, index));
    }

/**
 * Sets currentItem first, because queueRandomSongs compares against it. index addresses songs,
 * while queueIndex addresses the adapter row, which the "Random" option skips and the "Sequential"
 * option continues from. A
 * saved song plays without extraction. Otherwise extraction runs, and on failure playback starts
 * with the existing URL and no autoplay queueing.
 */
public void playSong(ArrayList<MediaItem> songs, ArrayList<MediaItem> baseSuggestions, int index, int queueIndex) {
    currentItem = songs.get(index);
    Toast.makeText(ArtistActivity.this, "Loading..", Toast.LENGTH_SHORT).show();
    updateSongAdapter(songs.get(index), queueIndex);
    // A song that findDownload returns skips extraction and goes straight to startPlayback. The
    // autoplay option is read only after playback has been requested.
    if (AppConfigHelper.findDownload(songs.get(index).getMediaId()) != null) {
        setTitleText("Buffering.. - " + songs.get(index).getTitle());
        startPlayback(songs, index);

        // The stored "radio_autoplay_options" value is matched ignoring case. Random calls
        // queueRandomSongs and Sequential calls queueNextSongs, both with the adapter row. Related
        // loads recommendations for the song. A null or any other value queues nothing.
        if (AppConfigHelper.getString("radio_autoplay_options") != null && AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Random")) {
            queueRandomSongs(baseSuggestions, queueIndex);
        } else if(AppConfigHelper.getString("radio_autoplay_options") != null && AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Related")){
            loadRecommendations(songs.get(index));
        }else if (AppConfigHelper.getString("radio_autoplay_options") != null && AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Sequential")){
            queueNextSongs(baseSuggestions,queueIndex);
        }
    } else {
        new YExtractor(confApp, confApp.isPremiumUser(), new YExtractor.ExtractorListner() {
            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                setSongTitle(ArtistActivity.this, "Buffering.. - " + songs.get(index).getTitle());
                startPlayback(songs, index);

            }

            @Override
            public void onExtractionDone(List<YMedia> adativeStream) {
                // Keeps the URL of the last stream returned. An empty list leaves the empty
                // string, which is still written to both URL fields before playback.
                String url = "";
                for (YMedia media : adativeStream) {
                    url = media.getUrl();
                }
                setSongTitle(ArtistActivity.this, "Buffering.. - " + songs.get(index).getTitle());
                songs.get(index).setFastDl(true);
                songs.get(index).setTrackUrl(url);
                songs.get(index).setDownloadLinkFast(url);
                startPlayback(songs, index);

                if (AppConfigHelper.getString("radio_autoplay_options") != null && AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Random")) {
                    queueRandomSongs(baseSuggestions, queueIndex);
                } else if(AppConfigHelper.getString("radio_autoplay_options") != null && AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Related")){
                    loadRecommendations(songs.get(index));
                }else if (AppConfigHelper.getString("radio_autoplay_options") != null && AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Sequential")){
                    queueNextSongs(baseSuggestions,queueIndex);
                }
            }

            @Override
            public void onStart(boolean fileExist) {
                // onStart only updates the title. Playback waits for onExtractionDone or
                // onExtractionGoesWrong.
                setSongTitle(ArtistActivity.this, "Buffering.. - " + songs.get(index).getTitle());
            }
        }).useDefaultLogin().Extract(songs.get(index).getMediaId());
    }
}

    /**
     * Sequential autoplay takes the titles of up to four entries after index. Example: index 5 in
     * a list of 8 fills slot 0 with entry 6 and slot 1 with entry 7. Entries 8 and 9 do not exist,
     * so slots 2 and 3 stay null. Each song the multi extractor returns is extracted again and
     * queued without a toast.
     */
    public final void queueNextSongs(ArrayList<MediaItem> queueList, int index) {
        try {
            String[] randomRadioQuery = new String[4];
            // Either branch yields at most four titles and never reads past the end of the list,
            // because nextIndex is checked against the size.
            if (4 >= queueList.size()) {
                for (int i = 0; i < queueList.size(); i++) {
                    int nextIndex = index + 1 + i;
                    if (nextIndex < queueList.size()) {
                        MediaItem item = queueList.get(nextIndex);
                        randomRadioQuery[i] = item.getTitle();
                    }
                }
            } else {
                for (int i = 0; i < 4; i++) {
                    int nextIndex = index + 1 + i;
                    if (nextIndex < queueList.size()) {
                        MediaItem item = queueList.get(nextIndex);
                        randomRadioQuery[i] = item.getTitle();
                    }
                }
            }
            new YMultiItemExtractor(ipResponse,new YMultiItemExtractor.ExtractorListner() {
                @Override
                public void onExtractionDone(List<MediaItem> newSongList) {
                    for (MediaItem song : newSongList) {
                        // Before extraction, a track URL that lacks the encoded value from
                        // ipResponse is rebuilt from it through getTrackUrl(ipResponse). That
                        // rebuilt URL is what gets queued if the extraction then fails.
                        if (ipResponse != null) {
                            if (!song.getTrackUrl().contains(ipResponse.getURLEncoded())) {
                                song.setFastDl(true);
                                song.setTrackUrl(song.getTrackUrl(ipResponse));
                            }
                        }
                        new YExtractor(confApp, confApp.isPremiumUser(), new YExtractor.ExtractorListner() {
                            @Override
                            public void onExtractionGoesWrong(ExtractorException e) {
                                // A failed extraction still queues the song with whatever URL it
                                // carries at this point.
                                broadcastAddAudio(ArtistActivity.this,song, false);
                            }

                            @Override
                            public void onExtractionDone(List<YMedia> adativeFor) {
                                for (YMedia media : adativeFor) {
                                    song.setFastDl(true);
                                    song.setTrackUrl(media.getUrl());
                                    song.setDownloadLinkFast(media.getUrl());
                                }
                                broadcastAddAudio(ArtistActivity.this,song, false);
                            }

                            @Override
                            public void onStart(boolean fileExist) {

                            }
                        }).Extract(song.getMediaId());
                    }
                }

                @Override
                public void onExtractionGoesWrong(ExtractorException e) {
                }
            }).Extract(randomRadioQuery);

        } catch (Exception err) {

        }
    }

    /**
     * Refreshes the row, tells the user, then extracts the stream and sends the start-download
     * broadcast with the item under "media_item". The broadcast goes out on both outcomes. After a
     * failure the item carries the URLs it already had. After success the last stream URL is in
     * all URL fields.
     */
    public void startDownload(MediaItem item, int queueIndex) {
        updateSongAdapter(item, queueIndex);
        Toast toast = Toast.makeText(ArtistActivity.this, "Starting download: " + item.getTitle() + ".\nSee download progress on the notification.", Toast.LENGTH_LONG);
        toast.show();
            new YExtractor(confApp, confApp.isPremiumUser(), new YExtractor.ExtractorListner() {
                @Override
                public void onExtractionGoesWrong(ExtractorException e) {
                    Intent senddownloadinfo = new Intent("start_download_file_mp3downloader_mp3juice");
                    senddownloadinfo.setPackage(getPackageName());
                    senddownloadinfo.putExtra("media_item", item);
                    sendBroadcast(senddownloadinfo);

                }

                @Override
                public void onExtractionDone(List<YMedia> adativeFor) {
                    String url = "";
                    for (YMedia media : adativeFor) {
                        url = media.getUrl();
                    }
                    item.setDownloadLinkFast(url);
                    item.setTrackUrl(url);
                    item.setFastDl(true);
                    Intent senddownloadinfo = new Intent("start_download_file_mp3downloader_mp3juice");
                    senddownloadinfo.setPackage(getPackageName());
                    senddownloadinfo.putExtra("media_item", item);
                    sendBroadcast(senddownloadinfo);
                }

                @Override
                public void onStart(boolean fileExist) {

                }
            }).useDefaultLogin().Extract(item.getMediaId());
    }

    /**
     * Adds permission to missing whenever it is not granted. Returns false only for a missing
     * permission with no rationale due, which per the Android contract covers a first request and
     * a denial marked do not ask again. A granted permission, or one that needs a rationale,
     * returns true.
     */
    public boolean collectMissingPermission(List<String> missing, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            missing.add(permission);
            if(!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)){
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the same broadcast as broadcastAddAudio with the toast flag set, after the adapter row
     * is refreshed.
     */
    public void addToQueueWithToast(MediaItem item, int queueIndex) {
        updateSongAdapter(item, queueIndex);
        Intent addAudioIntent = new Intent("add_new_audio_mp3downloader_mp3juice");
        addAudioIntent.setPackage(getPackageName());
        addAudioIntent.putExtra("add_new_audio_mp3downloader_mp3juice", item);
        addAudioIntent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice", true);
        sendBroadcast(addAudioIntent);
    }

    public final void setTitleText(String title) {
        if (songTitleView != null && title != null) {
            songTitleView.setText(String.valueOf(title));
        }
    }

    /**
     * With a live binding, this asks the service for a player loaded with songs from index. It
     * shows the player view, attaches playerListener and applies the stored shuffle flag and
     * repeat mode. Otherwise the request is parked: bindService returns before the connection
     * exists, so playback happens later in onServiceConnected.
     */
    public void startPlayback(ArrayList<MediaItem> songs, int index) {
        // Here starts music playback
        if (serviceConnected){
            playerView.setVisibility(View.VISIBLE);
            exoPlayer = playerService.getPlayerInstance(songs, index, "elsesupport");
            playerView.setPlayer(exoPlayer);
            exoPlayer.addListener(playerListener);
            boolean shufflePlayback = AppConfigHelper.getBoolean("player_options_shuffle");
            exoPlayer.setShuffleModeEnabled(shufflePlayback);
            int repeatMode = AppConfigHelper.getInt("player_options_repeat");
            exoPlayer.setRepeatMode(repeatMode);
        }else{
            bindPlayerService();   //service not started, start service and check if we can play pending songs.
            pendingPlayback = true;
            pendingPlayList = songs;
            pendingIndex = index;
        }
    }

    /**
     * Maps an ExoPlayer state to the title strip and thumbnail. Buffering and ready both load the
     * artwork of the item at the player's current window index in the service's list. Idle and any
     * other state, such as ended, change only the text. Any exception, for example a window index
     * outside that list, leaves the views as they were.
     */
    public void updatePlaybackState(int state) {

        try {
            if (state == SimpleExoPlayer.STATE_BUFFERING) {
                songTitleView.setText("Buffering.. " + playerService.getTitleSongNowPlaying());
                Glide
                        .with(this)
                        .load(playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailView);
            } else if (state == SimpleExoPlayer.STATE_READY) {
                setTitleText(playerService.getTitleSongNowPlaying());
                Glide
                        .with(this)
                        .load(playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailView);
            } else if (state == SimpleExoPlayer.STATE_IDLE) {
                if (songTitleView != null) {
                    songTitleView.setText("Player is idle. Try to play a song!");
                }
            } else {
                if (songTitleView != null) {
                    songTitleView.setText("Player stopped.");
                }
            }
        } catch (Exception error) {
        }
    }

    /**
     * position must be valid in the adapter's items, because set throws otherwise. With no song
     * adapter the call does nothing. The whole list is redrawn, not just the one row.
     */
    public void updateSongAdapter(MediaItem item, int position) {
        if (songAdapter != null) {
            songAdapter.items.set(position, item);
            songAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Playlists are read fresh and a new adapter is built on each call, so a playlist created
     * since the last opening appears in the sheet.
     */
    public void showPlaylistDialog(MediaItem songToAdd, int queueIndex) {
        updateSongAdapter(songToAdd, queueIndex);
        pendingPlaylistItem = songToAdd;
        io.realm.RealmResults<PlaylistPost> existingList = AppConfigHelper.getPlaylists();
        playlistAdapter = new PlaylistOptionsAdapter(this, existingList, pendingPlaylistItem);
        playlistRecyclerView.setAdapter(playlistAdapter);
        playlistDialog.show();
    }

    /**
     * Shows whatever ad appLovinAd holds. No code in this class assigns it. The only AppLovin load
     * started here is the AppLovinLoadListener request in onCreate, which receives this activity.
     * The display, click and video listeners are all empty.
     */
    public void showAppLovinInterstitial(){
        AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
        interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override public void adDisplayed(final AppLovinAd ad) {
            }
            @Override public void adHidden(final AppLovinAd ad) {
            }
        });
        interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() { @Override public void adClicked(final AppLovinAd ad) {} });
        interstitialAdDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override public void videoPlaybackBegan(final AppLovinAd ad) {}
            @Override public void videoPlaybackEnded(final AppLovinAd ad, final double percentViewed, final boolean fullyWatched) {}
        });
        interstitialAdDialog.showAndRender(appLovinAd);
    }

    /**
     * Shows a dialog the user cannot cancel. OK requests whichever storage permissions are still
     * missing. No only shows a warning toast. Read is checked before write, so write comes last in
     * the request array.
     */
    public void requestFilePermission() {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle("Enable file permission");
        dialogBuilder.setMessage("We need grant to write downloaded files to the storage. Enable file permission?");
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ArtistActivity musicActivity = ArtistActivity.this;
                List<String> dynamicPermissionsGroup = new ArrayList<>();
                List<String> prompt = new ArrayList<>();
                if (!musicActivity.collectMissingPermission(dynamicPermissionsGroup, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    prompt.add("Read Files");
                }
                if (!musicActivity.collectMissingPermission(dynamicPermissionsGroup, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    prompt.add("Write Files");
                }
                // A request is made whenever something is missing, also when a rationale is
                // wanted after a denial. The request code 124 matches the code checked in
                // onRequestPermissionsResult.
                if (dynamicPermissionsGroup.size() > 0) {
                    ActivityCompat.requestPermissions(musicActivity, dynamicPermissionsGroup.toArray(new String[dynamicPermissionsGroup.size()]), 124);
                }
            }
        });
        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast toast = Toast.makeText(ArtistActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT);
                toast.show();
            }
        });
        dialogBuilder.show();
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running, and the connection callback
     * arrives later. If bindService throws, a toast is shown and serviceConnected keeps its value.
     */
    public final void bindPlayerService() {
        try {
            Intent intent = new Intent(this, AudioPlayerService.class);
            bindService(intent, ArtistActivity.this, Context.BIND_AUTO_CREATE);
        } catch (Exception err) {
            Toast toast = Toast.makeText(ArtistActivity.this, "An error occured while running a service", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Keeps the controller visible and stops it hiding on touch, then looks up the title and
     * thumbnail views. setTitleText has no effect until this runs. Clicks on either view open
     * PlayerActivity. When exoPlayer is null the view stays hidden and no listener or options are
     * applied.
     */
    public final void setupPlayerView() {
        playerView.setUseController(true);
        playerView.showController();
        playerView.setControllerAutoShow(true);
        playerView.setControllerHideOnTouch(false);
        playerView.setPlayer(exoPlayer);
        if (exoPlayer == null){
            playerView.setVisibility(View.GONE);
        }else {
            playerView.setVisibility(View.VISIBLE);
        }
        songTitleView = findViewById(R.id.textViewSongTitle);
        // A marquee only scrolls in a selected, single-line TextView, so all three settings are
        // made together.
        songTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        songTitleView.setSelected(true);
        songTitleView.setSingleLine(true);
        songTitleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openPlayer();
            }
        });
        thumbnailView = findViewById(R.id.iv_thumbnail_playnow);
        // Artwork comes from the service's current list at the player's window index. Without a
        // player, or with an empty list, the bundled music icon is shown.
        if (exoPlayer != null && playerService.currentSongList() != null && playerService.currentSongList().size() > 0) {
            try {
                Glide
                        .with(this)
                        .load(playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailView);
            } catch (Exception err) {
            }
        } else {
            try {
                Glide
                        .with(this)
                        .load(R.drawable.iconmusic)
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailView);
            } catch (Exception err) {

            }
        }
        thumbnailView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openPlayer();
            }
        });
        // From here on a player exists. The shared listener, the title and the stored shuffle and
        // repeat settings are applied to it.
        if (exoPlayer == null) return;
        exoPlayer.addListener(playerListener);
        setTitleText(playerService.getTitleSongNowPlaying());
        boolean shufflePlayback = AppConfigHelper.getBoolean("player_options_shuffle");
        exoPlayer.setShuffleModeEnabled(shufflePlayback);
        int repeatMode = AppConfigHelper.getInt("player_options_repeat");
        exoPlayer.setRepeatMode(repeatMode);
    }

    /**
     * Interstitial for the second-activity slot. It is shown only when ads are on, the user is not
     * premium, the explore and artist interstitial flag is set, and AdMob is not the chosen
     * network. The network string picks StartApp, Unity (only when the "video" placement is ready)
     * or AppLovin, and any other value shows nothing.
     */
    public void showSecondActivityAd(){
        if (confApp != null) {
            if (confApp.isAdEnabled() && !confApp.isPremiumUser() && confApp.isAdIntersialExploreArtistEnabled()) {
                if (confApp != null && !confApp.isAdTypeAdmobSecondActivity()) {
                    if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                        StartAppAd.showAd(this);
                    } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                        if (UnityAds.isReady("video")) {
                            UnityAds.show(this, "video");
                        }
                    } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                        showAppLovinInterstitial();
                    }
                }
            }
        }
    }

    /**
     * Makes the same choice as showSecondActivityAd without the AdMob flag check, so the network
     * string alone decides.
     */
    public void showExploreAd(){
        if (confApp != null) {
            if (confApp.isAdEnabled() && !confApp.isPremiumUser() && confApp.isAdIntersialExploreArtistEnabled()) {
                if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    StartAppAd.showAd(this);
                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    if (UnityAds.isReady("video")) {
                        UnityAds.show(this, "video");
                    }
                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    showAppLovinInterstitial();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The storage request (code 124) reports here: the write permission, asked last, granted is
        // RESULT_OK, else a cancel.
        int resultCode = grantResults.length > 0 && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED ? RESULT_OK : RESULT_CANCELED;
        // Only the storage request is handled. A cancel reopens requestFilePermission, so the
        // explanation dialog returns after each denial.
        if (requestCode == 124) {
            if (resultCode == Activity.RESULT_OK) {
                Toast toast = Toast.makeText(ArtistActivity.this, "Thanks. Permission granted", Toast.LENGTH_SHORT);
                toast.show();
            } else {
                if (resultCode == Activity.RESULT_CANCELED) {
                    requestFilePermission();
                } else {
                    Toast toast = Toast.makeText(ArtistActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }
    }

    /**
     * Order matters here. confApp and ipResponse are read before the ad setup and before showTab,
     * whose fetch sends ipResponse fields. The recycler view gets its layout manager before
     * showTab can attach an adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBarLoading);
        backButton = findViewById(R.id.iv_back);
        downloadButton = findViewById(R.id.iv_download);
        toolbarTitleView = findViewById(R.id.tv_title_toolbar);
        titleView = findViewById(R.id.tv_title); albumView = findViewById(R.id.tv_album);
        playButton = findViewById(R.id.btn_play);
        popularChip = findViewById(R.id.chip_popular);
        allSongsChip = findViewById(R.id.chip_all_songs);
        albumsChip = findViewById(R.id.chip_albums);
        Intent playbackIntent = getIntent();
        parentExploreItem = playbackIntent.getParcelableExtra("parentExploreIntent");
        artistItem = playbackIntent.getParcelableExtra("artist");
        confApp = AppConfigHelper.getConfApp();
        ipResponse = AppConfigHelper.getIpResponse();
        // parentExploreItem is read only when an artist was passed, so the two extras are expected
        // together.
        if (artistItem != null) {
            toolbarTitleView.setText(artistItem.getTitle() + " - Artist");
            titleView.setText(artistItem.getTitle());
            albumView.setText(parentExploreItem.getTitle());
        }
        // Register receiver
        try {
            IntentFilter intentFilter = new IntentFilter("receive_download_file_mp3downloader_mp3juice");
            // Registered as not exported, so only broadcasts from this app reach downloadReceiver.
            // onResume registers it again and onPause removes it.
            ContextCompat.registerReceiver(this, downloadReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception err) {

        }
        //Get package info
        try {
            // If this lookup throws, packageName keeps its default, because its assignment comes
            // after the lookup.
            PackageInfo pInfo = ArtistActivity.this.getPackageManager().getPackageInfo(ArtistActivity.this.getPackageName(), 0);
            String version = pInfo.versionName;
            appVersion = version;
            packageName = ArtistActivity.this.getPackageName();
        } catch (Exception er) {
            appVersion = "0.0";
        }
        //Admob ad
        adView = findViewById(R.id.adView);
        //StartApp Ad
        startAppBanner = findViewById(R.id.startAppBanner);
        //Unity Ad
        unityBannerLayout = findViewById(R.id.layout_parent_bottom_unity_ads);
        // Ads run only when enabled and the user is not premium. The first chain initialises the
        // chosen SDK, and AdMob is picked by its own flag before the network string is consulted.
        // The APPLOVIN branch initialises nothing here.
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser()) {
            if (confApp != null && confApp.isAdTypeAdmobSecondActivity()) {
                AppConfigHelper.initAdMob(ArtistActivity.this, getString(R.string.google_admob_app_id));
            } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                if (confApp != null && confApp.getAdSaId() != null) {
                    StartAppSDK.init(ArtistActivity.this, confApp.getAdSaId(), confApp.getAdSaReturnEnabled());
                } else {
                    StartAppSDK.init(ArtistActivity.this, getResources().getString(R.string.startapp_app_id), confApp.getAdSaReturnEnabled());
                }
                // The StartApp splash is disabled unless the config enables it.
                if (!confApp.getAdSaSplashEnabled()) {
                    StartAppAd.disableSplash();
                }
            } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                UnityAds.initialize(ArtistActivity.this, "YOUR_UNITY_GAME_ID", new UnityInitListener(this), AdConstants.testMode);
            } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
            }
            // Banner placement: the chosen network's banner is shown and the others are hidden.
            // unityBannerView is still null at this point in onCreate, hence the null checks.
            if (confApp.isAdExploreArtistEnabled()) {
                if (confApp != null && confApp.isAdTypeAdmobSecondActivity()) {
                    adView.setVisibility(View.VISIBLE);
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    startAppBanner.showBanner();
                    startAppBanner.setVisibility(View.VISIBLE); adView.setVisibility(View.GONE);
                    if (unityBannerView != null) {
                        unityBannerView.setVisibility(View.GONE);
                    }} else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    loadUnityBanner();
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE); } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                    if (unityBannerView != null) {
                        unityBannerView.setVisibility(View.GONE);
                    }
                    // This local AppLovinAdView shadows the AdMob adView field for the rest of the
                    // block. Its height is 90 dp on tablets and 50 dp otherwise, converted to
                    // pixels: 50 dp on a screen of density 2 gives 100 px.
                    AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
                    ViewGroup rootView = findViewById(R.id.layout_parent_bottom_applovin_ads);
                    rootView.addView(adView);
                    int heightDp = AppLovinSdkUtils.isTablet(this) ? 90 : 50;
                    int heightPx = AppLovinSdkUtils.dpToPx(this, heightDp);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
                    adView.setLayoutParams(params);
                }
                // Interstitial preloading for the player. Only the AppLovin branch requests an ad,
                // through AppLovinLoadListener; the StartApp and Unity branches do nothing.
                if(confApp != null && !confApp.isAdTypeAdmobSecondActivity() && confApp.isAdPlayerEnabled()) {
                    if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                        AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinLoadListener(this));
                    }
                }
            } else {
                adView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }
        } else {
            adView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
        }
        playerView = findViewById(R.id.playerView);
        // Fixed size and a vertical LinearLayoutManager are set before any tab can attach an
        // adapter.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ArtistActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        // Click handling lives in separate listener classes, each of which receives this activity.
        backButton.setOnClickListener(new ArtistBackClickListener(this));
        downloadButton.setOnClickListener(new ArtistDownloadClickListener(this));
        popularChip.setOnClickListener(new ArtistPopularClickListener(this));
        allSongsChip.setOnClickListener(new ArtistAllSongsClickListener(this));
        albumsChip.setOnClickListener(new ArtistAlbumsClickListener(this));
        playButton.setOnClickListener(new ArtistPlayClickListener(this));
        // The playlist sheet is inflated once and reused. showPlaylistDialog only swaps its
        // adapter before showing it.
        playlistDialog = new BottomSheetDialog(ArtistActivity.this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_playlist_options_dialog, null);
        playlistDialog.setContentView(sheetView);
        Button buttonCreatePlaylist = sheetView.findViewById(R.id.btn_new_playlist);
        playlistRecyclerView = sheetView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(ArtistActivity.this, LinearLayoutManager.VERTICAL, false);
        playlistRecyclerView.setLayoutManager(linearLayoutManager2);
        playlistDialog.setOnDismissListener(new PlaylistDismissListener(this));
        buttonCreatePlaylist.setOnClickListener(new ArtistCreatePlaylistListener(this));
        // currentTab still holds its initial "POPULARALL" here, so this check always passes at
        // creation. The screen then opens on All songs when main search is enabled, and shows a
        // toast otherwise.
        if(currentTab.equalsIgnoreCase("POPULARALL")){
            if(confApp != null && confApp.isMainSearch()){
                showTab("ALL_SONGS");
            }else{
                Toast toast = Toast.makeText(ArtistActivity.this, "No data right now ☹", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /** One listener for this screen: the service's player holds it once, and onDestroy removes it. */
    public final ArtistPlayerListener playerListener = new ArtistPlayerListener(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the shared listener from the last player this activity held.
        if (exoPlayer != null) exoPlayer.removeListener(playerListener);
        // Unregister receiver
        try {
            // Wrapped because onPause has normally unregistered the receiver already, and
            // unregistering a receiver that is not registered throws IllegalArgumentException.
            unregisterReceiver(downloadReceiver);
        } catch (Exception err) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the bind in onResume. onServiceDisconnected is not called for a deliberate
        // unbind, so serviceConnected and playerService keep their values after this.
        unbindService(ArtistActivity.this);
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception err) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds, and re-registers the receiver, each time the screen returns to the front.
        bindPlayerService();

        // Register receiver
        try {
            IntentFilter intentFilter = new IntentFilter("receive_download_file_mp3downloader_mp3juice");
            ContextCompat.registerReceiver(this, downloadReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception err) {
        }
        // Only when a player was already shown: the reference is refreshed from the service before
        // the view is rebuilt.
        if (playerService != null && exoPlayer != null){
            exoPlayer = playerService.getPlayer();
            if (exoPlayer != null) {
                try {
                    setupPlayerView();
                } catch (Exception err) {
                    Toast toast = Toast.makeText(ArtistActivity.this, "An error occured.", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }
        //Ads refresher
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser() && !confApp.isAdTypeAdmobSecondActivity()
                && confApp.isAdExploreArtistEnabled() && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
            // A new Unity banner is loaded on every resume when Unity is the banner network.
            // loadUnityBanner clears the old one first.
            loadUnityBanner();
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast assumes the binder comes from AudioPlayerService, the only service this
        // activity binds.
        AudioPlayerService.MyBinder myBinder = (AudioPlayerService.MyBinder) iBinder;
        playerService = myBinder.getService();
        exoPlayer = playerService.getPlayer();
        serviceConnected = true;
        if (exoPlayer != null) {
            setupPlayerView();
        } else {
            Toast toast = Toast.makeText(ArtistActivity.this, "Music player service is stopped. Try to re-open music activity.", Toast.LENGTH_SHORT);
            toast.show();
        }//check if playback requested before service connected, and handle it
        // The flag is cleared before the replay. startPlayback now sees serviceConnected as true,
        // so it plays instead of parking the request again.
        if (pendingPlayback && pendingPlayList.size() > 0) {
            pendingPlayback = false;
            startPlayback(pendingPlayList, pendingIndex);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Called only when the service's process dies or crashes, not on unbindService.
        serviceConnected=false;
        playerService = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binds here as well as in onResume, and both calls use this activity as the connection.
        bindPlayerService();
    }

    /**
     * Shows an interstitial when AdFrequencyHelper allows one, refreshes the title and artwork
     * from the current player state, then opens PlayerActivity. It reads exoPlayer's state, so a
     * player must exist when this is called.
     */
    public void openPlayer(){
        if (AdFrequencyHelper.shouldShowAd()) {
            showSecondActivityAd();
        }
        updatePlaybackState(exoPlayer.getPlaybackState());
        startActivity(new Intent(this, PlayerActivity.class));
    }

    public void loadUnityBanner(){
        // Creates a fresh 320 by 50 banner for the "banner" placement on each call. The listener
        // callbacks are empty.
        unityBannerView = new BannerView(ArtistActivity.this, "banner", new UnityBannerSize(320,50));
        unityBannerView.setListener(new BannerView.IListener() {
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
            public void onBannerLeftApplication(BannerView bannerView) {
            }
        });
        // The layout is cleared first, so at most one banner is attached at a time.
        if(unityBannerLayout.getChildCount() > 0){
            unityBannerLayout.removeAllViews();
        }
        unityBannerLayout.addView(unityBannerView);
        unityBannerView.load();
    }

}
