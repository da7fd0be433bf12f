package app.ads.listeners;

import com.lanlevan.musicdownloader.app.activity.SplashActivity;

import app.ads.helpers.AppConfigHelper;
import io.realm.Realm;

/** Runs once when no config could be fetched: the app goes on with the config stored earlier, if any. */
public class LaunchCheckTransaction implements Realm.Transaction {

    private final SplashActivity splashActivity;

    public LaunchCheckTransaction(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void execute(Realm realm) {
        splashActivity.confApp = AppConfigHelper.getConfApp();
        AppConfigHelper.putBoolean("firstrun_appconf", true);
    }
}
