package com.lanlevan.musicdownloader.app.ext;

import com.lanlevan.musicdownloader.app.api.ConfApp;

/**
 * YExtractor over several media ids at once: one onExtractionDone with every stream found (each
 * YMedia carries its media id), or onExtractionGoesWrong when none was found.
 */
public class YMultiExtractor extends YExtractor {

    public YMultiExtractor(ConfApp confApp, boolean isPremium, ExtractorListner listener) {
        super(confApp, isPremium, listener);
    }

    @Override
    public YMultiExtractor useDefaultLogin() {
        return this;
    }

    public void Extract(String[] mediaIds) {
        execute(mediaIds);
    }
}
