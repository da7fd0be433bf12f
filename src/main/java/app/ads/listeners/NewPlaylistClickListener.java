/*
 * Click handler that several screens share for creating a playlist from a sheet. Each
 * screen-specific constructor picks that screen's sheet dialog and passes it to the general
 * constructor. On a click, the sheet is dismissed and an edit-text dialog is inflated. That
 * dialog's Create button builds a PlaylistPost with a random UUID id and an empty item list, then
 * saves it through AppConfigHelper.
 */
package app.ads.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;
import com.lanlevan.musicdownloader.app.activity.RadioActivity;
import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.activity.TrendingdetailActivity;
import com.lanlevan.musicdownloader.app.model.PlaylistItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;

import java.util.UUID;

import app.ads.helpers.AppConfigHelper;
import io.realm.RealmList;

/**
 * "New playlist" in the playlist sheet: closes the sheet, asks for a name and stores an empty
 * playlist under it. An empty name creates nothing.
 */
public class NewPlaylistClickListener implements View.OnClickListener {

    public final Activity activity;
    public final Dialog sheet;

    /**
     * The sheet field is read at construction time, so the screen must have created its sheet
     * before it builds this listener.
     */
    public NewPlaylistClickListener(PlayerActivity activity) {
        this(activity, activity.playlistOptionsBottomSheetDialog);
    }

    public NewPlaylistClickListener(BrowseplaylistsongsActivity activity) {
        this(activity, activity.playlistOptionsDialog);
    }

    public NewPlaylistClickListener(RadioActivity activity) {
        this(activity, activity.playlistDialog);
    }

    public NewPlaylistClickListener(SearchActivity activity) {
        this(activity, activity.playlistDialog);
    }

    public NewPlaylistClickListener(TrendingdetailActivity activity) {
        this(activity, activity.playlistDialog);
    }

    public NewPlaylistClickListener(Activity activity, Dialog sheet) {
        this.activity = activity;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View view) {
        // The sheet is closed before the name dialog is shown, so the two never appear on screen
        // together.
        sheet.dismiss();
        // It is inflated with a null parent because the builder's setView attaches it to the
        // dialog.
        View dialogView = activity.getLayoutInflater().inflate(R.layout.layout_edit_text_dialog, null);
        EditText nameInput = dialogView.findViewById(R.id.editTextPlaylistName);
        new MaterialAlertDialogBuilder(activity)
                .setTitle("Playlist Name")
                .setView(dialogView)
                .setPositiveButton("Create", (dialog, which) -> {
                    String name = nameInput.getText().toString();
                    if (name.isEmpty()) {
                        Toast.makeText(activity, "Playlist name can not be empty", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A fresh random UUID is used as the id, so the id never depends on the name
                    // that was typed.
                    PlaylistPost playlist = new PlaylistPost(UUID.randomUUID().toString(), name);
                    // The playlist starts with an empty RealmList rather than with no list at all.
                    playlist.setPlaylistItems(new RealmList<PlaylistItem>());
                    AppConfigHelper.savePlaylist(playlist);
                    Toast.makeText(activity, "Playlist " + name + " created", Toast.LENGTH_LONG).show();
                })
                .setNeutralButton("Cancel", null)
                .show();
    }
}
