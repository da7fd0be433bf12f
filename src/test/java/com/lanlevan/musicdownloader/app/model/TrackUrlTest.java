/*
 * Checks that the track URL and the play and download log queries built by MediaItem,
 * MediaItemModel, RadioItem and SavedmixedItem keep the whole title and the IP, and that
 * PlaylistItem's track URL does too. assertWhole parses each string with Uri and compares the
 * decoded query parameters.
 */
package com.lanlevan.musicdownloader.app.model;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.lanlevan.musicdownloader.app.api.IpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The track and log queries of every track model carry a title such as "Rock & Roll #1 = Love" whole. */
@RunWith(RobolectricTestRunner.class)
public class TrackUrlTest {

    /**
     * Left unencoded, the & would end the title at "Rock ", the = would be read as part of a
     * parameter and the # would start a fragment.
     */
    private static final String TITLE = "Rock & Roll #1 = Love";
    private static final String URL = "http://host/serv/trackUrl?mediaId=m1";

    private static void assertWhole(String url) {
        // A log query may come as a bare query string. It is put after a placeholder URL so Uri
        // can parse it. Full URLs are parsed as they are.
        Uri uri = Uri.parse(url.startsWith("http") ? url : "http://host/logs?" + url);
        assertEquals(TITLE, uri.getQueryParameter("title"));
        assertEquals("10.0.0.1", uri.getQueryParameter("ip"));
    }

    @Test
    public void titlesWithReservedCharactersStayWholeInTrackAndLogQueries() {
        IpResponse ip = new IpResponse();
        // Only ip is set on the IP details.
        ip.ip = "10.0.0.1";
        MediaItem media = new MediaItem("A", "img", "m1", TITLE, URL);
        assertWhole(media.getTrackUrl(ip));
        assertWhole(media.getTrackUrlForLogsPlays(ip));
        assertWhole(media.getTrackUrlForLogsDownloads(ip));
        MediaItemModel model = new MediaItemModel("A", "img", "m1", TITLE, URL);
        assertWhole(model.getTrackUrl(ip));
        assertWhole(model.getTrackUrlForLogsPlays(ip));
        assertWhole(model.getTrackUrlForLogsDownloads(ip));
        RadioItem radio = new RadioItem("A", "img", "m1", TITLE, URL, "radio");
        assertWhole(radio.getTrackUrl(ip));
        assertWhole(radio.getTrackUrlForLogsPlays(ip));
        assertWhole(radio.getTrackUrlForLogsDownloads(ip));
        SavedmixedItem mix = new SavedmixedItem("A", "img", "m1", TITLE, URL);
        assertWhole(mix.getTrackUrl(ip));
        assertWhole(mix.getTrackUrlForLogsPlays(ip));
        assertWhole(mix.getTrackUrlForLogsDownloads(ip));
        assertWhole(new PlaylistItem("A", "img", "m1", TITLE, URL).getTrackUrl(ip));
    }
}
