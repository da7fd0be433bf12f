// Stand-in for PRDownloader (com.mindorks.android:prdownloader) com.downloader.OnProgressListener.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
