package app.ads.listeners;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;

/** "New playlist" in the playlist sheet: the new-playlist dialog, then the sheet is reopened. */
public class LibraryNewPlaylistClickListener implements View.OnClickListener {

    private final LibraryActivity activity;

    public LibraryNewPlaylistClickListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showCreatePlaylistDialog(false);
    }
}
