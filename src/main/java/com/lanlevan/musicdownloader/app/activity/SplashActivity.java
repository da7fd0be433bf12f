/*
 * Runs the splash screen's startup chain, which ends by opening MainActivity. onCreate does
 * one-time local setup: notification channels, an install uid, starting coins and a default
 * playlist. It then either fetches the public IP or goes straight to the config request, and each
 * network step hands off to the next through callbacks, some in other classes that call the static
 * helpers here. The usual order is fetchPublicIp, fetchConfApp, the config and version callbacks,
 * optionally checkPublicIp, then prepareAndNavigate, which inserts bundled data on first use, logs
 * the launch and starts the timer that opens the main screen. Steps share state through
 * AppConfigHelper keys and the public fields that the callbacks read.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.api.ResponseLogs;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.listeners.AssetInsertTransaction;
import app.ads.listeners.CountryInsertTransaction;
import app.ads.listeners.IpDetailCallback;
import app.ads.listeners.JsonInsertTransaction;
import app.ads.listeners.LaunchCheckTransaction;
import app.ads.listeners.MainLaunchTimer;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import app.ads.helpers.AppConfigHelper;

import io.realm.Realm;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashActivity extends AppCompatActivity {

    /**
     * Launcher shortcut actions; openMainWithDelay turns a matching action into a boolean extra
     * for MainActivity.
     */
    private static final String ACTION_SEARCH_SHORTCUT = "com.lanlevan.musicdownloader.app.activity.SplashActivity.ACTION_SEARCH_SHORTCUT";
    private static final String ACTION_TRENDING_SHORTCUT = "com.lanlevan.musicdownloader.app.activity.SplashActivity.ACTION_TRENDING_SHORTCUT";
    private static final String ACTION_RADIO_SHORTCUT = "com.lanlevan.musicdownloader.app.activity.SplashActivity.ACTION_RADIO_SHORTCUT";

    public LottieAnimationView animationView;
    /**
     * Empty until onCreate reads the installed version name; it is sent with the config and
     * IP-detail requests and compared with the store version.
     */
    public String appVersion = "";
    /**
     * Stored IP details loaded in onCreate; the callbacks route on this value and ask for fresh
     * details when it is null.
     */
    public IpResponse ipResponse;
    /**
     * Config saved on an earlier run and read in onCreate; it decides the ad SDK setup and, in
     * VersionCallback, the premium branch, regardless of the config fetched now.
     */
    public ConfApp confApp;
    public TextView loadingText;
    /**
     * Filled by prepareAndNavigate; its size sets how many insert transactions InsertJsonTask
     * runs.
     */
    public ArrayList<String> assetNames;


    /**
     * Builds a new array and leaves the input untouched; for example {"a.json","b.json"} with
     * prefix "x/" gives {"x/a.json","x/b.json"}, and an empty array gives an empty array.
     */
    public String[] prefixEach(String[] names, String prefix) {
        String[] prefixed = new String[names.length];
        for (int i = 0; i < names.length; ++i) {
            prefixed[i] = prefix + names[i];
        }
        return prefixed;
    }

    /**
     * Inner class, so each transaction can reach the activity through getActivity; it runs the
     * per-asset inserts off the main thread and resumes the launch chain when done.
     */
    @SuppressLint("StaticFieldLeak")
    public class InsertJsonTask extends AsyncTask<Integer, Integer, String> {

        public SplashActivity getActivity() {
            return SplashActivity.this;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(Integer... count) {
            // One transaction per index from 0 to count[0]-1; a count of 4 runs transactions 0
            // through 3, and each receives its index.
            for (int i=0; i < count[0]; i++){
                Realm.getDefaultInstance().executeTransaction(new JsonInsertTransaction(this, i));
            }

            return "Task Completed.";

        }

        @Override
        public void onPostExecute(String result) {
            // Marks insertion as done, so later launches take the short timer path in
            // prepareAndNavigate.
            AppConfigHelper.putBoolean("is_json_already_inserted", true);
            logFirstRun(SplashActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

    }

    public final void fetchConfApp() {
        // A client is built on each call; the base URL comes from JdkmdenJav.decryptServ, and Gson
        // parses the reply into ConfApp.
        RequestAPI requestAPI = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
        requestAPI.getConfApp(appVersion).enqueue(new ConfCallback(this, requestAPI));
    }

    public final void fetchPublicIp() {

        Retrofit.Builder builder = new Retrofit.Builder();
        // No converter is added, because the reply is read as a raw body holding the address text.
        builder.baseUrl(AppConfigHelper.hostUrl("http://api.ipify.org/"));
        RequestAPI requestAPI = builder.build().create(RequestAPI.class);

        requestAPI.getPublicIp().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        // If reading the body throws, the previously stored value stays, and
                        // finally still moves on to the config fetch.
                        AppConfigHelper.putString("public_ip", response.body().string());
                    } catch (IOException e) {
                    } finally {
                        startConfFetch(SplashActivity.this);
                    }
                } else {
                    AppConfigHelper.putString("public_ip", "1.1.1.1");
                    startConfFetch(SplashActivity.this);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppConfigHelper.putString("public_ip", "1.1.1.1");
                startConfFetch(SplashActivity.this);
            }
        });
    }

    public static void logFirstRun(SplashActivity splashActivity) {

        IpResponse ipResponse = AppConfigHelper.getIpResponse();

        // "first_run_app" is set before the log is sent, so only the first launch that reaches
        // this point reports "NEW", and later ones report "EXIST".
        if (!AppConfigHelper.getBoolean("first_run_app")) {
            AppConfigHelper.putBoolean("first_run_app", true);
            try {
                splashActivity.sendAppLogs(ipResponse, "NEW");
            } catch (Exception e) {
            }
        } else {
            try {
                splashActivity.sendAppLogs(ipResponse, "EXIST");
            } catch (Exception e) {
            }
        }


    }

    public final void sendAppLogs(IpResponse ipResponse, String newOrExist) {
        // Without IP details nothing is sent and the main screen opens at once; with them, either
        // outcome of the log call opens it, so a failed log call does not hold up navigation.
        if (ipResponse != null) {

            RequestAPI requestAPI = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
            requestAPI.getLogs(AppConfigHelper.getString("uid"), ipResponse.getName(), ipResponse.getPackageName(), ipResponse.getAppVersion(), newOrExist).enqueue(new Callback<ResponseLogs>() {
                @Override
                public void onResponse(Call<ResponseLogs> call, Response<ResponseLogs> response) {
                    openMainWithDelay(SplashActivity.this);
                }

                @Override
                public void onFailure(Call<ResponseLogs> call, Throwable t) {
                    openMainWithDelay(SplashActivity.this);
                }
            });
        } else {
            openMainWithDelay(this);
        }
    }

    public final void prepareAndNavigate() {
        // First-use path: insert country data unless that was done before, collect asset names and
        // run InsertJsonTask; later launches only wait 500 ms before logging.
        if (!AppConfigHelper.getBoolean("is_json_already_inserted")) {
            if (!AppConfigHelper.getBoolean("is_json_country_already_inserted")) {
                Realm mRealm = null;
                try {
                    mRealm = Realm.getDefaultInstance();
                    mRealm.executeTransaction(new CountryInsertTransaction(this));
                } finally {
                    mRealm.close();
                }
            }
            ArrayList<String> allAssetNames = new ArrayList<String>();
            try {
                // Both listings read the asset root with an empty prefix, so each root entry is
                // added twice; 3 entries give 6 names and 6 insert transactions.
                String[] text = getResources().getAssets().list("");
                String[] textWithPrefixEach = prefixEach(text, "");

                String[] text2 = getResources().getAssets().list("");

                String[] text2WithPrefixEach = prefixEach(text2, "");

                allAssetNames.addAll(Arrays.asList(textWithPrefixEach));
                allAssetNames.addAll(Arrays.asList(text2WithPrefixEach));

            } catch (IOException e) {
                allAssetNames = null;
            }
            assetNames = allAssetNames;

            InsertJsonTask task = new InsertJsonTask();
            task.execute(assetNames.size());
        } else {
            // Runs for 500 ms in total with an empty onTick, so its only job is to delay
            // logFirstRun.
            CountDownTimer timer = new CountDownTimer(500, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    logFirstRun(SplashActivity.this);
                }
            };

            timer.start();
        }
    }


    /**
     * Static entry point for code outside this class that needs to start the loading step.
     */
    public static void proceedToLoading(SplashActivity splashActivity) {
        splashActivity.prepareAndNavigate();
    }

    public static void openMainWithDelay(SplashActivity splashActivity) {

        // Setting the flag here as well means any launch that reaches the main screen counts as
        // having inserted the data, so the next launch takes the short path.
        AppConfigHelper.putBoolean("is_json_already_inserted", true);
        final Intent mainIntent = new Intent(splashActivity, MainActivity.class);
        // Only the first matching action sets a flag; a launch through the trending shortcut adds
        // trendingShortcut=true and nothing else.
        if (ACTION_SEARCH_SHORTCUT.equals(splashActivity.getIntent().getAction())) {
            mainIntent.putExtra("searchShortcut", true);
        } else if (ACTION_TRENDING_SHORTCUT.equals(splashActivity.getIntent().getAction())) {
            mainIntent.putExtra("trendingShortcut", true);
        } else if (ACTION_RADIO_SHORTCUT.equals(splashActivity.getIntent().getAction())) {
            mainIntent.putExtra("radioShortcut", true);
        }

        // MainLaunchTimer receives a 3000 ms duration, 1000 ms ticks and the prepared intent.
        CountDownTimer timer = new MainLaunchTimer(splashActivity, 3000, 1000, mainIntent);

        timer.start();

    }

    public static void checkPublicIp(SplashActivity splashActivity) {
        // With no stored address there is nothing to look up, so loading continues without IP
        // details.
        if (AppConfigHelper.getString("public_ip") != null) {
            String publicIp = AppConfigHelper.getString("public_ip");

            RequestAPI requestAPI = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
            String uid = AppConfigHelper.getString("uid");
            // The reply goes to IpDetailCallback, which is given this activity so it can carry the
            // chain on.
            requestAPI.getIpDetail(publicIp, uid, splashActivity.getPackageName(), splashActivity.appVersion).enqueue(new IpDetailCallback(splashActivity));
        } else {
            splashActivity.prepareAndNavigate();
        }
    }

    /**
     * Static wrapper, so anonymous callbacks and other classes can trigger the config fetch.
     */
    public static void startConfFetch(SplashActivity splashActivity) {
        splashActivity.fetchConfApp();
    }

    public static void queueLaunchCheck(SplashActivity splashActivity, Realm mRealm) {
        // without a database (it failed to open) the check runs on its own
        if (mRealm == null) new LaunchCheckTransaction(splashActivity).execute(null);
        else mRealm.executeTransaction(new LaunchCheckTransaction(splashActivity));
    }

    /**
     * Runs AssetInsertTransaction in the Realm the caller has open; opening and closing that Realm
     * stays with the caller.
     */
    public static void queueAssetInsert(SplashActivity splashActivity, Realm finalMRealm) {
        finalMRealm.executeTransaction(new AssetInsertTransaction(splashActivity));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        animationView = findViewById(R.id.animation_view);
        animationView.playAnimation();

        loadingText = findViewById(R.id.tv_loading);

        // Three channels are registered: a playback channel at low importance with lights and
        // vibration off, and two at default importance. Android needs channels from API 26 before
        // notifications can post to them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel("music_downloader_playback_channel_mp3juice", name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(false);
            mChannel.enableVibration(false);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("music_downloader_mp3juice", name, importance);
            mChannel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("music_downloader_reminder_notification_mp3juice", name, importance);
            mChannel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }

        // A random UUID created once and kept; it identifies the install in the log and IP-detail
        // requests.
        if (AppConfigHelper.getString("uid") == null) {
            AppConfigHelper.putString("uid", UUID.randomUUID().toString());
        }

        // "is_first_open" guards the starting balance, so the 20 coins are granted only on the
        // first open.
        if (!AppConfigHelper.getBoolean("is_first_open")) {
            AppConfigHelper.putInt("my_coin", 20);
            AppConfigHelper.putBoolean("is_first_open", true);
        }

        // The stored playlist id doubles as the marker that the default "Liked Songs" playlist
        // exists; it is written in the same transaction that copies the playlist.
        if (AppConfigHelper.getString("create_first_playlist") == null) {
            Realm mRealm = null;
            try {
                mRealm = Realm.getDefaultInstance();

                mRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        String id = UUID.randomUUID().toString();
                        PlaylistPost playlistPost = new PlaylistPost(id, "Liked Songs");
                        realm.copyToRealm(playlistPost);
                        AppConfigHelper.putString("create_first_playlist", id);
                    }
                });
            } finally {
                mRealm.close();
            }
        }


        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // On any error the version stays empty and is still sent with the config request.
            appVersion = pInfo.versionName;
        } catch (Exception e) {
            appVersion = "";
        }

        ipResponse = AppConfigHelper.getIpResponse();
        confApp = AppConfigHelper.getConfApp();


        // The StartApp SDK is set up only when the stored config enables ads and names "STARTAPP",
        // in any case, for the second activity; with no stored config this step is skipped.
        if (confApp != null && confApp.isAdEnabled() && confApp.getAdTypeSecondActivity() != null) {
            if (confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                String appId = getResources().getString(R.string.startapp_app_id);
                StartAppSDK.init(this, appId, false);
                StartAppAd.disableSplash();
            }
        }

        if (AppConfigHelper.getString("public_ip") == null) {
            try {
                fetchPublicIp();
            } catch (Exception e) {
                AppConfigHelper.putString("public_ip", "1.1.1.1");
                startConfFetch(SplashActivity.this);
            }
        } else {
            if (AppConfigHelper.getString("public_ip").equalsIgnoreCase("1.1.1.1")) {
                try {
                    fetchPublicIp();
                } catch (Exception e) {
                    AppConfigHelper.putString("public_ip", "1.1.1.1");
                    startConfFetch(SplashActivity.this);
                }
            } else {
                startConfFetch(SplashActivity.this);
            }
        }
    }

    static {
        // Loads the named native library when the class is first initialized, before onCreate
        // runs.
        System.loadLibrary("realm-lib-sok");
    }
}
