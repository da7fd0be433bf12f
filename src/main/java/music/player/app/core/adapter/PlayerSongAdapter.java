package music.player.app.core.adapter;

import com.lanlevan.musicdownloader.app.activity.PlayerDefaultActivity;
import com.lanlevan.musicdownloader.app.adapters.SongListAdapter;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored songs of the default player; a tap plays them from that song.
 */
public class PlayerSongAdapter extends SongListAdapter {

    public PlayerSongAdapter(PlayerDefaultActivity activity, List<MediaItem> songs) {
        super(activity, songs);
    }

    @Override
    public void onSongClick(int position) {
        ((PlayerDefaultActivity) activity).play(new ArrayList<>(songs), position);
    }
}
