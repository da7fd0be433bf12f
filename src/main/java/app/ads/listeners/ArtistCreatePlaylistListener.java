/*
 * Opens a cancelable dialog for naming a new playlist when its view is clicked, and leaves the
 * dialog builder on the activity's field. The text box from the inflated layout goes to the
 * "Create" button's listener, which reads the name only when that button is pressed, while
 * "Cancel" gets its own listener.
 */
package app.ads.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class ArtistCreatePlaylistListener implements View.OnClickListener {

    private final ArtistActivity activity;

    public ArtistCreatePlaylistListener(ArtistActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {

        // A fresh builder is made on every click and replaces whatever builder the activity held
        // before.
        activity.permissionDialog = new MaterialAlertDialogBuilder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.layout_playlist_create_new, null);
        activity.permissionDialog.setView(v);
        activity.permissionDialog.setCancelable(true);
        activity.permissionDialog.setTitle(R.string.text_add_new_playlist);
        EditText editText = v.findViewById(R.id.editText_playlist_title);
        activity.permissionDialog.setPositiveButton("Create", new ArtistCreateListener(activity, editText));
        activity.permissionDialog.setNegativeButton("Cancel", new ArtistCancelListener(activity));
        activity.permissionDialog.show();
    }
}
