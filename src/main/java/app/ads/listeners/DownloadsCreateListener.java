/*
 * Reads the dialog's text field when the button is clicked and stores it as a new playlist. It
 * then closes the open sheet and rebuilds it for the same selected song, so the reloaded list
 * includes the new playlist.
 */
package app.ads.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lanlevan.musicdownloader.app.activity.DownloadsActivity;

import app.ads.helpers.AppConfigHelper;

/** "Create": stores the playlist under the typed title and reopens the sheet so it shows there. */
public class DownloadsCreateListener implements DialogInterface.OnClickListener {

    private final DownloadsActivity activity;
    private final EditText editText;

    public DownloadsCreateListener(DownloadsActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is used as typed, without trimming or an empty check, so a blank title still
        // creates a playlist.
        AppConfigHelper.createNewPlaylist(editText.getText().toString());
        // The old sheet was built before the insert, so it is dismissed and a new one is opened
        // for selectedMediaItem.
        activity.playlistOptionsDialog.dismiss();
        activity.showPlaylistDialog(activity.selectedMediaItem);
    }
}
