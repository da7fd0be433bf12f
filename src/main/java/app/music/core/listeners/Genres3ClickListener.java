package app.music.core.listeners;

import com.lanlevan.musicdownloader.app.activity.BrowseActivity;

/**
 * Explore chip "genres 3": loads the az-genre-explore grid.
 */
public class Genres3ClickListener extends Genres1ClickListener {

    public Genres3ClickListener(BrowseActivity activity) {
        super(activity, "az-genre-explore");
    }
}
