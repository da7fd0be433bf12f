package com.lanlevan.musicdownloader.app.activity;

import app.ads.helpers.AppConfigHelper;
import io.realm.Realm;

/** Stores the fetched config for a premium user whose version matches the store version. */
public class PremiumConfigTransaction implements Realm.Transaction {

    public final VersionCallback versionCallback;

    public PremiumConfigTransaction(VersionCallback versionCallback) {
        this.versionCallback = versionCallback;
    }

    @Override
    public void execute(Realm realm) {
        AppConfigHelper.saveConfApp(versionCallback.confResponse.body());
        AppConfigHelper.putBoolean("firstrun_appconf", true);
        versionCallback.confCallback.splashActivity.confApp = AppConfigHelper.getConfApp();
    }
}
