/*
 * Fetches a web search page for a query plus "lyrics" on a background thread, pulls the lyric
 * lines out of the HTML with Jsoup and reports them through a LyricListener. search starts the
 * AsyncTask; onPreExecute resets state and calls onStart on the UI thread, doInBackground runs
 * getLyricPage, and then onPostExecute or onCancelled delivers the outcome. The fields mLyric and
 * extractionError carry the result from the background step to those UI-thread callbacks. As with
 * any AsyncTask, an instance runs once, so each new search needs a new extractor.
 */
package com.lanlevan.musicdownloader.app.ext.search;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.utils.HTTPUtility;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

import org.jsoup.Jsoup;
import app.ads.helpers.AdFrequencyHelper;
import app.ads.helpers.AppConfigHelper;

import org.jsoup.nodes.Element;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

public class LyricExtractor extends AsyncTask<String, Void, Void> {
    public boolean isStarted = false;
    public String cToken = null;
    public String mQuery = null;
    public LyricListener listener;
    public Context mContext;
    /**
     * Null means success; both completion callbacks read it to choose which listener method to
     * call.
     */
    public ExtractorException extractionError;
    /**
     * Collects lyric lines, each ending in a newline; reset to empty in onPreExecute.
     */
    public String mLyric = "";

    public LyricExtractor(Context c, LyricListener listener) {
        this.mContext = c;
        this.listener = listener;
    }

    /**
     * URL-encodes value as UTF-8 on API level 19 and above and returns it unchanged below that.
     * The catch wraps only the exception's cause in a RuntimeException.
     */
    public static String encodeValue(String value) {
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT? URLEncoder.encode(value, StandardCharsets.UTF_8.toString()):value;
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex.getCause());
        }
    }

    /**
     * Appends each matched span's text and a newline to mLyric. If no lyric container is found or
     * any step throws, it sets extractionError and cancels, so onCancelled reports the error instead of
     * onPostExecute.
     */
    private void getLyricPage(String query) {
        try {
            // The query goes through AdFrequencyHelper.encodeQuery and "+lyrics" is appended as
            // is, so the search text is the encoded query followed by the word lyrics; the host
            // prefix comes from AppConfigHelper.hostUrl.
            String url = AppConfigHelper.hostUrl("https://www.google.com/search?q=") + AdFrequencyHelper.encodeQuery(query)+"+lyrics";
            LogUtils.log("Url: " + url);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept-Language", "en");
            headers.put("cookie","CGIC=IocBdGV4dC9odG1sLGFwcGxpY2F0aW9uL3hodG1sK3htbCxhcHBsaWNhdGlvbi94bWw7cT0wLjksaW1hZ2UvYXZpZixpbWFnZS93ZWJwLGltYWdlL2FwbmcsKi8qO3E9MC44LGFwcGxpY2F0aW9uL3NpZ25lZC1leGNoYW5nZTt2PWIzO3E9MC45; 1P_JAR=2020-10-29-18; NID=NID_COOKIE_PLACEHOLDER");
            String pageSource = HTTPUtility.downloadPageSource(url);
            LogUtils.log("PageSource: " + pageSource);
            // Saves the whole page to the app-private file jsonResponse.txt, replacing earlier
            // content; a write failure is only logged and parsing goes on.
            writeToFile(pageSource, this.mContext);
            final Element doc = Jsoup.parse(pageSource);
            // Takes the first div whose data-lyricid attribute is present and not empty; the :not
            // clause skips divs where it is empty.
            final Element select = doc.selectFirst("div[data-lyricid]:not([data-lyricid=\"\"])");
            if (select != null) {
                // Each matching span in the container becomes one line, in document order; zero
                // spans leave mLyric empty without setting an error.
                ArrayList<Element> ele = select.select("span[jsname=\"YS01Ge\"]");
                if (ele.size()>0) {
                    for (Element htmlElement : ele)
                    {
                        mLyric+=htmlElement.text()+"\n";
                    }
                }
                LogUtils.log("Lyric: "+mLyric);
            } else {
                LogUtils.log("Select is null");
                this.extractionError = new ExtractorException("Error While getting lyric Data");
                // Once cancelled, AsyncTask calls onCancelled rather than onPostExecute, so extractionError
                // must be set before this call.
                this.cancel(true);
            }
        } catch (Exception e2) {
            LogUtils.log("Error: " + e2.getLocalizedMessage());
            this.extractionError = new ExtractorException("Error While getting lyric Data");
            this.cancel(true);
        }
    }

    private String getMediaIdFromURL(String url) {
        return url.split("v=")[1];
    }

    /**
     * MODE_PRIVATE truncates any earlier content of the file before data is written; an
     * IOException is logged and not rethrown.
     */
    private void writeToFile(String data, Context context) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("jsonResponse.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        } catch (IOException e) {
            LogUtils.log("Exception: File write failed: " + e.toString());
        }
    }

    @Override
    public void onPreExecute() {
        // Runs on the UI thread before doInBackground; clearing extractionError and mLyric here
        // means the callbacks see only this run's result.
        this.isStarted = true;
        this.listener.onStart(true);
        this.extractionError = null;
        mLyric = "";
    }

    @Override
    public Void doInBackground(String... urls) {
        try {
            // Only the first argument is used. With no arguments this throws, and the catch below
            // turns it into an extraction error and cancels.
            this.mQuery = urls[0];
            LogUtils.log("Trying to search: " + mQuery);
            this.getLyricPage(this.mQuery);
        } catch (Exception e) {
            e.printStackTrace();
            this.extractionError = new ExtractorException("Error While getting lyric Data:" + e.getMessage());
            this.cancel(true);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // A null extractionError means success. mLyric may still be empty when the container had no matching
        // spans.
        ExtractorException extractorException = this.extractionError;
        if (extractorException != null) {
            this.listener.onExtractionGoesWrong(extractorException);
        } else {
            this.listener.onExtractionDone(this.mLyric);
        }
    }

    @Override
    public void onCancelled() {
        // Only reports when extractionError is set, so a cancel without a recorded error notifies nobody.
        ExtractorException extractorException = this.extractionError;
        if (extractorException != null) {
            this.listener.onExtractionGoesWrong(extractorException);
        }
    }

    /**
     * Runs the task with query as its only argument; a second call on the same instance throws
     * IllegalStateException, as AsyncTask allows one execution.
     */
    public void search(String query) {
        this.execute(query);
    }

    /**
     * Called on the UI thread: onStart with true first, then at most one of onExtractionDone with
     * the lyric text or onExtractionGoesWrong with the recorded error.
     */
    public interface LyricListener {
        void onStart(boolean b);

        void onExtractionDone(String track);

        void onExtractionGoesWrong(ExtractorException e);
    }
}
