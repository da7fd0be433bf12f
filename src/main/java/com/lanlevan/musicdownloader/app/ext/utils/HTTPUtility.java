/*
 * Performs a blocking GET with HttpURLConnection and optional request headers, treats any status
 * other than 200 as an IOException, and reads the whole body into memory as UTF-8 text. The
 * connection is disconnected in finally, whether the read succeeds or throws.
 */
package com.lanlevan.musicdownloader.app.ext.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain GET of a page as text, for the scrapers. Blocking: call it off the main thread.
 */
public class HTTPUtility {

    public static String downloadPageSource(String url) throws IOException {
        // Delegates with an empty header map, so the request carries only HttpURLConnection's
        // defaults.
        return downloadPageSource(url, new HashMap<>());
    }

    public static String downloadPageSource(String url, HashMap<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Headers must be set before the request is sent, which happens at the first
                // getResponseCode below.
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Only 200 passes, so 204 or any other 2xx also fails, with the status and URL in the
            // message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // Always decoded as UTF-8, whatever charset the response declares.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
