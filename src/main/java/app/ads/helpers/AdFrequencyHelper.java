package app.ads.helpers;

import android.content.Context;
import android.os.Environment;
import android.text.Html;

import com.lanlevan.mp3downloader.app.mp3juice.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The interstitial frequency counter, and the title and file-name helpers that the models, the
 * download service and the bulk downloader share, so that a download is saved and found under one
 * path: {@code <external storage>/<app_name>/<buildSafeFileName(title, artist)>.mp3}.
 */
public class AdFrequencyHelper {
    /** Every this many ad chances, one interstitial is shown. */
    public static final int AD_FREQUENCY = 3;
    private static int adChances = 0;

    public static synchronized boolean shouldShowAd() {
        adChances++;
        return adChances % AD_FREQUENCY == 0;
    }

    /** The title as shown: HTML entities of scraped titles decoded, surrounding blanks removed. */
    public static String cleanTitle(String title) {
        return title == null ? null : Html.fromHtml(title).toString().trim();
    }

    /** "title - artist" without the characters a file name cannot hold. */
    public static String buildSafeFileName(String title, String artist) {
        String name = cleanTitle(title) + (artist == null || artist.isEmpty() ? "" : " - " + cleanTitle(artist));
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }

    /** The path under which the download service and the bulk downloader save fileName + ".mp3". */
    public static String buildFilePath(Context context, String fileName) {
        return Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name)
                + File.separator + fileName + ".mp3";
    }

    public static String encodeQuery(String query) {
        try {
            return URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
