package com.lanlevan.musicdownloader.app.api;

// Placeholder until the api helper's ConfApp lands on main (the lead keeps theirs).
public class ConfApp {
}
