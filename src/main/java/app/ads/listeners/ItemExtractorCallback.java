/*
 * Receives the result of a multi-item extraction for the bulk downloader. On either outcome the
 * progress dialog is dismissed first. On success, selectedItems is replaced with the found songs
 * and extraction starts again on them. On failure, the error is written to the status text and a
 * toast is shown.
 */
package app.ads.listeners;

import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.BulkdownloaderActivity;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YMultiItemExtractor;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

/**
 * The songs found for the selected titles become the selection, whose links are then extracted
 * and downloaded like the other sources.
 */
public class ItemExtractorCallback implements YMultiItemExtractor.ExtractorListner {

    private final BulkdownloaderActivity activity;

    public ItemExtractorCallback(BulkdownloaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExtractionDone(List<MediaItem> items) {
        activity.progressDialog.dismiss();
        // This must be set before startExtraction runs, because that call receives only the
        // activity.
        activity.selectedItems = items;
        BulkdownloaderActivity.startExtraction(activity);
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {
        activity.progressDialog.dismiss();
        activity.statusText.setText("Status: Failed. " + e.getMessage());
        Toast.makeText(activity, "Nothing to download. Try again later, please!", Toast.LENGTH_LONG).show();
    }
}
