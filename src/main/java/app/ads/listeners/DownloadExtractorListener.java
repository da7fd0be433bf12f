/*
 * Takes the result of a media link extraction for one item and hands the item on to a download
 * through a broadcast. Start shows a long toast naming the item. Success writes the found link
 * into the item first, while failure sends the item as it came in, so a download request goes out
 * in both cases.
 */
package app.ads.listeners;

import android.content.Intent;
import android.widget.Toast;

import android.app.Activity;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

public class DownloadExtractorListener implements YExtractor.ExtractorListner {

    private final Activity activity;
    private final MediaItem mediaItem;

    public DownloadExtractorListener(Activity activity, MediaItem mediaItem) {
        this.activity = activity;
        this.mediaItem = mediaItem;
    }

    @Override
    public void onStart(boolean video) {
        //Show download started message
        Toast.makeText(activity, new StringBuilder("Starting download: ").append(mediaItem.getTitle())
                        .append(".\nSee download progress on the notification.").toString(),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onExtractionDone(List<YMedia> yMedia) {
        String download = "";
        // Each pass overwrites the link, so the last entry wins: with three results only the third
        // URL is kept, and an empty list leaves the empty string.
        for (YMedia media : yMedia) {
            download = media.getUrl();
        }

        mediaItem.setDownloadLinkFast(download);
        mediaItem.setTrackUrl(download);
        mediaItem.setFastDl(true);
        //Start download
        Intent intent = new Intent("start_download_file_mp3downloader_mp3juice");
        intent.putExtra("media_item", mediaItem);
        activity.sendBroadcast(intent);
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {
        //Start download
        Intent intent = new Intent("start_download_file_mp3downloader_mp3juice");
        intent.putExtra("media_item", mediaItem);
        activity.sendBroadcast(intent);
    }
}
