/*
 * Gson fills version and status from the matching JSON keys; only getters exist, and absent keys
 * leave version null and status 0.
 */
package com.lanlevan.musicdownloader.app.model;

import com.google.gson.annotations.SerializedName;

public class VersionResponse {

    public String getVersion() {
        return version;
    }

    @SerializedName("version")
    public String version;

    public int getStatus() {
        return status;
    }

    @SerializedName("status")
    public int status;
}
