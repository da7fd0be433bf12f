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

import androidx.appcompat.app.AlertController;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.app.common.rating.helper.RatingHelper;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.service.DownloadService;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;

import d.b.k.g_2;
import d.b.k.h_2;

import e.e.a.o.p.c.k_2;
import e.e.a.o.p.e.c_2;
import music.player.app.core.listener.PlayerListener;
import music.player.app.core.listener.ThumbnailClickListener;
import music.player.app.core.listener.TitleClickListener;
import music.player.app.core.adapter.PlayerSongAdapter;
import music.player.app.core.util.AppConfigHelper;

import f.a.d0;
import f.a.f0;
import f.a.k0;
import f.a.y;

import io.realm.internal.OsResults;
import io.realm.internal.Table;
import io.realm.internal.TableQuery;
import io.realm.internal.core.DescriptorOrdering;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the songs stored in the local database and plays them through AudioPlayerService, which
 * binds back to this activity as its ServiceConnection. It also binds DownloadService and shows
 * the result of each download in a dialog and a toast.
 */
public class PlayerDefaultActivity extends h_2 implements ServiceConnection {
    public AudioPlayerService playerService;
    public Toolbar toolbar;
    public PlayerView playerView;
    public boolean bound = false;
    public TextView titleView;
    public SimpleExoPlayer player;
    public boolean pendingPlayback = false;
    public ArrayList<MediaItem> pendingSongs = new ArrayList<>();
    public int pendingIndex = 0;
    public ImageView thumbnailView;

    //DOWNLOAD
    public DownloadService downloadService;

    public TextView noDataView;
    public PlayerSongAdapter adapter;
    public List<MediaItem> songs = new ArrayList<>();
    public RecyclerView recyclerView;
    public ConfApp config;

    public final void setSongTitle(final String songTitle) {
        if (titleView != null && songTitle != null) {
            titleView.setText(songTitle);
        }
    }

    //DOWNLOAD
    public ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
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
            final MediaItem item = intent.getParcelableExtra("media_item");
            String message = intent.getStringExtra("message_mp3juice");
            if (adapter != null) {
                adapter.a_4.b();
            }
            g_2.a builder = new e.j.b.c.u.b(PlayerDefaultActivity.this);
            // Alert fields are filled only for the two known messages with a non-null item.
            // builder.b() below runs in every case.
            if (message != null && item != null && message.equalsIgnoreCase("success_mp3juice")) {
                AlertController.b params = builder.a;
                params.c = R.drawable.ic_check_black_24dp;
                params.f = "Download Success";
                params.o = false;
                params.h = item.getTitle() + " downloaded successfully.";
                params.i = "OK";
                params.j = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                };
                params.k = "Rate";
                params.l = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RatingHelper.rateApp(PlayerDefaultActivity.this, config);
                    }
                };
                Toast.makeText(PlayerDefaultActivity.this, "Download is successful.\n" + item.getTitle(), Toast.LENGTH_LONG).show();
            } else if (message != null && item != null && message.equalsIgnoreCase("failed_mp3juice")) {
                AlertController.b params = builder.a;
                params.c = R.drawable.ic_error_outline_black_24dp;
                params.f = "Download Failed";
                params.h = item.getTitle();
                params.i = "Try again";
                params.j = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intentRetry = new Intent("start_download_file_mp3downloader_mp3juice");
                        // Limiting the broadcast to this package keeps the retry request inside
                        // the app. It resends the same MediaItem that failed.
                        intentRetry.setPackage(getPackageName());
                        intentRetry.putExtra("media_item", item);
                        sendBroadcast(intentRetry);
                    }
                };
                params.k = "Cancel";
                params.l = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                };
                Toast.makeText(PlayerDefaultActivity.this, "Download is failed. Try again until success, please!\n" + item.getTitle(), Toast.LENGTH_LONG).show();
            }
            builder.b();
        }
    };

    /**
     * Same as onBackPressed: the task moves to the back and the call reports that it was handled.
     */
    @Override
    public boolean i() {
        moveTaskToBack(true);
        return true;
    }

    /**
     * Clearing first means a refresh from the menu replaces the list instead of appending to it. A
     * new adapter is built on every call.
     */
    public final void loadSongs() {
        songs.clear();
        y realm = null;
        TableQuery query = null;
        d0<MediaItem> storedSongs;
        try {
            realm = y.i();
            realm.a();
            DescriptorOrdering ordering = new DescriptorOrdering();
            // query every stored MediaItem row
            if (f0.class.isAssignableFrom(MediaItem.class)) {
                Table table = realm.i.a(MediaItem.class).c;
                long nativeQuery = table.nativeWhere(table.a_4);
                query = new TableQuery(table.b, table, nativeQuery);
            }
            realm.a();
            f.a.q1.v.a resultsMode = f.a.q1.v.a.d;
            OsResults results = resultsMode.a != null
                    ? f.a.q1.q.a(realm.d, query, ordering, resultsMode)
                    : OsResults.a(realm.d, query, ordering);
            k0<MediaItem> models = new k0<>(realm, results, MediaItem.class);
            models.a();
            storedSongs = new d0<>();
            // All rows are gathered while the instance is still open, because the finally block
            // closes it before storedSongs is read.
            storedSongs.addAll(models.subList(0, models.size()));
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        if (storedSongs.size() > 0) {
            songs.addAll(storedSongs);
        }
        // The status view stays visible in both branches. With three rows it reads "Found: 3
        // songs".
        if (songs.size() <= 0) {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.setText("Currently, there is no data. 😥");
        } else {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.setText("Found: " + songs.size() + " songs");
        }
        adapter = new PlayerSongAdapter(this, songs);
        recyclerView.setAdapter(adapter);
        // Only the write permission is checked here, but the dialog asks for both read and write.
        boolean granted = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            requestStoragePermission();
        }
    }

    public void requestStoragePermission() {
        g_2.a builder = new e.j.b.c.u.b(this);
        AlertController.b params = builder.a;
        params.o = false;
        params.f = "Enable file permission";
        params.h = "We need grant to write downloaded files to the storage. Enable file permission?";
        params.i = "OK";
        params.j = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PlayerDefaultActivity activity = PlayerDefaultActivity.this;
                List<String> permissionNames = new ArrayList<>();
                List<String> missingPermissions = new ArrayList<>();
                // A label is added only when the permission is missing and the rationale flag is
                // false.
                if (!activity.addMissingPermission(missingPermissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionNames.add("Read Files");
                }
                if (!activity.addMissingPermission(missingPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionNames.add("Write Files");
                }
                // The request fires only when at least one label was added. If both permissions
                // are missing and both rationale flags are true, no request is made.
                if (missingPermissions.size() > 0 && permissionNames.size() > 0) {
                    // Request code 124 is the same value onActivityResult tests.
                    ActivityCompat.requestPermissions(activity,
                            missingPermissions.toArray(new String[missingPermissions.size()]), 124);
                }
            }
        };
        params.k = "No";
        params.l = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(PlayerDefaultActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        };
        builder.b();
    }

    /**
     * Returns true when the permission is already granted. Otherwise it adds the permission to the
     * list and returns the rationale flag.
     */
    public boolean addMissingPermission(List<String> missingPermissionList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            missingPermissionList.add(permission);
            return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        return true;
    }

    /**
     * Starting the service first lets it keep running after unbind. The bind then reports back
     * through onServiceConnected, which arrives later, not during this call. Any failure only
     * shows a toast.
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
     * Buffering and ready both reload artwork for the current window index. Any exception is
     * swallowed, for example when the service is not bound yet or the index is outside the song
     * list.
     */
    public void updatePlayerState(int playbackState) {
        try {
            if (playbackState == Player.STATE_BUFFERING) {
                titleView.setText("Buffering.. " + playerService.getTitleSongNowPlaying());
                e.e.a.c_2.a(PlayerDefaultActivity.this)
                        .a(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .b(R.drawable.ic_musical_note)
                        .a(new k_2())
                        .a(c_2.a(100)).a(thumbnailView);
            } else if (playbackState == Player.STATE_READY) {
                setSongTitle(playerService.getTitleSongNowPlaying());
                e.e.a.c_2.a(PlayerDefaultActivity.this)
                        .a(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .b(R.drawable.ic_musical_note)
                        .a(new k_2())
                        .a(c_2.a(100)).a(thumbnailView);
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

    /**
     * recyclerView and noDataView must be found before loadSongs runs at the end. loadSongs
     * replaces the "Please wait.." text before the method returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_default);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        noDataView = findViewById(R.id.textViewNoData);
        playerView = findViewById(R.id.playerView);
        a(toolbar);
        h().c(true);
        h().d(true);
        h().e(false);
        toolbar.setTitle("Music Downloader");
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String packageName = getPackageName();
        } catch (Exception e) {
        }
        config = AppConfigHelper.getConfig();
        AppConfigHelper.initialize();

        //DOWNLOAD
        try {
            final IntentFilter intentFilter = new IntentFilter("receive_download_file_mp3downloader_mp3juice");
            // The receiver is registered as not exported, so only broadcasts from inside the app
            // reach it.
            ContextCompat.registerReceiver(this, downloadReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
        }

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(1, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        noDataView.setVisibility(View.VISIBLE);
        noDataView.setText("Please wait..");
        loadSongs();
    }

    /**
     * The title and thumbnail views are looked up only here. Until the first connection,
     * setSongTitle does nothing.
     */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        AudioPlayerService.MyBinder binder = (AudioPlayerService.MyBinder) service;
        this.playerService = binder.getService();
        this.bound = true;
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
        this.titleView = findViewById(R.id.textViewSongTitle);
        // Marquee text scrolls only while the view is selected, so setSelected(true) is needed
        // with the single-line ellipsize.
        this.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.titleView.setSelected(true);
        this.titleView.setSingleLine(true);
        titleView.setOnClickListener(new TitleClickListener(PlayerDefaultActivity.this));
        setSongTitle(playerService.getTitleSongNowPlaying());

        this.thumbnailView = findViewById(R.id.iv_thumbnail_playnow);
        thumbnailView.setOnClickListener(new ThumbnailClickListener(PlayerDefaultActivity.this));

        setSongTitle(playerService.getTitleSongNowPlaying());
        // Artwork comes from the song at the player's current window index. When there is no
        // player or the list is empty, the app icon is shown instead.
        if (player != null && playerService.currentSongList() != null && playerService.currentSongList().size() > 0) {
            try {
                e.e.a.c_2.a(PlayerDefaultActivity.this)
                        .a(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .b(R.drawable.ic_musical_note)
                        .a(new k_2())
                        .a(c_2.a(100)).a(thumbnailView);
            } catch (Exception e) {
            }
        } else {
            try {
                e.e.a.c_2.a(PlayerDefaultActivity.this)
                        .a(Integer.valueOf(R.drawable.iconmusic))
                        .b(R.drawable.ic_musical_note)
                        .a(new k_2())
                        .a(c_2.a(100)).a(thumbnailView);
            } catch (Exception e) {
            }
        }

        if (player != null) {
            player.addListener(new PlayerListener(PlayerDefaultActivity.this));
        }
        setSongTitle(playerService.getTitleSongNowPlaying());
        // Shuffle and repeat are restored from the saved options on every connection.
        if (player != null) {
            boolean isShuffled = AppConfigHelper.getBoolean("player_options_shuffle");
            player.setShuffleModeEnabled(isShuffled);
            int repeat = AppConfigHelper.getInt("player_options_repeat");
            player.setRepeatMode(repeat);
        }

        // A play() call made before binding is replayed here with the songs and start index it
        // stored.
        if (pendingPlayback) {
            if (pendingSongs.size() > 0) {
                play(pendingSongs, pendingIndex);
            }
        }
    }

    /**
     * When bound, a new player is built for the list, starting at startPos, and it gets the same
     * listener and saved options as in onServiceConnected. When not bound, the request is stored
     * and the service is started; onServiceConnected then plays it.
     */
    public void play(final ArrayList<MediaItem> songs, int startPos) {
        if (bound) {
            playerView.setVisibility(View.VISIBLE);
            player = playerService.getplayerInstance(songs, startPos, "ysupport");
            playerView.setPlayer(player);
            player.addListener(new PlayerListener(this));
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
        this.bound = false;
        this.playerService = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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

    /**
     * Sending the task to the back keeps the activity and its bound player alive instead of
     * finishing.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        return true;
    }

    /**
     * Unregistering is wrapped because onPause has usually unregistered the receiver already, and
     * a second unregister throws. The player service is stopped and unbound here, not in onStop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
        Intent serviceIntent = new Intent(this, AudioPlayerService.class);
        stopService(serviceIntent);
        unbindService(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu_item) {
        switch (menu_item.getItemId()) {
            case R.id.action_refresh: {
                loadSongs();
                return true;
            }
            default:
                return super.onOptionsItemSelected(menu_item);
        }
    }

    /**
     * The download receiver is registered in onResume and dropped here, so results arrive only
     * while the activity is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            final IntentFilter intentFilter = new IntentFilter("receive_download_file_mp3downloader_mp3juice");
            ContextCompat.registerReceiver(this, downloadReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
        }
    }

    /**
     * Every start binds DownloadService and starts and binds the player service again.
     */
    @Override
    public void onStart() {
        super.onStart();
        //DOWNLOAD
        Intent intentdownload = new Intent(this, DownloadService.class);
        bindService(intentdownload, downloadConnection, BIND_AUTO_CREATE);
        startPlayerService();
    }
}
