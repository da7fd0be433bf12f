/*
 * Stand-in for the app's backend (the RequestAPI calls under "serv/", and the trending calls under
 * "api.example/"): each path is the RequestAPI method's name, each answer computed from Catalog.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class Backend implements HttpHandler {

    private static final String[] AD_FLAGS = ("adEnabled adTypeAdmob adTypeAdmobSecondActivity adSaReturnEnabled"
            + " adSaSplashEnabled adSearchEnabled adIntersialSearchEnabled adPlayerEnabled adDownloadsEnabled"
            + " adIntersialDownloadsEnabled adLibraryEnabled adIntersialLibraryEnabled adExploreEnabled"
            + " adIntersialExploreEnabled adExploreAlbumPlaylistEnabled adIntersialExploreAlbumPlaylistEnabled"
            + " adExplorePlaylistEnabled adIntersialExplorePlaylistEnabled adExplorePlaylistSongEnabled"
            + " adIntersialExplorePlaylistSongEnabled adExploreArtistEnabled adIntersialExploreArtistEnabled"
            + " adTrendingEnabled adIntersialTrendingEnabled adTrendingDetailEnabled adNotificationEnabled"
            + " adIntersialNotificationEnabled").split(" ");

    private final AtomicInteger logCount = new AtomicInteger();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = path.substring(path.indexOf('/', 1) + 1);
        Map<String, String> q = StubServer.query(ex);
        String base = StubServer.base(ex);
        String id = q.getOrDefault("id", "");
        switch (method) {
            case "getConfApp":
                Map<String, Object> conf = new LinkedHashMap<>();
                for (String flag : AD_FLAGS) {
                    conf.put(flag, true);
                }
                conf.put("premiumUser", false);
                conf.put("forUpdated", false);
                conf.put("mainSearch", true);
                conf.put("adTypeSecondActivity", "STARTAPP");
                StubServer.json(ex, 200, conf);
                return;
            case "getVersionPs":
                StubServer.json(ex, 200, map("status", 1, "version", appVersion()));
                return;
            case "getIpDetail":
                ipDetail(ex, q);
                return;
            case "getLogs":
            case "getLogsSearch":
                StubServer.json(ex, 200, map("status", 1, "message", "log " + logCount.incrementAndGet() + " saved"));
                return;
            case "postLyric":
                StubServer.json(ex, 200, map("status", 1, "message", "lyric " + logCount.incrementAndGet() + " saved for " + q.get("title")));
                return;
            case "getSearchFile":
            case "getSearchFile2":
            case "getSearchFile3":
            case "getSearchFile4":
            case "getSearchFile5":
            case "getSearchFile6":
            case "getSearchFile7":
            case "getSearchFile8":
            case "getSearchFile9":
                songs(ex, Catalog.search(q.get("q")), base);
                return;
            case "getSong":
                List<Catalog.Song> found = Catalog.search(q.get("q"));
                if (found.isEmpty()) {
                    StubServer.json(ex, 404, map("status", 0, "message", "no song found"));
                } else {
                    StubServer.json(ex, 200, song(found.get(0), base));
                }
                return;
            case "getRecommendation":
                Catalog.Song seed = Catalog.byId(q.get("mediaId"));
                List<Catalog.Song> related = new ArrayList<>();
                if (seed != null) {
                    related = Catalog.filter(s -> s.genreIndex == seed.genreIndex && s != seed);
                    related.sort(Comparator.comparingInt(s -> (s.index - seed.index + Catalog.SONGS.size()) % Catalog.SONGS.size()));
                }
                songs(ex, related, base);
                return;
            case "getTrendingByCountry":
                songs(ex, Catalog.filter(s -> s.country.equalsIgnoreCase(q.get("country"))), base);
                return;
            case "getRadioStation":
                songs(ex, Catalog.filter(s -> s.index < Catalog.ARTISTS), base);
                return;
            case "getGenresJX":
            case "getGenresSP":
            case "getGenresAZ":
                String source = method.substring(9).toLowerCase();
                List<Object> genres = new ArrayList<>();
                for (int g = 0; g < Catalog.GENRES.length; g++) {
                    genres.add(explore(source + "." + g, Catalog.GENRES[g], source + "-genre-explore"));
                }
                StubServer.json(ex, 200, map("status", 1, "results", genres));
                return;
            case "getGenrePlaylistsJX":
            case "getGenrePlaylistsSP":
            case "getGenrePlaylistsAZ":
                genrePlaylists(ex, method.substring(17).toLowerCase(), id);
                return;
            case "getChartsCategoryJx":
                List<Object> charts = new ArrayList<>();
                for (String[] c : Catalog.COUNTRIES) {
                    charts.add(explore("chart." + c[0], c[1] + " Top Songs", "jx-chart-explore"));
                }
                StubServer.json(ex, 200, map("status", 1, "results", charts));
                return;
            case "getArtistsCategoryJX":
                List<Object> categories = new ArrayList<>();
                for (int g = 0; g < Catalog.GENRES.length; g++) {
                    categories.add(explore("artists." + g, Catalog.GENRES[g], "jx-artist-explore"));
                }
                StubServer.json(ex, 200, map("status", 1, "results", categories));
                return;
            case "getArtistJX":
                List<Object> artists = new ArrayList<>();
                for (int a = 0; a < Catalog.ARTISTS; a++) {
                    if (id.equals("artists." + a % Catalog.GENRES.length)) {
                        artists.add(explore("artist." + a, Catalog.artistName(a), "jx-artist-explore"));
                    }
                }
                StubServer.json(ex, 200, map("status", 1, "results", artists));
                return;
            case "getAlbumPlaylistsJX":
                List<Object> albums = new ArrayList<>();
                for (int a = 0; a < Catalog.ARTISTS; a++) {
                    if (id.equals("artist." + a) || id.equals("albums." + a % Catalog.GENRES.length)) {
                        albums.add(map("id", "album." + a + ".0", "title", Catalog.albumTitle(a, 0), "artist", Catalog.artistName(a)));
                        albums.add(map("id", "album." + a + ".1", "title", Catalog.albumTitle(a, 1), "artist", Catalog.artistName(a)));
                    }
                }
                StubServer.json(ex, 200, map("status", 1, "results", albums));
                return;
            case "getChartSongsJx":
            case "getPlaylistSongsJx":
            case "getPlaylistSongsSP":
            case "getAlbumSongsJX":
            case "getArtistAllSongsJX":
                songs(ex, Catalog.filter(s -> inList(s, id)), base);
                return;
            case "getPlaylistSongsAZ":
                List<Catalog.Song> sorted = Catalog.filter(s -> inList(s, id));
                sorted.sort(Comparator.comparing(s -> s.title));
                songs(ex, sorted, base);
                return;
            case "getArtistTopSongsJX":
                List<Catalog.Song> all = Catalog.filter(s -> inList(s, id));
                songs(ex, all.subList(0, Math.min(3, all.size())), base);
                return;
            case "trackUrl":
                Catalog.Song track = Catalog.byId(q.get("mediaId"));
                if (track == null) {
                    StubServer.send(ex, 404, "text/plain", "no such track".getBytes(StandardCharsets.UTF_8));
                } else {
                    StubServer.send(ex, 200, "audio/wav", Catalog.wav(track));
                }
                return;
            case "cover":
                cover(ex, Catalog.byId(q.get("mediaId")));
                return;
            default:
                StubServer.json(ex, 404, map("status", 0, "message", "unknown path " + method));
        }
    }

    /** Is the song in the list that the id names: "jx.2.US" (genre playlist), "chart.US", "artist.5", "album.5.1". */
    private static boolean inList(Catalog.Song s, String id) {
        String[] p = id.split("\\.");
        try {
            switch (p[0]) {
                case "chart":
                    return s.country.equalsIgnoreCase(p[1]);
                case "artist":
                    return s.artistIndex == Integer.parseInt(p[1]);
                case "album":
                    return s.artistIndex == Integer.parseInt(p[1]) && s.albumIndex == Integer.parseInt(p[2]);
                default:
                    return s.genreIndex == Integer.parseInt(p[1]) && s.country.equalsIgnoreCase(p[2]);
            }
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The playlists of a genre ("jx.2"): one per country that has songs of it, and for jx a tile of
     * the genre's albums ("albums.2", opened with getAlbumPlaylistsJX).
     */
    private static void genrePlaylists(HttpExchange ex, String source, String id) throws IOException {
        List<Object> playlists = new ArrayList<>();
        if (source.equals("jx") && id.startsWith("jx.")) {
            String g = id.substring(3);
            playlists.add(explore("albums." + g, Catalog.GENRES[Integer.parseInt(g)] + " Albums", "jx-album-explore"));
        }
        for (String[] c : Catalog.COUNTRIES) {
            String playlistId = id + "." + c[0];
            if (id.startsWith(source + ".") && !Catalog.filter(s -> inList(s, playlistId)).isEmpty()) {
                String genre = Catalog.GENRES[Integer.parseInt(id.substring(source.length() + 1))];
                playlists.add(explore(playlistId, genre + " " + c[1], source + "-genre-explore"));
            }
        }
        StubServer.json(ex, 200, map("status", 1, "results", playlists));
    }

    private void ipDetail(HttpExchange ex, Map<String, String> q) throws IOException {
        String ip = q.getOrDefault("ip", "");
        String[] country = Catalog.COUNTRIES[Math.floorMod(ip.hashCode(), Catalog.COUNTRIES.length)];
        String jkey;
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest((ip + q.get("uniqueId")).getBytes(StandardCharsets.UTF_8));
            jkey = String.format("%040x", new java.math.BigInteger(1, hash)).substring(0, 16);
        } catch (Exception e) {
            throw new IOException(e);
        }
        StubServer.json(ex, 200, map("ip", ip, "uniqueId", q.get("uniqueId"), "country", country[0], "city", country[2],
                "name", country[1], "jkey", jkey, "packageName", q.get("packageName"), "appVersion", q.get("appVersion")));
    }

    /** A solid square in the song's genre colour. */
    private static void cover(HttpExchange ex, Catalog.Song s) throws IOException {
        if (s == null) {
            StubServer.send(ex, 404, "text/plain", "no such cover".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(s.genreIndex / (float) Catalog.GENRES.length, 0.6f, 0.8f);
        for (int i = 0; i < 64 * 64; i++) {
            image.setRGB(i % 64, i / 64, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        StubServer.send(ex, 200, "image/png", png.toByteArray());
    }

    /** The version the store has: the app's own versionName from its manifest. */
    static String appVersion() throws IOException {
        Path manifest = Paths.get("src/main/AndroidManifest.xml");
        Matcher m = Pattern.compile("android:versionName=\"([^\"]*)\"")
                .matcher(Files.exists(manifest) ? new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8) : "");
        return m.find() ? m.group(1) : "1.0";
    }

    static Map<String, Object> song(Catalog.Song s, String base) {
        return map("mediaId", s.id, "title", s.title, "artist", s.artist, "album", s.album, "genre", s.genre,
                "country", s.country, "imageUrl", base + "serv/cover?mediaId=" + s.id,
                "trackUrl", base + "serv/trackUrl?mediaId=" + s.id);
    }

    private static void songs(HttpExchange ex, List<Catalog.Song> list, String base) throws IOException {
        List<Object> results = new ArrayList<>();
        for (Catalog.Song s : list) {
            results.add(song(s, base));
        }
        StubServer.json(ex, 200, map("status", 1, "results", results));
    }

    private static Map<String, Object> explore(String id, String title, String type) {
        return map("id", id, "title", title, "type", type);
    }

    /** A list that Gson writes on any JDK (it can't reach into List.of's or Arrays.asList's classes). */
    static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
