/*
 * OK handler of the autoplay dialog: writes whatever is in selected[0] to the
 * "radio_autoplay_options" setting.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.app.Activity;
import android.content.DialogInterface;

import app.ads.helpers.AppConfigHelper;

/**
 * Autoplay dialog OK: saves the chosen mode (Random, Related or Sequential) as
 * "radio_autoplay_options".
 */
public class AutoplaySaveListener implements DialogInterface.OnClickListener {

    public final Activity activity;
    /**
     * One-slot array shared with AutoplaySpinnerListener, which fills it as the spinner changes;
     * this listener only reads it.
     */
    public final String[] selected;

    public AutoplaySaveListener(Activity activity, String[] selected) {
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppConfigHelper.putString("radio_autoplay_options", selected[0]);
    }
}
