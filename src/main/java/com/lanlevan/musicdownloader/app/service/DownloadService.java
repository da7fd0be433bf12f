/*
 * Runs MP3 downloads in a bound service, triggered by app-internal broadcasts that carry a
 * MediaItem extra. onCreate registers two receivers, one for single downloads and one for bulk
 * downloads. Each receiver checks the storage permission, skips items already recorded as
 * downloaded, posts a progress notification and starts a PRDownloader request into a folder named
 * after the app at the external storage root. On completion or error the service broadcasts
 * BROADCAST_RECEIVE_DOWNLOAD_FILE with the item and a success or failure message, and updates the
 * notification; on success it also records the download and registers the file with the media
 * scanner and MediaStore. builder, notificationManager and currentMediaItem are shared fields that
 * each new request overwrites.
 */
package com.lanlevan.musicdownloader.app.service;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import app.ads.helpers.AdFrequencyHelper;
import app.ads.helpers.AppConfigHelper;

import java.io.File;
import java.util.Date;

public class DownloadService extends Service {

    /**
     * Returned from onBind. Clients in the same process cast it to MyBinder and call getService to
     * reach this instance directly.
     */
    public final IBinder mBinder =  new MyBinder();
    /**
     * These values go under BROADCAST_MESSAGE in the outgoing result broadcast, and listeners
     * compare against them to tell success from failure.
     */
    public static final String BROADCAST_MESSAGE_SUCCESS = "success_mp3juice";
    public static final String BROADCAST_MESSAGE_FAILED = "failed_mp3juice";
    /**
     * Every bulk item reports through this single notification id, so a bulk run shows one
     * notification that each item overwrites. Single downloads use the item's own notification id
     * instead.
     */
    public static final int BULKDOWNLOADER_NOTIFICATION_ID = 99829;
    public static final String BROADCAST_MESSAGE = "message_mp3juice";
    public NotificationCompat.Builder builder;
    public NotificationManagerCompat notificationManager;
    /**
     * Holds whichever item the most recent receiver call set. Callbacks use their own captured
     * mediaItem, because a later request replaces this field.
     */
    public MediaItem currentMediaItem;
    public static final String BROADCAST_START_DOWNLOAD_FILE = "start_download_file_mp3downloader_mp3juice";
    public static final String BROADCAST_START_BULK_DOWNLOAD_FILE = "start_bulk_download_file_mp3downloader_mp3juice";
    public static final String BROADCAST_RECEIVE_DOWNLOAD_FILE = "receive_download_file_mp3downloader_mp3juice";
    /**
     * Extra key for the MediaItem parcelable, used both in the incoming start intents and in the
     * outgoing result broadcast.
     */
    public static final String MEDIA_ITEM = "media_item";

    public class MyBinder extends Binder {
        public DownloadService getService(){
            return DownloadService.this;
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerStartDownloadFile();
        registerStartBulkDownloadFile();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not recreate the service after killing it. Downloads begin only through
        // the broadcast receivers, not through start intents.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws if the receiver was never registered, which happens when
        // registration in onCreate failed. Each call has its own try so that one failure does not
        // skip the other.
        try{
            unregisterReceiver(startDownloadFile);
        }catch (Exception ex){

        }

        try{
            unregisterReceiver(startBulkDownloadFile);
        }catch (Exception ex){

        }
    }

    public BroadcastReceiver startDownloadFile = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The permission is only checked here, never requested. Without it, the request ends
            // with a Toast and no broadcast back.
            if(!checkPermission()){

                Toast.makeText(context, "Please allow the files permission. Download operation require file permission.", Toast.LENGTH_SHORT).show();
                return;
            }

            // The intent must carry a MediaItem under MEDIA_ITEM. These lines run outside the try
            // below, so an exception here does not turn into the Toast.
            MediaItem mediaItem = intent.getParcelableExtra(MEDIA_ITEM);
            currentMediaItem = mediaItem;
            String trackUrl = currentMediaItem.getTrackUrl();
            // Joins the external storage root and the app_name string resource, each followed by a
            // separator, giving the target folder with a trailing separator.
            String fullPath =  Environment.getExternalStorageDirectory() + File.separator + DownloadService.this.getResources().getString(R.string.app_name) + File.separator;

            File file = new File(fullPath);

            // mkdir creates only this last folder, whose parent is the storage root, and its
            // result is not checked.
            if (!file.exists())
                file.mkdir();

            // The file name comes from buildSafeFileName on title and artist, plus an .mp3 suffix.
            // The duplicate check below uses the media id, not this name.
            String safeFileName = AdFrequencyHelper.buildSafeFileName(mediaItem.getTitle(), mediaItem.getArtist()) + ".mp3";

            // This check runs before any notification is posted, so an already-downloaded item
            // leaves no notification behind.
            if(AppConfigHelper.findDownload(mediaItem.getMediaId()) != null){

                Toast.makeText(DownloadService.this, mediaItem.getTitle() + " - File already downloaded.", Toast.LENGTH_LONG).show();
                return;
            }

            try {

                addNotificationProgress(currentMediaItem);
                // this download's own notification, not the one of a download started after it
                NotificationCompat.Builder builder = DownloadService.this.builder;

                // build only prepares the request. Nothing is fetched until start is called
                // further down, after all listeners are attached.
                DownloadRequest downloadTask = PRDownloader.download(trackUrl, fullPath, safeFileName).build();
                downloadTask.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                    }
                });

                downloadTask.setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                });
                // Cancel listener is created but never attached to the task
                new Object() {
                    public void onCancel() {
                    }
                };
                downloadTask.setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(final Progress progressInfo) {

                        // Progress uses raw byte counts as max and current; for example, 1,250,000
                        // of 5,000,000 bytes draws the bar at a quarter. Each call re-posts under
                        // the item's id, and setOnlyAlertOnce keeps those repeats silent.
                        if(builder != null){
                            builder.setProgress((int) progressInfo.totalBytes, (int) progressInfo.currentBytes, false);
                            builder.setSmallIcon(R.drawable.ic_notification_music);
                            notificationManager.notify(mediaItem.getNotificationId(), builder.build());
                        }

                    }

                });


                int downloadId = downloadTask.start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        sendBroadcast(mediaItem, BROADCAST_MESSAGE_SUCCESS);
                        // Updates the same builder the progress listener used, so the success text
                        // replaces the progress view in the item's notification.
                        builder.setContentTitle("Download successfull");

                        String title = mediaItem.getTitle();
                        // Titles longer than 21 characters are cut to their first 20 plus two
                        // dots. A 25-character title becomes 22 characters, while one of exactly
                        // 21 stays whole.
                        if(title.length() > 21){
                            title = title.substring(0, 20) + "..";
                        }

                        builder.setContentText(title);
                        builder.setSmallIcon(R.drawable.ic_notification_music);
                        // Sets the bar to 100 of 100 so it shows complete, whatever byte counts
                        // were reported last.
                        builder.setProgress(100, 100, false);
                        notificationManager.notify(mediaItem.getNotificationId(), builder.build());
                        // Runs before the scan and the insert below, which read the file path back
                        // through mediaItem.getDownload(context).
                        AppConfigHelper.markDownloaded(DownloadService.this, mediaItem);

                        // Asks the media scanner to index the file as audio/mpeg. The callback
                        // only logs the scanned path and the resulting URI.
                        MediaScannerConnection.scanFile(context,
                                new String[] { mediaItem.getDownload(context).getFilePath() }, new String[] { "audio/mpeg" },
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.i("ExternalStorage", "Scanned " + path + ":");
                                        Log.i("ExternalStorage", "-> uri=" + uri);
                                    }
                                });

                        // Also inserts a MediaStore row for the file directly. DATE_ADDED is
                        // stored as the text produced by Date.toString.
                        ContentValues content = new ContentValues();
                        content.put(MediaStore.Audio.Media.DATE_ADDED, new Date().toString());
                        content.put(MediaStore.MediaColumns.DATA, mediaItem.getDownload(context).getFilePath());
                        content.put(MediaStore.Audio.Media.IS_MUSIC, true);
                        content.put(MediaStore.Audio.Media.TITLE, mediaItem.getTitle());
                        content.put(MediaStore.Audio.Media.ARTIST, mediaItem.getArtist());

                        // Insert failures are swallowed so they do not affect the download, which
                        // by this point is already marked and broadcast as successful.
                        try{
                            getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, content);
                        }catch (Exception ex){

                        }
                    }

                    @Override
                    public void onError(Error error) {

                        // The failure broadcast carries the same item so listeners can match it.
                        // The notification keeps its last progress bar; only its title and text
                        // change.
                        sendBroadcast(mediaItem, BROADCAST_MESSAGE_FAILED);
                        builder.setContentTitle("Download failed. Try again please.");

                        String title = mediaItem.getTitle();

                        if(title.length() > 21){
                            title = title.substring(0, 20) + "..";
                        }

                        builder.setContentText(title);
                        builder.setSmallIcon(R.drawable.ic_notification_music);
                        notificationManager.notify(mediaItem.getNotificationId(), builder.build());

                    }
                });

                // start returns the PRDownloader id. currentMediaItem is still this request's item
                // here, because it was set earlier in the same onReceive call.
                currentMediaItem.setDownloadId((int)downloadId);
            }catch (Exception ex){
                // Any exception while building or starting the request ends in this Toast showing
                // its message, with no result broadcast.
                Toast.makeText(DownloadService.this, "Nothing to download. = " + ex.getLocalizedMessage() +".\n Try again later, please!", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Starts a fresh builder on each call, replacing the shared field, and posts it under the
     * item's own notification id so separate single downloads get separate notifications.
     * notificationManager is also set here, and the progress and completion callbacks rely on it.
     */
    private void addNotificationProgress(MediaItem mediaItem){

        // Create the builder for the notification.
        builder = new NotificationCompat.Builder(this,"music_downloader_mp3juice");
        // Set the values
        builder.setSmallIcon(R.drawable.ic_notification_music);
        builder.setContentTitle("Downloading");

        String title = mediaItem.getTitle();
        builder.setContentText(title);
        // Single downloads use priority 0, while the bulk notification uses -1.
        builder.setPriority(0);

        builder.setDefaults(4);
        // setOnlyAlertOnce stops the progress listener's repeated notify calls from alerting
        // again. setAutoCancel dismisses the notification when the user taps it.
        builder.setOnlyAlertOnce(true);
        builder.setAutoCancel(true);

        long[] pattern ={0};
        builder.setVibrate(pattern);

        notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(mediaItem.getNotificationId(), builder.build());
    }

    public BroadcastReceiver startBulkDownloadFile = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(!checkPermission()){

                Toast.makeText(context, "Please allow the files permission. Download operation require file permission.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Follows the single-download receiver, except that every notification goes under
            // BULKDOWNLOADER_NOTIFICATION_ID.
            MediaItem mediaItem = intent.getParcelableExtra(MEDIA_ITEM);
            currentMediaItem = mediaItem;
            String trackUrl = currentMediaItem.getTrackUrl();
            String fullPath =  Environment.getExternalStorageDirectory() + File.separator + DownloadService.this.getResources().getString(R.string.app_name) + File.separator;

            File file = new File(fullPath);
            if (!file.exists())
                file.mkdir();
            String safeFileName = AdFrequencyHelper.buildSafeFileName(mediaItem.getTitle(), mediaItem.getArtist()) + ".mp3";
            String songId = mediaItem.getMediaId();
            Download download = AppConfigHelper.findDownload(songId);
            // Unlike the single path, the notification is posted before the duplicate check. An
            // already-downloaded item therefore still puts its title into the bulk notification
            // before returning.
            addNotificationProgressBulk(currentMediaItem);
            // Captured locally so this item's callbacks keep updating its own builder after the
            // next bulk item replaces the field. All of them still post under the same id.
            NotificationCompat.Builder builder = DownloadService.this.builder;

            if(download != null){

                Toast.makeText(DownloadService.this, mediaItem.getTitle() + " - File already downloaded.", Toast.LENGTH_LONG).show();

                return;
            }

            try {

                DownloadRequest downloadTask = PRDownloader.download(trackUrl, fullPath, safeFileName).build();
                downloadTask.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                    }
                });

                downloadTask.setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                });
                // Cancel listener is created but never attached to the task
                new Object() {
                    public void onCancel() {
                    }
                };
                downloadTask.setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(final Progress progressInfo) {

                        if(builder != null){
                            builder.setProgress((int) progressInfo.totalBytes, (int) progressInfo.currentBytes, false);
                            builder.setSmallIcon(R.drawable.ic_notification_music);
                            // Posts under the shared bulk id, so when several items are running
                            // the bar shows whichever item reported progress last.
                            notificationManager.notify(BULKDOWNLOADER_NOTIFICATION_ID, builder.build());
                        }

                    }

                });


                int downloadId = downloadTask.start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        sendBroadcast(mediaItem, BROADCAST_MESSAGE_SUCCESS);
                        builder.setContentTitle("Download successfull");

                        String title = mediaItem.getTitle();
                        if(title.length() > 21){
                            title = title.substring(0, 20) + "..";
                        }

                        builder.setContentText(title);
                        // Unlike the single path, there is no setProgress here, so the bar stays
                        // at the last byte counts the progress listener reported.
                        builder.setSmallIcon(R.drawable.ic_notification_music);

                        notificationManager.notify(BULKDOWNLOADER_NOTIFICATION_ID, builder.build());
                        AppConfigHelper.markDownloaded(DownloadService.this, mediaItem);

                        MediaScannerConnection.scanFile(context,
                                new String[] { mediaItem.getDownload(context).getFilePath() }, new String[] { "audio/mpeg" },
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.i("ExternalStorage", "Scanned " + path + ":");
                                        Log.i("ExternalStorage", "-> uri=" + uri);
                                    }
                                });

                        ContentValues content = new ContentValues();
                        content.put(MediaStore.Audio.Media.DATE_ADDED, new Date().toString());
                        content.put(MediaStore.MediaColumns.DATA, mediaItem.getDownload(context).getFilePath());
                        content.put(MediaStore.Audio.Media.IS_MUSIC, true);
                        content.put(MediaStore.Audio.Media.TITLE, mediaItem.getTitle());
                        content.put(MediaStore.Audio.Media.ARTIST, mediaItem.getArtist());

                        try{
                            getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, content);
                        }catch (Exception ex){

                        }
                    }

                    @Override
                    public void onError(Error error) {
                        sendBroadcast(mediaItem, BROADCAST_MESSAGE_FAILED);
                        builder.setContentTitle("Download failed. Try again please.");

                        String title = mediaItem.getTitle();

                        if(title.length() > 21){
                            title = title.substring(0, 20) + "..";
                        }

                        builder.setContentText(title);
                        builder.setSmallIcon(R.drawable.ic_notification_music);

                        notificationManager.notify(BULKDOWNLOADER_NOTIFICATION_ID, builder.build());

                    }
                });

                currentMediaItem.setDownloadId((int)downloadId);

            }catch (Exception ex){

                Toast.makeText(DownloadService.this, "Nothing to download. = " + ex.getLocalizedMessage() + ".\n Try again later, please!", Toast.LENGTH_LONG).show();

            }
        }
    };

    /**
     * Same as addNotificationProgress, but titled for bulk, given priority -1 and posted under the
     * fixed bulk id.
     */
    private void addNotificationProgressBulk(MediaItem mediaItem){

        // Create the builder for the notification.
        builder = new NotificationCompat.Builder(this,"music_downloader_mp3juice");

        // Set the values
        builder.setSmallIcon(R.drawable.ic_notification_music);
        builder.setContentTitle("Bulk Downloading");

        String title = mediaItem.getTitle();

        builder.setContentText(title);

        builder.setPriority(-1);

        builder.setDefaults(4);
        builder.setOnlyAlertOnce(true);
        builder.setAutoCancel(true);

        long[] pattern ={0};
        builder.setVibrate(pattern);


        notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(BULKDOWNLOADER_NOTIFICATION_ID, builder.build());
    }

    private void registerStartDownloadFile() {
        try {
            IntentFilter intentToReceiveFilter = new IntentFilter(BROADCAST_START_DOWNLOAD_FILE);
            // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts from this app. A failed
            // registration is swallowed, which leaves single-download start broadcasts unheard.
            ContextCompat.registerReceiver(this, startDownloadFile, intentToReceiveFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch(Exception ex) {

        }
    }

    private void registerStartBulkDownloadFile() {
        try {
            IntentFilter intentToReceiveFilter = new IntentFilter(BROADCAST_START_BULK_DOWNLOAD_FILE);
            // Uses the same export restriction as the single receiver. If registration fails, bulk
            // start broadcasts go unheard.
            ContextCompat.registerReceiver(this, startBulkDownloadFile, intentToReceiveFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch(Exception ex) {

        }
    }

    /**
     * Builds the result broadcast with the item and the success or failure string. The inner call
     * resolves to Context.sendBroadcast(Intent), not back to this overload.
     */
    private void sendBroadcast(MediaItem mediaItem, String message){
        Intent intent = new Intent();
        intent.setAction(BROADCAST_RECEIVE_DOWNLOAD_FILE);
        intent.putExtra(MEDIA_ITEM, mediaItem);
        intent.putExtra(BROADCAST_MESSAGE, message);
        sendBroadcast(intent);
    }

    public boolean checkPermission(){

        // Only the WRITE_EXTERNAL_STORAGE grant is checked, and both receivers return early when
        // it is missing.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
