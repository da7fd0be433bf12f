/*
 * Application class that sets up process-wide libraries before other components run. It installs
 * MultiDex when the base context attaches. In onCreate it stores the application context in a
 * static field, initializes PRDownloader with its database enabled, and makes a Realm
 * configuration the default. That configuration names the file after the app_name string resource
 * and uses schema version 4, with RealmMigration handling older files.
 */
package com.lanlevan.musicdownloader.app.utils;

import android.app.Application;
import android.content.Context;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.model.RealmMigration;

import androidx.multidex.MultiDex;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class App extends Application {
    public static Context appContext;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);

    }

    /**
     * Returns the value stored in onCreate, which is null until onCreate has run.
     */
    public static Context getAppContext() {
        synchronized (App.class) {
            return appContext;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        PRDownloaderConfig.Builder configBuilder = PRDownloaderConfig.newBuilder();
        configBuilder.setDatabaseEnabled(true);

        PRDownloaderConfig config = configBuilder.build();
        PRDownloader.initialize(getApplicationContext(), config);

        Realm.init(this);


        RealmConfiguration.Builder config_realm = new RealmConfiguration.Builder();
        config_realm.name(appContext.getResources().getString(R.string.app_name) + ".realm");
        config_realm.schemaVersion(4L);
        config_realm.migration(new RealmMigration());

        Realm.setDefaultConfiguration(config_realm.build());

        // Opens the default Realm right away, which applies the configuration and any migration at
        // start-up; the returned instance is not kept.
        Realm.getDefaultInstance();
    }

    @Override
    public void onTerminate() {
        Realm realm = Realm.getDefaultInstance();
        realm.close();
        super.onTerminate();
    }
}
