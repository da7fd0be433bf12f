// Stand-in for PRDownloader (com.mindorks.android:prdownloader) com.downloader.OnDownloadListener.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
