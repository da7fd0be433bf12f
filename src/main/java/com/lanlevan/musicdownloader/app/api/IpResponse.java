package com.lanlevan.musicdownloader.app.api;

// Placeholder until the api helper's IpResponse lands on main (the lead keeps theirs).
public class IpResponse {
    public String getURLEncoded() {
        return "";
    }
}
