/*
 * Runs inside a Realm transaction. It stores the body of the callback's config response, sets the
 * first-run flag, and gives the splash screen the config read back from storage.
 */
package com.lanlevan.musicdownloader.app.activity;

import app.ads.helpers.AppConfigHelper;
import io.realm.Realm;

/** Stores the fetched config when the store version could not be read. */
public class ConfigFailureTransaction implements Realm.Transaction {

    public final VersionCallback versionCallback;

    public ConfigFailureTransaction(VersionCallback versionCallback) {
        this.versionCallback = versionCallback;
    }

    @Override
    public void execute(Realm realm) {
        AppConfigHelper.saveConfApp(versionCallback.confResponse.body());
        AppConfigHelper.putBoolean("firstrun_appconf", true);
        // Read back through the helper, so the splash screen gets the stored form rather than the
        // raw response body.
        versionCallback.confCallback.splashActivity.confApp = AppConfigHelper.getConfApp();
    }
}
