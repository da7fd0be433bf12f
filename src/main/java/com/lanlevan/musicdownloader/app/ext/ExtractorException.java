package com.lanlevan.musicdownloader.app.ext;

/**
 * Failure of a page scrape or a stream extraction, handed to the extractor listeners.
 */
public class ExtractorException extends Exception {

    public ExtractorException(String message) {
        super(message);
    }
}
