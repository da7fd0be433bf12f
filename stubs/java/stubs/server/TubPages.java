/*
 * Stand-in for the video site's pages under "tub/": "results?search_query=" (the old result markup
 * and "var ytInitialData = {...};", first and continuation pages, 25 songs a page), "watch?v=" (the
 * player response with streamingData) and "videoplayback?id=" (the audio). Computed from Catalog.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

class TubPages implements HttpHandler {

    static final int PAGE_SIZE = 25;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = StubServer.query(ex);
        String base = StubServer.base(ex);
        if (path.endsWith("/results")) {
            results(ex, q);
        } else if (path.endsWith("/watch") && Catalog.byId(q.get("v")) != null) {
            Catalog.Song s = Catalog.byId(q.get("v"));
            // The player response gives "1" as lengthSeconds for every song and one fixed bitrate
            // of 128000 for all three formats, whereas the real site reports each video's true
            // length and a bitrate per format.
            Object player = Backend.map("playabilityStatus", Backend.map("status", "OK"),
                    "videoDetails", Backend.map("videoId", s.id, "title", s.title, "author", s.artist, "lengthSeconds", "1"),
                    "streamingData", Backend.map("expiresInSeconds", "21540", "formats", Backend.list(),
                            "adaptiveFormats", Backend.list(format(base, s, 140, "audio/mp4; codecs=\"mp4a.40.2\"", "AUDIO_QUALITY_MEDIUM"),
                                    format(base, s, 249, "audio/webm; codecs=\"opus\"", "AUDIO_QUALITY_LOW"),
                                    format(base, s, 251, "audio/webm; codecs=\"opus\"", "AUDIO_QUALITY_MEDIUM"))));
            page(ex, "", "var ytInitialPlayerResponse = " + StubServer.GSON.toJson(player) + ";");
        } else if (path.endsWith("/videoplayback") && Catalog.byId(q.get("id")) != null) {
            // The same WAV bytes go out whatever itag the URL carries, although the listed formats
            // declare mp4 or webm audio, unlike the real site, which serves the stream of the
            // requested format.
            StubServer.send(ex, 200, "audio/wav", Catalog.wav(Catalog.byId(q.get("id"))));
        } else {
            StubServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Object format(String base, Catalog.Song s, int itag, String mimeType, String audioQuality) {
        // contentLength is the WAV size and is the same for each itag, where the real site gives
        // each format its own size.
        return Backend.map("itag", itag, "url", base + "tub/videoplayback?id=" + s.id + "&itag=" + itag, "mimeType", mimeType,
                "bitrate", 128000, "audioQuality", audioQuality, "contentLength", String.valueOf(Catalog.wav(s).length));
    }

    /**
     * One page of the songs a query finds. A "continuation" token (from the previous page) or a
     * "page" number (1 = first) picks the page; the next page's token is given while songs remain.
     */
    private static void results(HttpExchange ex, Map<String, String> q) throws IOException {
        List<Catalog.Song> found = Catalog.search(q.get("search_query"));
        String token = q.get("continuation");
        int offset = token != null ? decodeToken(token) : (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * PAGE_SIZE;
        List<Catalog.Song> page = found.subList(Math.min(offset, found.size()), Math.min(offset + PAGE_SIZE, found.size()));
        StringBuilder html = new StringBuilder();
        List<Object> videos = new ArrayList<>();
        for (Catalog.Song s : page) {
            html.append("<div class=\"yt-lockup-content\"><h3 class=\"yt-lockup-title \"><a class=\"yt-uix-tile-link")
                    .append(" yt-ui-ellipsis yt-ui-ellipsis-2 yt-uix-sessionlink      spf-link \" href=\"/watch?v=")
                    .append(s.id).append("\" title=\"").append(StubServer.escape(s.title)).append("\">")
                    .append(StubServer.escape(s.title)).append("</a></h3><div class=\"yt-lockup-byline\">")
                    .append(StubServer.escape(s.artist)).append("</div></div>\n");
            videos.add(Backend.map("videoRenderer", Backend.map("videoId", s.id, "title", runs(s.title), "ownerText", runs(s.artist))));
        }
        List<Object> items = new ArrayList<>();
        items.add(Backend.map("itemSectionRenderer", Backend.map("contents", videos)));
        if (offset + PAGE_SIZE < found.size()) {
            String next = Base64.getUrlEncoder().withoutPadding().encodeToString(("offset:" + (offset + PAGE_SIZE)).getBytes(StandardCharsets.UTF_8));
            items.add(Backend.map("continuationItemRenderer", Backend.map("continuationEndpoint",
                    Backend.map("continuationCommand", Backend.map("token", next)))));
        }
        Object data = token != null
                ? Backend.map("onResponseReceivedCommands", Backend.list(Backend.map("appendContinuationItemsAction",
                Backend.map("continuationItems", items))))
                : Backend.map("contents", Backend.map("twoColumnSearchResultsRenderer", Backend.map("primaryContents",
                Backend.map("sectionListRenderer", Backend.map("contents", items)))));
        page(ex, html.toString(), "var ytInitialData = " + StubServer.GSON.toJson(data) + ";");
    }

    private static int decodeToken(String token) {
        try {
            return Integer.parseInt(new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8).substring(7));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Object runs(String text) {
        return Backend.map("runs", Backend.list(Backend.map("text", text)));
    }

    private static void page(HttpExchange ex, String body, String script) throws IOException {
        String html = "<!DOCTYPE html><html><head><title>results</title></head><body><div id=\"results\">\n" + body
                + "</div><script>" + script + "</script></body></html>";
        StubServer.send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
