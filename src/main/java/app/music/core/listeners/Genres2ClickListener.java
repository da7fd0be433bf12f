package app.music.core.listeners;

import com.lanlevan.musicdownloader.app.activity.BrowseActivity;

/**
 * Explore chip "genres 2": loads the jx-genre-explore grid.
 */
public class Genres2ClickListener extends Genres1ClickListener {

    public Genres2ClickListener(BrowseActivity activity) {
        super(activity, "jx-genre-explore");
    }
}
