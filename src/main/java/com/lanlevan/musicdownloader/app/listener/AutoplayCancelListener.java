package com.lanlevan.musicdownloader.app.listener;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Autoplay dialog Cancel: closes the dialog and keeps the saved mode.
 */
public class AutoplayCancelListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public AutoplayCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
