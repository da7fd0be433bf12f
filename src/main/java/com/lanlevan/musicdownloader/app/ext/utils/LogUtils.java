/*
 * Writes a debug log line under one fixed tag, printing null as "null".
 */
package com.lanlevan.musicdownloader.app.ext.utils;

import android.util.Log;

public class LogUtils {

    public static void log(String message) {
        Log.d("MusicDownloader", String.valueOf(message));
    }
}
