package app.ads.listeners;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.BulkdownloaderActivity;

/** OK of the "Pro only" message: back to the screen before, towards the main menu's upgrade. */
public class UpgradeClickListener implements DialogInterface.OnClickListener {

    private final BulkdownloaderActivity activity;

    public UpgradeClickListener(BulkdownloaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
