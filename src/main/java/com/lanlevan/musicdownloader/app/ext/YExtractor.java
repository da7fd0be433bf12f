/*
 * For each media id, downloads the watch page, keeps the text after the player-response marker,
 * parses the first JSON value there and maps its streamingData onto StreamingData to take the
 * audio format. doInBackground works through the ids in order off the main thread, keeping the
 * ones that succeed. onPreExecute calls onStart, and onPostExecute hands the listener either the
 * list or the last error. Because AsyncTask runs an instance only once, a new extractor is needed
 * for each run.
 */
package com.lanlevan.musicdownloader.app.ext;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.ext.model.StreamingData;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.utils.HTTPUtility;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Resolves media ids to audio stream URLs: fetches each id's watch page, reads the player
 * response's streamingData and keeps its audio format (StreamingData.getAudioYMedia). Runs as an
 * AsyncTask, so each instance extracts once; results come back on the main thread.
 */
public class YExtractor extends AsyncTask<String, Void, List<YMedia>> {

    public ConfApp confApp;
    public boolean isPremium;
    public ExtractorListner listener;
    public ExtractorException extractionError;

    public YExtractor(ConfApp confApp, boolean isPremium, ExtractorListner listener) {
        this.confApp = confApp;
        this.isPremium = isPremium;
        this.listener = listener;
    }

    /**
     * Returns this unchanged, so it can sit in a call chain without effect.
     */
    public YExtractor useDefaultLogin() {
        return this;
    }

    /**
     * A second call on the same instance makes AsyncTask throw IllegalStateException.
     */
    public void Extract(String mediaId) {
        execute(mediaId);
    }

    /**
     * The audio format of one media id, with its media id set.
     */
    public static YMedia extractAudio(String mediaId) throws Exception {
        String page = HTTPUtility.downloadPageSource(JdkmdenJav.decryptServTub() + "watch?v=" + mediaId);
        // Limit 2 keeps everything after the first marker as one piece, so a later occurrence of
        // the marker cannot cut the JSON.
        String[] parts = page.split("var ytInitialPlayerResponse = ", 2);
        if (parts.length < 2) {
            throw new ExtractorException("No player response for " + mediaId);
        }
        JsonReader reader = new JsonReader(new StringReader(parts[1]));
        // parseReader on a JsonReader reads only the next value, so the script text after the
        // object is never parsed; lenient mode accepts the looser syntax that may surround it.
        reader.setLenient(true);
        // get returns null when streamingData is absent, and Gson's fromJson on a null element
        // returns null, which the check on the next line catches.
        JsonElement streaming = JsonParser.parseReader(reader).getAsJsonObject().get("streamingData");
        StreamingData streamingData = new Gson().fromJson(streaming, StreamingData.class);
        YMedia audio = streamingData == null || streamingData.getAdaptiveFormats() == null ? null : streamingData.getAudioYMedia();
        if (audio == null) {
            throw new ExtractorException("No audio stream for " + mediaId);
        }
        // The format JSON carries no media id, so it is set here to let callers match results from
        // several ids.
        audio.mediaId = mediaId;
        return audio;
    }

    @Override
    public void onPreExecute() {
        listener.onStart(isPremium);
    }

    /**
     * Ids that fail are skipped; the run fails only when none gives a stream.
     */
    @Override
    public List<YMedia> doInBackground(String... mediaIds) {
        List<YMedia> medias = new ArrayList<>();
        for (String mediaId : mediaIds) {
            try {
                medias.add(extractAudio(mediaId));
            } catch (Exception e) {
                // Each failure overwrites the one before, so only the last is kept. Example: ids
                // a, b, c where a and c fail gives [b] with no error reported; if all three fail,
                // c's error is reported.
                extractionError = new ExtractorException("Error while extracting " + mediaId + ": " + e.getMessage());
            }
        }
        return medias;
    }

    @Override
    public void onPostExecute(List<YMedia> medias) {
        // This list is also empty when no ids were passed, in which case the fallback message is
        // used.
        if (medias.isEmpty()) {
            listener.onExtractionGoesWrong(extractionError != null ? extractionError : new ExtractorException("Nothing to extract"));
        } else {
            listener.onExtractionDone(medias);
        }
    }

    public interface ExtractorListner {
        void onExtractionDone(List<YMedia> medias);

        void onExtractionGoesWrong(ExtractorException e);

        void onStart(boolean isPremium);
    }
}
