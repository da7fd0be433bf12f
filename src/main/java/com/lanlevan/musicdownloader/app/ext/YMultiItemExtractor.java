/*
 * For each title, downloads a results page, takes the initial-data JSON embedded in it, reads
 * every video id and title with JsonPath, and builds a MediaItem from the first hit. The work runs
 * off the main thread. Failures are recorded, with only the last kept, and the listener gets
 * either the list or that error on the main thread. As with any AsyncTask, each instance runs
 * once.
 */
package com.lanlevan.musicdownloader.app.ext;

import android.os.AsyncTask;

import com.jayway.jsonpath.JsonPath;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.ext.utils.HTTPUtility;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns song titles into playable items: the first video result of a results-page search for
 * each title, with a backend trackUrl (callers add the title and ip part with
 * MediaItem.getTrackUrl(IpResponse)). Titles with no result are skipped.
 */
public class YMultiItemExtractor extends AsyncTask<String, Void, List<MediaItem>> {

    public IpResponse ipResponse;
    public ExtractorListner listener;
    public ExtractorException extractionError;

    public YMultiItemExtractor(IpResponse ipResponse, ExtractorListner listener) {
        this.ipResponse = ipResponse;
        this.listener = listener;
    }

    /**
     * Titles are handled in array order, and the result list keeps that order minus the titles
     * that were skipped.
     */
    public void Extract(String[] titles) {
        execute(titles);
    }

    @Override
    public List<MediaItem> doInBackground(String... titles) {
        List<MediaItem> items = new ArrayList<>();
        for (String title : titles) {
            try {
                // Only the title is URL-encoded here; the sp value is appended already in encoded
                // form.
                String page = HTTPUtility.downloadPageSource(JdkmdenJav.decryptServTub() + "results?search_query="
                        + URLEncoder.encode(title, "UTF-8") + "&sp=EgIQAQ%3D%3D");
                // Keeps the text after the marker up to the first "};" and puts back the closing
                // brace that split removed. When the marker is missing, index 1 throws, and the
                // catch below skips the title.
                String json = page.split("var ytInitialData = ")[1].split("\\};")[0] + "}";
                // The "$.." deep scan collects every videoRenderer anywhere in the document, in
                // document order, so index 0 of both lists is the first video listed.
                List<String> ids = JsonPath.read(json, "$..videoRenderer.videoId");
                List<String> names = JsonPath.read(json, "$..videoRenderer.title.runs[0].text");
                if (!ids.isEmpty()) {
                    // trackUrl holds only the backend base and mediaId; per the class comment,
                    // callers add the title and address part later.
                    MediaItem item = new MediaItem("Music MP3", "", ids.get(0), names.get(0),
                            JdkmdenJav.decryptServ() + "trackUrl?mediaId=" + ids.get(0));
                    item.setFastDl(true);
                    items.add(item);
                }
            } catch (Exception e) {
                // Overwritten on each failure, so only the last title's error survives.
                extractionError = new ExtractorException("Error while searching " + title + ": " + e.getMessage());
            }
        }
        return items;
    }

    @Override
    public void onPostExecute(List<MediaItem> items) {
        // Empty both when every title failed and when no titles were passed; the fallback message
        // covers the second case.
        if (items.isEmpty()) {
            listener.onExtractionGoesWrong(extractionError != null ? extractionError : new ExtractorException("No item found"));
        } else {
            listener.onExtractionDone(items);
        }
    }

    public interface ExtractorListner {
        void onExtractionDone(List<MediaItem> items);

        void onExtractionGoesWrong(ExtractorException e);
    }
}
