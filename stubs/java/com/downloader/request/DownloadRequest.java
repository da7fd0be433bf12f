// Stand-in for PRDownloader (com.mindorks.android:prdownloader) com.downloader.request.DownloadRequest: start() really downloads the URL
// to dirPath/fileName on a background thread (HttpURLConnection) and calls the listeners on the
// main looper: onStartOrResume, onProgress per block read, then onDownloadComplete or onError.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DownloadRequestBuilder builder;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(DownloadRequestBuilder builder) {
        this.builder = builder;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    // Nothing pauses a download here, so the pause listener is never called.
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        // Ids here just count up from 1; PRDownloader derives the id from the url, directory and
        // file name.
        int id = nextId.getAndIncrement();
        new Thread(() -> {
            if (onStartOrResumeListener != null) handler.post(onStartOrResumeListener::onStartOrResume);
            try {
                download();
                handler.post(listener::onDownloadComplete);
            } catch (Exception e) {
                handler.post(() -> listener.onError(new Error(e)));
            }
        }, "download-" + id).start();
        return id;
    }

    private void download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(builder.url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
            long total = connection.getContentLengthLong();
            File dir = new File(builder.dirPath);
            dir.mkdirs();
            // Writes straight to the named file, so a failed download leaves a partial file;
            // PRDownloader writes a temp file and renames it.
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(dir, builder.fileName))) {
                byte[] buffer = new byte[16384];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (onProgressListener != null) {
                        Progress progress = new Progress(done, total);
                        handler.post(() -> onProgressListener.onProgress(progress));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
