package app.ads.listeners;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;

/** The add icon beside the playlist spinner: the new-playlist dialog, then the spinner is reloaded. */
public class AddPlaylistClickListener implements View.OnClickListener {

    private final LibraryActivity activity;

    public AddPlaylistClickListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showCreatePlaylistDialog(true);
    }
}
