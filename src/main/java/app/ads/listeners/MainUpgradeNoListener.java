package app.ads.listeners;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.MainActivity;

import app.ads.helpers.AppConfigHelper;

/** "No" on the upgrade offer: it is not offered again; the rating prompt follows later ads instead. */
public class MainUpgradeNoListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    public MainUpgradeNoListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppConfigHelper.putBoolean("upgrade_premium_user", true);
        dialog.dismiss();
    }
}
