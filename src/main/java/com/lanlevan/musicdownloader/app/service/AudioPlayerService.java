/*
 * One ExoPlayer plays the app's queue for the life of the service; onCreate registers the
 * broadcast receivers, then builds the player, its notification manager and the audio effects on
 * its audio session. The songs list and the player's media items are kept parallel:
 * getPlayerInstance, the add_new_audio receiver and the radio listener each add the same song to
 * both, in the same order. That is why currentSong can index songs with the player's current
 * window index. onDestroy unregisters the receivers and releases the player.
 */
package com.lanlevan.musicdownloader.app.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import java.util.ArrayList;

import app.ads.helpers.AppConfigHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Plays the app's queue: one ExoPlayer shared by every screen, its notification (with the
 * Favorite and Close actions of CustomActionNotification) and the audio effects the equalizer
 * screen tunes. Screens bind to it; items are added with the add_new_audio broadcast; the timer
 * and the notification's Close stop it through their broadcasts.
 */
public class AudioPlayerService extends Service {

    /**
     * The placeholder notification of onStartCommand and the player notification share this id and
     * channel, so the player notification replaces the placeholder in place.
     */
    public static final String CHANNEL_ID = "music_downloader_playback_channel_mp3juice";
    public static final int NOTIFICATION_ID = 88880;
    /**
     * Used both as the broadcast action and as the key of the parcelable extra that holds the
     * song.
     */
    public static final String ADD_NEW_AUDIO = "add_new_audio_mp3downloader_mp3juice";
    public static final String ADD_NEW_AUDIO_SHOW_TOAST = "add_new_audio_mp3downloader_show_toast_mp3juice";
    /**
     * Both stop actions go to stopPlayer: STOP_MUSIC_PLAYER only pauses, STOP_MUSIC_PLAYER_SERVICE
     * stops playback and ends the service.
     */
    public static final String STOP_MUSIC_PLAYER = "stop_music_player_mp3downloader_mp3juice";
    public static final String STOP_MUSIC_PLAYER_SERVICE = "stop_music_player_service_mp3downloader_mp3juice";

    /**
     * The effects are static, so the equalizer screen can reach them without binding; createPlayer
     * sets them, and mEqualizer is null when creating them failed.
     */
    public static Equalizer mEqualizer;
    public static BassBoost bassBoost;
    public static Virtualizer virtualizer;
    public static PresetReverb presetReverb;
    public static LoudnessEnhancer loudnessEnhancer;
    /**
     * True only when every effect was created, set from the saved values and enabled without an
     * exception.
     */
    public static boolean isEqualizerEnabled;

    public final IBinder mBinder = new MyBinder();
    public SimpleExoPlayer player;
    /**
     * Index i here is the song of player window i; getPlayerInstance replaces the list, the
     * receivers and the radio listener append to it.
     */
    public ArrayList<MediaItem> songs = new ArrayList<>();
    /**
     * Tag of the screen that last started a queue; empty until getPlayerInstance first runs.
     */
    public String currentState = "";
    /**
     * Stays true until a screen or the add_new_audio receiver starts a queue through
     * getPlayerInstance.
     */
    public boolean firstPlay = true;
    public PlayerNotificationManager playerNotificationManager;
    public CustomActionNotification customActionNotification;

    /**
     * A local binder: bound screens in the same process get the service object itself and call its
     * methods directly.
     */
    public class MyBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(addNewAudio, new IntentFilter(ADD_NEW_AUDIO));
        IntentFilter stopFilter = new IntentFilter(STOP_MUSIC_PLAYER);
        // One receiver handles both stop actions and tells them apart by the intent's action.
        stopFilter.addAction(STOP_MUSIC_PLAYER_SERVICE);
        registerReceiver(stopPlayer, stopFilter);
        createPlayer();
    }

    /**
     * Started as a foreground service (PlayerDefaultActivity): the notification is shown at once
     * and replaced by the player notification when playback starts.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service started as a foreground service must call startForeground soon after starting,
        // so a plain notification is posted before any song plays.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_music)
                .setContentTitle(getString(R.string.app_name)).build());
        // Not sticky: if the system kills the process, the service is not recreated with a null
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(addNewAudio);
        unregisterReceiver(stopPlayer);
        // The notification manager is detached first so it stops reading the player once the
        // player is released.
        playerNotificationManager.setPlayer(null);
        player.release();
        super.onDestroy();
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * Plays songs from index on (in the one player of the service), tagged with
     * the screen that asked ("ysupport", "elsesupport", "player", "radio", "mixed", ...).
     */
    public SimpleExoPlayer getPlayerInstance(ArrayList<MediaItem> songs, int index, String sourceTag) {
        // The caller's list is copied, so later appends from the radio or the receiver do not
        // change it; the notification's custom actions get this same copy, so they see those
        // appends too.
        this.songs = new ArrayList<>(songs);
        customActionNotification.mediaItems = this.songs;
        currentState = sourceTag;
        firstPlay = false;
        // One ExoPlayer item per song in the same order keeps the indices aligned; index picks the
        // start window, at position 0.
        ArrayList<com.google.android.exoplayer2.MediaItem> sources = new ArrayList<>();
        for (MediaItem song : this.songs) {
            sources.add(source(song));
        }
        player.setMediaItems(sources, index, 0);
        player.prepare();
        // Attached again because the Close action of stopPlayer detaches it.
        playerNotificationManager.setPlayer(player);
        // Playback starts by itself once the prepared source has buffered.
        player.setPlayWhenReady(true);
        return player;
    }

    private void createPlayer() {
        player = new SimpleExoPlayer.Builder(this).build();
        // Shuffle and repeat come from the stored options that setShuffleMode and setRepeatMode
        // write. The stored repeat int goes straight to the player, so it must be one of the
        // Player repeat mode values.
        player.setShuffleModeEnabled(AppConfigHelper.getBoolean("player_options_shuffle"));
        player.setRepeatMode(AppConfigHelper.getInt("player_options_repeat"));
        // The notification gets the still-empty songs list here; getPlayerInstance later hands it
        // each new queue.
        customActionNotification = new CustomActionNotification(this, songs);
        playerNotificationManager = new PlayerNotificationManager.Builder(this, NOTIFICATION_ID, CHANNEL_ID, descriptionAdapter)
                .setCustomActionReceiver(customActionNotification)
                .setNotificationListener(notificationListener)
                .setSmallIconResourceId(R.drawable.ic_notification_music)
                .build();
        // The player is attached at once, so the notification manager follows it from the start.
        playerNotificationManager.setPlayer(player);
        player.addListener(radio);
        try {
            // Each effect is bound to the player's audio session with priority 0, so it changes
            // only this player's output.
            int session = player.getAudioSessionId();
            mEqualizer = new Equalizer(0, session);
            bassBoost = new BassBoost(0, session);
            virtualizer = new Virtualizer(0, session);
            presetReverb = new PresetReverb(0, session);
            loudnessEnhancer = new LoudnessEnhancer(session);
            // the band levels and strengths the equalizer screen saved
            SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
            for (short band = 0; band < mEqualizer.getNumberOfBands(); band++) {
                // The saved seek value is an offset from the lowest band level: level = saved +
                // range[0]. For example, with a range starting at -1500, the default 1500 gives
                // level 0 (flat); the sum is cast to short.
                mEqualizer.setBandLevel(band, (short) (settings.getInt("seek_" + band, 1500) + mEqualizer.getBandLevelRange()[0]));
            }
            // Strengths, preset and gain default to 0 when the equalizer screen has saved nothing.
            bassBoost.setStrength((short) settings.getInt("selected_bass", 0));
            virtualizer.setStrength((short) settings.getInt("selected_virtualizer", 0));
            presetReverb.setPreset((short) settings.getInt("selected_reverb", 0));
            loudnessEnhancer.setTargetGain(settings.getInt("selected_loudness", 0));
            // The effects are enabled only after all of them have been set, so none plays with
            // unset values.
            mEqualizer.setEnabled(true);
            bassBoost.setEnabled(true);
            virtualizer.setEnabled(true);
            presetReverb.setEnabled(true);
            loudnessEnhancer.setEnabled(true);
            isEqualizerEnabled = true;
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            // no effects on this device: the equalizer screen is not opened (mEqualizer null)
            mEqualizer = null;
            // Screens check mEqualizer or this flag before opening the equalizer.
            isEqualizerEnabled = false;
        }
    }

    /**
     * A downloaded song plays from its file, any other from its track URL.
     */
    public static com.google.android.exoplayer2.MediaItem source(MediaItem song) {
        // A download stored for the media id wins: its file path is played, not the network track
        // URL.
        Download download = AppConfigHelper.findDownload(song.getMediaId());
        String uri = download != null ? download.getFilePath() : song.getTrackUrl();
        return new com.google.android.exoplayer2.MediaItem.Builder().setUri(uri).setMediaId(song.getMediaId()).build();
    }

    public ArrayList<MediaItem> currentSongList() {
        return songs;
    }

    public MediaItem currentSong() {
        // Returns null on an empty queue; otherwise relies on songs and the player's windows being
        // aligned.
        return songs.isEmpty() ? null : songs.get(player.getCurrentWindowIndex());
    }

    public String getTitleSongNowPlaying() {
        MediaItem song = currentSong();
        return song == null ? null : song.getTitle();
    }

    public void setShuffleMode(boolean shuffle) {
        // The option is stored before it is applied, so a newly created player restores it.
        AppConfigHelper.putBoolean("player_options_shuffle", shuffle);
        player.setShuffleModeEnabled(shuffle);
    }

    public void setRepeatMode(int mode) {
        AppConfigHelper.putInt("player_options_repeat", mode);
        player.setRepeatMode(mode);
    }

    public int getRepeatMode() {
        // Reads the stored option, which matches the player because setRepeatMode always writes
        // both.
        return AppConfigHelper.getInt("player_options_repeat");
    }

    /**
     * The radio toggle of the player screen and the autoplay switch of its settings.
     */
    public boolean isAutoPlay() {
        // Read on every media item change, so toggling it takes effect at the next transition.
        return AppConfigHelper.getBoolean("saved_autoplay_player");
    }

    public boolean isFirstPlay() {
        return firstPlay;
    }

    public String getCurrentState() {
        return currentState;
    }

    /**
     * Radio (autoplay): when the last song of the queue starts, songs like it are appended.
     */
    public Player.Listener radio = new Player.Listener() {
        @Override
        public void onMediaItemTransition(com.google.android.exoplayer2.MediaItem mediaItem, int reason) {
            MediaItem song = currentSong();
            // Fetches only when a song exists, autoplay is on and the last window has started.
            // With 5 songs, reaching index 4 triggers a fetch; after the append, the new last
            // index triggers the next one.
            if (song == null || !isAutoPlay() || player.getCurrentWindowIndex() != songs.size() - 1) {
                return;
            }
            // A fresh Retrofit client is built for each request, with the base URL from
            // JdkmdenJav.decryptServ; the result arrives asynchronously, and a failure is ignored.
            new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build()
                    .create(RequestAPI.class).getRecommendation(song.getMediaId()).enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                    // If an IpResponse is stored, the track URL gets its details; otherwise the
                    // plain track URL is used.
                    IpResponse ip = AppConfigHelper.getIpResponse();
                    // A null body (an error status or an empty reply) adds nothing.
                    if (response.body() == null) {
                        return;
                    }
                    for (MediaItem item : response.body().getResults()) {
                        MediaItem next = new MediaItem(item.getArtist(), item.getImageUrl(), item.getMediaId(), item.getTitle(),
                                ip != null ? item.getTrackUrl(ip) : item.getTrackUrl());
                        // The list and the player are appended in the same step, so their indices
                        // stay aligned.
                        songs.add(next);
                        player.addMediaItem(source(next));
                    }
                }

                @Override
                public void onFailure(Call<SearchResponse> call, Throwable t) {
                }
            });
        }
    };

    /**
     * Appends the item to the queue, or starts playing it when nothing was played yet.
     */
    public BroadcastReceiver addNewAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MediaItem item = intent.getParcelableExtra(ADD_NEW_AUDIO);
            // With an empty queue the song becomes a new queue tagged "player" and starts playing.
            // Otherwise it goes to the end of the current queue without interrupting playback.
            if (songs.isEmpty()) {
                ArrayList<MediaItem> queue = new ArrayList<>();
                queue.add(item);
                getPlayerInstance(queue, 0, "player");
            } else {
                songs.add(item);
                player.addMediaItem(source(item));
            }
            // The toast is shown only when the sender sets the extra to true; it defaults to
            // false.
            if (intent.getBooleanExtra(ADD_NEW_AUDIO_SHOW_TOAST, false)) {
                Toast.makeText(context, item.getTitle() + " added to queue", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * The sleep timer pauses playback; the notification's Close stops it and the service.
     */
    public BroadcastReceiver stopPlayer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (STOP_MUSIC_PLAYER.equals(intent.getAction())) {
                // Pausing keeps the queue and the service, so playback can resume from the same
                // spot.
                player.pause();
            } else {
                // stopForeground(true) also removes the notification, and stopSelf lets the system
                // destroy the service once no screen is bound, which runs onDestroy.
                player.stop();
                playerNotificationManager.setPlayer(null);
                stopForeground(true);
                stopSelf();
            }
        }
    };

    public PlayerNotificationManager.MediaDescriptionAdapter descriptionAdapter = new PlayerNotificationManager.MediaDescriptionAdapter() {
        @Override
        public CharSequence getCurrentContentTitle(Player player) {
            MediaItem song = currentSong();
            // Falls back to the app name while the queue is empty.
            return song == null ? getString(R.string.app_name) : song.getTitle();
        }

        @Override
        public PendingIntent createCurrentContentIntent(Player player) {
            // A tap on the notification opens the app's launch activity; request code 0 with
            // FLAG_UPDATE_CURRENT reuses one PendingIntent.
            return PendingIntent.getActivity(AudioPlayerService.this, 0,
                    getPackageManager().getLaunchIntentForPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
        }

        @Override
        public CharSequence getCurrentContentText(Player player) {
            MediaItem song = currentSong();
            return song == null ? null : song.getArtist();
        }

        @Override
        public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
            // The bitmap from MediaItem.getBitmap is returned at once, so the async callback is
            // never used.
            return MediaItem.getBitmap(AudioPlayerService.this);
        }
    };

    public PlayerNotificationManager.NotificationListener notificationListener = new PlayerNotificationManager.NotificationListener() {
        @Override
        public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
            // While the notification is ongoing (playing), it keeps the service in the foreground
            // under the shared id. Otherwise the service leaves the foreground but keeps the
            // notification, so it can be swiped away.
            if (ongoing) {
                startForeground(notificationId, notification);
            } else {
                stopForeground(false);
            }
        }

        @Override
        public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
            // Leaves the foreground and removes the notification once the manager cancels it.
            stopForeground(true);
        }
    };
}
