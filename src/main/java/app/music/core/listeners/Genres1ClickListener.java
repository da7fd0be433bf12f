package app.music.core.listeners;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.BrowseActivity;

/**
 * Explore chip "genres 1": loads the sp genre grid. The other chips load their own list the same
 * way.
 */
public class Genres1ClickListener implements View.OnClickListener {

    public final BrowseActivity activity;
    public final String key;

    public Genres1ClickListener(BrowseActivity activity) {
        this(activity, "sp-genre-explore");
    }

    public Genres1ClickListener(BrowseActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onClick(View view) {
        activity.loadExplore(key);
    }
}
