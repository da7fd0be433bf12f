package com.lanlevan.musicdownloader.app.utils;

import android.app.Application;
import android.content.Context;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.model.RealmMigration;

import d.r.a;

import e.f.f_2;
import e.f.g_2;

import f.a.c0;
import f.a.y;

/**
 * Application subclass that sets up libraries and the Realm configuration before any other
 * component starts.
 */
public class App extends Application {
    public static Context appContext;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called in attachBaseContext so it runs before onCreate.
        a.b(this);

    }

    public static Context getAppContext() {
        synchronized (App.class) {
            return appContext;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // appContext is set only here, so getAppContext returns null until onCreate has run.
        appContext = getApplicationContext();

        g_2.b configBuilder = g_2.a();
        configBuilder.a(true);

        g_2 config = configBuilder.a();
        f_2.a(getApplicationContext(), config);

        y.a(this);


        c0.a config_realm = new c0.a();
        // The database file name comes from the app_name string, so changing that string makes the
        // app open a different file.
        config_realm.a(appContext.getResources().getString(R.string.app_name) + ".realm");
        config_realm.a(4L);
        config_realm.a(new RealmMigration());

        y.b(config_realm.a());

        y.i();
    }

    @Override
    public void onTerminate() {
        y realm = y.i();
        realm.close();
        super.onTerminate();
    }
}
