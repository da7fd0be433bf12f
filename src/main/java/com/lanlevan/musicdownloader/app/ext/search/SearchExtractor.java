/*
 * Searches video results for a query on a background thread and collects them as MediaItemModel
 * entries for a SearchListener. doInBackground fetches the first results page;
 * getSearchResultsPage cuts the ytInitialData JSON out of the HTML and hands it to one of two
 * JsonPath parsers, chosen by whether the page is the first one or a continuation. Each parser
 * adds new items to the shared mediaItems list, stores the next continuation token in cToken and
 * calls getSearchResultsPage again, so pages are fetched recursively until a token path is missing
 * or 60 or more items are held. onPostExecute then delivers mediaItems or the recorded
 * extractionError.
 */
package com.lanlevan.musicdownloader.app.ext.search;

import android.content.Context;
import android.os.AsyncTask;

import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.utils.HTTPUtility;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItemModel;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.PathNotFoundException;

import app.ads.helpers.AdFrequencyHelper;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchExtractor extends AsyncTask<String, Void, Void> {
    /**
     * Results from every page fetched in this run, with repeats skipped through contains; cleared
     * in onPreExecute.
     */
    public List<MediaItemModel> mediaItems = new ArrayList<>();
    public boolean isStarted = false;
    /**
     * Continuation token read from the most recently parsed page and passed to the next request.
     */
    public String cToken = null;
    public String mQuery = null;
    public SearchListener listener;
    public Context mContext;
    public ExtractorException extractionError;

    public SearchExtractor(Context c, SearchListener listener) {
        this.mContext = c;
        this.listener = listener;
    }

    private String getMediaIdFromURL(String url) {
        return url.split("v=")[1];
    }
    /**
     * Parses a first results page. Video ids and titles are read by parallel paths over the same
     * contents entries and paired by index. There is no catch here, so a missing path throws
     * PathNotFoundException up to getSearchResultsPage, which only logs it when the token is null,
     * and items already added are kept.
     */
    private void getMediaItemFromSource(String json) {

        List<String> ids = JsonPath.read(json, "$.contents.twoColumnSearchResultsRenderer.primaryContents.sectionListRenderer.contents[0].itemSectionRenderer.contents[*].videoRenderer.videoId");
        List<String> videosTitle = JsonPath.read(json, "$.contents.twoColumnSearchResultsRenderer.primaryContents.sectionListRenderer.contents[0].itemSectionRenderer.contents[*].videoRenderer.title.runs[0].text");
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            String title = videosTitle.get(i);
            MediaItemModel mediaItemModel = new MediaItemModel(
                    "Music MP3",
                    "https://images.unsplash.com/photo-1505740420928-5e560c06d30e?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60",
                    id,
                    title,
                    ""
            );
            mediaItemModel.setFastDl(true);
            // contains uses MediaItemModel.equals to skip an item already held, for example the
            // same video showing up again on a later page.
            if (!mediaItems.contains(mediaItemModel)){
                mediaItems.add(mediaItemModel);
            }
        }
        // contents[1] is the entry after the item section; if it has no continuation token, read
        // throws and paging stops here.
        cToken =  JsonPath.read(json,"$.contents.twoColumnSearchResultsRenderer.primaryContents.sectionListRenderer.contents[1].continuationItemRenderer.continuationEndpoint.continuationCommand.token");
        LogUtils.log("Token: "+cToken);
        // The limit is checked before each fetch, so the total can pass 60 by one page's worth: 55
        // items held plus 20 new gives 75, and then paging stops. Each further page adds one level
        // of recursion.
        if (cToken!=null && mediaItems.size()<60)
            getSearchResultsPage(cToken,mQuery);
    }
    /**
     * Parses a continuation response, where results sit under onResponseReceivedCommands instead
     * of contents. Any exception, including a missing token path on the last page, is caught and
     * logged here, which ends paging without setting extractionError.
     */
    private void getMediaItemFromSourceReceiveCommands(String json) {
        try {
            List<String> ids = (List) JsonPath.read(json, "$.onResponseReceivedCommands[0].appendContinuationItemsAction.continuationItems[0].itemSectionRenderer.contents[*].videoRenderer.videoId");
            List<String> videosTitle = (List) JsonPath.read(json, "$.onResponseReceivedCommands[0].appendContinuationItemsAction.continuationItems[0].itemSectionRenderer.contents[*].videoRenderer.title.runs[0].text");
            for (int i = 0; i < ids.size(); i++) {
                String id = ids.get(i);
                String title = videosTitle.get(i);
                MediaItemModel mediaItemModel = new MediaItemModel(
                        "Music MP3",
                        "https://images.unsplash.com/photo-1505740420928-5e560c06d30e?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60",
                        id,
                        title,
                        ""
                );
                mediaItemModel.setFastDl(true);
                if (!mediaItems.contains(mediaItemModel)) {
                    mediaItems.add(mediaItemModel);
                }
            }
            cToken = (String) JsonPath.read(json, "$.onResponseReceivedCommands[0].appendContinuationItemsAction.continuationItems[1].continuationItemRenderer.continuationEndpoint.continuationCommand.token");
            LogUtils.log("Token: " + cToken);
            if (cToken != null && mediaItems.size() < 60)
                getSearchResultsPage(cToken, mQuery);
        } catch (Exception e) {
            LogUtils.log("Error: " + e.getLocalizedMessage());
        }
    }
    /**
     * A null token requests the first results page. A non-null token is sent as both ctoken and
     * continuation to fetch the next page. When the first page can't be had, extractionError is set and
     * onPostExecute reports it; other failures are only logged and the results collected are
     * delivered.
     */
    private void getSearchResultsPage(String token, String query){
        try {
            String url;
           // decryptServTub supplies the base URL, and every request carries the same fixed sp
           // value.
           if (token!=null){
               url = JdkmdenJav.decryptServTub() + "results?search_query=" + AdFrequencyHelper.encodeQuery(query)+"&ctoken="+token+"&continuation="+token+"&sp=EgIQAQ%3D%3D";
           }else {
               url = JdkmdenJav.decryptServTub() + "results?search_query=" + AdFrequencyHelper.encodeQuery(query)+"&sp=EgIQAQ%3D%3D";
           }
            LogUtils.log("Url: " + url);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept-Language", "en");
            headers.put("x-youtube-client-name", "1");
            headers.put("x-youtube-client-version", "2.20201020.05.00");
            // Unlike the lyric request, the headers map is passed to the download here.
            String pageSource = HTTPUtility.downloadPageSource(url, headers);

            // Cut the ytInitialData JSON object out of the page source
            String trimed = pageSource.split("var ytInitialData = ")[1].split("\\};")[0];
            String json;
            // Splitting on "};" removes the brace that closes the object, so it is added back.
            // Example: a page containing var ytInitialData = {"a":1};x gives trimed {"a":1, and
            // json becomes {"a":1}.
            json = trimed + "}";


                // A token means this call fetched a continuation page, whose JSON has a different
                // layout from the first page.
                if (token!=null) {
                    getMediaItemFromSourceReceiveCommands(json);
                }else{
                    getMediaItemFromSource(json);
                }

        } catch (Exception e2) {
            LogUtils.log("Error: " + e2.getLocalizedMessage());
            // a path the page lacks only ends the results (no next page); a page not had is an error
            if (token == null && !(e2 instanceof PathNotFoundException)) extractionError = new ExtractorException("Error While getting Youtube Data:" + e2.getMessage());
        }
    }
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
        this.isStarted = true;
        this.listener.onStart(true);
        this.extractionError = null;
        this.mediaItems.clear();
    }

    @Override
    public Void doInBackground(String... urls) {
        try {
            this.mQuery = urls[0];
            LogUtils.log("Trying to search: " + mQuery);
          // Starts the page chain with a null token; every later page is fetched inside this same
          // background call.
          this.getSearchResultsPage(null,this.mQuery);
        } catch (Exception e) {
            e.printStackTrace();
            this.extractionError = new ExtractorException("Error While getting Youtube Data:" + e.getMessage());
            this.cancel(true);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        ExtractorException extractorException = this.extractionError;
        if (extractorException != null) {
            this.listener.onExtractionGoesWrong(extractorException);
        } else {
            this.listener.onExtractionDone(this.mediaItems);
        }
    }

    @Override
    public void onCancelled() {
        // Reports the error set before cancel; items gathered so far are not delivered on this
        // path.
        ExtractorException extractorException = this.extractionError;
        if (extractorException != null) {
            this.listener.onExtractionGoesWrong(extractorException);
        }
    }

    public void search(String query) {
        // Starts the AsyncTask with query as its only argument; a second call on the same instance
        // throws IllegalStateException.
        this.execute(query);
    }

    /**
     * Called on the UI thread: onStart with true first, then at most one of onExtractionDone with
     * the collected items or onExtractionGoesWrong with the recorded error.
     */
    public interface SearchListener {
        void onStart(boolean b);

        void onExtractionDone(List<MediaItemModel> track);

        void onExtractionGoesWrong(ExtractorException e);
    }
}
