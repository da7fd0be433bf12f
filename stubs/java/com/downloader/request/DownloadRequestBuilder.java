// Stand-in for PRDownloader (com.mindorks.android:prdownloader) com.downloader.request.DownloadRequestBuilder.
package com.downloader.request;

/**
 * Lacks PRDownloader's header, timeout and tag setters.
 */
public class DownloadRequestBuilder {
    final String url;
    final String dirPath;
    final String fileName;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }
}
