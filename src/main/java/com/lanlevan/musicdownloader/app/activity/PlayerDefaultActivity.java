/*
 * Lists the downloaded MediaItem rows stored in Realm and shows the shared player of a bound
 * AudioPlayerService, with its title and thumbnail, in one screen. onCreate builds the views and
 * loads the list, and onStart binds the download service and starts and binds the player service.
 * When the player service connects, onServiceConnected wires the player into the view, applies the
 * stored shuffle and repeat options and replays any play request made while unbound. A broadcast
 * receiver, registered in onCreate and onResume and unregistered in onPause, turns download
 * results into a dialog. Storage permission is asked through a dialog that opens again after each
 * denial.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.Manifest;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.rating.RatingHelper;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.service.DownloadService;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import music.player.app.core.listener.PlayerListener;
import music.player.app.core.listener.ThumbnailClickListener;
import music.player.app.core.listener.TitleClickListener;
import music.player.app.core.adapter.PlayerSongAdapter;
import app.ads.helpers.AppConfigHelper;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the ServiceConnection for AudioPlayerService, while DownloadService uses
 * the separate downloadConnection field.
 */
public class PlayerDefaultActivity extends AppCompatActivity implements ServiceConnection {
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected, so it is null before the
     * first connection.
     */
    public AudioPlayerService playerService;
    public Toolbar toolbar;
    public PlayerView playerView;
    /**
     * True only between onServiceConnected and onServiceDisconnected; play() uses it to choose
     * between playing now and queuing the request.
     */
    public boolean bound = false;
    public TextView titleView;
    /**
     * Comes from the service, in onServiceConnected or in play(), and may be null if the service
     * has no player yet.
     */
    public SimpleExoPlayer player;
    /**
     * pendingPlayback, pendingSongs and pendingIndex hold one play() call made while unbound;
     * onServiceConnected consumes them once.
     */
    public boolean pendingPlayback = false;
    public ArrayList<MediaItem> pendingSongs = new ArrayList<>();
    public int pendingIndex = 0;
    public ImageView thumbnailView;

    //DOWNLOAD
    public DownloadService downloadService;

    public TextView noDataView;
    public PlayerSongAdapter adapter;
    /**
     * The same list object is handed to each new adapter, so loadSongs clears and refills it in
     * place.
     */
    public List<MediaItem> songs = new ArrayList<>();
    public RecyclerView recyclerView;
    public ConfApp config;

    /**
     * titleView is looked up only in onServiceConnected, so calls made before the first connection
     * do nothing.
     */
    public final void setSongTitle(final String songTitle) {
        if (titleView != null && songTitle != null) {
            titleView.setText(songTitle);
        }
    }

    //DOWNLOAD
    public ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects DownloadService's binder to be its MyBinder.
            DownloadService.MyBinder b = (DownloadService.MyBinder) service;
            downloadService = b.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadService = null;
        }
    };

    //DOWNLOAD
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either extra may be missing, which makes the value null and skips both dialog
            // branches.
            final MediaItem item = intent.getParcelableExtra("media_item");
            String message = intent.getStringExtra("message_mp3juice");
            // Redraws every row so the list reflects the finished or failed download.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            AlertDialog.Builder builder = new MaterialAlertDialogBuilder(PlayerDefaultActivity.this);
            // Alert fields are filled only for the two known messages with a non-null item.
            // builder.show() below runs in every case.
            if (message != null && item != null && message.equalsIgnoreCase("success_mp3juice")) {
                builder.setIcon(R.drawable.ic_check_black_24dp);
                builder.setTitle("Download Success");
                // The success dialog can only be left through OK or Rate.
                builder.setCancelable(false);
                builder.setMessage(item.getTitle() + " downloaded successfully.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setNegativeButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the config read in onCreate.
                        RatingHelper.openRatingStore(PlayerDefaultActivity.this, config);
                    }
                });
                Toast.makeText(PlayerDefaultActivity.this, "Download is successful.\n" + item.getTitle(), Toast.LENGTH_LONG).show();
            } else if (message != null && item != null && message.equalsIgnoreCase("failed_mp3juice")) {
                builder.setIcon(R.drawable.ic_error_outline_black_24dp);
                builder.setTitle("Download Failed");
                builder.setMessage(item.getTitle());
                builder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry sends the same item back as a start-download broadcast; setPackage
                        // keeps delivery inside this app.
                        Intent intentRetry = new Intent("start_download_file_mp3downloader_mp3juice");
                        intentRetry.setPackage(getPackageName());
                        intentRetry.putExtra("media_item", item);
                        sendBroadcast(intentRetry);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                Toast.makeText(PlayerDefaultActivity.this, "Download is failed. Try again until success, please!\n" + item.getTitle(), Toast.LENGTH_LONG).show();
            }
            builder.show();
        }
    };

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the task to the background instead of finishing, so the activity and its service
        // bindings stay alive; returning true marks the event handled.
        moveTaskToBack(true);
        return true;
    }

    /**
     * Reads every stored row, refills songs, updates the count text, rebuilds the adapter, then
     * asks for storage permission if write access is missing. Runs from onCreate and from the
     * refresh menu item.
     */
    public final void loadSongs() {
        songs.clear();
        Realm realm = null;
        RealmList<MediaItem> storedSongs;
        try {
            realm = Realm.getDefaultInstance();
            // query every stored MediaItem row
            RealmResults<MediaItem> models = realm.where(MediaItem.class).findAll();
            // If getDefaultInstance throws, the exception leaves the method after the finally
            // block, so storedSongs is never read unassigned.
            storedSongs = new RealmList<>();
            // Detached copies of all rows, because the finally block closes the instance before
            // storedSongs is read.
            storedSongs.addAll(realm.copyFromRealm(models));
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        if (storedSongs.size() > 0) {
            songs.addAll(storedSongs);
        }
        // Both branches keep the text visible: 0 rows shows the no-data message, and 3 rows shows
        // "Found: 3 songs".
        if (songs.size() <= 0) {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.setText("Currently, there is no data. 😥");
        } else {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.setText("Found: " + songs.size() + " songs");
        }
        // A fresh adapter is built over the refilled list on each call.
        adapter = new PlayerSongAdapter(this, songs);
        recyclerView.setAdapter(adapter);
        // Only the write permission is checked here, while the dialog's OK button asks for read
        // and write together.
        boolean granted = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            requestStoragePermission();
        }
    }

    /**
     * Non-cancelable dialog: OK collects the missing storage permissions and requests them with
     * code 124, and No only shows a toast, so the dialog appears again only through a later call.
     */
    public void requestStoragePermission() {
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this);
        builder.setCancelable(false);
        builder.setTitle("Enable file permission");
        builder.setMessage("We need grant to write downloaded files to the storage. Enable file permission?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PlayerDefaultActivity activity = PlayerDefaultActivity.this;
                List<String> permissionNames = new ArrayList<>();
                List<String> missingPermissions = new ArrayList<>();
                // A label is added only when the permission is missing and the rationale flag is
                // false; the request goes out for every missing permission either way.
                if (!activity.addMissingPermission(missingPermissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionNames.add("Read Files");
                }
                if (!activity.addMissingPermission(missingPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionNames.add("Write Files");
                }
                // The request fires whenever a permission is missing, also after a denial (the
                // rationale flag is then true).
                if (missingPermissions.size() > 0) {
                    // Request code 124 is the same value onRequestPermissionsResult tests.
                    ActivityCompat.requestPermissions(activity,
                            missingPermissions.toArray(new String[missingPermissions.size()]), 124);
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(PlayerDefaultActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

    /**
     * Returns true when the permission is already granted. Otherwise it appends the permission to
     * the list and returns the rationale flag, e.g. write never asked before gives false and write
     * denied once gives true.
     */
    public boolean addMissingPermission(List<String> missingPermissionList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            missingPermissionList.add(permission);
            return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        return true;
    }

    /**
     * Util.startForegroundService uses startForegroundService on API 26 and above and startService
     * below it. The bind then delivers onServiceConnected to this activity, and any exception from
     * either call only shows a toast.
     */
    public final void startPlayerService() {
        try {
            Intent serviceIntent = new Intent(this, AudioPlayerService.class);
            Util.startForegroundService(this, serviceIntent);
            this.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Toast.makeText(this, "An error occured while running a service", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps ExoPlayer states to the title text: buffering gets a prefix, ready shows the plain
     * title, idle gets a prompt, and every other state, such as ended, shows "Player stopped.".
     */
    public void updatePlayerState(int playbackState) {
        // Any exception is swallowed, so a null service or view, or an index outside the song
        // list, leaves the screen unchanged.
        try {
            if (playbackState == Player.STATE_BUFFERING) {
                titleView.setText("Buffering.. " + playerService.getTitleSongNowPlaying());
                // The thumbnail comes from the service's song list at the player's current window
                // index.
                Glide.with(PlayerDefaultActivity.this)
                        .load(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailView);
            } else if (playbackState == Player.STATE_READY) {
                setSongTitle(playerService.getTitleSongNowPlaying());
                Glide.with(PlayerDefaultActivity.this)
                        .load(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailView);
            } else if (playbackState == Player.STATE_IDLE) {
                if (titleView != null) {
                    titleView.setText("Player is idle. Try to play a song!");
                }
            } else {
                if (titleView != null) {
                    titleView.setText("Player stopped.");
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_default);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        noDataView = findViewById(R.id.textViewNoData);
        playerView = findViewById(R.id.playerView);
        setSupportActionBar(toolbar);
        // After setSupportActionBar the action bar is the toolbar, so these calls get a non-null
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("Music Downloader");
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String packageName = getPackageName();
        } catch (Exception e) {
        }
        // config is kept for the Rate button in the success dialog.
        config = AppConfigHelper.getConfApp();
        AppConfigHelper.initialize();

        //DOWNLOAD
        try {
            final IntentFilter intentFilter = new IntentFilter("receive_download_file_mp3downloader_mp3juice");
            // RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver.
            ContextCompat.registerReceiver(this, downloadReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
        }

        recyclerView.setHasFixedSize(true);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and false means items are not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        noDataView.setVisibility(View.VISIBLE);
        // loadSongs runs synchronously just below and replaces this text.
        noDataView.setText("Please wait..");
        loadSongs();
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        AudioPlayerService.MyBinder binder = (AudioPlayerService.MyBinder) service;
        this.playerService = binder.getService();
        this.bound = true;
        // The player may be null if the service has not created one; the view is then hidden until
        // play() makes one.
        this.player = this.playerService.getPlayer();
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
        // The title and thumbnail views are first looked up here, which is why setSongTitle is a
        // no-op before the service connects.
        this.titleView = findViewById(R.id.textViewSongTitle);
        this.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.titleView.setSelected(true);
        this.titleView.setSingleLine(true);
        titleView.setOnClickListener(new TitleClickListener(PlayerDefaultActivity.this));
        setSongTitle(playerService.getTitleSongNowPlaying());

        this.thumbnailView = findViewById(R.id.iv_thumbnail_playnow);
        thumbnailView.setOnClickListener(new ThumbnailClickListener(PlayerDefaultActivity.this));

        setSongTitle(playerService.getTitleSongNowPlaying());
        // The list is checked for null and emptiness before indexing; otherwise the bundled music
        // icon is shown.
        if (player != null && playerService.currentSongList() != null && playerService.currentSongList().size() > 0) {
            try {
                Glide.with(PlayerDefaultActivity.this)
                        .load(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailView);
            } catch (Exception e) {
            }
        } else {
            try {
                Glide.with(PlayerDefaultActivity.this)
                        .load(R.drawable.iconmusic)
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CenterCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailView);
            } catch (Exception e) {
            }
        }

        if (player != null) {
            player.addListener(playerListener);
        }
        setSongTitle(playerService.getTitleSongNowPlaying());
        if (player != null) {
            // Shuffle and repeat come from stored options, and the repeat int goes straight to
            // ExoPlayer (0 off, 1 one, 2 all).
            boolean isShuffled = AppConfigHelper.getBoolean("player_options_shuffle");
            player.setShuffleModeEnabled(isShuffled);
            int repeat = AppConfigHelper.getInt("player_options_repeat");
            player.setRepeatMode(repeat);
        }

        // The flag is cleared first; since bound is now true, play() plays at once rather than
        // queuing again.
        if (pendingPlayback) {
            pendingPlayback = false;
            if (pendingSongs.size() > 0) {
                play(pendingSongs, pendingIndex);
            }
        }
    }

    /**
     * Bound: asks the service for a player over songs starting at startPos, attaches it and the
     * listener, and applies shuffle and repeat. Unbound: starts the service and stores the
     * request, e.g. five songs at index 2 are replayed from index 2 when the connection arrives.
     */
    public void play(final ArrayList<MediaItem> songs, int startPos) {
        if (bound) {
            playerView.setVisibility(View.VISIBLE);
            player = playerService.getPlayerInstance(songs, startPos, "ysupport");
            playerView.setPlayer(player);
            player.addListener(playerListener);
            boolean isShuffled = AppConfigHelper.getBoolean("player_options_shuffle");
            player.setShuffleModeEnabled(isShuffled);
            int repeat = AppConfigHelper.getInt("player_options_repeat");
            player.setRepeatMode(repeat);
        } else {
            startPlayerService();
            pendingPlayback = true;
            pendingSongs = songs;
            pendingIndex = startPos;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        // After this, play() starts the service again and queues its request.
        this.bound = false;
        this.playerService = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The storage request (code 124) reports here: the write permission, asked last, granted is
        // RESULT_OK, else a cancel.
        int resultCode = grantResults.length > 0 && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED ? RESULT_OK : RESULT_CANCELED;
        if (requestCode == 124) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(PlayerDefaultActivity.this, "Thanks. Permission granted", Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                requestStoragePermission();
            } else {
                Toast.makeText(PlayerDefaultActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Skips super, so back never finishes this activity; it only moves the task to the
        // background.
        moveTaskToBack(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu provides the refresh action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        return true;
    }

    /** One listener for this screen: the service's player holds it once, and onDestroy removes it. */
    public final PlayerListener playerListener = new PlayerListener(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this screen's listener from the service's player before the service is stopped.
        if (player != null) player.removeListener(playerListener);
        try {
            // The receiver may already be unregistered by onPause, so the resulting exception is
            // swallowed.
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
        Intent serviceIntent = new Intent(this, AudioPlayerService.class);
        // Stops the player service and drops this activity's binding to it.
        stopService(serviceIntent);
        unbindService(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu_item) {
        switch (menu_item.getItemId()) {
            case R.id.action_refresh: {
                // Reloads from Realm and rebuilds the adapter.
                loadSongs();
                return true;
            }
            default:
                return super.onOptionsItemSelected(menu_item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The swallowed exception covers the case where the receiver was never registered.
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            final IntentFilter intentFilter = new IntentFilter("receive_download_file_mp3downloader_mp3juice");
            // Re-registers the receiver that onPause removed, so download results arrive only
            // while the screen is in the foreground.
            ContextCompat.registerReceiver(this, downloadReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //DOWNLOAD
        Intent intentdownload = new Intent(this, DownloadService.class);
        // Runs each time the activity becomes visible; BIND_AUTO_CREATE creates DownloadService if
        // it is not running, and the player service is started and bound after it.
        bindService(intentdownload, downloadConnection, BIND_AUTO_CREATE);
        startPlayerService();
    }
}
