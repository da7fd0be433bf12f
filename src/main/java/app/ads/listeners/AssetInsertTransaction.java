package app.ads.listeners;

import com.lanlevan.musicdownloader.app.activity.SplashActivity;

import io.realm.Realm;

/** Inserts every bundled JSON asset the splash screen listed, in one transaction. */
public class AssetInsertTransaction implements Realm.Transaction {

    private final SplashActivity splashActivity;

    public AssetInsertTransaction(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void execute(Realm realm) {
        for (String name : splashActivity.assetNames) {
            JsonInsertTransaction.insertAsset(realm, splashActivity, name);
        }
    }
}
