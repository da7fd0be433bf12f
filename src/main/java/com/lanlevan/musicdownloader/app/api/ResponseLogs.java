package com.lanlevan.musicdownloader.app.api;

/**
 * Reply of the log and lyric-post calls; callers only log it.
 */
public class ResponseLogs {

    public int status;
    public String message;

    @Override
    public String toString() {
        return "ResponseLogs{status = " + status + ", message = '" + message + "'}";
    }
}
