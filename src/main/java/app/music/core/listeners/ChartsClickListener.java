package app.music.core.listeners;

import com.lanlevan.musicdownloader.app.activity.BrowseActivity;

/**
 * Explore chip "charts": loads the jx-chart-explore grid.
 */
public class ChartsClickListener extends Genres1ClickListener {

    public ChartsClickListener(BrowseActivity activity) {
        super(activity, "jx-chart-explore");
    }
}
