/*
 * Handles extraction results for the bulk downloader. For each extracted media it looks up the
 * matching selected item, stores the extracted URL as that item's fast link and track URL, marks
 * it fast, and starts its download. On failure it closes the progress dialog and reports the error
 * in the status text.
 */
package app.ads.listeners;

import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.BulkdownloaderActivity;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

/** The links of the selected items: each one found is set on its item, which is then downloaded. */
public class ExtractorCallback implements YExtractor.ExtractorListner {

    private final BulkdownloaderActivity activity;

    public ExtractorCallback(BulkdownloaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(boolean isPremium) {
    }

    @Override
    public void onExtractionDone(List<YMedia> medias) {
        for (YMedia media : medias) {
            // Media with no matching item are skipped without any message.
            MediaItem item = BulkdownloaderActivity.findMatchingItem(activity, media);
            if (item != null) {
                item.setDownloadLinkFast(media.getUrl());
                item.setTrackUrl(media.getUrl());
                item.setFastDl(true);
                // Downloads start one by one inside the loop, as each media is matched.
                activity.downloadItem(item);
            }
        }
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {
        // The progress dialog is closed only on this failure path here.
        activity.progressDialog.dismiss();
        activity.statusText.setText("Status: Failed. " + e.getMessage());
        Toast.makeText(activity, "Nothing to download. Try again later, please!", Toast.LENGTH_LONG).show();
    }
}
