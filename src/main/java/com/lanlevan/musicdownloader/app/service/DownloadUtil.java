/*
 * Lazily creates one process-wide ExoPlayer download cache and one download manager, with the
 * manager built on that same cache. Both getters are synchronized on the class, so concurrent
 * first calls still create a single instance. The Context from the first call is the one kept.
 */
package com.lanlevan.musicdownloader.app.service;

import android.content.Context;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public class DownloadUtil {

    public static Cache cache;
    public static DownloadManager downloadManager;

    public static synchronized Cache getCache(Context context) {
        if (cache == null) {
            // The cache lives in a downloads folder inside the app's external files directory.
            // NoOpCacheEvictor never removes entries, so content stays until it is deleted
            // explicitly.
            File downloadContentDirectory = new File(context.getExternalFilesDir(null), "downloads");
            cache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor());
        }
        return cache;
    }

    public static synchronized DownloadManager getDownloadManager(Context context) {
        // getCache runs inside this synchronized method. The class lock is reentrant, so the
        // nested call does not block.
        if (downloadManager == null) {
            // ExoPlayer 2.14 keeps the download index in a database instead of an action file.
            downloadManager =
                    new DownloadManager(
                            context,
                            new ExoDatabaseProvider(context),
                            getCache(context),
                            new DefaultDataSourceFactory(
                                    context, Util.getUserAgent(context, context.getString(R.string.app_name))));
        }
        return downloadManager;
    }

}
