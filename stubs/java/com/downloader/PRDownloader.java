// Stand-in for PRDownloader (com.mindorks.android:prdownloader) com.downloader.PRDownloader.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequestBuilder;

public class PRDownloader {

    /**
     * Empty here; the library keeps these settings.
     */
    public static void initialize(Context context, PRDownloaderConfig config) {}

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
