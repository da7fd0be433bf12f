package app.ads.listeners;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.MainActivity;

/** "Yes" on the upgrade offer: asks whether Pro may be unlocked (MainVersionCallback decides). */
public class MainUpgradeYesListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    public MainUpgradeYesListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.checkPremium();
    }
}
