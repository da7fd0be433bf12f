package com.lanlevan.musicdownloader.app.listeners;

import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import app.ads.helpers.AppConfigHelper;

public class DownloadClickListener extends SongClickListener {

    public DownloadClickListener(PlayerActivity activity) {
        super(activity);
    }

    @Override
    public void onSongClick(MediaItem song) {
        if (AppConfigHelper.findDownload(song.getMediaId()) != null) {
            Toast.makeText(activity, song.getTitle() + " - File already downloaded.", Toast.LENGTH_SHORT).show();
        } else {
            activity.startDownload(song);
        }
    }
}
