package app.music.core.listeners;

import com.lanlevan.musicdownloader.app.activity.BrowseActivity;

/**
 * Explore chip "artists": loads the jx-artist-explore grid.
 */
public class ArtistsClickListener extends Genres1ClickListener {

    public ArtistsClickListener(BrowseActivity activity) {
        super(activity, "jx-artist-explore");
    }
}
