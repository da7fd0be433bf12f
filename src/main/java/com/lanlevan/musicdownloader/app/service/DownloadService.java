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

import d.i.h.h_2;
import d.i.h.l;

import e.f.b;
import e.f.c_2;
import e.f.e_2;
import e.f.i_2;
import e.f.p.a;
import e.f.p.d_2;
import app.core.data.util.helper.AdFrequencyHelper;
import app.core.data.util.helper.AppConfigHelper;

import java.io.File;
import java.util.Date;

public class DownloadService extends Service {

    public final IBinder mBinder =  new MyBinder();
    public static final String BROADCAST_MESSAGE_SUCCESS = "success_mp3juice";
    public static final String BROADCAST_MESSAGE_FAILED = "failed_mp3juice";
    public static final int BULKDOWNLOADER_NOTIFICATION_ID = 99829;
    public static final String BROADCAST_MESSAGE = "message_mp3juice";
    public h_2 builder;
    public l notificationManager;
    public MediaItem currentMediaItem;
    public static final String BROADCAST_START_DOWNLOAD_FILE = "start_download_file_mp3downloader_mp3juice";
    public static final String BROADCAST_START_BULK_DOWNLOAD_FILE = "start_bulk_download_file_mp3downloader_mp3juice";
    public static final String BROADCAST_RECEIVE_DOWNLOAD_FILE = "receive_download_file_mp3downloader_mp3juice";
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
        register_startDownloadFile();
        register_startBulkDownloadFile();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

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

            if(!checkPermission()){

                Toast.makeText(context, "Please allow the files permission. Download operation require file permission.", Toast.LENGTH_SHORT).show();
                return;
            }

            MediaItem mediaItem = intent.getParcelableExtra(MEDIA_ITEM);
            currentMediaItem = mediaItem;
            String trackUrl = currentMediaItem.getTrackUrl();
            String fullPath =  Environment.getExternalStorageDirectory() + File.separator + DownloadService.this.getResources().getString(R.string.app_name) + File.separator;

            File file = new File(fullPath);

            if (!file.exists())
                file.mkdir();

            String safeFileName = AdFrequencyHelper.buildSafeFileName(mediaItem.getTitle(), mediaItem.getArtist()) + ".mp3";

            if(AppConfigHelper.findDownload(mediaItem.getMediaId()) != null){

                Toast.makeText(DownloadService.this, mediaItem.getTitle() + " - File already downloaded.", Toast.LENGTH_LONG).show();
                return;
            }

            try {

                addNotificationProgress(currentMediaItem);

                d_2 downloadRequest = new d_2(trackUrl, fullPath, safeFileName);

                a downloadTask = new a(downloadRequest);
                downloadTask.n = new e_2() {
                    @Override
                    public void onStartOrResume() {
                    }
                };

                downloadTask.o = new c_2() {
                    @Override
                    public void onPause() {
                    }
                };
                // Cancel listener is created but never attached to the task
                new Object() {
                    public void onCancel() {
                    }
                };
                downloadTask.l = new e.f.d_2() {
                    @Override
                    public void onProgress(final i_2 progressInfo) {

                        if(builder != null){
                            builder.a((int) progressInfo.b, (int) progressInfo.a_4, false);
                            builder.N.icon = R.drawable.ic_notification_music;
                            notificationManager.a(currentMediaItem.getNotificationId(), builder.a());
                        }

                    }

                };


                int downloadId = downloadTask.a(new b() {
                    @Override
                    public void onDownloadComplete() {
                        sendBroadcast(mediaItem, BROADCAST_MESSAGE_SUCCESS);
                        builder.b("Download successfull");

                        String title = mediaItem.getTitle();
                        if(title.length() > 21){
                            title = title.substring(0, 20) + "..";
                        }

                        builder.a(title);
                        builder.N.icon = R.drawable.ic_notification_music;
                        builder.a(100, 100, false);
                        notificationManager.a(currentMediaItem.getNotificationId(), builder.a());
                        AppConfigHelper.markDownloaded(DownloadService.this, currentMediaItem);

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
                    public void onError(e.f.a error) {

                        sendBroadcast(mediaItem, BROADCAST_MESSAGE_FAILED);
                        builder.b("Download failed. Try again please.");

                        String title = mediaItem.getTitle();

                        if(title.length() > 21){
                            title = title.substring(0, 20) + "..";
                        }

                        builder.a(title);
                        builder.N.icon = R.drawable.ic_notification_music;
                        notificationManager.a(currentMediaItem.getNotificationId(), builder.a());

                    }
                });

                currentMediaItem.setDownloadId((int)downloadId);
            }catch (Exception ex){
                Toast.makeText(DownloadService.this, "Nothing to download. = " + ex.getLocalizedMessage() +".\n Try again later, please!", Toast.LENGTH_LONG).show();
            }
        }
    };

    private void addNotificationProgress(MediaItem mediaItem){

        // Create the builder for the notification.
        builder = new h_2(this,"music_downloader_mp3juice");
        // Set the values
        builder.N.icon = R.drawable.ic_notification_music;
        builder.b("Downloading");

        String title = mediaItem.getTitle();
        builder.a(title);
        builder.l = 0;

        builder.a(4);
        builder.a(8, true);
        builder.a(16, true);

        long[] pattern ={0};
        builder.N.vibrate=pattern;

        notificationManager = new l(this);
        notificationManager.a(mediaItem.getNotificationId(), builder.a());
    }

    public BroadcastReceiver startBulkDownloadFile = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(!checkPermission()){

                Toast.makeText(context, "Please allow the files permission. Download operation require file permission.", Toast.LENGTH_SHORT).show();
                return;
            }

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
            addNotificationProgressBulk(currentMediaItem);

            if(download != null){

                Toast.makeText(DownloadService.this, mediaItem.getTitle() + " - File already downloaded.", Toast.LENGTH_LONG).show();

                return;
            }

            try {

                d_2 downloadRequest = new d_2(trackUrl, fullPath, safeFileName);

                a downloadTask = new a(downloadRequest);
                downloadTask.n = new e_2() {
                    @Override
                    public void onStartOrResume() {
                    }
                };

                downloadTask.o = new c_2() {
                    @Override
                    public void onPause() {
                    }
                };
                // Cancel listener is created but never attached to the task
                new Object() {
                    public void onCancel() {
                    }
                };
                downloadTask.l = new e.f.d_2() {
                    @Override
                    public void onProgress(final i_2 progressInfo) {

                        if(builder != null){
                            builder.a((int) progressInfo.b, (int) progressInfo.a_4, false);
                            builder.N.icon = R.drawable.ic_notification_music;
                            notificationManager.a(currentMediaItem.getNotificationId(), builder.a());
                        }

                    }

                };


                int downloadId = downloadTask.a(new b() {
                    @Override
                    public void onDownloadComplete() {
                        sendBroadcast(mediaItem, BROADCAST_MESSAGE_SUCCESS);
                        builder.b("Download successfull");

                        String title = mediaItem.getTitle();
                        if(title.length() > 21){
                            title = title.substring(0, 20) + "..";
                        }

                        builder.a(title);
                        builder.N.icon = R.drawable.ic_notification_music;

                        notificationManager.a(currentMediaItem.getNotificationId(), builder.a());
                        AppConfigHelper.markDownloaded(DownloadService.this, currentMediaItem);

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

                        getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, content);

                    }

                    @Override
                    public void onError(e.f.a error) {
                        sendBroadcast(mediaItem, BROADCAST_MESSAGE_FAILED);
                        builder.b("Download failed. Try again please.");

                        String title = mediaItem.getTitle();

                        if(title.length() > 21){
                            title = title.substring(0, 20) + "..";
                        }

                        builder.a(title);
                        builder.N.icon = R.drawable.ic_notification_music;

                        notificationManager.a(currentMediaItem.getNotificationId(), builder.a());

                    }
                });

                currentMediaItem.setDownloadId((int)downloadId);

            }catch (Exception ex){

                Toast.makeText(DownloadService.this, "Nothing to download. = " + ex.getLocalizedMessage() + ".\n Try again later, please!", Toast.LENGTH_LONG).show();

            }
        }
    };

    private void addNotificationProgressBulk(MediaItem mediaItem){

        // Create the builder for the notification.
        builder = new h_2(this,"music_downloader_mp3juice");

        // Set the values
        builder.N.icon = R.drawable.ic_notification_music;
        builder.b("Bulk Downloading");

        String title = mediaItem.getTitle();

        builder.a(title);

        builder.l = -1;

        builder.a(4);
        builder.a(8, true);
        builder.a(16, true);

        long[] pattern ={0};
        builder.N.vibrate=pattern;


        notificationManager = new l(this);
        notificationManager.a(BULKDOWNLOADER_NOTIFICATION_ID, builder.a());
    }

    private void register_startDownloadFile() {
        try {
            IntentFilter intentToReceiveFilter = new IntentFilter(BROADCAST_START_DOWNLOAD_FILE);
            registerReceiver(startDownloadFile, intentToReceiveFilter);
        } catch(Exception ex) {

        }
    }

    private void register_startBulkDownloadFile() {
        try {
            IntentFilter intentToReceiveFilter = new IntentFilter(BROADCAST_START_BULK_DOWNLOAD_FILE);
            registerReceiver(startBulkDownloadFile, intentToReceiveFilter);
        } catch(Exception ex) {

        }
    }

    private void sendBroadcast(MediaItem mediaItem, String message){
        Intent intent = new Intent();
        intent.setAction(BROADCAST_RECEIVE_DOWNLOAD_FILE);
        intent.putExtra(MEDIA_ITEM, mediaItem);
        intent.putExtra(BROADCAST_MESSAGE, message);
        sendBroadcast(intent);
    }

    public boolean checkPermission(){

        return d.i.i.a.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
