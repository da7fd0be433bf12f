package app.shared.core.ads.listeners;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanlevan.musicdownloader.app.activity.LyricActivity;

/**
 * The lyric screen's fallback browser: when a page has loaded, reads the lyric lines the same way
 * LyricExtractor does and hands them to the screen's "Downloader" bridge, or tells it none were
 * found (e.g. a captcha page, which the screen then shows to the user).
 */
public class LyricWebViewClient extends WebViewClient {

    private static final String READ_LYRIC = "(function() {"
            + "var spans = document.querySelectorAll('div[data-lyricid]:not([data-lyricid=\"\"]) span[jsname=\"YS01Ge\"]');"
            + "if (spans.length == 0) { Downloader.lyricIsNotFound(); return; }"
            + "var lyric = '';"
            + "for (var i = 0; i < spans.length; i++) { lyric += spans[i].textContent + '\\n'; }"
            + "Downloader.getLyricFromGoogle(lyric);"
            + "})();";

    public final LyricActivity activity;

    public LyricWebViewClient(LyricActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.evaluateJavascript(READ_LYRIC, null);
    }
}
