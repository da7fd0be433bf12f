package app.ads.listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.lanlevan.musicdownloader.app.adapter.PlaylistOptionsAdapter;

import app.ads.helpers.AppConfigHelper;

/**
 * "Create" of the artist screen's new-playlist dialog: stores an empty playlist under the typed
 * name and lists it in the open playlist sheet. An empty name creates nothing.
 */
public class ArtistCreateListener implements DialogInterface.OnClickListener {

    public final ArtistActivity activity;
    public final EditText nameInput;

    public ArtistCreateListener(ArtistActivity activity, EditText nameInput) {
        this.activity = activity;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = nameInput.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(activity, "Playlist name can not be empty", Toast.LENGTH_LONG).show();
            return;
        }
        AppConfigHelper.createNewPlaylist(name);
        activity.playlistAdapter = new PlaylistOptionsAdapter(activity, AppConfigHelper.getPlaylists(), activity.pendingPlaylistItem);
        activity.playlistRecyclerView.setAdapter(activity.playlistAdapter);
        Toast.makeText(activity, "Playlist " + name + " created", Toast.LENGTH_LONG).show();
    }
}
