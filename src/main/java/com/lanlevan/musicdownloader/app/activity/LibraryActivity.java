/*
 * Shows the user's library (play history, favorites, playlists and local items) in one
 * RecyclerView, and lets the user search it, download items and control playback. The chip
 * listeners and the SearchView both read `searchMode`, so one string decides which list a query
 * filters and which hint appears. Playback goes through a bound `AudioPlayerService`; a request
 * made before the binding completes is kept in the pending fields and replayed in
 * `onServiceConnected`. Downloads resolve a link with `YExtractor` and then broadcast the item. A
 * receiver registered in `onResume` reports the result with dialogs that can lead to an ad or a
 * rating prompt. `onCreate` picks one ad network from the config's second-activity ad type, for
 * both the banner and the interstitial.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.adapter.MediaItemListAdapter;
import com.lanlevan.musicdownloader.app.adapter.PlaylistOptionsAdapter;
import com.lanlevan.musicdownloader.app.adapter.PlaylistSpinnerAdapter;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import app.ads.listeners.AddPlaylistClickListener;
import app.ads.listeners.InterstitialAdListener;
import app.ads.listeners.AppLovinLoadListener;
import app.ads.listeners.FavoriteChipClickListener;
import app.ads.listeners.HistoryChipClickListener;
import app.ads.listeners.LocalChipClickListener;
import app.ads.listeners.LibraryNewPlaylistClickListener;
import app.ads.listeners.PlayerStateListener;
import app.ads.listeners.PlaylistChipClickListener;
import app.ads.listeners.PlaylistDismissListener;
import app.ads.listeners.UnityInitListener;
import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.History;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.PlaylistItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.rating.RatingHelper;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import app.ads.helpers.AdConstants;
import app.ads.helpers.AdFrequencyHelper;
import app.ads.helpers.AppConfigHelper;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.Chip;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class LibraryActivity extends AppCompatActivity implements ServiceConnection{
    public Toolbar toolbar;
    public SearchView searchView;
    public RecyclerView mediaRecyclerView;
    public TextView noDataText;
    public Chip historyChip, favoriteChip, playlistChip, localChip;
    public Spinner playlistSpinner;
    public LinearLayout spinnerLayout;
    public ImageView addPlaylistImage;
    /**
     * Taken from `AppConfigHelper` in `onCreate` and may be null, which is why the ad paths test
     * it before every use.
     */
    public ConfApp appConfig;
    public MediaItem currentMediaItem;
    /**
     * Replaced with a new adapter each time the shown list changes; the download receiver only
     * calls `notifyDataSetChanged` on whichever adapter is current.
     */
    public MediaItemListAdapter mediaAdapter;
    /**
     * Set true in `onServiceConnected` and false in `onServiceDisconnected`; `playSongList` uses
     * it to choose between playing now and deferring.
     */
    public boolean serviceBound = false;
    /**
     * Compared case-insensitively against "history", "favorites", "playlists" and "local". Any
     * other value makes `setupSearch` and the query listener do nothing.
     */
    public String searchMode = "";
    public AudioPlayerService audioService;
    public SimpleExoPlayer exoPlayer;
    public PlayerView playerView;
    public TextView songTitleText;
    public ImageView thumbnailImage;
    //Admob
    public AdView adMobView;
    public InterstitialAd adMobInterstitial;
    public AdRequest adRequest;
    //StartApp
    public Banner startAppBanner;

    /**
     * These lists are the backing data handed to `MediaItemListAdapter`, so clearing or refilling
     * one changes what the matching adapter displays.
     */
    public List<MediaItem> historyItems = new ArrayList<>(), favoriteItems = new ArrayList<>();
    /**
     * `playlistItems` holds the items of `selectedPlaylist` as last loaded by `showPlaylistItems`;
     * `filteredPlaylistItems` is rebuilt from it on each playlist search, so the full list
     * survives filtering.
     */
    public List<MediaItem> playlistItems = new ArrayList<>(), filteredPlaylistItems = new ArrayList<>();
    public List<MediaItem> localItems = new ArrayList<>(), filteredLocalItems = new ArrayList<>();

    /**
     * The item the playlist options sheet was last opened for. The create-playlist dialog reopens
     * the sheet with it after a new playlist is made.
     */
    public MediaItem selectedMediaItem;

    public BottomSheetDialog playlistOptionsDialog;
    public PlaylistOptionsAdapter playlistOptionsAdapter;
    /**
     * Tracks the spinner's current playlist. It stays null when no playlist exists, and several
     * readers guard against that.
     */
    public PlaylistPost selectedPlaylist = null;
    public MaterialAlertDialogBuilder createPlaylistDialog;
    public RecyclerView playlistOptionsRecycler;

    //Applovin
    public AppLovinAd appLovinAd;
    public RelativeLayout unityBannerContainer;

    // Playback requested before the service was bound
    public boolean pendingPlayback = false;
    /**
     * Holds the list passed to `playSongList` by reference, not a copy, until the service
     * connects.
     */
    public ArrayList<MediaItem> pendingSongList = new ArrayList<>();
    public int pendingStartIndex = 0;
    /**
     * Null until `loadUnityBanner` runs, so the banner-hiding branches check it before touching
     * it.
     */
    public BannerView unityBannerView;

    static {
        // Runs once when the class is loaded, before any instance exists; a failure here throws
        // `UnsatisfiedLinkError` and the activity cannot be created.
        System.loadLibrary("realm-lib-sok");
    }

    /**
     * Static entry point that reloads the spinner of the given activity; the create-playlist
     * dialog calls it after adding a playlist.
     */
    public static void refreshPlaylistSpinner(LibraryActivity activity) {
        activity.loadPlaylistSpinner();
    }

    /**
     * Rebuilds `filteredPlaylistItems` from `playlistItems` by a case-insensitive substring test
     * on the title. For example, the query "LoVe" keeps "Endless Love", and an empty query keeps
     * every item because every string contains "".
     */
    public static void filterPlaylistItems(LibraryActivity activity, String query) {
        activity.filteredPlaylistItems.clear();
        for(MediaItem ms : activity.playlistItems){
            if(ms.getTitle().toLowerCase().contains(query.toLowerCase())){
                activity.filteredPlaylistItems.add(ms);
            }
        }

        // The text stays visible in both branches: it shows an empty-playlist message naming the
        // playlist, or a count such as "Found: 3 items".
        if(activity.filteredPlaylistItems.size() <= 0){
            activity.noDataText.setVisibility(View.VISIBLE);
            activity.noDataText.setText("Currently, there is no data on "+activity.selectedPlaylist.getTitle()+". \uD83D\uDE25 Try to add a song.");
        }else {
            activity.noDataText.setVisibility(View.VISIBLE);
            activity.noDataText.setText("Found: "+activity.filteredPlaylistItems.size()+" items");
        }
        activity.mediaRecyclerView.setNestedScrollingEnabled(true);
        // A new adapter over the filtered list is installed, so `playlistItems` itself is never
        // narrowed by a search.
        activity.mediaAdapter = new MediaItemListAdapter(activity,activity.filteredPlaylistItems);
        activity.mediaRecyclerView.setAdapter(activity.mediaAdapter);
    }

    /**
     * Filter the view with local items for given key
     * @param activity
     * @param query - Key
     */
    public static void filterLocalItems(LibraryActivity activity, String query) {
        // Local items are matched on the title, using the same case-insensitive substring rule.
        // An empty query matches all of them.
        activity.filteredLocalItems.clear();
        for(MediaItem ms : activity.localItems){
            if(ms.getTitle().toLowerCase().contains(query.toLowerCase())){
                activity.filteredLocalItems.add(ms);
            }
        }

        // Mirrors the playlist filter's feedback, but with a short "Not found.." on zero matches
        // instead of naming a source.
        if(activity.filteredLocalItems.size() <= 0){
            activity.noDataText.setVisibility(View.VISIBLE);
            activity.noDataText.setText("Not found..");
        }else {
            activity.noDataText.setVisibility(View.VISIBLE);
            activity.noDataText.setText("Found: "+activity.filteredLocalItems.size()+" items");
        }
        activity.mediaRecyclerView.setNestedScrollingEnabled(true);
        activity.mediaAdapter = new MediaItemListAdapter(activity,activity.filteredLocalItems);
        activity.mediaRecyclerView.setAdapter(activity.mediaAdapter);
    }

    /**
     * Shows a toast, then asks `YExtractor` to resolve streams for the item's media id. Both the
     * success and the failure callback broadcast the item under the same action, so a download is
     * requested either way.
     */
    public void downloadMediaItem(MediaItem mediaItem){
        Toast.makeText(this,"Starting download: "+mediaItem.getTitle()+".\n"+"See download progress on the notification.", Toast.LENGTH_LONG).show();
        new YExtractor(appConfig,appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
            @Override
            public void onExtractionDone(List<YMedia> infolist) {
                String downloadLink = "";
                // Each pass overwrites `downloadLink`, so the last entry's URL wins. With three
                // entries the third URL is used; with an empty list the link stays "".
                for(YMedia ymedia : infolist){
                    downloadLink = ymedia.getUrl();
                }

                // The resolved link is written into both the fast link and the track URL, and the
                // item is marked fast before it is sent.
                mediaItem.setDownloadLinkFast(downloadLink);
                mediaItem.setTrackUrl(downloadLink);
                mediaItem.setFastDl(true);
                // The action string is the contract with whatever handles the download broadcast,
                // so renaming it here alone would disconnect the two.
                Intent i = new Intent("start_download_file_mp3downloader_mp3juice");
                i.putExtra("media_item", mediaItem);
                sendBroadcast(i);
            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                // On extraction failure the item goes out unchanged, carrying whatever links it
                // already had.
                Intent i = new Intent("start_download_file_mp3downloader_mp3juice");
                i.putExtra("media_item", mediaItem);
                sendBroadcast(i);
            }

            @Override
            public void onStart(boolean firstStart) {
            }
        }).useDefaultLogin().Extract(mediaItem.getMediaId());
    }

    /**
     * Used by the favorites search. An empty result shows the no-data message; otherwise the text
     * is hidden, unlike the other tabs, which show a count. Any exception is swallowed, leaving
     * the previous list on screen.
     */
    public void showFavorites(RealmList<Favorite> favorites){
        try {
            if(favorites.size() <= 0){//No items
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data on Favorites. \uD83D\uDE25 Try to favorite a song.");
            }else {
                noDataText.setVisibility(View.GONE);
            }
            // Copies before building the adapter so that `favoriteItems`, the adapter's list,
            // already holds the new results.
            copyFavorites(favorites);

            mediaRecyclerView.setNestedScrollingEnabled(true);
            mediaAdapter = new MediaItemListAdapter(this,favoriteItems);
            mediaRecyclerView.setAdapter(mediaAdapter);
        }catch (Exception ex){}
    }

    /**
     * Flattens each `PlaylistItem` into its `MediaItem` inside `playlistItems`, which
     * `filterPlaylistItems` later searches. Exceptions are swallowed, so a failure partway through
     * leaves a partly filled list.
     */
    public void showPlaylistItems(RealmResults<PlaylistItem> playlistEntries){
        try {
            if(playlistEntries.size() <= 0){//No items
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data on this playlist. \uD83D\uDE25 Try to add a song.");
            }else {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Found: "+playlistEntries.size()+" items");
            }
            playlistItems.clear();
            for(PlaylistItem plist : playlistEntries){
                playlistItems.add(plist.getMediaItem());
            }
            mediaRecyclerView.setNestedScrollingEnabled(true);
            mediaAdapter = new MediaItemListAdapter(this,playlistItems);
            mediaRecyclerView.setAdapter(mediaAdapter);
        }catch (Exception ex){}
    }

    /**
     * `songTitleText` is only bound in `setupPlayerView`, so calls before that, or with a null
     * title, are ignored.
     */
    public final void setSongTitle(String currentSong) {
        if (songTitleText != null && currentSong != null) {
            songTitleText.setText(currentSong);
        }
    }

    /**
     * When bound, asks the service for a player built for the list and start index, shows the
     * player view and attaches `playerListener`. Otherwise it starts a bind and records the
     * request for `onServiceConnected` to replay.
     */
    public void playSongList(ArrayList<MediaItem> mediaItems, int selectedIndex) {
        if (serviceBound) {
            // Service is bound, pass the songList and selectedIndex directly
            playerView.setVisibility(View.VISIBLE);
            exoPlayer = audioService.getPlayerInstance(mediaItems, selectedIndex, "elsesupport");
            playerView.setPlayer(exoPlayer);
            exoPlayer.addListener(playerListener);
        } else {
            // Store the song list and selected index to play later
            bindAudioService();
            pendingPlayback = true;
            pendingSongList = mediaItems;
            pendingStartIndex = selectedIndex;
        }
    }

    /**
     * `newDialog` false means the dialog was opened from the playlist options sheet: after
     * creating the playlist, the sheet is dismissed and rebuilt for `selectedMediaItem` so the new
     * playlist appears. True refreshes the spinner and shows a toast. The title is used as typed,
     * even if empty.
     */
    public void showCreatePlaylistDialog(boolean newDialog){
        createPlaylistDialog = new MaterialAlertDialogBuilder(this);
        @SuppressLint("InflateParams")View contextView = getLayoutInflater().inflate(R.layout.layout_playlist_create_new,null);
        createPlaylistDialog.setView(contextView);
        createPlaylistDialog.setCancelable(true);
        createPlaylistDialog.setTitle(R.string.text_add_new_playlist);
        EditText editText = contextView.findViewById(R.id.editText_playlist_title);

        createPlaylistDialog.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String playlistTitle = editText.getText().toString();
                AppConfigHelper.createNewPlaylist(playlistTitle);
                if(!newDialog){//return
                    playlistOptionsDialog.dismiss();
                    showPlaylistOptions(selectedMediaItem);
                }else {
                    refreshPlaylistSpinner(LibraryActivity.this);
                    Toast.makeText(LibraryActivity.this,playlistTitle+" created successfully", Toast.LENGTH_SHORT).show();
                }
            }
        });
        createPlaylistDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        createPlaylistDialog.show();
    }

    /**
     * Adds `permission` to the list when it is not granted. Returns false only when it is missing
     * and the system reports no rationale to show, and true when it is granted or a rationale is
     * pending.
     */
    public boolean addPermissionIfNeeded(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        return true;
    }

    /**
     * Lists every playlist in the bottom sheet built in `onCreate`, so it must not run before
     * `onCreate` has created `playlistOptionsDialog` and its recycler.
     */
    public void showPlaylistOptions(MediaItem mediaItem){
        selectedMediaItem = mediaItem;
        //Get all playlist
        RealmResults<PlaylistPost> availablePlaylists = AppConfigHelper.getPlaylists();
        playlistOptionsAdapter = new PlaylistOptionsAdapter(this,availablePlaylists,selectedMediaItem);
        playlistOptionsRecycler.setAdapter(playlistOptionsAdapter);
        playlistOptionsDialog.show();
    }

    /**
     * Used by the history search. The result is copied into `historyItems` and shown with a count
     * or an empty message; exceptions are swallowed like in the other show methods.
     */
    public void showHistory(RealmList<History> historyList){
        try {
            if(historyList.size() <= 0){//No items
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data on History. \uD83D\uDE25 Try to play a song.");
            }else {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Found: "+historyList.size()+" items");
            }
            copyHistory(historyList);
            mediaRecyclerView.setNestedScrollingEnabled(true);
            mediaAdapter = new MediaItemListAdapter(this,historyItems);
            mediaRecyclerView.setAdapter(mediaAdapter);
        }catch (Exception ex){}
    }

    /**
     * Clears and refills `favoriteItems` with each favorite's `MediaItem`, keeping the query's
     * order (most recently played first when it comes from `loadFavorites`).
     */
    public final void copyFavorites(RealmList<Favorite> favorites){
        favoriteItems.clear();
        for (Favorite favorite : favorites){
            favoriteItems.add(favorite.getMediaItem());
        }
    }

    /**
     * Update layout UI based on player state
     * @param playbackState
     */
    public void updatePlayerState(int playbackState){
        try {
            if (playbackState == Player.STATE_BUFFERING) {
                // The "Buffering.." prefix is written directly rather than through `setSongTitle`,
                // so it replaces any earlier title.
                songTitleText.setText("Buffering.. "+audioService.getTitleSongNowPlaying());
                Glide.with(this)
                        .load(audioService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailImage);
            } else if (playbackState == Player.STATE_READY) {
                setSongTitle(audioService.getTitleSongNowPlaying());
                Glide.with(LibraryActivity.this)
                        .load(audioService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailImage);
            } else if (playbackState == Player.STATE_IDLE) {
                if (songTitleText != null) {
                    songTitleText.setText("Player is idle. Try to play a song!");
                }
            } else {
                if (songTitleText != null) {
                    songTitleText.setText("Player stopped.");
                }
            }
        }catch (Exception ex){

        }
    }

    /**
     * Same copy rule as `copyFavorites`: `historyItems` is cleared first and then holds each
     * history entry's `MediaItem` in the given order.
     */
    public final void copyHistory(RealmList<History> histories){
        historyItems.clear();
        for (History history : histories){
            historyItems.add(history.getMediaItem());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }


    /**
     * Builds a new interstitial dialog on each call. Its listeners only log, and it renders
     * whatever ad `appLovinAd` holds at the moment of the call.
     */
    public void showAppLovinInterstitial(){
		AppLovinInterstitialAdDialog interstitialAd;
        interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
        interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                LogUtils.log("Applovin interstitial ads displayed..");
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                LogUtils.log("Applovin interstitial ads hidden..");
            }
        });

        interstitialAd.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                LogUtils.log("Applovin interstitial ads clicked..");
            }
        });

        interstitialAd.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {
                LogUtils.log("Applovin interstitial ads video began..");
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                LogUtils.log("Applovin interstitial ads video end..");
            }
        });
        interstitialAd.showAndRender(appLovinAd);
    }

    /**
     * Opens the default Realm, reads every `Favorite` sorted by `recentlyPlayed` descending,
     * copies them into a `RealmList` and closes the Realm in `finally`, so the instance is
     * released even if the query throws.
     */
    public void loadFavorites(){
        Realm realm = null;
        RealmList<Favorite> favorites = null;
        try {
            realm = Realm.getDefaultInstance();
            // Query all favorites, sorted by most recently played
            RealmResults<Favorite> favoritesResult = realm.where(Favorite.class).findAll().sort("recentlyPlayed", Sort.DESCENDING);
            // `favorites` stays null when the query finds nothing, which routes to the else branch
            // below with an empty list and the no-data message.
            if(favoritesResult.size() > 0){
                favorites = new RealmList<>();
                // `subList(0, size)` covers the whole result; for 4 favorites it is indices 0
                // through 3.
                favorites.addAll(favoritesResult.subList(0, favoritesResult.size()));
            }
        }finally {
            if(realm != null){
                realm.close();
            }
        }
        if(favorites != null){//Not empty
            copyFavorites(favorites);
            if(favoriteItems.size() <= 0) {//No items
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data on Favorites. \uD83D\uDE25 Try to favorite a song.");
            }else {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Found: "+favoriteItems.size()+" items");
            }
            mediaAdapter = new MediaItemListAdapter(this,favoriteItems);
            mediaRecyclerView.setAdapter(mediaAdapter);
        }else {
            favoriteItems.clear();
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data on Favorites. \uD83D\uDE25 Try to favorite a song.");
            mediaAdapter = new MediaItemListAdapter(this,favoriteItems);
            mediaRecyclerView.setAdapter(mediaAdapter);
        }
    }

    /**
     * Same shape as `loadFavorites`, but takes the history list from
     * `AppConfigHelper.getHistoriesLast`, which it calls twice: once to test for null and once to
     * copy.
     */
    public void loadHistory(){
        if(AppConfigHelper.getHistoriesLast() != null){
            copyHistory(AppConfigHelper.getHistoriesLast());
            // The count message such as "Found: 12 items" and the empty message share the same
            // view, which stays visible in both cases.
            if(historyItems.size() <= 0) {//No items
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data on History. \uD83D\uDE25 Try to play a song.");
            }else {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Found: "+historyItems.size()+" items");
            }
            mediaAdapter = new MediaItemListAdapter(this,historyItems);
            mediaRecyclerView.setAdapter(mediaAdapter);
        }else {
            historyItems.clear();
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data on History. \uD83D\uDE25 Try to play a song.");
            mediaAdapter = new MediaItemListAdapter(this,historyItems);
            mediaRecyclerView.setAdapter(mediaAdapter);
        }
    }

    /**
     * Load Admob interstitial
     */
    public void loadAdMobInterstitial(){
        if(appConfig != null && appConfig.isAdEnabled()) {
            if (!appConfig.isPremiumUser()) {
                if(appConfig.isAdIntersialLibraryEnabled() && appConfig.isAdTypeAdmobSecondActivity()) {
                    adMobInterstitial.loadAd(new AdRequest.Builder().build());
                }
            }
        }
    }

    /**
     * A non-cancellable explanation dialog. OK requests the storage permissions that are still
     * missing; No only shows a toast.
     */
    public void showFilePermissionDialog(){
        AlertDialog.Builder materialDialogBuilder = new MaterialAlertDialogBuilder(this);
        materialDialogBuilder.setCancelable(false);
        materialDialogBuilder.setTitle("Enable file permission");
        materialDialogBuilder.setMessage("We need grant to write downloaded files to the storage. Enable file permission?");
        materialDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Request for manifest permission
                LibraryActivity activity = LibraryActivity.this;
                List<String> permissionsNeeded = new ArrayList<>();
                List<String> permissionsList = new ArrayList<>();

                // `addPermissionIfNeeded` fills `permissionsList` as a side effect; its return
                // value only decides whether a label is added to `permissionsNeeded`.
                if (!activity.addPermissionIfNeeded(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                    permissionsNeeded.add("Read Files");
                if (!activity.addPermissionIfNeeded(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    permissionsNeeded.add("Write Files");

                // The request is made whenever a permission is missing, also when a rationale is
                // pending after a denial. 124 is the request code that identifies this request.
                if (permissionsList.size() > 0) {
                    // The answer arrives in `onRequestPermissionsResult` with the same code 124.
                    ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]), 124);
                }
            }
        });

        materialDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(LibraryActivity.this,"Please allow the files permission. Main features will not working properly.",Toast.LENGTH_SHORT).show();
            }
        });
        materialDialogBuilder.show();
    }

    /**
     * `BIND_AUTO_CREATE` starts the service if it is not running. This activity is itself the
     * connection, and the method is called from `onStart`, `onResume` and `playSongList`.
     */
    public final void bindAudioService(){
        try{
            Intent audioServiceIntent = new Intent(this, AudioPlayerService.class);
            bindService(audioServiceIntent, this, Context.BIND_AUTO_CREATE);
        }catch (Exception ex){
            // A failure to bind only shows a toast; `serviceBound` stays false, so `playSongList`
            // keeps deferring.
            Toast.makeText(this,"An error occured while running a service",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The storage request (code 124) reports here: the write permission, asked last, granted is
        // RESULT_OK, else a cancel.
        int resultCode = grantResults.length > 0 && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED ? RESULT_OK : RESULT_CANCELED;
        if (requestCode == 124) {
            if(resultCode == RESULT_OK){
                Toast.makeText(this,"Thanks. Permission granted",Toast.LENGTH_SHORT).show();
            }else if(resultCode == RESULT_CANCELED){
                showFilePermissionDialog();
            }else {
                Toast.makeText(this,"Please allow the files permission. Main features will not working properly.",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        toolbar = findViewById(R.id.toolbar);
        searchView = findViewById(R.id.searchView);
        mediaRecyclerView = findViewById(R.id.recyclerView);
        noDataText = findViewById(R.id.textViewNoData);
        historyChip = findViewById(R.id.chip_history);
        favoriteChip = findViewById(R.id.chip_favorite);
        playlistChip = findViewById(R.id.chip_playlist);
        localChip = findViewById(R.id.chip_local);
        playlistSpinner = findViewById(R.id.spinner_playlists);
        spinnerLayout = findViewById(R.id.layout_spinner);
        addPlaylistImage = findViewById(R.id.iv_add_playlist);

        // The up arrow enabled here is handled by `onSupportNavigateUp`.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The config is read before `AppConfigHelper.initialize` runs, and every later ad decision
        // uses this value.
        appConfig = AppConfigHelper.getConfApp();
        AppConfigHelper.initialize();
        searchMode = "history";
        //First selected playlist item
        try {
            RealmResults<PlaylistPost> playlistList = AppConfigHelper.getPlaylists();
            // `first()` throws when there are no playlists; the empty catch leaves
            // `selectedPlaylist` null in that case.
            selectedPlaylist = playlistList.first();
        }catch (Exception e){

        }

        // Must be set before `setupSearch` so the first hint is the history one; the chip
        // listeners receive this activity and work on the shared state.
        searchMode = "history";//default
        setupSearch();
        historyChip.setOnClickListener(new HistoryChipClickListener(this));
        favoriteChip.setOnClickListener(new FavoriteChipClickListener(this));
        playlistChip.setOnClickListener(new PlaylistChipClickListener(this));
        localChip.setOnClickListener(new LocalChipClickListener(this));
        addPlaylistImage.setOnClickListener(new AddPlaylistClickListener(this));

        //Playlist options dialog
        playlistOptionsDialog = new BottomSheetDialog(LibraryActivity.this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_playlist_options_dialog, null);
        playlistOptionsDialog.setContentView(sheetView);
        Button addNewPlaylist = sheetView.findViewById(R.id.btn_new_playlist);
        playlistOptionsRecycler = sheetView.findViewById(R.id.recyclerView);
        LinearLayoutManager playlistLayoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        playlistOptionsRecycler.setLayoutManager(playlistLayoutManager);

        // The dismiss and new-playlist listeners receive this activity so they can reach
        // `selectedMediaItem` and the dialogs.
        playlistOptionsDialog.setOnDismissListener(new PlaylistDismissListener(this));
        addNewPlaylist.setOnClickListener(new LibraryNewPlaylistClickListener(this));

        // Fills the spinner and selects its first playlist. Because `searchMode` is "history" at
        // this point, the selection callback returns without replacing the list.
        loadPlaylistSpinner();

        playerView = findViewById(R.id.playerView);

        // ADMOB, STARTAPP and AppLovin
        adMobView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startAppBanner);
        unityBannerContainer = findViewById(R.id.layout_parent_bottom_unity_ads);
        // Ads are set up only for non-premium users with ads enabled. The AdMob flag is checked
        // first; otherwise the type string selects StartApp, Unity or AppLovin, compared
        // case-insensitively.
        if(appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser()){
            if(appConfig != null && appConfig.isAdTypeAdmobSecondActivity()) {
                AppConfigHelper.initAdMob(this, getString(R.string.google_admob_app_id));
            }else if(appConfig != null && appConfig.getAdTypeSecondActivity() != null &&
                    appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")){
                if(appConfig != null && appConfig.getAdSaId() != null) {
                    // Uses the StartApp id from the config when present, and otherwise the id in
                    // string resources; the return-ad flag comes from the config either way.
                    StartAppSDK.init(this, appConfig.getAdSaId(), appConfig.getAdSaReturnEnabled());
                }else {
                    StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), appConfig.getAdSaReturnEnabled());
                }
                //Disable splash screen
                if(!appConfig.getAdSaSplashEnabled()){
                    StartAppAd.disableSplash();
                }
            }else if(appConfig != null && appConfig.getAdTypeSecondActivity() != null &&
                    appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")){
                //initialize unity ads
                UnityAds.initialize(this, "YOUR_UNITY_GAME_ID",
                        new UnityInitListener(this),
                        AdConstants.testMode
                );
            }else if(appConfig != null && appConfig.getAdTypeSecondActivity() != null &&
                    appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")){
            }
            //Banner
            if(appConfig.isAdLibraryEnabled()){
                if(appConfig != null && appConfig.isAdTypeAdmobSecondActivity()) {
                    adMobView.setVisibility(View.VISIBLE);
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);

                    adRequest = new AdRequest.Builder().build();
                    adMobView.loadAd(adRequest);
                }else if(appConfig != null && appConfig.getAdTypeSecondActivity() != null &&
                        appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")){
                    startAppBanner.showBanner();
                    startAppBanner.setVisibility(View.VISIBLE);
                    adMobView.setVisibility(View.GONE);
                    if(unityBannerView != null){
                        unityBannerView.setVisibility(View.GONE);
                    }
                }else if(appConfig != null && appConfig.getAdTypeSecondActivity() != null &&
                        appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")){
                    // The Unity banner is loaded here and again in `onResume`; `loadUnityBanner`
                    // clears the container first, so reloads replace rather than stack.
                    loadUnityBanner();
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adMobView.setVisibility(View.GONE);
                }else if(appConfig != null && appConfig.getAdTypeSecondActivity() != null &&
                        appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")){
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adMobView.setVisibility(View.GONE);
                    if(unityBannerView != null){
                        unityBannerView.setVisibility(View.GONE);
                    }
                    //Load Applovin
                    AppLovinAdView adView = new AppLovinAdView( AppLovinAdSize.BANNER, this );
                    ViewGroup layout = findViewById(R.id.layout_parent_bottom_applovin_ads);
                    layout.addView(adView);
                    adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            AppLovinSdkUtils.dpToPx(LibraryActivity.this, AppLovinSdkUtils.isTablet(LibraryActivity.this) ? 90 : 50)));
                    adView.loadNextAd();
                }
            }else {
                // With library banners disabled, the AdMob and StartApp banners are hidden.
                adMobView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }

            //Interstitial
            if(appConfig.isAdIntersialLibraryEnabled()) {
                // The AdMob interstitial object is created whenever library interstitials are
                // enabled, whatever the network, so `showInterstitialAd` and
                // `loadAdMobInterstitial` can reach it.
                adMobInterstitial = new InterstitialAd(LibraryActivity.this);

                adMobInterstitial.setAdUnitId(getString(R.string.google_admob_intersial_id));
                //Must request Here
                adMobInterstitial.loadAd(new AdRequest.Builder().build());
                adMobInterstitial.setAdListener(new InterstitialAdListener(this));

                if(appConfig != null && appConfig.getAdTypeSecondActivity() != null &&
                        appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")){
                }else if(appConfig != null && appConfig.getAdTypeSecondActivity() != null &&
                        appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                }else if(appConfig != null && appConfig.getAdTypeSecondActivity() != null &&
                        appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    //AppLovin
                    AppLovinSdk.getInstance( this ).getAdService().loadNextAd( AppLovinAdSize.INTERSTITIAL,new AppLovinLoadListener(this));
                }
            }
        }else {
            // Premium users, or configs with ads off, get both banners hidden.
            adMobView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
        }

        // The main list is laid out vertically. History is loaded last, inside a try, so a failure
        // there still leaves the rest of the screen set up.
        mediaRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        mediaRecyclerView.setLayoutManager(linearLayoutManager);
        mediaRecyclerView.setNestedScrollingEnabled(true);
        try {
            loadHistory();
        } catch (Exception e) {
        }
    }

    /**
     * Sets the hint for the current `searchMode` and installs one listener that reads `searchMode`
     * again on every event. History and favorites are searched through `AppConfigHelper` queries;
     * playlists and local items are filtered in memory.
     */
    public final void setupSearch() {
        searchView.setIconifiedByDefault(false);
        searchView.clearFocus();
        if (searchMode.equalsIgnoreCase("history")) {
            searchView.setQueryHint(getResources().getString(R.string.search_music_history));
        }else if (searchMode.equalsIgnoreCase("favorites")) {
            searchView.setQueryHint(getResources().getString(R.string.search_music_favorites));
        }else if (searchMode.equalsIgnoreCase("playlists")) {
            // "Playlist" survives only if reading the title throws; a null `selectedPlaylist`
            // gives an empty title, so the hint ends in " on ".
            String playlistTitle = "Playlist";
            try {
                playlistTitle = selectedPlaylist != null ? selectedPlaylist.getTitle() : "";
            }catch (Exception e){

            }
            searchView.setQueryHint(getResources().getString(R.string.search_music) + " on "+playlistTitle);
        }else if (searchMode.equalsIgnoreCase("local")) {
            searchView.setQueryHint(getResources().getString(R.string.search_music_local));
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and text change route the same way; submit also clears focus, which hides
                // the keyboard. Returning false leaves the SearchView's default handling in place.
                if(searchMode.equalsIgnoreCase("history")) {
                    showHistory(AppConfigHelper.searchHistories(query));
                }else if(searchMode.equalsIgnoreCase("favorites")) {
                    showFavorites(AppConfigHelper.searchFavorites(query));
                }else if(searchMode.equalsIgnoreCase("playlists")) {
                    filterPlaylistItems(LibraryActivity.this,query);
                }else if(searchMode.equalsIgnoreCase("local")) {
                    filterLocalItems(LibraryActivity.this,query);
                }
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if(searchMode.equalsIgnoreCase("history")) {
                    showHistory(AppConfigHelper.searchHistories(newText));
                }else if(searchMode.equalsIgnoreCase("favorites")) {
                    showFavorites(AppConfigHelper.searchFavorites(newText));
                }else if(searchMode.equalsIgnoreCase("playlists")) {
                    filterPlaylistItems(LibraryActivity.this,newText);
                }else if(searchMode.equalsIgnoreCase("local")) {
                    filterLocalItems(LibraryActivity.this,newText);
                }
                return false;
            }
        });
    }

    /**
     * Receives download results. The adapter is refreshed first, so the list can reflect the
     * finished download. The "success_mp3juice" and "failed_mp3juice" messages each fill the
     * dialog differently, and the dialog is shown at the end.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            MediaItem mdItem = intent.getParcelableExtra("media_item");
            String downloadMsg = intent.getStringExtra("message_mp3juice");
            if(mediaAdapter != null){
                mediaAdapter.notifyDataSetChanged();
            }
            AlertDialog.Builder downloadAlertDialog = new MaterialAlertDialogBuilder(LibraryActivity.this);
            // Success path: OK either shows an ad or, when the frequency helper declines, offers
            // the rating dialog unless the "rating_options" flag is already set, in which case it
            // shows the ad. "Rate" opens the store.
            if(downloadMsg != null && mdItem != null && downloadMsg.equalsIgnoreCase("success_mp3juice")){
                downloadAlertDialog.setIcon(R.drawable.ic_check_black_24dp);
                downloadAlertDialog.setTitle("Download Success");
                downloadAlertDialog.setCancelable(false);
                downloadAlertDialog.setMessage(mdItem.getTitle()+" downloaded successfully.");
                downloadAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //if not 5th downloaded yet, dont show else show
                        if(AdFrequencyHelper.shouldShowAd()){
                            showAdAfterDownload();
                        }else {
                            if(!AppConfigHelper.getBoolean("rating_options")) {
                                RatingHelper.openRatingDialog(LibraryActivity.this, appConfig);
                            }else {
                                showAdAfterDownload();
                            }
                        }
                    }
                });
                downloadAlertDialog.setNegativeButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RatingHelper.openRatingStore(LibraryActivity.this,appConfig);
                    }
                });
                Toast.makeText(LibraryActivity.this,"Download is successful.\n"+mdItem.getTitle(),Toast.LENGTH_LONG).show();
            }else if(downloadMsg != null && mdItem != null && downloadMsg.equalsIgnoreCase("failed_mp3juice")){
                downloadAlertDialog.setIcon(R.drawable.ic_error_outline_black_24dp);
                downloadAlertDialog.setTitle("Download Failed");
                downloadAlertDialog.setMessage(mdItem.getTitle());
                downloadAlertDialog.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retrying runs the full extraction and broadcast again for the same item.
                        downloadMediaItem(mdItem);
                    }
                });
                downloadAlertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                Toast.makeText(LibraryActivity.this,"Download is failed. Try again until success, please!\n"+mdItem.getTitle(),Toast.LENGTH_LONG).show();
            }
            downloadAlertDialog.show();
        }
    };

    /** One listener for this screen: the service's player holds it once, and onDestroy removes it. */
    public final PlayerStateListener playerListener = new PlayerStateListener(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (exoPlayer != null) exoPlayer.removeListener(playerListener);
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {

        }
    }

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
            IntentFilter intentFilter = new IntentFilter(
                    "receive_download_file_mp3downloader_mp3juice");
            ContextCompat.registerReceiver(this, downloadReceiver, intentFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }catch (Exception e) {

        }
        if(audioService != null && exoPlayer != null){
            // The player is read again from the service, because it may have changed while the
            // activity was paused.
            exoPlayer = audioService.getPlayer();
            // ExoPlayer instance is available, set up PlayerView
            if(exoPlayer != null) {
                try {
                    setupPlayerView();
                }catch (Exception e){
                    Toast.makeText(this,"An error occured.",Toast.LENGTH_SHORT).show();
                }
            }
        }
        if(appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser()
                && !appConfig.isAdTypeAdmobSecondActivity() && appConfig.isAdLibraryEnabled()
                && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")){
            LogUtils.log("Reinitializing existing banner..");
            loadUnityBanner();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        bindAudioService();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        AudioPlayerService.MyBinder binder = (AudioPlayerService.MyBinder) service;
        audioService = binder.getService();
        serviceBound = true;
        exoPlayer = audioService.getPlayer();
        setupPlayerView();

        if (pendingPlayback && pendingSongList.size() > 0) {
            // The flag is cleared before the replay so that `playSongList`, now taking the bound
            // branch, does not defer again.
            pendingPlayback = false;
            playSongList(pendingSongList, pendingStartIndex);
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        serviceBound = false;
        audioService = null;
    }

    /**
     * Configures the controller, attaches the player, binds the title and thumbnail views and
     * loads the artwork. It then adds `playerListener` and applies the saved shuffle and repeat
     * settings. `audioService` must be non-null, since its title is read before the player is
     * checked.
     */
    public final void setupPlayerView() {
        playerView.setUseController(true);
        playerView.showController();
        playerView.setControllerAutoShow(true);
        playerView.setControllerHideOnTouch(false);

        playerView.setPlayer(exoPlayer);
        if(exoPlayer == null){
            playerView.setVisibility(View.GONE);
        }else {
            playerView.setVisibility(View.VISIBLE);
        }

        // The title and thumbnail views are looked up here, not in `onCreate`, so `setSongTitle`
        // and `updatePlayerState` have nothing to write to until this has run once.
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
        setSongTitle(audioService.getTitleSongNowPlaying());

        // The artwork of the track at the player's current window index is shown when a song list
        // exists; otherwise the default icon is used. Glide failures are swallowed.
        if(exoPlayer != null && audioService.currentSongList() != null && audioService.currentSongList().size() > 0) {
            try {
                Glide.with(this)
                        .load(audioService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailImage);
            }catch (Exception e){
            }
        }else {//Default artwork
            try {
                Glide.with(this)
                        .load(R.drawable.iconmusic)
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailImage);
            }catch (Exception e){

            }
        }

        thumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer();
            }
        });
        // With no player, the method stops before adding the listener and before applying shuffle
        // and repeat.
        if (exoPlayer == null) return;
        exoPlayer.addListener(playerListener);

        setSongTitle(audioService.getTitleSongNowPlaying());

        //Check if shuffle and repeat enabled
        boolean shuffleEnabled = AppConfigHelper.getBoolean("player_options_shuffle");
        exoPlayer.setShuffleModeEnabled(shuffleEnabled);
        // The stored integer is passed directly to `setRepeatMode`, so it must be one of
        // ExoPlayer's `REPEAT_MODE` values: 0 off, 1 repeat one, 2 repeat all.
        int repeatOption = AppConfigHelper.getInt("player_options_repeat");
        exoPlayer.setRepeatMode(repeatOption);
    }

    /**
     * Loads all playlists into the spinner, preselects the first one and installs a selection
     * listener that loads the chosen playlist's items when the playlists tab is active. With no
     * playlists, the list is cleared and a hint to create one is shown.
     */
    public final void loadPlaylistSpinner() {
        playlistSpinner.setEnabled(true);
        RealmResults<PlaylistPost> playlistPosts = AppConfigHelper.getPlaylists();
        if(playlistPosts != null) {
            //Add the playlists to the spinner
           final List<PlaylistPost> playlists = AppConfigHelper.getPlaylists();
            if(playlists.size() > 0){
                // Set the default playlist (first item in the list)
                selectedPlaylist = playlists.get(0);
                final PlaylistSpinnerAdapter spinnerAdapter = new PlaylistSpinnerAdapter(this, playlists);
                playlistSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Calling `setSelection` with the position already selected does not fire
                        // the callback again, so this does not loop.
                        playlistSpinner.setSelection(position, true);
                        playlistSpinner.setSelected(true);
                        if (spinnerAdapter != null) {
                            spinnerAdapter.notifyDataSetChanged();
                        }
                        PlaylistPost selectedPlaylistx = playlists.get(position);
                        selectedPlaylist = selectedPlaylistx;
                        // Filling the spinner also reports its first entry; only the playlists tab
                        // shows the chosen playlist, so another tab keeps its list.
                        if (!searchMode.equalsIgnoreCase("playlists")) {
                            return;
                        }
                        String playlistTitle = selectedPlaylistx != null ? selectedPlaylistx.getTitle() : "";
                        searchView.setQueryHint(getResources().getString(R.string.search_music) + " on "+playlistTitle);
                        try {
                            // The playlist's items are shown most recently played first, the same
                            // order favorites use.
                            RealmResults<PlaylistItem> pItems = selectedPlaylistx.getPlaylistItems().sort("recentlyPlayed", Sort.DESCENDING);
                            showPlaylistItems(pItems);
                        }catch (Exception e){
                            Toast.makeText(LibraryActivity.this,"An error is occured. \u2639",Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                });
                //Set adapter
                playlistSpinner.setAdapter(spinnerAdapter);
                // Setting the adapter and selecting position 0 leads the spinner to report that
                // first entry to the listener above.
                playlistSpinner.setSelection(0, true);
                playlistSpinner.setSelected(true);
                //Set search hint
                String playlistTitle = selectedPlaylist != null ? selectedPlaylist.getTitle() : "";
                if(searchMode.equalsIgnoreCase("playlists")) {
                    searchView.setQueryHint(getResources().getString(R.string.search_music) + " on "+playlistTitle);
                }
                spinnerAdapter.notifyDataSetChanged();
            }else {//Show empty view
                mediaRecyclerView.setAdapter(null);
                // Only the text changes here; its visibility is left as it was.
                noDataText.setText("There is no playlist. Try to create a one.");
            }
        }
    }

    /**
     * Shows one interstitial from the configured network. For AdMob, an ad that is not loaded yet
     * triggers a new load and, when the frequency helper agrees, the rating dialog instead. Unity
     * shows only when its "video" placement is ready.
     */
    public void showInterstitialAd(){
        if(appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser()){
            if(appConfig.isAdIntersialLibraryEnabled()) {
                if (appConfig.isAdTypeAdmobSecondActivity()) {
                    if (adMobInterstitial.isLoaded()) {
                        adMobInterstitial.show();
                    } else {
                        loadAdMobInterstitial();
                        if (AdFrequencyHelper.shouldShowAd()) {
                            RatingHelper.openRatingDialog(LibraryActivity.this, appConfig);
                        }
                    }
                }else if(appConfig != null && appConfig.getAdTypeSecondActivity() != null &&
                        appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")){
                    StartAppAd.showAd(this);
                }else if(appConfig != null && appConfig.getAdTypeSecondActivity() != null &&
                        appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")){
                    // Check if UnityAds ad is ready
                    if(UnityAds.isReady("video")) {
                        UnityAds.show(this, "video");
                    }
                }else if(appConfig != null && appConfig.getAdTypeSecondActivity() != null &&
                        appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")){
                    //Applovin intersitial
                    this.showAppLovinInterstitial();
                }
            }
        }
    }

    /**
     * The same network choice as `showInterstitialAd`, but without an AdMob branch, so with AdMob
     * configured nothing is shown after a download.
     */
    public void showAdAfterDownload(){//Startapp, Unity ads and AppLovin
        if(appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser()){
            if(appConfig.isAdIntersialLibraryEnabled()) {
                if(appConfig != null && appConfig.getAdTypeSecondActivity() != null &&
                        appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")){
                    StartAppAd.showAd(this);
                }else if(appConfig != null && appConfig.getAdTypeSecondActivity() != null &&
                        appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")){
                    // Check if UnityAds ad is ready
                    if(UnityAds.isReady("video")) {
                        UnityAds.show(this, "video");
                    }
                }else if(appConfig != null && appConfig.getAdTypeSecondActivity() != null &&
                        appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")){
                    //Applovin intersitial
                    this.showAppLovinInterstitial();
                }
            }
        }
    }

    /**
     * Reached from taps on the title or thumbnail, which are wired in `setupPlayerView`. It may
     * show an interstitial first, then opens `PlayerActivity` and refreshes the title from the
     * player's current state.
     */
    public void openPlayer(){
        if(AdFrequencyHelper.shouldShowAd()) {
            showInterstitialAd();
        }
        startActivity(new Intent(this, PlayerActivity.class));
        updatePlayerState(exoPlayer.getPlaybackState());
    }

    /**
     * Loads a Unity banner ad into its container
     */
    public void loadUnityBanner(){
        // Creates a new 320x50 banner for the "banner" placement on each call; the listener only
        // logs the results.
        unityBannerView = new BannerView(this,
                "banner", new UnityBannerSize(320, 50));
        unityBannerView.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerView) {
                LogUtils.log("Unity banner ads is loaded..");
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
                LogUtils.log("Unity banner ads is failed to load.. error: "+bannerErrorInfo.errorCode+" - "+bannerErrorInfo.errorMessage);
            }

            @Override
            public void onBannerClick(BannerView bannerView) {
                LogUtils.log("Unity banner ads is clicked..");
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView) {
                LogUtils.log("Unity banner ads is onbannerleftapp..");
            }
        });

        // set the banner to the container
        if (unityBannerContainer.getChildCount() > 0) {

            // Existing children are removed so that repeated calls from `onCreate` and `onResume`
            // leave exactly one banner in the container.
            unityBannerContainer.removeAllViews();
        }
        unityBannerContainer.addView(unityBannerView);


        // call the load() method to start loading the banner ad
        unityBannerView.load();
    }
}
