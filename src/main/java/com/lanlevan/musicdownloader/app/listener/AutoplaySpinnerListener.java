/*
 * Spinner handler of the autoplay dialog: writes the picked option into the shared one-slot
 * selected array, which AutoplaySaveListener saves when OK is pressed.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

/**
 * Autoplay dialog spinner: keeps the chosen option in selected[0] until OK saves it.
 */
public class AutoplaySpinnerListener implements AdapterView.OnItemSelectedListener {

    public final Activity activity;
    public final String[] selected;
    public final String[] options;

    public AutoplaySpinnerListener(Activity activity, String[] selected, String[] options) {
        this.activity = activity;
        this.selected = selected;
        this.options = options;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes options, so options must list the spinner entries in the same order;
        // for example, position 1 picks options[1].
        selected[0] = options[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
