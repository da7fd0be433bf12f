/*
 * Supplies a built-in sample track list and turns either a Sample or a MediaItem into the
 * MediaDescriptionCompat that media session code consumes, with artwork loaded from a drawable
 * resource. Both description builders put the same bitmap in three places: the icon, the album-art
 * extra and the display-icon extra. The description text comes from buildSafeFileName on title and
 * artist, the same helper DownloadService uses to name downloaded files.
 */
package com.lanlevan.musicdownloader.app.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import app.ads.helpers.AdFrequencyHelper;

/** Holds information about a selection of media samples. */
public final class Samples {

    /**
     * Holds a single entry, whose bitmapResource comes from getRandomBitmap when the class is
     * first loaded.
     */
    public static final Sample[] SAMPLES =
            new Sample[] {
                    new Sample(
                            /* artist= */ "WhiteCat",
                            /* imageUrl= */"https://images.unsplash.com/photo-1505740420928-5e560c06d30e?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60",
                            /* mediaId= */"whitecat-beautiful-piano-full-version",
                            /* title= */"Beautiful Piano",
                            /* mediaUri= */"https://mp3d.jamendo.com/download/track/1656722/mp32",
                            getRandomBitmap())
            };

    /**
     * Works only when the resource yields a BitmapDrawable. Any other drawable type, such as a
     * vector, makes the cast throw ClassCastException.
     */
    public static Bitmap getBitmap(Context context, int bitmapResId) {
        Drawable vectorDrawable = context.getResources().getDrawable(bitmapResId);
        Bitmap bitmap = ((BitmapDrawable) vectorDrawable).getBitmap();
        return bitmap;
    }

    /**
     * Returns the same drawable id on every call.
     */
    public static int getRandomBitmap(){
        return R.drawable.iconmusic;
    }

    /**
     * Decodes the resource with BitmapFactory, so unlike getBitmap it needs no drawable cast.
     */
    public static Bitmap getDefaultBitmap(Context context){
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.iconmusic);

    }

    public static MediaDescriptionCompat getMediaDescription(
            Context context, Sample sample) {
        Bundle extras = new Bundle();
        // Uses the sample's own bitmapResource, which must meet getBitmap's BitmapDrawable
        // requirement.
        Bitmap bitmap = getBitmap(context, sample.bitmapResource);
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap);
        return new MediaDescriptionCompat.Builder()
                .setMediaId(sample.mediaId)
                .setTitle(sample.title)
                .setDescription(AdFrequencyHelper.buildSafeFileName(sample.title, sample.artist))
                .setIconBitmap(bitmap)
                .setExtras(extras)
                .build();
    }


    public static MediaDescriptionCompat getMediaDescriptionFromMediaItem(
            Context context, MediaItem mediaItem) {
        Bundle extras = new Bundle();


        // The item's own artwork is not used; every MediaItem gets the fixed resource from
        // getRandomBitmap.
        Bitmap bitmap = getBitmap(context, getRandomBitmap());

        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap);
        return new MediaDescriptionCompat.Builder()
                .setMediaId(mediaItem.getMediaId())
                .setTitle(mediaItem.getTitle())
                .setDescription(AdFrequencyHelper.buildSafeFileName(mediaItem.getTitle(), mediaItem.getArtist()))
                .setIconBitmap(bitmap)
                .setExtras(extras)
                .build();
    }

    /** Sample metadata class. */
    public static final class Sample {

        public String artist;
        public String imageUrl;
        public String mediaId;
        public String title;
        /**
         * Filled from the constructor's mediaUri argument.
         */
        public String trackUrl;
        /**
         * Drawable resource id that getMediaDescription passes to getBitmap.
         */
        public int bitmapResource;


        /**
         * @param artist        The artist who wrote and performed the sample.
         * @param imageUrl      A URI pointing to an image that should be used in conjunction with the
         *                      sample.
         * @param mediaId       An identifier which uniquely identifies this sample.
         * @param title         The sample's title.
         * @param mediaUri The URI of the sample.
         */
        public Sample(
                String artist,
                String imageUrl,
                String mediaId,
                String title,
                String mediaUri,
                int bitmapResource) {
            this.artist = artist;
            this.imageUrl = imageUrl;
            this.mediaId = mediaId;
            this.title = title;
            this.trackUrl = mediaUri;
            this.bitmapResource = bitmapResource;
        }

        @Override
        public String toString() {
            // Returns only the title, so anything that prints a Sample shows its title.
            return title;
        }
    }

}
