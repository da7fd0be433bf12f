// Stand-in for PRDownloader (com.mindorks.android:prdownloader) com.downloader.Error: carries the exception that ended the download
// (an HTTP error status is given as an IOException naming it).
package com.downloader;

public class Error {
    private final Exception connectionException;

    public Error(Exception connectionException) {
        this.connectionException = connectionException;
    }

    public Exception getConnectionException() {
        return connectionException;
    }
}
