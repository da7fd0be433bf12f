package com.lanlevan.musicdownloader.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import io.realm.Realm;

public class PlayerDefaultActivityTest extends SearchPlayerTestBase {

    @Test
    public void storedSongsAreListedPlayedAndReloaded() throws Exception {
        List<MediaItem> songs = api.getSearchFile("golden", "uid", "pkg", "1.0").execute().body().getResults();
        Realm.getDefaultInstance().executeTransaction(realm -> { realm.insert(songs.get(0)); realm.insert(songs.get(1)); });
        PlayerDefaultActivity activity = Robolectric.buildActivity(PlayerDefaultActivity.class,
                new Intent(app, PlayerDefaultActivity.class)).setup().get();
        assertEquals("Found: 2 songs", activity.noDataView.getText().toString());
        RecyclerView list = activity.recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor("playback", this::played);
        assertEquals(songs.get(1).getTitle(), playerService.getTitleSongNowPlaying());
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insert(songs.get(2)));
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertEquals("Found: 3 songs", activity.noDataView.getText().toString());
    }
}
