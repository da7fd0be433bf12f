// Stand-in for PRDownloader (com.mindorks.android:prdownloader) com.downloader.PRDownloaderConfig: the settings are accepted; the stand-in
// keeps no download database.
package com.downloader;

public class PRDownloaderConfig {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig();
        }
    }
}
