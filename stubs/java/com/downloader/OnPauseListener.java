// Stand-in for PRDownloader (com.mindorks.android:prdownloader) com.downloader.OnPauseListener.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
