package app.ads.listeners;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;

/** "New playlist" in the playlist sheet: the new-playlist dialog, then the sheet is reopened. */
public class NewPlaylistClickListener2 implements View.OnClickListener {

    private final LibraryActivity activity;

    public NewPlaylistClickListener2(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showCreatePlaylistDialog(false);
    }
}
