package app.shared.core.ads.listeners;

import android.webkit.WebChromeClient;

import com.lanlevan.musicdownloader.app.activity.LyricActivity;

/**
 * The lyric screen's browser chrome: the plain one (alerts, progress and page titles as the WebView
 * does them by default).
 */
public class LyricWebChromeClient extends WebChromeClient {

    public final LyricActivity activity;

    public LyricWebChromeClient(LyricActivity activity) {
        this.activity = activity;
    }
}
