/*
 * Stand-in data for the stub servers (StubServer): a small song catalog made in code, with the
 * searches, filters and generated audio that the servers compute their answers from.
 */
package stubs.server;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

final class Catalog {

    static final String[] GENRES = {"Pop", "Rock", "Jazz", "Hip Hop", "Electronic", "Blues"};
    /** iso code, name, city */
    static final String[][] COUNTRIES = {{"US", "United States", "New York"}, {"GB", "United Kingdom", "London"},
            {"BR", "Brazil", "Sao Paulo"}, {"IN", "India", "Mumbai"}, {"JP", "Japan", "Tokyo"}, {"FR", "France", "Paris"},
            {"DE", "Germany", "Berlin"}, {"ES", "Spain", "Madrid"}, {"MX", "Mexico", "Mexico City"},
            {"KR", "South Korea", "Seoul"}, {"NG", "Nigeria", "Lagos"}, {"CA", "Canada", "Toronto"}};
    static final String[] ADJECTIVES = {"Golden", "Silent", "Electric", "Velvet", "Midnight", "Crimson", "Wild", "Neon",
            "Broken", "Lucky", "Frozen", "Hidden"};
    static final String[] NOUNS = {"River", "Heart", "Sky", "Road", "Fire", "Dream", "Garden", "Echo", "Storm", "Light"};
    static final String[] FIRST_NAMES = {"Ava", "Leo", "Mia", "Noah", "Zoe", "Kai", "Iris", "Omar", "Lena", "Ravi", "Yuki",
            "Hugo"};
    static final String[] LAST_NAMES = {"Stone", "Vale"};
    static final String[] ALBUMS = {"First Light", "Blue Hours", "Paper Maps", "Night Drive", "Open Roads", "Quiet Rooms"};
    static final int ARTISTS = FIRST_NAMES.length * LAST_NAMES.length;
    static final int SONGS_PER_ARTIST = 5;
    static final List<Song> SONGS = new ArrayList<>();

    static final class Song {
        final int index, artistIndex, albumIndex, genreIndex;
        final String id, title, artist, album, genre, country;

        Song(int i) {
            index = i;
            artistIndex = i % ARTISTS;
            albumIndex = i / ARTISTS < 3 ? 0 : 1;
            genreIndex = artistIndex % GENRES.length;
            id = mediaId(i);
            title = ADJECTIVES[(i + i / 12) % 12] + " " + NOUNS[i / 12];
            artist = artistName(artistIndex);
            album = albumTitle(artistIndex, albumIndex);
            genre = GENRES[genreIndex];
            country = COUNTRIES[artistIndex % COUNTRIES.length][0];
        }
    }

    static {
        for (int i = 0; i < ARTISTS * SONGS_PER_ARTIST; i++) {
            SONGS.add(new Song(i));
        }
    }

    static String artistName(int a) {
        return FIRST_NAMES[a % FIRST_NAMES.length] + " " + LAST_NAMES[a / FIRST_NAMES.length];
    }

    static String albumTitle(int a, int k) {
        return ALBUMS[(a + 3 * k) % ALBUMS.length];
    }

    /** An 11-character id in the video site's alphabet, the same for the same index on every run. */
    static String mediaId(int i) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(("song-" + i).getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash).substring(0, 11);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String[] countryOf(String iso) {
        for (String[] c : COUNTRIES) {
            if (c[0].equalsIgnoreCase(iso)) {
                return c;
            }
        }
        return null;
    }

    static Song byId(String id) {
        for (Song s : SONGS) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    static List<Song> filter(Predicate<Song> rule) {
        List<Song> found = new ArrayList<>();
        for (Song s : SONGS) {
            if (rule.test(s)) {
                found.add(s);
            }
        }
        return found;
    }

    /**
     * Songs whose title or artist has a word starting with one of the query's words, those that
     * match more words first, then in catalog order.
     */
    static List<Song> search(String query) {
        String[] words = words(query);
        List<Song> found = filter(s -> score(s.title + " " + s.artist, words) > 0);
        found.sort(Comparator.comparingInt(s -> -score(s.title + " " + s.artist, words)));
        return found;
    }

    /** How many of the query's words start a word of the text. */
    static int score(String text, String[] queryWords) {
        int score = 0;
        String[] own = words(text);
        for (String w : queryWords) {
            for (String o : own) {
                if (!w.isEmpty() && o.startsWith(w)) {
                    score++;
                    break;
                }
            }
        }
        return score;
    }

    static String[] words(String text) {
        return text == null ? new String[0] : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+");
    }

    /** Lyrics made from the song's own words. */
    static List<String> lyrics(Song s) {
        String[] c = countryOf(s.country);
        List<String> lines = new ArrayList<>();
        lines.add(s.title + ", " + s.title.toLowerCase(Locale.ROOT));
        lines.add("I followed the " + s.title.toLowerCase(Locale.ROOT) + " from " + c[2] + " to the sea");
        lines.add(s.album + " was all we had");
        lines.add(s.artist + " keeps singing on");
        lines.add(s.title + ", stay with me");
        return lines;
    }

    /** One second of 16-bit mono PCM WAV: a sine tone whose pitch tells the songs apart. */
    static byte[] wav(Song s) {
        int rate = 8000;
        int samples = rate;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * samples).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * samples);
        double frequency = 220 + 5 * s.index;
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * frequency * i / rate) * 8000));
        }
        return b.array();
    }
}
