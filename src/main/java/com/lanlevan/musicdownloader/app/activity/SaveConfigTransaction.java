/*
 * Runs inside a Realm transaction. It saves the config body held by the version callback, marks
 * the first-run flag, and refreshes the splash screen's config from what was stored.
 */
package com.lanlevan.musicdownloader.app.activity;

import app.ads.helpers.AppConfigHelper;
import io.realm.Realm;

/** Stores the fetched config when no forced update applies to this version. */
public class SaveConfigTransaction implements Realm.Transaction {

    public final VersionCallback versionCallback;

    public SaveConfigTransaction(VersionCallback versionCallback) {
        this.versionCallback = versionCallback;
    }

    @Override
    public void execute(Realm realm) {
        AppConfigHelper.saveConfApp(versionCallback.confResponse.body());
        AppConfigHelper.putBoolean("firstrun_appconf", true);
        // Reading back through the helper keeps the splash screen's copy equal to the stored one.
        versionCallback.confCallback.splashActivity.confApp = AppConfigHelper.getConfApp();
    }
}
