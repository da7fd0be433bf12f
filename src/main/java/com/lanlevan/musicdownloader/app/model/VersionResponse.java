package com.lanlevan.musicdownloader.app.model;

import e.j.c.e0.b;

/**
 * Plain holder. version stays null and status 0 until they are filled.
 */
public class VersionResponse {

    public String getVersion() {
        return version;
    }

    @b("version")
    public String version;

    public int getStatus() {
        return status;
    }

    @b("status")
    public int status;
}
