/*
 * Shows a cancelable dialog asking for a new playlist name when clicked, and stores its builder in
 * the downloads screen's field. The inflated text box is handed to the "Create" listener so the
 * entered title is read when that button is pressed, and "Cancel" is handled by a separate
 * listener.
 */
package app.ads.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.activity.DownloadsActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class DownloadsCreatePlaylistListener implements View.OnClickListener {

    private final DownloadsActivity activity;

    public DownloadsCreatePlaylistListener(DownloadsActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {

        // Every click builds a new dialog, replacing the builder the activity held.
        activity.dialogHelper = new MaterialAlertDialogBuilder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.layout_playlist_create_new, null);
        activity.dialogHelper.setView(v);
        activity.dialogHelper.setCancelable(true);
        activity.dialogHelper.setTitle(R.string.text_add_new_playlist);
        EditText editText = v.findViewById(R.id.editText_playlist_title);
        activity.dialogHelper.setPositiveButton("Create", new DownloadsCreateListener(activity, editText));
        activity.dialogHelper.setNegativeButton("Cancel", new DownloadsCancelListener(activity));
        activity.dialogHelper.show();
    }
}
