/*
 * A click listener that opens PlayerActivity from the default player screen;
 * ThumbnailClickListener reuses it unchanged for the thumbnail.
 */
package music.player.app.core.listener;

import android.content.Intent;
import android.view.View;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.activity.PlayerDefaultActivity;

/**
 * The mini player's title opens the full player.
 */
public class TitleClickListener implements View.OnClickListener {

    private final PlayerDefaultActivity activity;

    public TitleClickListener(PlayerDefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // No extras are passed; the new screen opens with an empty intent.
        activity.startActivity(new Intent(activity, PlayerActivity.class));
    }
}
