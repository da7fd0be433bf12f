package app.ads.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.TrendingdetailActivity;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

/**
 * Download of a trending row: the extracted link (the last one wins) becomes the item's download
 * link, then the download service is asked for it. A failed extraction still asks, with the links
 * the item has, as the screen's own startDownload does.
 */
public class DownloadLinkListener implements YExtractor.ExtractorListner {

    public final TrendingdetailActivity activity;
    public final MediaItem item;

    public DownloadLinkListener(TrendingdetailActivity activity, MediaItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onStart(boolean isFingerPrinted) {
        Toast.makeText(activity, "Starting download: " + item.getTitle() + ".\nSee download progress on the notification.",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onExtractionDone(List<YMedia> links) {
        for (YMedia media : links) {
            item.setDownloadLinkFast(media.getUrl());
            item.setTrackUrl(media.getUrl());
            item.setFastDl(true);
        }
        startDownload();
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {
        startDownload();
    }

    public void startDownload() {
        Intent intent = new Intent("start_download_file_mp3downloader_mp3juice");
        intent.putExtra("media_item", item);
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }
}
