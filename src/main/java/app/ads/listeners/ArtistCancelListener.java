/*
 * Only dismisses the dialog it was clicked in. The which argument is not checked, and no playlist
 * is stored.
 */
package app.ads.listeners;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;

/**
 * "Cancel" of the artist screen's new-playlist dialog.
 */
public class ArtistCancelListener implements DialogInterface.OnClickListener {

    public final ArtistActivity activity;

    public ArtistCancelListener(ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
