package com.lanlevan.musicdownloader.app.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.YMultiItemExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.model.RadioItem;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.lanlevan.musicdownloader.app.model.SongItem;
import com.lanlevan.musicdownloader.app.model.SongResponse;
import com.lanlevan.musicdownloader.app.model.SongsResponse;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import app.ads.listeners.InterstitialAdListener;
import app.ads.listeners.AppLovinLoadListener;
import app.ads.listeners.PlayerStateListener;
import app.ads.listeners.PlaylistDismissListener;
import app.ads.listeners.NewPlaylistClickListener;
import app.ads.listeners.UnityInitListener;
import com.lanlevan.musicdownloader.app.adapter.PlaylistOptionsAdapter;
import app.ads.adapters.MediaAdapter;
import app.ads.helpers.AppConfigHelper;
import app.ads.helpers.AdFrequencyHelper;
import app.ads.helpers.AdConstants;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as its own ServiceConnection, so binding AudioPlayerService calls back into
 * onServiceConnected here, which is the only place audioService, exoPlayer and bound receive their
 * connected values.
 */
public class RadioActivity extends AppCompatActivity implements ServiceConnection {

    static {
        // Loads the native library named realm-lib-sok when the class is first initialized; if it
        // cannot be found, class initialization fails with UnsatisfiedLinkError before any
        // activity code runs.
        System.loadLibrary("realm-lib-sok");
    }

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; several methods here, such
     * as showNowPlayingArt and the Global recommendation branch, read it without a null check and
     * so expect the service to be connected.
     */
    public AudioPlayerService audioService;
    public Toolbar toolbar;
    public Chip globalChip, localChip;
    public ProgressBar loadingBar;
    public RecyclerView playlistRecycler;
    public MaterialAlertDialogBuilder alertBuilder;
    /**
     * Built once in onCreate and reused by addToPlaylist, which swaps in a fresh adapter each time
     * before showing it.
     */
    public BottomSheetDialog playlistDialog;
    public PlaylistOptionsAdapter playlistAdapter;
    /**
     * currentMediaItem is the item last chosen in playSong or resolved by a Global lookup;
     * loadRandomRecommendations compares candidates' media ids with it to warn about duplicates.
     * pendingPlaylistItem is set by addToPlaylist before the playlist sheet opens.
     */
    public MediaItem currentMediaItem, pendingPlaylistItem;
    public PlayerView playerView;
    public TextView emptyText;
    public TextView songTitleView;
    public ImageView thumbnailView;
    public RecyclerView mediaRecycler;
    public FloatingActionButton playFab;
    /**
     * The service's player; null until the service has created one. onResume refetches it only
     * when it was already set before the pause.
     */
    public SimpleExoPlayer exoPlayer;
    /**
     * Rebuilt by each station load; updateListItem and downloadReceiver touch it only when it is
     * non-null.
     */
    public MediaAdapter mediaAdapter;
    /**
     * True once onServiceConnected runs; playQueue uses it to choose between starting playback now
     * and binding first. unbindService in onPause does not call onServiceDisconnected, so the flag
     * is not reset there.
     */
    public boolean bound = false;
    public ConfApp confApp;
    /**
     * Replaced in onCreate by the package name and version name from the package manager.
     */
    public String appPackage = "emptypackageName";
    public String appVersion = "emptyappVersion";
    /**
     * Read from AppConfigHelper in onCreate; both station loaders return without fetching while it
     * is null, and the Global song lookup sends its ip, unique id, country and key.
     */
    public IpResponse ipResponse;
    /**
     * Either "stateGlobal" or "stateLocal", compared case-insensitively; it selects which list the
     * play button, refresh and bulk download use and which branch the action handler and
     * recommendation loaders take. It is persisted under saved_radio_state.
     */
    public String radioState = "stateGlobal";
    /**
     * Station list for Global mode; its items carry the song title in the media id slot and an
     * empty track URL, so handleSongAction resolves them with a server lookup before any action.
     */
    public List<MediaItem> globalSongs = new ArrayList<>();
    /**
     * Station list for Local mode, built from the country's trending results; its items already
     * carry a track URL and have fastDl set, so handleSongAction acts on them directly.
     */
    public List<MediaItem> localSongs = new ArrayList<>();
    public AdView adView;
    public AdRequest adRequest;
    public Banner startAppBanner;
    public RelativeLayout unityBannerContainer;
    public BannerView unityBanner;
    public AppLovinAd appLovinAd;
    public InterstitialAd interstitialAd;
    /**
     * Set by playQueue when the service is not yet bound, and cleared by onServiceConnected once
     * it replays the stored request.
     */
    public boolean pendingRestore = false;
    /**
     * Grows by one item on every handleSongAction call, whatever the action, and is not trimmed
     * here; handleSongAction always plays its last element. playQueue replaces it with the list it
     * is given when it has to defer playback.
     */
    public ArrayList<MediaItem> radioQueue = new ArrayList<>();
    /**
     * Start index for the deferred play request; it only matters while pendingRestore is true.
     */
    public int pendingIndex = 0;

    /**
     * These static helpers forward to instance methods; the extraction callbacks and the settings
     * dialog in this class call them with RadioActivity.this.
     */
    public static void refreshNowPlaying(RadioActivity activity) {
        activity.showNowPlayingArt();
    }

    public static void queueFromActivity(RadioActivity activity, MediaItem item, boolean show) {
        activity.broadcastAddToQueue(item, show);
    }

    /**
     * Builds a title array in list order, one entry per item, so three items give three titles and
     * an empty list gives an empty array; the activity argument plays no part.
     */
    public static String[] titlesOf(RadioActivity activity, List<MediaItem> list) {
        String[] arr = new String[list.size()];
        for (int i = 0; i < list.size(); i++) arr[i] = list.get(i).getTitle();
        return arr;
    }

    public static void reloadGlobalRadio(RadioActivity activity) {
        activity.loadGlobalRadio();
    }

    /**
     * Asks the server for songs related to the item's media id, and a null item makes no request.
     * A new Retrofit client is built for each call with its base URL from
     * JdkmdenJav.decryptServ(), and the response goes to RadioActivitySearchCallback, which
     * receives this activity.
     */
    public final void loadRelatedRecommendations(final MediaItem mediaItem) {
        LogUtils.log("Getting recommendation related..");
        if (mediaItem != null) {
            RequestAPI call = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
            call.getRecommendation(mediaItem.getMediaId()).enqueue(new RadioActivitySearchCallback(this));
        }
    }

    /**
     * Flips the stored favorite state first, then reads it back to pick the toast, so the message
     * reflects the state after the toggle; the list row at position is then redrawn with the item.
     */
    public void addToFavorites(MediaItem item, int position) {
        AppConfigHelper.toggleFavorite(item);
        if (AppConfigHelper.getFavorite(item.getMediaId()) != null) {
            Toast.makeText(RadioActivity.this, "Added from favorite", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(RadioActivity.this, "Removed to favorite", Toast.LENGTH_SHORT).show();
        }
        updateListItem(item, position);
    }

    /**
     * Queues an item by broadcast instead of a direct call; the action string is also the extra
     * key for the item, and the boolean extra tells the receiver whether to show a toast. Both
     * branches write that boolean, so it is present in every intent sent here.
     */
    public final void broadcastAddToQueue(MediaItem item, boolean showToast) {
        Intent intentAddToQueue = new Intent("add_new_audio_mp3downloader_mp3juice");
        intentAddToQueue.putExtra("add_new_audio_mp3downloader_mp3juice", item);
        if (showToast) {
            intentAddToQueue.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice", true);
        } else {
            intentAddToQueue.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice", false);
        }
        sendBroadcast(intentAddToQueue);
    }

    /**
     * Does nothing until attachPlayerView has looked up songTitleView, and ignores a null text;
     * otherwise it sets the text and refreshes the play button icon, which depends on the service
     * state.
     */
    public final void showSongStatus(String text) {
        if (songTitleView != null && text != null) {
            songTitleView.setText(text);
            updatePlayFabIcon();
        }
    }

    /**
     * Queues up to four random follow-ups from songs, skipping the index just picked. Draws are
     * independent, so one index can come up twice, and songs must not be empty or nextInt throws.
     */
    public final void loadRandomRecommendations(ArrayList<MediaItem> songs, int selectedSongIndex) {
        LogUtils.log("Getting recommendation random..");
        // Local items already hold a media id, so each accepted draw gets its own stream
        // extraction; the item is queued without a toast whether extraction succeeds or fails.
        if (radioState.equalsIgnoreCase("stateLocal")) {
            Random randomer = new Random();
            for (int i = 0; i < 4; i++) {
                int random = randomer.nextInt(songs.size());
                final int randomIndex = random;
                // A draw equal to selectedSongIndex is dropped, not redrawn, so fewer than four
                // extractions can start.
                if (random != selectedSongIndex) {
                    YExtractor.ExtractorListner mainListner = new YExtractor.ExtractorListner() {
                        @Override
                        public void onStart(boolean starter) {
                        }

                        @Override
                        public void onExtractionDone(List<YMedia> streamUrl) {
                            // When several streams return, each pass overwrites the three link
                            // fields, so the last stream's URL is the one kept.
                            for (YMedia mMedia : streamUrl) {
                                String videoUrl = mMedia.getUrl();
                                songs.get(randomIndex).setFastDl(true);
                                songs.get(randomIndex).setTrackUrl(videoUrl);
                                songs.get(randomIndex).setDownloadLinkFast(videoUrl);
                            }
                            LogUtils.log("Success getting video data: " + songs.get(randomIndex).getTitle());
                            MediaItem item = songs.get(randomIndex);
                            RadioActivity.queueFromActivity(RadioActivity.this, item, false);
                        }

                        @Override
                        public void onExtractionGoesWrong(final ExtractorException e) {
                            MediaItem item = songs.get(randomIndex);
                            RadioActivity.queueFromActivity(RadioActivity.this, item, false);
                        }
                    };
                    // The extractor takes the premium flag from confApp, so confApp must be
                    // non-null on this path.
                    new YExtractor(confApp, confApp.isPremiumUser(), mainListner).Extract(songs.get(randomIndex).getMediaId());
                }
            }
        } else if (radioState.equalsIgnoreCase("stateGlobal")) {
            // Global items only carry titles, so this branch gathers up to four titles and passes
            // them to YMultiItemExtractor in one call. Any exception here, such as a null
            // audioService or currentMediaItem, is swallowed and nothing is queued.
            try {
                String[] songCandidates = new String[4];
                Random randomer = new Random();
                // With more than four songs it makes four draws; otherwise one draw per song. Slot
                // i is filled only when draw i passes the checks, so other slots stay null. For
                // example, 10 songs, selected index 3 and draws 3, 7, 1, 3 fill slots 1 and 2 with
                // songs 7 and 1 and leave slots 0 and 3 null.
                if (4 < songs.size()) {
                    for (int i = 0; i < 4; i++) {
                        int rand = randomer.nextInt(songs.size());
                        if (rand != selectedSongIndex) {
                            MediaItem randomSong = songs.get(rand);
                            // A song becomes a candidate only when the service already holds a
                            // non-empty list that does not contain it, found by indexOf and so by
                            // MediaItem equality; otherwise a song with the current item's id only
                            // triggers the already-queued toast.
                            if (audioService.currentSongList() != null && audioService.currentSongList().size() > 0 && audioService.currentSongList().indexOf(randomSong) == -1) {
                                LogUtils.log("Selected songs: " + songs.get(rand).getTitle());
                                songCandidates[i] = songs.get(rand).getTitle();
                            } else if (currentMediaItem.getMediaId().equalsIgnoreCase(randomSong.getMediaId())) {
                                Toast.makeText(this, "Already added to queue..", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < songs.size(); i++) {
                        int rand = randomer.nextInt(songs.size());
                        if (rand != selectedSongIndex) {
                            MediaItem randomSong = songs.get(rand);
                            if (audioService.currentSongList() != null && audioService.currentSongList().size() > 0 && audioService.currentSongList().indexOf(randomSong) == -1) {
                                LogUtils.log("Selected songs: " + songs.get(rand).getTitle());
                                songCandidates[i] = songs.get(rand).getTitle();
                            } else if (currentMediaItem.getMediaId().equalsIgnoreCase(randomSong.getMediaId())) {
                                Toast.makeText(this, "Already added to queue..", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                // Null slots are passed along as they are; results go to
                // RadioActivityItemsListener, which receives this activity.
                new YMultiItemExtractor(ipResponse, new RadioActivityItemsListener(this)).Extract(songCandidates);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs one action on songs[position]: play, download, favorite, add_to_playlist or
     * add_to_queue, matched case-insensitively. Every call first appends the item to radioQueue,
     * and play then hands playSong that last index, the list and the original position. Any other
     * action string only adds the item to radioQueue.
     */
    public void handleSongAction(final ArrayList<MediaItem> songs, final int position, final String actionName) {
        MediaItem selectedSong = songs.get(position);
        // Local items are playable as they stand, so the action runs at once on the list's own
        // object.
        if (radioState.equalsIgnoreCase("stateLocal")) {
            radioQueue.add(selectedSong);
            if (actionName.equalsIgnoreCase("play")) {
                Toast.makeText(RadioActivity.this, "Please wait..", Toast.LENGTH_SHORT).show();
                playSong(radioQueue, songs, radioQueue.size() - 1, position);
            } else if (actionName.equalsIgnoreCase("download")) {
                startDownload(selectedSong, position);
            } else if (actionName.equalsIgnoreCase("favorite")) {
                addToFavorites(selectedSong, position);
            } else if (actionName.equalsIgnoreCase("add_to_playlist")) {
                addToPlaylist(selectedSong, position);
            } else if (actionName.equalsIgnoreCase("add_to_queue")) {
                addToQueue(selectedSong, position);
            }
        } else {
            // Global items hold only a title, so the song is looked up on the server first; the
            // progress dialog stays up until the answer arrives.
            final ProgressDialog progress = new ProgressDialog(RadioActivity.this);
            progress.setMessage("Please wait..");
            progress.show();
            RequestAPI call = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
            // The query is the title plus " song", sent with the device fields from ipResponse and
            // this app's package name and version, so ipResponse must be non-null here.
            Call<SongResponse> callStream = call.getSong(songs.get(position).getTitle() + " song", ipResponse.getIp(), ipResponse.getUniqueId(), appPackage, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
            callStream.enqueue(new Callback<SongResponse>() {
                @Override
                public void onResponse(Call<SongResponse> call, Response<SongResponse> response) {
                    SongResponse results = response.body();
                    if (results != null) {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                        // The lookup result becomes a fresh MediaItem whose track URL is built
                        // from ipResponse.
                        MediaItem currentItem = new MediaItem(results.getArtist(), results.getImageUrl(), results.getMediaId(), results.getTitle(), results.getTrackUrl(ipResponse), true, "");

                        // A song downloaded before is replaced by its stored item, so playback and
                        // later actions use that saved copy and its links.
                        Download downloadCache = AppConfigHelper.findDownload(currentItem.getMediaId());
                        if (downloadCache != null) {
                            MediaItem finalItem = downloadCache.getMediaItem();
                            currentMediaItem = finalItem;
                            currentItem = finalItem;
                        } else {
                            currentMediaItem = currentItem;
                        }
                        // The action runs on the resolved item but with the position from the
                        // original list, so the actions that redraw a row put the resolved item
                        // there in place of the title-only entry.
                        radioQueue.add(currentItem);
                        if (actionName.equalsIgnoreCase("play")) {
                            playSong(radioQueue, songs, radioQueue.size() - 1, position);
                        } else if (actionName.equalsIgnoreCase("download")) {
                            startDownload(currentItem, position);
                        } else if (actionName.equalsIgnoreCase("favorite")) {
                            addToFavorites(currentItem, position);
                        } else if (actionName.equalsIgnoreCase("add_to_playlist")) {
                            addToPlaylist(currentItem, position);
                        } else if (actionName.equalsIgnoreCase("add_to_queue")) {
                            addToQueue(currentItem, position);
                        }
                    } else {
                        // An empty body and a network failure give the same message, and nothing
                        // is added to radioQueue in either case.
                        progress.dismiss();
                        Toast.makeText(RadioActivity.this, "Data is not found. 😥 \nTry again on another song", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<SongResponse> call, Throwable t) {
                    progress.dismiss();
                    Toast.makeText(RadioActivity.this, "Data is not found. 😥 \nTry again on another song", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Plays or queues mediaItems[position], then fetches follow-ups from songs around
     * selectedPosition. A cached download is broadcast to the queue when the service is already
     * playing and otherwise started directly; any other song is extracted first and then queued or
     * played by the same rule. A null audioService counts as not playing, which leads to
     * playQueue, and that binds and defers.
     */
    public void playSong(ArrayList<MediaItem> mediaItems, ArrayList<MediaItem> songs, int position, int selectedPosition) {
        currentMediaItem = mediaItems.get(position);
        // In Global mode the row at selectedPosition is redrawn with the resolved item.
        if (radioState.equalsIgnoreCase("stateGlobal")) {
            updateListItem(mediaItems.get(position), selectedPosition);
        }
        Download downloadCache = AppConfigHelper.findDownload(mediaItems.get(position).getMediaId());
        if (downloadCache != null && audioService != null && !audioService.isFirstPlay()) {
            // The toast flag is true only once radioQueue holds more than one pick, so the first
            // queued song is sent with the flag off.
            if (radioQueue.size() > 1) {
                Toast.makeText(RadioActivity.this, "Adding to queue..", Toast.LENGTH_SHORT).show();
                broadcastAddToQueue(mediaItems.get(position), true);
            } else {
                Toast.makeText(RadioActivity.this, "Adding to queue..", Toast.LENGTH_SHORT).show();
                broadcastAddToQueue(mediaItems.get(position), false);
            }
            // The saved autoplay option picks the follow-up loader; a missing or unrecognised
            // value fetches none. The same three-way choice follows every play or queue outcome in
            // this method.
            if (AppConfigHelper.getString("radio_autoplay_options") != null && AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Random")) {
                loadRandomRecommendations(songs, selectedPosition);
            } else if (AppConfigHelper.getString("radio_autoplay_options") != null && AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Related")) {
                loadRelatedRecommendations(mediaItems.get(position));
            } else if (AppConfigHelper.getString("radio_autoplay_options") != null && AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Sequential")) {
                loadSequentialRecommendations(songs, selectedPosition);
            }
        } else if (downloadCache != null) {
            // The buffering text is shown before playQueue, so the header changes even when
            // playback has to wait for a bind.
            String statusPlayer = "Buffering.. - " + mediaItems.get(position).getTitle();
            showSongStatus(statusPlayer);
            playQueue(mediaItems, position);
            if (AppConfigHelper.getString("radio_autoplay_options") != null && AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Random")) {
                loadRandomRecommendations(songs, selectedPosition);
            } else if (AppConfigHelper.getString("radio_autoplay_options") != null && AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Related")) {
                loadRelatedRecommendations(mediaItems.get(position));
            } else if (AppConfigHelper.getString("radio_autoplay_options") != null && AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Sequential")) {
                loadSequentialRecommendations(songs, selectedPosition);
            }
        } else {
            // Uncached songs need a fresh stream URL. This extraction uses useDefaultLogin, as the
            // download paths do, while the follow-up loaders extract without it.
            final YExtractor.ExtractorListner mainListner = new YExtractor.ExtractorListner() {
                @Override
                public void onStart(boolean starter) {
                    // Shows the buffering text early only when the service has not played anything
                    // yet, since then this song starts playback instead of joining the queue.
                    if (audioService != null && audioService.isFirstPlay()) {
                        showSongStatus("Buffering.. - " + mediaItems.get(position).getTitle());
                    }
                }

                @Override
                public void onExtractionDone(List<YMedia> streamUrl) {
                    // With several streams the last URL wins; with none, the empty string is still
                    // written into the item's link fields.
                    String videoUrl = "";
                    for (YMedia mMedia : streamUrl) {
                        videoUrl = mMedia.getUrl();
                    }
                    // A service that is already playing receives the song through the queue
                    // broadcast; otherwise the extracted URL is stored and the list starts playing
                    // from this position.
                    if (audioService != null && !audioService.isFirstPlay()) {
                        if (radioQueue.size() > 1) {
                            mediaItems.get(position).setFastDl(true);
                            mediaItems.get(position).setTrackUrl(videoUrl);
                            mediaItems.get(position).setDownloadLinkFast(videoUrl);
                            broadcastAddToQueue(mediaItems.get(position), true);
                            Toast.makeText(RadioActivity.this, "Adding to queue..", Toast.LENGTH_SHORT).show();
                        } else {
                            mediaItems.get(position).setFastDl(true);
                            mediaItems.get(position).setTrackUrl(videoUrl);
                            mediaItems.get(position).setDownloadLinkFast(videoUrl);
                            broadcastAddToQueue(mediaItems.get(position), false);
                            Toast.makeText(RadioActivity.this, "Adding to queue..", Toast.LENGTH_SHORT).show();
                        }
                        if (AppConfigHelper.getString("radio_autoplay_options") != null && AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Random")) {
                            loadRandomRecommendations(songs, selectedPosition);
                        } else if (AppConfigHelper.getString("radio_autoplay_options") != null && AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Related")) {
                            loadRelatedRecommendations(mediaItems.get(position));
                        } else if (AppConfigHelper.getString("radio_autoplay_options") != null && AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Sequential")) {
                            loadSequentialRecommendations(songs, selectedPosition);
                        }
                    } else {
                        showSongStatus("Buffering.. - " + mediaItems.get(position).getTitle());
                        mediaItems.get(position).setFastDl(true);
                        mediaItems.get(position).setTrackUrl(videoUrl);
                        mediaItems.get(position).setDownloadLinkFast(videoUrl);
                        playQueue(mediaItems, position);
                        if (AppConfigHelper.getString("radio_autoplay_options") != null && AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Random")) {
                            loadRandomRecommendations(songs, selectedPosition);
                        } else if (AppConfigHelper.getString("radio_autoplay_options") != null && AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Related")) {
                            loadRelatedRecommendations(mediaItems.get(position));
                        } else if (AppConfigHelper.getString("radio_autoplay_options") != null && AppConfigHelper.getString("radio_autoplay_options").equalsIgnoreCase("Sequential")) {
                            loadSequentialRecommendations(songs, selectedPosition);
                        }
                    }
                }

                @Override
                public void onExtractionGoesWrong(final ExtractorException e) {
                    // On failure nothing is queued or played; the now-playing header is redrawn
                    // from the service, which needs audioService to be non-null.
                    LogUtils.log("Error: " + e.getLocalizedMessage());
                    RadioActivity.refreshNowPlaying(RadioActivity.this);
                }
            };
            new YExtractor(confApp, confApp.isPremiumUser(), mainListner).useDefaultLogin().Extract(mediaItems.get(position).getMediaId());
        }
    }

    /**
     * Adds the permission to permissionsList whenever it is not granted. It returns false only
     * when the permission is missing and Android reports no rationale due, as before the first
     * request or after a permanent denial; a granted permission, or a missing one due a rationale,
     * returns true.
     */
    public boolean checkPermission(List<String> permissionsList, String permission) {
        int checkVal = ContextCompat.checkSelfPermission(this, permission);
        if (checkVal != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) return false;
        }
        return true;
    }

    /**
     * Starts a download for item without touching the list; the failed-download dialog uses it for
     * retries, where no list position is known. The toast appears before extraction begins.
     */
    public void downloadSong(final MediaItem item) {
        String message = "Starting download: " + item.getTitle() + ".\nSee download progress on the notification.";
        Toast.makeText(RadioActivity.this, message, Toast.LENGTH_LONG).show();
        YExtractor.ExtractorListner mainListner = new YExtractor.ExtractorListner() {
            @Override
            public void onStart(boolean starter) {
            }

            @Override
            public void onExtractionDone(List<YMedia> streamUrl) {
                String videoUrl = "";
                for (YMedia mMedia : streamUrl) {
                    videoUrl = mMedia.getUrl();
                }
                // The extracted URL goes into all three link fields before the broadcast, so the
                // download handler receives the direct stream.
                item.setDownloadLinkFast(videoUrl);
                item.setTrackUrl(videoUrl);
                item.setFastDl(true);
                Intent intentDownload = new Intent("start_download_file_mp3downloader_mp3juice");
                intentDownload.putExtra("media_item", item);
                sendBroadcast(intentDownload);
            }

            @Override
            public void onExtractionGoesWrong(final ExtractorException e) {
                // On extraction failure the item is broadcast anyway, carrying whatever links it
                // already had.
                Intent intentDownload = new Intent("start_download_file_mp3downloader_mp3juice");
                intentDownload.putExtra("media_item", item);
                sendBroadcast(intentDownload);
            }
        };
        new YExtractor(confApp, confApp.isPremiumUser(), mainListner).useDefaultLogin().Extract(item.getMediaId());
    }

    /**
     * Sends the same intent as broadcastAddToQueue with the toast flag on, after redrawing the
     * list row.
     */
    public void addToQueue(MediaItem item, int position) {
        updateListItem(item, position);
        Intent intentAddToQueue = new Intent("add_new_audio_mp3downloader_mp3juice");
        intentAddToQueue.putExtra("add_new_audio_mp3downloader_mp3juice", item);
        intentAddToQueue.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice", true);
        sendBroadcast(intentAddToQueue);
    }

    /**
     * Queues follow-ups in list order. In Local mode it starts one past selectedSongIndex and
     * takes up to four indices. For example, index 7 in a list of 10 queues 8 and 9. Extraction
     * failures in Local mode are dropped, so those songs are not queued.
     */
    public final void loadSequentialRecommendations(final ArrayList<MediaItem> songs, final int selectedSongIndex) {
        LogUtils.log("Getting recommendation without random..");
        LogUtils.log("Current state..: " + radioState);
        if (radioState.equalsIgnoreCase("stateLocal")) {
            for (int i = selectedSongIndex + 1; i <= selectedSongIndex + 4; i++) {
                if (i < songs.size()) {
                    final int finalI = i;
                    YExtractor.ExtractorListner mainListner = new YExtractor.ExtractorListner() {
                        @Override
                        public void onStart(boolean starter) {
                        }

                        @Override
                        public void onExtractionDone(List<YMedia> streamUrl) {
                            for (YMedia mMedia : streamUrl) {
                                String videoUrl = mMedia.getUrl();
                                songs.get(finalI).setFastDl(true);
                                songs.get(finalI).setTrackUrl(videoUrl);
                                songs.get(finalI).setDownloadLinkFast(videoUrl);
                            }
                            LogUtils.log("Success getting video data: " + songs.get(finalI).getTitle());
                            MediaItem item = songs.get(finalI);
                            RadioActivity.queueFromActivity(RadioActivity.this, item, false);
                        }

                        @Override
                        public void onExtractionGoesWrong(final ExtractorException e) {
                        }
                    };
                    // Follow-up extractions here are built without useDefaultLogin.
                    new YExtractor(confApp, confApp.isPremiumUser(), mainListner).Extract(songs.get(i).getMediaId());
                }
            }
        } else if (radioState.equalsIgnoreCase("stateGlobal")) {
            // Global mode sends the next titles in list order to YMultiItemExtractor; slots past
            // the end stay null. With 10 songs and selected index 7, slots 0 and 1 get songs 8 and
            // 9 and slots 2 and 3 stay null.
            try {
                String[] songCandidates = new String[4];
                if (4 < songs.size()) {
                    for (int i = 0; i < 4; i++) {
                        int nextSongPos = selectedSongIndex + 1;
                        nextSongPos = nextSongPos + i;
                        if (nextSongPos < songs.size()) {
                            songCandidates[i] = songs.get(nextSongPos).getTitle();
                        }
                    }
                } else {
                    // With four or fewer songs the loop runs once per song, so for 3 songs and
                    // index 0 only slots 0 and 1 are filled, with songs 1 and 2.
                    for (int i = 0; i < songs.size(); i++) {
                        int nextSongPos = selectedSongIndex + 1;
                        nextSongPos = nextSongPos + i;
                        if (nextSongPos < songs.size()) {
                            songCandidates[i] = songs.get(nextSongPos).getTitle();
                        }
                    }
                }

                // Logs every slot, nulls included, before extraction starts.
                for (int i = 0; i < songCandidates.length; i++) {
                    LogUtils.log("Candidate video data: " + songCandidates[i]);
                }

                YMultiItemExtractor.ExtractorListner mainListner = new YMultiItemExtractor.ExtractorListner() {
                    @Override
                    public void onExtractionDone(List<MediaItem> adaptiveStream) {
                        LogUtils.log("Success getting videos data..");
                        for (final MediaItem currentMedia : adaptiveStream) {
                            // Items whose track URL lacks ipResponse's encoded value get it
                            // rebuilt through getTrackUrl(ipResponse) and marked fastDl; without
                            // an ipResponse the check is skipped.
                            if (ipResponse != null && !currentMedia.getTrackUrl().contains(ipResponse.getURLEncoded())) {
                                currentMedia.setFastDl(true);
                                currentMedia.setTrackUrl(currentMedia.getTrackUrl(ipResponse));
                            }
                            // Each returned item then gets its own extraction and is queued
                            // without a toast whether that succeeds or fails, so a failed item
                            // keeps the URL set just above.
                            YExtractor.ExtractorListner listner = new YExtractor.ExtractorListner() {
                                @Override
                                public void onStart(boolean starter) {
                                }

                                @Override
                                public void onExtractionDone(List<YMedia> streamUrl) {
                                    for (YMedia mMedia : streamUrl) {
                                        String videoUrl = mMedia.getUrl();
                                        currentMedia.setFastDl(true);
                                        currentMedia.setTrackUrl(videoUrl);
                                        currentMedia.setDownloadLinkFast(videoUrl);
                                    }
                                    LogUtils.log("Success getting video data: " + currentMedia.getTitle());
                                    RadioActivity.queueFromActivity(RadioActivity.this, currentMedia, false);
                                }

                                @Override
                                public void onExtractionGoesWrong(final ExtractorException e) {
                                    RadioActivity.queueFromActivity(RadioActivity.this, currentMedia, false);
                                }
                            };
                            new YExtractor(confApp, confApp.isPremiumUser(), listner).Extract(currentMedia.getMediaId());
                        }
                    }

                    // A failed multi-item extraction queues no follow-ups.
                    @Override
                    public void onExtractionGoesWrong(final ExtractorException e) {
                    }
                };
                new YMultiItemExtractor(ipResponse, mainListner).Extract(songCandidates);
            } catch (Exception e) {
                // An exception while gathering candidates is logged and no extraction starts.
                LogUtils.log("Error: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Same download flow as downloadSong, but the list row at position is first redrawn with the
     * given item, which in Global mode is the resolved song.
     */
    public void startDownload(final MediaItem item, int position) {
        updateListItem(item, position);
        String message = "Starting download: " + item.getTitle() + ".\nSee download progress on the notification.";
        Toast.makeText(RadioActivity.this, message, Toast.LENGTH_LONG).show();
        YExtractor.ExtractorListner mainListner = new YExtractor.ExtractorListner() {
            @Override
            public void onStart(boolean starter) {
            }

            @Override
            public void onExtractionDone(List<YMedia> streamUrl) {
                String videoUrl = "";
                for (YMedia mMedia : streamUrl) {
                    videoUrl = mMedia.getUrl();
                }
                item.setDownloadLinkFast(videoUrl);
                item.setTrackUrl(videoUrl);
                item.setFastDl(true);
                Intent intentDownload = new Intent("start_download_file_mp3downloader_mp3juice");
                intentDownload.putExtra("media_item", item);
                sendBroadcast(intentDownload);
            }

            @Override
            public void onExtractionGoesWrong(final ExtractorException e) {
                Intent intentDownload = new Intent("start_download_file_mp3downloader_mp3juice");
                intentDownload.putExtra("media_item", item);
                sendBroadcast(intentDownload);
            }
        };
        new YExtractor(confApp, confApp.isPremiumUser(), mainListner).useDefaultLogin().Extract(item.getMediaId());
    }

    /**
     * When bound, the service returns the player for this list and start position under the
     * "radio" tag, and the view, state listener and saved shuffle and repeat settings are applied
     * to it. When not bound, it binds and stores the request for onServiceConnected to replay.
     */
    public void playQueue(ArrayList<MediaItem> mediaItems, int position) {
        if (bound) {
            LogUtils.log("mBound is true..");
            playerView.setVisibility(View.VISIBLE);
            exoPlayer = audioService.getPlayerInstance(mediaItems, position, "radio");
            playerView.setPlayer(exoPlayer);
            exoPlayer.addListener(playerListener);
            boolean shuffleKeys = AppConfigHelper.getBoolean("player_options_shuffle");
            exoPlayer.setShuffleModeEnabled(shuffleKeys);
            // The saved repeat value is passed straight to ExoPlayer, so it must be one of
            // Player's repeat mode constants: 0 off, 1 one, 2 all.
            int repeatModeKeys = AppConfigHelper.getInt("player_options_repeat");
            exoPlayer.setRepeatMode(repeatModeKeys);
        } else {
            LogUtils.log("mBound is false..");
            // Binding is asynchronous, so the list and index are stored instead of played; the
            // connection callback arrives later on the main thread, after these fields are set.
            bindPlaybackService();
            pendingRestore = true;
            radioQueue = mediaItems;
            pendingIndex = position;
        }
    }

    /**
     * Maps an ExoPlayer state to the header: BUFFERING and READY show the now-playing title and
     * the artwork of the item at the player's current window index in the service's list, IDLE
     * shows a hint, and the remaining state, ENDED, shows the stopped text. Any exception, such as
     * a null service or an index past the list, is swallowed and leaves the header as it was.
     */
    public void updatePlayerState(final int state) {
        try {
            if (state == Player.STATE_BUFFERING) {
                // Buffering writes the text directly instead of through showSongStatus, so the
                // play button icon is not refreshed in this state.
                songTitleView.setText("Buffering.. " + audioService.getTitleSongNowPlaying());
                Glide.with(this).load(audioService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getImageUrl()).placeholder(R.drawable.ic_musical_note).transform(new CenterCrop()).transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailView);
            } else if (state == Player.STATE_READY) {
                showSongStatus(audioService.getTitleSongNowPlaying());
                Glide.with(this).load(audioService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getImageUrl()).placeholder(R.drawable.ic_musical_note).transform(new CenterCrop()).transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailView);
            } else if (state == Player.STATE_IDLE) {
                if (songTitleView != null) {
                    songTitleView.setText("Player is idle. Try to play a song!");
                    updatePlayFabIcon();
                }
            } else {
                if (songTitleView != null) {
                    songTitleView.setText("Player stopped.");
                    updatePlayFabIcon();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the adapter's item at position and redraws the whole list; nothing happens before
     * an adapter exists, and position must lie inside the adapter's list.
     */
    public void updateListItem(MediaItem item, int position) {
        if (mediaAdapter != null) {
            mediaAdapter.items.set(position, item);
            mediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the playlist sheet built in onCreate with a new adapter over the stored playlists and
     * the item; the row is redrawn first and the item is kept in pendingPlaylistItem.
     */
    public void addToPlaylist(final MediaItem item, int position) {
        updateListItem(item, position);
        pendingPlaylistItem = item;
        RealmResults<PlaylistPost> playlists = AppConfigHelper.getPlaylists();
        playlistAdapter = new PlaylistOptionsAdapter(RadioActivity.this, playlists, item);
        playlistRecycler.setAdapter(playlistAdapter);
        playlistDialog.show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    /**
     * Shows the AppLovin interstitial held in the public appLovinAd field, which this class never
     * assigns itself; the four listeners only log display, hide, click and video events.
     */
    public void showAppLovinInterstitial() {
        AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), RadioActivity.this);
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
        interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                LogUtils.log("Applovin interstitial ads clicked..");
            }
        });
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
     * Fetches the Global station only while globalSongs is empty. Otherwise it just rebuilds the
     * adapter from the list already held. So refresh does not refetch once data is loaded.
     * Without a stored ipResponse nothing is fetched.
     */
    public final void loadGlobalRadio() {
        // Without ipResponse it returns before touching the loading bar, so whatever text the
        // empty view holds stays up.
        if (ipResponse == null) return;
        if (globalSongs.size() < 1) {
            loadingBar.setVisibility(View.VISIBLE);
            globalSongs.clear();
            RequestAPI call = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
            // The request carries the package name, version and key stored in ipResponse, not the
            // values onCreate read from the package manager.
            Call<SongsResponse> callSongs = call.getRadioStation(ipResponse.getPackageName(), ipResponse.getAppVersion(), ipResponse.getJkey());
            callSongs.enqueue(new Callback<SongsResponse>() {
                @Override
                public void onResponse(Call<SongsResponse> call, Response<SongsResponse> response) {
                    // A body with at least one result is used as is; an empty or null body goes to
                    // the saved copy below.
                    if (response.body() != null && response.body().getResults().size() > 0) {
                        SongsResponse results = response.body();
                        for (SongItem item : results.getResults()) {
                            // Each title becomes a MediaItem with the default artist text, one
                            // fixed artwork URL, the title as both media id and title, and an
                            // empty track URL, in the argument order loadLocalRadio also uses.
                            MediaItem newItem = new MediaItem(getResources().getString(R.string.default_artist), "https://images.unsplash.com/photo-1505740420928-5e560c06d30e?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60", item.getTitle(), item.getTitle(), "");
                            globalSongs.add(newItem);
                        }
                        // The fetched list is saved under "stateGlobal" so a later empty response
                        // or network failure can show it.
                        AppConfigHelper.saveRadioItems(globalSongs, RadioActivity.this, "stateGlobal");
                        mediaRecycler.setNestedScrollingEnabled(true);
                        mediaAdapter = new MediaAdapter(RadioActivity.this, globalSongs);
                        mediaRecycler.setAdapter(mediaAdapter);
                        emptyText.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                    } else { // begin fall back
                        // The fallback shows the last saved Global list; with nothing saved, the
                        // empty view asks for a refresh. Exceptions in the fallback are swallowed.
                        try {
                            List<RadioItem> radios = AppConfigHelper.getRadioItems("stateGlobal");
                            if (radios != null && radios.size() > 0) {
                                for (RadioItem mRadio : radios) {
                                    globalSongs.add(mRadio.getMediaItem(RadioActivity.this));
                                }
                                mediaRecycler.setNestedScrollingEnabled(true);
                                mediaAdapter = new MediaAdapter(RadioActivity.this, globalSongs);
                                mediaRecycler.setAdapter(mediaAdapter);
                                emptyText.setVisibility(View.GONE);
                                loadingBar.setVisibility(View.GONE);
                            } else {
                                Toast.makeText(RadioActivity.this, "No data for now, try again! 😥", Toast.LENGTH_SHORT).show();
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText("No data for now, try again and refresh! 😥");
                                loadingBar.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }
                    } // end fall back
                }

                @Override
                public void onFailure(Call<SongsResponse> call, Throwable t) {
                    // A network failure takes the same fallback as an empty response.
                    try {
                        List<RadioItem> radios = AppConfigHelper.getRadioItems("stateGlobal");
                        if (radios != null && radios.size() > 0) {
                            for (RadioItem mRadio : radios) {
                                globalSongs.add(mRadio.getMediaItem(RadioActivity.this));
                            }
                            mediaRecycler.setNestedScrollingEnabled(true);
                            mediaAdapter = new MediaAdapter(RadioActivity.this, globalSongs);
                            mediaRecycler.setAdapter(mediaAdapter);
                            emptyText.setVisibility(View.GONE);
                            loadingBar.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(RadioActivity.this, "No data for now, try again! 😥", Toast.LENGTH_SHORT).show();
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText("No data for now, try again and refresh! 😥");
                            loadingBar.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            mediaRecycler.setNestedScrollingEnabled(true);
            mediaAdapter = new MediaAdapter(RadioActivity.this, globalSongs);
            mediaRecycler.setAdapter(mediaAdapter);
            emptyText.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the Local station from trending songs for the ipResponse country, defaulting to "US"
     * when no country is known. Like the Global loader it fetches only while localSongs is empty
     * and otherwise just rebuilds the adapter; without ipResponse it does nothing, leaving the
     * loading state unchanged.
     */
    public final void loadLocalRadio() {
        if (localSongs.size() < 1) {
            if (ipResponse != null) {
                String countryCode = "US";
                if (ipResponse.getCountry() != null) {
                    countryCode = ipResponse.getCountry();
                }
                localSongs.clear();
                loadingBar.setVisibility(View.VISIBLE);
                RequestAPI call = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
                Call<SearchResponse> callTrending = call.getTrendingByCountry(countryCode);
                callTrending.enqueue(new Callback<SearchResponse>() {
                    @Override
                    public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                        if (response.body() != null && response.body().getResults().size() > 0) {
                            for (MediaItem item : response.body().getResults()) {
                                // Trending results are copied with their track URL rebuilt from
                                // ipResponse and fastDl set, so handleSongAction can use them
                                // without a server lookup; the list is then saved under
                                // "stateLocal".
                                MediaItem newItem = new MediaItem(item.getArtist(), item.getImageUrl(), item.getMediaId(), item.getTitle(), item.getTrackUrl(ipResponse));
                                newItem.setFastDl(true);
                                localSongs.add(newItem);
                            }
                            AppConfigHelper.saveRadioItems(localSongs, RadioActivity.this, "stateLocal");
                            mediaRecycler.setNestedScrollingEnabled(true);
                            mediaAdapter = new MediaAdapter(RadioActivity.this, localSongs);
                            mediaRecycler.setAdapter(mediaAdapter);
                            emptyText.setVisibility(View.GONE);
                            loadingBar.setVisibility(View.GONE);
                        } else {
                            // Empty responses and failures fall back to the saved Local list,
                            // whose items are also marked fastDl; with nothing saved, the empty
                            // view is shown. Exceptions here are swallowed.
                            try {
                                List<RadioItem> radios = AppConfigHelper.getRadioItems("stateLocal");
                                if (radios != null && radios.size() > 0) {
                                    for (RadioItem mRadio : radios) {
                                        MediaItem newItem = mRadio.getMediaItem(RadioActivity.this);
                                        newItem.setFastDl(true);
                                        localSongs.add(newItem);
                                    }
                                    mediaRecycler.setNestedScrollingEnabled(true);
                                    mediaAdapter = new MediaAdapter(RadioActivity.this, localSongs);
                                    mediaRecycler.setAdapter(mediaAdapter);
                                    emptyText.setVisibility(View.GONE);
                                    loadingBar.setVisibility(View.GONE);
                                } else {
                                    Toast.makeText(RadioActivity.this, "No data for now, try again! 😥", Toast.LENGTH_SHORT).show();
                                    emptyText.setVisibility(View.VISIBLE);
                                    emptyText.setText("No data for now, try again and refresh! 😥");
                                    loadingBar.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SearchResponse> call, Throwable t) {
                        try {
                            List<RadioItem> radios = AppConfigHelper.getRadioItems("stateLocal");
                            if (radios != null && radios.size() > 0) {
                                for (RadioItem mRadio : radios) {
                                    MediaItem newItem = mRadio.getMediaItem(RadioActivity.this);
                                    newItem.setFastDl(true);
                                    localSongs.add(newItem);
                                }
                                mediaRecycler.setNestedScrollingEnabled(true);
                                mediaAdapter = new MediaAdapter(RadioActivity.this, localSongs);
                                mediaRecycler.setAdapter(mediaAdapter);
                                emptyText.setVisibility(View.GONE);
                                loadingBar.setVisibility(View.GONE);
                            } else {
                                Toast.makeText(RadioActivity.this, "No data for now, try again! 😥", Toast.LENGTH_SHORT).show();
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText("No data for now, try again and refresh! 😥");
                                loadingBar.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } else {
            mediaRecycler.setNestedScrollingEnabled(true);
            mediaAdapter = new MediaAdapter(RadioActivity.this, localSongs);
            mediaRecycler.setAdapter(mediaAdapter);
            emptyText.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the header title from the service and loads the artwork of the item at the player's
     * current window; with no player or an empty service list it shows the default music icon.
     * audioService must be non-null, since the title is read before any check, and Glide errors
     * are swallowed.
     */
    public final void showNowPlayingArt() {
        showSongStatus(audioService.getTitleSongNowPlaying());
        if (exoPlayer != null && audioService.currentSongList() != null && audioService.currentSongList().size() > 0) {
            try {
                Glide.with(this).load(audioService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getImageUrl()).placeholder(R.drawable.ic_musical_note).transform(new CenterCrop()).transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailView);
            } catch (Exception e) {
            }
        } else {
            try {
                Glide.with(this).load(R.drawable.iconmusic).placeholder(R.drawable.ic_musical_note).transform(new CenterCrop()).transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailView);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Requests a new AdMob interstitial only under conditions that include every one onCreate
     * needed to create interstitialAd, plus the AdMob ad type, so the field exists whenever this
     * runs.
     */
    public void loadInterstitialAd() {
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser() && confApp.isAdIntersialExplorePlaylistSongEnabled() && confApp.isAdTypeAdmobSecondActivity()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Non-cancelable dialog: OK collects the storage permissions not yet granted and requests
     * them, and No only shows a warning toast.
     */
    public void showPermissionDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(RadioActivity.this);
        builder.setCancelable(false);
        builder.setTitle("Enable file permission");
        builder.setMessage("We need grant to write downloaded files to the storage. Enable file permission?");
        DialogInterface.OnClickListener positiveButtonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                List<String> permissions = new ArrayList<>();
                List<String> permissionsNeeded = new ArrayList<>();
                // Read is checked before write, so with both missing the request lists read first
                // and write last.
                if (!checkPermission(permissions, android.Manifest.permission.READ_EXTERNAL_STORAGE))
                    permissionsNeeded.add("Read Files");
                if (!checkPermission(permissions, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    permissionsNeeded.add("Write Files");
                // Every missing permission is requested, also one that is due a rationale after a
                // denial.
                if (permissions.size() > 0) {
                    // Request code 124 is the same value onRequestPermissionsResult checks.
                    ActivityCompat.requestPermissions(RadioActivity.this, permissions.toArray(new String[permissions.size()]), 124);
                }
            }
        };
        builder.setPositiveButton("OK", positiveButtonListener);
        DialogInterface.OnClickListener negativeButtonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(RadioActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        };
        builder.setNegativeButton("No", negativeButtonListener);
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The storage request (code 124) reports here: the write permission, asked last, granted is
        // RESULT_OK, else a cancel.
        int resultCode = grantResults.length > 0 && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED ? RESULT_OK : RESULT_CANCELED;
        // A denial reopens the permission dialog, so the user is asked again until the last
        // permission in the request is granted or they choose No.
        if (requestCode == 124) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(RadioActivity.this, "Thanks. Permission granted", Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                showPermissionDialog();
            } else {
                Toast.makeText(RadioActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the views and playlist sheet, restores the saved station, reads ConfApp and
     * ipResponse, sets up ads, and loads the station only when ConfApp allows search and an
     * autoplay option is saved; the play button and chip listeners are attached last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        toolbar = findViewById(R.id.toolbar);
        mediaRecycler = findViewById(R.id.recyclerView);
        emptyText = findViewById(R.id.textViewNoData);
        playFab = findViewById(R.id.fab_play);
        globalChip = findViewById(R.id.chip_global);
        localChip = findViewById(R.id.chip_local);
        loadingBar = findViewById(R.id.progressBarLoading);
        playerView = findViewById(R.id.playerView);
        // The playlist bottom sheet and its list are built once here and reused by addToPlaylist;
        // the dismiss and new-playlist listeners receive this activity.
        playlistDialog = new BottomSheetDialog(RadioActivity.this);
        View playlistSheetView = getLayoutInflater().inflate(R.layout.layout_playlist_options_dialog, null);
        playlistDialog.setContentView(playlistSheetView);
        Button addNewBtn = playlistSheetView.findViewById(R.id.btn_new_playlist);
        playlistRecycler = playlistSheetView.findViewById(R.id.recyclerView);
        LinearLayoutManager playlistLayoutManager = new LinearLayoutManager(RadioActivity.this, LinearLayoutManager.VERTICAL, false);
        playlistRecycler.setLayoutManager(playlistLayoutManager);
        playlistDialog.setOnDismissListener(new PlaylistDismissListener(RadioActivity.this));
        addNewBtn.setOnClickListener(new NewPlaylistClickListener(RadioActivity.this));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(getResources().getString(R.string.radio_text));
        toolbar.setTitleTextColor(Color.WHITE);

        try {
            // Registration errors are ignored here, as are unregister errors in onPause and
            // onDestroy.
            IntentFilter filterDownloadFile = new IntentFilter("receive_download_file_mp3downloader_mp3juice");
            registerReceiver(downloadReceiver, filterDownloadFile);
        } catch (Exception e) {
        }

        // First run stores Global and checks its chip; otherwise the saved value is used as is,
        // and a chip is checked only later, when the initial load runs.
        if (AppConfigHelper.getString("saved_radio_state") == null) {
            radioState = "stateGlobal";
            globalChip.setChecked(true);
            AppConfigHelper.putString("saved_radio_state", "stateGlobal");
        } else {
            radioState = AppConfigHelper.getString("saved_radio_state");
        }

        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            appPackage = getPackageName();
        } catch (Exception e) {
            appVersion = "0.0";
        }

        // Both come from AppConfigHelper; a null confApp skips the ad setup and the initial load,
        // and a null ipResponse leaves both station loaders without data.
        confApp = AppConfigHelper.getConfApp();
        ipResponse = AppConfigHelper.getIpResponse();
        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startAppBanner);
        unityBannerContainer = findViewById(R.id.layout_parent_bottom_unity_ads);
        // Ads run only for non-premium users with ads enabled. The AdMob flag is tested first,
        // then the ad type string selects StartApp, Unity or AppLovin, and the banner section
        // below uses the same order, so the SDK set up here matches the banner shown.
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser()) {

            if (confApp != null && confApp.isAdTypeAdmobSecondActivity()) {
                AppConfigHelper.initAdMob(this, getString(R.string.google_admob_app_id));
            } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                if (confApp != null && confApp.getAdSaId() != null) {
                    // StartApp is initialized with the id from ConfApp when present, else with the
                    // id in the app resources.
                    StartAppSDK.init(RadioActivity.this, confApp.getAdSaId(), confApp.getAdSaReturnEnabled());
                } else {
                    StartAppSDK.init(RadioActivity.this, getResources().getString(R.string.startapp_app_id), confApp.getAdSaReturnEnabled());
                }

                if (!confApp.getAdSaSplashEnabled()) {
                    StartAppAd.disableSplash();
                }
            } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                UnityInitListener listener = new UnityInitListener(this);
                UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", listener, AdConstants.testMode);
            } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
            }
            // With the banner flag on, only the selected network's banner is visible and the
            // others are hidden; with it off, the AdMob and StartApp banners are hidden.
            if (confApp.isAdExplorePlaylistSongEnabled()) {
                if (confApp != null && confApp.isAdTypeAdmobSecondActivity()) {
                    adView.setVisibility(View.VISIBLE);
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    startAppBanner.showBanner();
                    startAppBanner.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);
                    if (unityBanner != null) {
                        unityBanner.setVisibility(View.GONE);
                    }
                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    loadUnityBanner();
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                    if (unityBanner != null) {
                        unityBanner.setVisibility(View.GONE);
                    }
                    // The AppLovin banner is created in code and added to its placeholder, 90 dp
                    // tall on tablets and 50 dp otherwise, converted to pixels; this local adView
                    // shadows the AdMob field of the same name.
                    AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
                    ViewGroup placeHolder = findViewById(R.id.layout_parent_bottom_applovin_ads);
                    placeHolder.addView(adView);
                    int lheight = AppLovinSdkUtils.isTablet(this) ? 90 : 50;
                    int lwidth = ViewGroup.LayoutParams.MATCH_PARENT;
                    adView.setLayoutParams(new FrameLayout.LayoutParams(lwidth, AppLovinSdkUtils.dpToPx(this, lheight)));
                    adView.loadNextAd();
                }
            } else {
                adView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }

            // The AdMob interstitial object is created and loaded whenever the interstitial flag
            // is on, whatever the ad type; for AppLovin the next interstitial is also requested,
            // with AppLovinLoadListener receiving the result.
            if (confApp.isAdIntersialExplorePlaylistSongEnabled()) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
                interstitialAd.loadAd(new AdRequest.Builder().build());
                interstitialAd.setAdListener(new InterstitialAdListener(this));

                if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    AppLovinSdk applovinSdk = AppLovinSdk.getInstance(this);
                    applovinSdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinLoadListener(this));
                }
            }
        } else {
            // Premium users, disabled ads or a missing ConfApp hide both the AdMob and the
            // StartApp banners.
            adView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
        }

        mediaRecycler.setHasFixedSize(true);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(RadioActivity.this, LinearLayoutManager.VERTICAL, false);
        mediaRecycler.setLayoutManager(horizontalLayoutManager);
        mediaRecycler.setNestedScrollingEnabled(true);
        // The list opens with "Please wait.." until a loader replaces it or hides it.
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("Please wait..");
        try {
            // Loading waits for a saved autoplay option: without one the settings dialog opens
            // instead, and saving it there loads the Global station even when Local is the saved
            // state. Exceptions during the initial load are swallowed.
            if (confApp != null && confApp.isMainSearch()) {
                if (AppConfigHelper.getString("radio_autoplay_options") != null) {
                    if (radioState.equalsIgnoreCase("stateGlobal")) {
                        globalChip.setChecked(true);
                        loadGlobalRadio();
                    } else {
                        localChip.setChecked(true);
                        loadLocalRadio();
                    }
                } else {
                    emptyText.setVisibility(View.GONE);
                    showAutoplaySettings();
                }
            } else {
                Toast.makeText(RadioActivity.this, "No data right now ☹", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }

        // Picks a random song from the current station, e.g. an index from 0 to 19 for 20 songs,
        // and passes a copy of the list to handleSongAction, so the follow-up loaders work on that
        // copy while the items themselves are shared.
        playFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioState.equalsIgnoreCase("stateGlobal")) {
                    if (globalSongs.size() > 0) {
                        Random position = new Random();
                        int rand = position.nextInt(globalSongs.size());
                        ArrayList<MediaItem> songs = new ArrayList<>(globalSongs);
                        handleSongAction(songs, rand, "play");
                    } else {
                        Toast.makeText(RadioActivity.this, "Please wait.. The songs on Global are still not available.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (localSongs.size() > 0) {
                        Random position = new Random();
                        int rand = position.nextInt(localSongs.size());
                        ArrayList<MediaItem> songs = new ArrayList<>(localSongs);
                        handleSongAction(songs, rand, "play");
                    } else {
                        Toast.makeText(RadioActivity.this, "Please wait.. The songs on Local are still not available.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        globalChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each chip saves its station before loading, so the choice is kept across
                // restarts even when loading is refused.
                radioState = "stateGlobal";
                AppConfigHelper.putString("saved_radio_state", "stateGlobal");
                if (confApp != null && confApp.isMainSearch()) {
                    loadGlobalRadio();
                } else {
                    Toast.makeText(RadioActivity.this, "No data right now ☹", Toast.LENGTH_SHORT).show();
                }
            }
        });

        localChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioState = "stateLocal";
                AppConfigHelper.putString("saved_radio_state", "stateLocal");
                if (confApp != null && confApp.isMainSearch()) {
                    loadLocalRadio();
                } else {
                    Toast.makeText(RadioActivity.this, "No data right now ☹", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the settings, refresh and bulk download actions handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_settings_refresh_download, menu);
        return true;
    }

    /** One listener for this screen: the service's player holds it once, and onDestroy removes it. */
    public final PlayerStateListener playerListener = new PlayerStateListener(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The state listener is detached from the player; onPause has normally unregistered the
        // receiver already, and the resulting exception is ignored.
        if (exoPlayer != null) exoPlayer.removeListener(playerListener);
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings opens the autoplay dialog; refresh reloads the current station, which only
        // refetches while its list is empty; download opens BulkdownloaderActivity with a copy of
        // the current list and a source tag, "explore_playlist" for Global or "trending" for
        // Local.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            showAutoplaySettings();
            return true;
        } else if (id == R.id.action_refresh) {
            if (confApp != null && confApp.isMainSearch()) {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("Loading..");
                Toast.makeText(RadioActivity.this, "Please wait. Refreshing data..", Toast.LENGTH_SHORT).show();
                if (radioState.equalsIgnoreCase("stateGlobal")) {
                    loadGlobalRadio();
                } else {
                    loadLocalRadio();
                }
            } else {
                Toast.makeText(RadioActivity.this, "No data right now ☹", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.action_download) {
            if (confApp != null && confApp.isMainSearch()) {
                // Bulk download needs a non-empty adapter; when the selected station's own list is
                // empty, the activity still opens, without the list extras.
                if (mediaAdapter != null && mediaAdapter.getItemCount() > 0) {
                    Intent explorePlaylistIntent = new Intent(RadioActivity.this, BulkdownloaderActivity.class);
                    if (radioState.equalsIgnoreCase("stateGlobal") && globalSongs.size() > 0) {
                        explorePlaylistIntent.putExtra("source_download", "explore_playlist");
                        explorePlaylistIntent.putParcelableArrayListExtra("media_list", new ArrayList<>(globalSongs));
                    } else if (radioState.equalsIgnoreCase("stateLocal") && localSongs.size() > 0) {
                        explorePlaylistIntent.putExtra("source_download", "trending");
                        explorePlaylistIntent.putParcelableArrayListExtra("media_list", new ArrayList<>(localSongs));
                    }
                    startActivity(explorePlaylistIntent);
                } else {
                    Toast.makeText(RadioActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(RadioActivity.this, "This feature currently is not available ☹", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbinding does not call onServiceDisconnected, so bound and audioService keep their
        // values while paused; onResume binds again and onServiceConnected refreshes them.
        unbindService(RadioActivity.this);
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bindPlaybackService();
        try {
            IntentFilter filterDownloadFile = new IntentFilter("receive_download_file_mp3downloader_mp3juice");
            registerReceiver(downloadReceiver, filterDownloadFile);
        } catch (Exception e) {
        }
        // A player that existed before the pause is fetched again from the service and reattached
        // to the view; attach errors show a toast.
        if (audioService != null && exoPlayer != null) {
            exoPlayer = audioService.getPlayer();
            if (exoPlayer != null) {
                try {
                    attachPlayerView();
                } catch (Exception e) {
                    Toast.makeText(RadioActivity.this, "An error occured.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // The Unity banner is rebuilt on every resume when Unity is the banner network;
        // loadUnityBanner empties the container first, so banners do not pile up.
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser() && !confApp.isAdTypeAdmobSecondActivity() && confApp.isAdExplorePlaylistSongEnabled() && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
            LogUtils.log("Reinitializing existing banner..");
            loadUnityBanner();
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The binder is cast to AudioPlayerService.MyBinder, so this connection only accepts that
        // service.
        AudioPlayerService.MyBinder binder = (AudioPlayerService.MyBinder) service;
        this.audioService = binder.getService();
        bound = true;
        // The player can be null here when nothing has played yet; attachPlayerView then hides the
        // player view.
        this.exoPlayer = this.audioService.getPlayer();
        attachPlayerView();
        // pendingRestore is cleared here, so a later reconnection does not restart radioQueue.
        if (pendingRestore && radioQueue.size() > 0) {
            pendingRestore = false;
            // Replays the deferred request with the list and index stored by playQueue, now that
            // the service is bound.
            playQueue(radioQueue, pendingIndex);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        // Android calls this only when the connection is lost unexpectedly; clearing both fields
        // makes the next playQueue bind again.
        bound = false;
        audioService = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding happens in onStart and again in onResume, so every pause and resume cycle
        // rebinds after onPause has unbound.
        bindPlaybackService();
    }

    /**
     * Binds with BIND_AUTO_CREATE, which creates the service if it is not running; a bind error
     * only shows a toast.
     */
    public final void bindPlaybackService() {
        try {
            Intent playerIntent = new Intent(this, AudioPlayerService.class);
            bindService(playerIntent, this, BIND_AUTO_CREATE);
        } catch (Exception e) {
            Toast.makeText(RadioActivity.this, "An error occured while running a service", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Connects the player view to exoPlayer, hiding it when there is none, then looks up the title
     * and artwork views and makes both open the player screen. The header and play button are
     * redrawn in every call, while the listener, title and saved shuffle and repeat settings apply
     * only when a player exists. songTitleView is found here, which is why showSongStatus has no
     * effect before the first call.
     */
    public final void attachPlayerView() {
        playerView.setUseController(true);
        playerView.showController();
        playerView.setControllerAutoShow(true);
        playerView.setControllerHideOnTouch(false);
        playerView.setPlayer(exoPlayer);
        if (exoPlayer == null) {
            playerView.setVisibility(View.GONE);
        } else {
            playerView.setVisibility(View.VISIBLE);
        }

        songTitleView = findViewById(R.id.textViewSongTitle);
        songTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        songTitleView.setSelected(true);
        songTitleView.setSingleLine(true);
        songTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayerScreen();
            }
        });

        thumbnailView = findViewById(R.id.iv_thumbnail_playnow);
        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayerScreen();
            }
        });

        showNowPlayingArt();
        updatePlayFabIcon();
        if (exoPlayer == null) return;
        exoPlayer.addListener(playerListener);
        showSongStatus(audioService.getTitleSongNowPlaying());

        boolean shuffleKeys = AppConfigHelper.getBoolean("player_options_shuffle");
        exoPlayer.setShuffleModeEnabled(shuffleKeys);
        int repeatModeKeys = AppConfigHelper.getInt("player_options_repeat");
        exoPlayer.setRepeatMode(repeatModeKeys);
    }

    /**
     * Picks the interstitial network in the same order as the banners. For AdMob an ad that has
     * not loaded is requested instead, so a later call can show it; Unity shows its "video"
     * placement only when it is ready.
     */
    public void showInterstitialAd() {
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser() && confApp.isAdIntersialExplorePlaylistSongEnabled()) {
            if (confApp != null && confApp.isAdTypeAdmobSecondActivity()) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    loadInterstitialAd();
                }
            } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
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

    /**
     * Same choice as showInterstitialAd without the AdMob case, so with AdMob selected it shows
     * nothing.
     */
    public void showAdForSong() {
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser() && confApp.isAdIntersialExplorePlaylistSongEnabled()) {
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

    /**
     * The ad frequency check runs before the player screen opens; the header is then refreshed
     * from the player's state, so exoPlayer must be non-null when the title or artwork is tapped.
     */
    public void openPlayerScreen() {
        if (AdFrequencyHelper.shouldShowAd()) {
            showInterstitialAd();
        }
        Intent intent = new Intent(RadioActivity.this, PlayerActivity.class);
        startActivity(intent);
        updatePlayerState(exoPlayer.getPlaybackState());
    }

    /**
     * Lets the user choose Random, Related or Sequential. The spinner starts at the saved option,
     * matched case-insensitively, or at Sequential when none is saved; a saved value matching none
     * of the three gives index -1.
     */
    public void showAutoplaySettings() {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(RadioActivity.this);
        alertDialogBuilder.setMessage("Autoplay Setting");
        LayoutInflater inflater = RadioActivity.this.getLayoutInflater();
        View alertView = inflater.inflate(R.layout.layout_settings_radioactivity, null);
        alertDialogBuilder.setView(alertView);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.create();
        final String[] options = {"Random", "Related", "Sequential"};
        // A one-element array lets the spinner listener, an inner class, replace the chosen value.
        final String[] selected = {""};
        Spinner spinner = alertView.findViewById(R.id.spinner_autoplay_preferences);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(RadioActivity.this, android.R.layout.simple_spinner_dropdown_item, options);
        spinner.setAdapter(adapter);
        if (AppConfigHelper.getString("radio_autoplay_options") != null) {
            selected[0] = AppConfigHelper.getString("radio_autoplay_options");
            int i = -1;
            String currentSelection = selected[0];
            for (int j = 0; j < 3; j++) {
                if (options[j].equalsIgnoreCase(currentSelection)) {
                    i = j;
                    break;
                }
            }
            spinner.setSelection(i);
        } else {
            selected[0] = "Sequential";
            spinner.setSelection(2);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                selected[0] = options[position];
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        DialogInterface.OnClickListener saveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The first save also loads the Global station, because onCreate skipped the
                // initial load while no option was stored; loadGlobalRadio does not read the
                // option, so saving after the call changes nothing for it.
                if (AppConfigHelper.getString("radio_autoplay_options") == null) RadioActivity.reloadGlobalRadio(RadioActivity.this);
                AppConfigHelper.putString("radio_autoplay_options", selected[0]);
                Toast.makeText(RadioActivity.this, "Saved.", Toast.LENGTH_SHORT).show();
            }
        };
        alertDialogBuilder.setPositiveButton("OK", saveListener);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        };
        // Cancel closes the dialog without saving.
        alertDialogBuilder.setNeutralButton("Cancel", cancelListener);
        alertDialogBuilder.show();
    }

    /**
     * Builds a new 320 by 50 Unity banner for the "banner" placement on each call, with a listener
     * that only logs; the container is emptied first, so it holds just the newest banner.
     */
    public void loadUnityBanner() {
        unityBanner = new BannerView(this, "banner", new UnityBannerSize(320, 50));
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
            public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
                LogUtils.log("Unity banner ads is failed to load.. error: " + errorInfo.errorCode + " - " + errorInfo.errorMessage);
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerAdView) {
                LogUtils.log("Unity banner ads is onbannerleftapp..");
            }
        });
        if (unityBannerContainer.getChildCount() > 0) {
            unityBannerContainer.removeAllViews();
        }
        unityBannerContainer.addView(unityBanner);
        unityBanner.load();
    }

    /**
     * Shows the add-to-queue icon once the service has played something and reports its state as
     * "radio" or "player"; in every other case, including no service, it shows the play arrow.
     */
    public final void updatePlayFabIcon() {
        if (audioService != null && !audioService.isFirstPlay() && audioService.getCurrentState().equalsIgnoreCase("radio")) {
            playFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_add_white_24dp));
        } else if (audioService != null && !audioService.isFirstPlay() && audioService.getCurrentState().equalsIgnoreCase("player")) {
            playFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_add_white_24dp));
        } else {
            playFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_white_24dp));
        }
    }

    /**
     * Handles the download result broadcast with the item and a message: "success_mp3juice" builds
     * a success dialog and "failed_mp3juice" a retry dialog, and the list is redrawn first. The
     * dialog is shown for every broadcast, so a message matching neither case shows one with
     * nothing set.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MediaItem item = intent.getParcelableExtra("media_item");
            String message = intent.getStringExtra("message_mp3juice");
            MaterialAlertDialogBuilder alertDialog;
            if (mediaAdapter != null) {
                mediaAdapter.notifyDataSetChanged();
            }
            alertDialog = new MaterialAlertDialogBuilder(RadioActivity.this);
            if (message != null && item != null && message.equalsIgnoreCase("success_mp3juice")) {
                alertDialog.setIcon(R.drawable.ic_check_black_24dp);
                alertDialog.setTitle("Download Success");
                alertDialog.setCancelable(false);
                alertDialog.setMessage(item.getTitle() + " downloaded successfully.");

                DialogInterface.OnClickListener onPositiveClick = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // OK shows an ad when the frequency helper allows one; otherwise it opens
                        // the rating dialog while rating_options is false, and shows an ad once it
                        // is true.
                        if (AdFrequencyHelper.shouldShowAd()) {
                            showAdForSong();
                        } else {
                            if (!AppConfigHelper.getBoolean("rating_options")) {
                                RatingHelper.openRatingDialog(RadioActivity.this, confApp);
                            } else {
                                showAdForSong();
                            }
                        }
                    }
                };
                alertDialog.setPositiveButton("OK", onPositiveClick);
                DialogInterface.OnClickListener onNegativeClick = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Rate opens the store page through RatingHelper with the current ConfApp.
                        RatingHelper.openRatingStore(RadioActivity.this, confApp);
                    }
                };
                alertDialog.setNegativeButton("Rate", onNegativeClick);
                Toast.makeText(RadioActivity.this, "Download is successful.\n" + item.getTitle(), Toast.LENGTH_LONG).show();
            } else if (message != null && item != null && message.equalsIgnoreCase("failed_mp3juice")) {
                alertDialog.setIcon(R.drawable.ic_error_outline_black_24dp);
                alertDialog.setTitle("Download Failed");
                alertDialog.setMessage(item.getTitle());

                DialogInterface.OnClickListener onPositiveClick = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Try again calls downloadSong, which has no list position, so no row is
                        // redrawn.
                        downloadSong(item);
                    }
                };
                alertDialog.setPositiveButton("Try again", onPositiveClick);
                DialogInterface.OnClickListener onNegativeClick = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                };
                alertDialog.setNegativeButton("Cancel", onNegativeClick);
                Toast.makeText(RadioActivity.this, "Download is failed. Try again until success, please!\n" + item.getTitle(), Toast.LENGTH_LONG).show();
            }
            alertDialog.show();
        }
    };

}
