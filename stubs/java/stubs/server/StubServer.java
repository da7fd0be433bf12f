/*
 * Stand-in for the outside servers the app talks to, all under one base URL on 127.0.0.1 (a free
 * port): "serv/" and "api.example/" (the app's backend, Backend), "tub/" (the video site's pages,
 * TubPages), "api.ipify.org/", "suggestqueries.google.com/complete/search" and
 * "www.google.com/search" (lyrics). Every answer is computed from Catalog.
 */
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class StubServer {

    static final Gson GSON = new Gson();
    private static String baseUrl;

    /** Starts the servers once per JVM and returns their base URL, e.g. "http://127.0.0.1:34567/". */
    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            Backend backend = new Backend();
            serve(server, "/serv/", backend);
            serve(server, "/api.example/", backend);
            serve(server, "/tub/", new TubPages());
            serve(server, "/api.ipify.org/", ex -> send(ex, 200, "text/plain",
                    ex.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8)));
            serve(server, "/suggestqueries.google.com/complete/search", StubServer::suggestions);
            serve(server, "/www.google.com/search", StubServer::lyricsPage);
            server.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "stub-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return baseUrl;
    }

    /** A handler's failure is printed and answered with status 500. */
    private static void serve(HttpServer server, String prefix, HttpHandler handler) {
        server.createContext(prefix, ex -> {
            try {
                handler.handle(ex);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** For the README's run: starts the servers and prints the base URL (the stub.server setting). */
    public static void main(String[] args) throws IOException {
        System.out.println(start());
    }

    /** ["q",["s1","s2",...]]: titles and artists of the catalog songs that the query finds. */
    static void suggestions(HttpExchange ex) throws IOException {
        String q = query(ex).getOrDefault("q", "");
        Set<String> found = new LinkedHashSet<>();
        String[] words = Catalog.words(q);
        for (Catalog.Song s : Catalog.search(q)) {
            found.add(s.title);
            if (Catalog.score(s.artist, words) > 0) {
                found.add(s.artist);
            }
        }
        List<String> top = new ArrayList<>(new ArrayList<>(found).subList(0, Math.min(10, found.size())));
        send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(Backend.list(q, top)).getBytes(StandardCharsets.UTF_8));
    }

    /** The lyrics search page: the best matching song's lines in div[data-lyricid] span[jsname=YS01Ge]. */
    static void lyricsPage(HttpExchange ex) throws IOException {
        String q = query(ex).getOrDefault("q", "").replaceAll("(?i)\\s*lyrics\\s*$", "");
        List<Catalog.Song> found = Catalog.search(q);
        StringBuilder html = new StringBuilder("<html><body><div id=\"search\">");
        if (!found.isEmpty()) {
            Catalog.Song s = found.get(0);
            html.append("<h2>").append(escape(s.title + " - " + s.artist)).append("</h2><div data-lyricid=\"").append(s.id).append("\">");
            for (String line : Catalog.lyrics(s)) {
                html.append("<div><span jsname=\"YS01Ge\">").append(escape(line)).append("</span></div>");
            }
            html.append("</div>");
        } else {
            html.append("<p>No results for ").append(escape(q)).append("</p>");
        }
        send(ex, 200, "text/html; charset=UTF-8", html.append("</div></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The request's query parameters, and for a form POST its fields too. */
    static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if ("POST".equals(ex.getRequestMethod())) {
            raw = (raw == null ? "" : raw + "&") + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    /** The server's own base as the caller reached it, e.g. "http://127.0.0.1:34567/". */
    static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void json(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
