package music.player.app.core.listener;

import com.lanlevan.musicdownloader.app.activity.PlayerDefaultActivity;

/**
 * The mini player's thumbnail opens the full player, as its title does.
 */
public class ThumbnailClickListener extends TitleClickListener {

    public ThumbnailClickListener(PlayerDefaultActivity activity) {
        super(activity);
    }
}
