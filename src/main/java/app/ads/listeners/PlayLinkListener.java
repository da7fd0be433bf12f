/*
 * Extractor listener for one queued trending song. onStart shows a buffering title.
 * onExtractionDone writes the extracted URL into the queued item as both its track link and its
 * fast download link. It then starts playback of the whole queue at queueIndex and chooses the
 * follow-up work from the stored radio_autoplay_options value. A failure only logs and shows a
 * toast, and nothing is played.
 */
package app.ads.listeners;

import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.TrendingdetailActivity;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

import app.ads.helpers.AppConfigHelper;

/**
 * Plays a trending song once its stream link is extracted (the last link wins), then queues the
 * follow-ups of the saved autoplay mode, as the screen does for a stored song.
 */
public class PlayLinkListener implements YExtractor.ExtractorListner {

    public final TrendingdetailActivity activity;
    /**
     * queue and queueIndex name the song being played; items and position are the list and the row
     * that the follow-ups are taken from.
     */
    public final ArrayList<MediaItem> queue;
    public final int queueIndex;
    public final ArrayList<MediaItem> items;
    public final int position;

    public PlayLinkListener(TrendingdetailActivity activity, ArrayList<MediaItem> queue, int queueIndex,
                            ArrayList<MediaItem> items, int position) {
        this.activity = activity;
        this.queue = queue;
        this.queueIndex = queueIndex;
        this.items = items;
        this.position = position;
    }

    @Override
    public void onStart(boolean isFingerPrinted) {
        activity.setSongTitle("Buffering.. - " + queue.get(queueIndex).getTitle());
    }

    @Override
    public void onExtractionDone(List<YMedia> links) {
        MediaItem item = queue.get(queueIndex);
        for (YMedia media : links) {
            // With an empty list, the item keeps its old URLs and its old fast flag.
            item.setFastDl(true);
            item.setTrackUrl(media.getUrl());
            item.setDownloadLinkFast(media.getUrl());
        }
        activity.startPlayback(queue, queueIndex);

        // Matching ignores case, so "random" also selects Random. Any other value, or a missing
        // one, starts no follow-up work.
        String mode = AppConfigHelper.getString("radio_autoplay_options");
        if ("Random".equalsIgnoreCase(mode)) {
            activity.extractRandomLinks(items, position);
        } else if ("Related".equalsIgnoreCase(mode)) {
            activity.loadRecommendations(item);
        } else if ("Sequential".equalsIgnoreCase(mode)) {
            activity.extractNextLinks(items, position);
        }
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {
        LogUtils.log("Error: " + e.getLocalizedMessage());
        Toast.makeText(activity, "This song can not be played now. Try another one.", Toast.LENGTH_SHORT).show();
    }
}
