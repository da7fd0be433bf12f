/*
 * Shows a list of media items passed in by Intent, lets the user pick some, and downloads the
 * picks as MP3 files into a folder named after the app on external storage. The start button acts
 * only when confApp reports a premium user. It then replaces the list with the selected items and
 * sends them down one of three paths, chosen by the "source_download" extra: an id-based extractor
 * for "trending" and "search", a title-based item extractor for "explore_playlist", or direct
 * downloads for "mixed". selectedItems is the state these paths share: getMediaIds,
 * getMediaTitles, findMatchingItem and downloadItem all read it, and downloadItem closes the
 * shared progressDialog once every selected item has a download record. A storage permission
 * dialog opens from onCreate when writing is not granted, and opens again each time the write
 * permission comes back refused.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.ext.YMultiExtractor;
import com.lanlevan.musicdownloader.app.ext.YMultiItemExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.google.android.material.button.MaterialButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import app.ads.listeners.ExtractorCallback;
import app.ads.listeners.ItemExtractorCallback;
import app.ads.listeners.UpgradeClickListener;
import com.lanlevan.musicdownloader.app.adapter.MediaListAdapter;
import app.ads.helpers.AdFrequencyHelper;
import app.ads.helpers.AppConfigHelper;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Besides its instance methods, the activity exposes static entry points (startExtraction,
 * findMatchingItem) that take an instance and work on its public fields, so those fields act as
 * the shared state between the list screen and the extraction steps.
 */
public class BulkdownloaderActivity extends AppCompatActivity {
  
    public Toolbar toolbar;
    public MaterialButton toggleButton;
    public TextView statusText;

    public MediaListAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Starts empty and is replaced by adapter.getSelectedItems() when a download is started; every
     * later step (ids, titles, matching, completion checks) reads this list, not mediaList.
     */
    public List<MediaItem> selectedItems = new ArrayList<>();
    /**
     * The initial empty list is replaced in onCreate by the "media_list" Intent extra, which is
     * what the first adapter displays.
     */
    public List<MediaItem> mediaList = new ArrayList<>();
    /**
     * A new activity starts with true, so onCreate always wires the start listener; it turns false
     * once a download begins.
     */
    public boolean startMode = true;
    /**
     * Compared case-insensitively against "trending", "explore_playlist", "search" and "mixed";
     * for any other value a premium user's tap does nothing.
     */
    public String sourceType = "";
    /**
     * Created fresh by whichever start path runs, and dismissed from downloadItem when all
     * selected items are recorded as downloaded or when one download fails.
     */
    public ProgressDialog progressDialog;
    /**
     * Read once at creation; it gates the start button through isPremiumUser and is handed to
     * YMultiExtractor.
     */
    public ConfApp confApp;
    /**
     * Used only as the first argument of YMultiItemExtractor on the playlist path.
     */
    public IpResponse ipResponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulkdownloader);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        statusText = findViewById(R.id.tv_status);
        Intent intent = getIntent();
        sourceType = intent.getStringExtra("source_download");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("Bulk Downloader");
        // The dialog is shown only when the write permission is missing; the read permission is
        // requested from inside the dialog as well.
        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED)) {
            showPermissionDialog();
        }
        mediaList = intent.getParcelableArrayListExtra("media_list");
        confApp = AppConfigHelper.getConfApp();
        ipResponse = AppConfigHelper.getIpResponse();
        toggleButton = findViewById(R.id.btn_start_stop_download);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        // The first adapter shows the full incoming list so the user can tick items; it is
        // replaced once the download starts.
        adapter = new MediaListAdapter(this, mediaList);
        recyclerView.setAdapter(adapter);
        if (startMode) {
            toggleButton.setText("Start Download");
            toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Non-premium users, or a missing configuration, get the upgrade alert instead
                    // of any download.
                    if (confApp != null && confApp.isPremiumUser()) {
                        if (sourceType.equalsIgnoreCase("trending")) {
                            if (adapter != null && adapter.getSelectedItems().size() > 0) {
                                selectedItems = adapter.getSelectedItems();
                                // From here the list shows only the items returned by adapter.getSelectedItems().
                                // The previous adapter over mediaList is dropped, and the
                                // select-all menu acts on the new one.
                                adapter = new MediaListAdapter(BulkdownloaderActivity.this, selectedItems);
                                recyclerView.setAdapter(adapter);
                                startMode = false;
                                // Hiding the button keeps its layout space but stops a second
                                // start while this batch is running.
                                toggleButton.setVisibility(View.INVISIBLE);
                                statusText.setText("Status: Downloading..");
                                // Trending items are looked up by media id, via getMediaIds inside
                                // startExtraction.
                                startExtraction(BulkdownloaderActivity.this);
                            } else {
                                Toast.makeText(BulkdownloaderActivity.this, "Please select items at the first!", Toast.LENGTH_SHORT).show();
                            }
                        } else if (sourceType.equalsIgnoreCase("explore_playlist")) {
                            if (adapter != null && adapter.getSelectedItems().size() > 0) {
                                selectedItems = adapter.getSelectedItems();
                                adapter = new MediaListAdapter(BulkdownloaderActivity.this, selectedItems);
                                recyclerView.setAdapter(adapter);
                                startMode = false;
                                toggleButton.setVisibility(View.INVISIBLE);
                                statusText.setText("Status: Downloading..");
                                // Playlist items are looked up by title rather than id, via
                                // getMediaTitles.
                                startItemExtractor();
                            } else {
                                Toast.makeText(BulkdownloaderActivity.this, "Please select items at the first!", Toast.LENGTH_SHORT).show();
                            }
                        } else if (sourceType.equalsIgnoreCase("search")) {
                            if (adapter != null && adapter.getSelectedItems().size() > 0) {
                                selectedItems = adapter.getSelectedItems();
                                adapter = new MediaListAdapter(BulkdownloaderActivity.this, selectedItems);
                                recyclerView.setAdapter(adapter);
                                startMode = false;
                                toggleButton.setVisibility(View.INVISIBLE);
                                statusText.setText("Status: Downloading..");
                                // Search results take the same id-based path as trending items.
                                startExtraction(BulkdownloaderActivity.this);
                            } else {
                                Toast.makeText(BulkdownloaderActivity.this, "Please select items at the first!", Toast.LENGTH_SHORT).show();
                            }
                        } else if (sourceType.equalsIgnoreCase("mixed")) {
                            if (adapter != null && adapter.getSelectedItems().size() > 0) {
                                selectedItems = adapter.getSelectedItems();
                                adapter = new MediaListAdapter(BulkdownloaderActivity.this, selectedItems);
                                recyclerView.setAdapter(adapter);
                                startMode = false;
                                toggleButton.setVisibility(View.INVISIBLE);
                                statusText.setText("Status: Downloading..");
                                // Mixed items skip extraction and go straight to downloadItem, so
                                // each needs a usable fast download link already.
                                startMixedExtraction();
                            } else {
                                Toast.makeText(BulkdownloaderActivity.this, "Please select items at the first!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        showErrorAlert();
                    }
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select_all, menu);
        return true;
    }

    /**
     * Returns true when the permission is already granted, adding nothing. Otherwise it appends
     * the permission to the list and returns whether a rationale should be shown, which is false
     * on a first request or after the user chose not to be asked again; the caller then treats it
     * as denied.
     */
    public boolean addMissingPermission(List<String> permissions, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
            return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        return true;
    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so the user must choose OK, which
     * requests the missing storage permissions, or No, which only shows a warning toast.
     */
    public void showPermissionDialog() {

        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(BulkdownloaderActivity.this);
        builder.setCancelable(false);
        builder.setTitle("Enable file permission");
        builder.setMessage("We need grant to write downloaded files to the storage. Enable file permission?");
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ArrayList<String> permissionsAllowList = new ArrayList<>();
                ArrayList<String> permissionsDeniedList = new ArrayList<>();
                // Read is checked before write, so when both are missing the request array is
                // [READ, WRITE] and the write result is the last entry, which is the one
                // onRequestPermissionsResult inspects.
                if (!addMissingPermission(permissionsAllowList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionsDeniedList.add("Read Files");
                }
                if (!addMissingPermission(permissionsAllowList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionsDeniedList.add("Write Files");
                }
                // Only permissions that are not yet granted are requested, also after a denial.
                if (permissionsAllowList.size() > 0) {
                    // Request code 124 is the same code that onRequestPermissionsResult checks.
                    ActivityCompat.requestPermissions(BulkdownloaderActivity.this,
                            permissionsAllowList.toArray(new String[permissionsAllowList.size()]), 124);
                }
            }
        };
        builder.setPositiveButton("OK", listener);
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(BulkdownloaderActivity.this,
                        "Please allow the files permission. Main features will not working properly.",
                        Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The menu holds a single select-all action, which acts on whichever adapter is
            // current.
            case R.id.action_select_all:
                // Toggles: the opposite of adapter.allSelected is passed to adapter.selectAll,
                // then every row is redrawn.
                if (adapter != null) {
                    if (adapter.allSelected) {
                        adapter.selectAll(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.selectAll(true);
                        adapter.notifyDataSetChanged();
                    }
                }
                return true;
        }
        // Other items, including the toolbar's home arrow, are left to the superclass; the arrow
        // reaches onSupportNavigateUp.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the system back action and closes this
        // screen.
        onBackPressed();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The storage request (code 124) reports here: the write permission, asked last, granted is
        // RESULT_OK, else a cancel.
        int resultCode = grantResults.length > 0 && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED ? RESULT_OK : RESULT_CANCELED;
        switch (requestCode) {
            case 124:
                // A granted write permission only shows a thank-you toast; a refused one, or an
                // empty result, reopens the explanation dialog.
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(this, "Thanks. Permission granted", Toast.LENGTH_SHORT).show();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // requesting again
                    showPermissionDialog();
                } else {
                    Toast.makeText(this, "Please allow the files permission. Main features will not working properly.",
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Builds an array parallel to the list, same order and length; for example, items with ids "a"
     * and "b" give {"a", "b"}, and an empty list gives an empty array.
     */
    public final String[] getMediaIds(List<MediaItem> selectedItems) {
        String[] mediaCodeList = new String[selectedItems.size()];
        for (int i = 0; i < selectedItems.size(); i++) {
            mediaCodeList[i] = selectedItems.get(i).getMediaId();
        }
        return mediaCodeList;
    }

    /**
     * Static so it can be called with any instance; it relies on activity.confApp being non-null,
     * which the start button's check guarantees on this path. The dialog cannot be cancelled, and
     * the extractor reports through ExtractorCallback, which is given the activity.
     */
    public static void startExtraction(BulkdownloaderActivity activity) {
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("Please wait..\n" +
                "Collecting data. It may take a few minutes or less!");
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
        ConfApp confApp = activity.confApp;
        // The premium flag is passed separately from the configuration object, and the ids come
        // from selectedItems as they stand at this call.
        new YMultiExtractor(confApp, confApp.isPremiumUser(), new ExtractorCallback(activity))
                .useDefaultLogin()
                .Extract(activity.getMediaIds(activity.selectedItems));
    }

    /**
     * Requests each non-null selected item in order. An exception from one item is swallowed, so
     * the remaining items are still tried. The status line ends up showing the title of the last
     * item handled.
     */
    private void startMixedExtraction() {
        progressDialog = new ProgressDialog(BulkdownloaderActivity.this);
        progressDialog.setMessage("Downloading..\n" +
                "It may take a few minutes or less!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        for (MediaItem item : selectedItems) {
            if (item != null) {
                statusText.setText("Downloading: " + item.getTitle());
                try {
                    // downloadItem starts the transfer through PRDownloader and returns; the loop
                    // does not wait for one file to finish before starting the next.
                    downloadItem(item);
                } catch (Exception ignored) {

                }
            }
        }
    }

    private void startItemExtractor() {
        progressDialog = new ProgressDialog(BulkdownloaderActivity.this);
        progressDialog.setMessage("Please wait..\n" +
                "Collecting data. It may take a few minutes or less!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Titles are sent in selectedItems order, and the item extractor reports through
        // ItemExtractorCallback built on this activity.
        new YMultiItemExtractor(ipResponse,
                new ItemExtractorCallback(BulkdownloaderActivity.this))
                .Extract(getMediaTitles(selectedItems));
    }

    /**
     * Same shape as getMediaIds but with titles; an item with a null title yields a null entry at
     * its index.
     */
    private String[] getMediaTitles(List<MediaItem> selectedItems) {
        String[] titles = new String[selectedItems.size()];
        for (int i = 0; i < selectedItems.size(); i++) {
            titles[i] = selectedItems.get(i).getTitle();
        }
        return titles;
    }

    static {
        // Loads the native library once, when the class is first loaded, before onCreate runs on
        // any instance.
        System.loadLibrary("realm-lib-sok");
    }

    /**
     * Linear scan with a case-insensitive id match that keeps the last hit, so duplicates resolve
     * to the later item. For example, media id "ABC" matches an item with id "abc", and null is
     * returned when no selected item matches.
     */
    public static MediaItem findMatchingItem(BulkdownloaderActivity activity, YMedia media) {
        MediaItem matchItem = null;
        for (MediaItem extractedItem : activity.selectedItems) {
            if (media.getMediaId().equalsIgnoreCase(extractedItem.getMediaId())) {
                matchItem = extractedItem;
            }
        }
        return matchItem;
    }

    public final void downloadItem(final MediaItem sMediaItem) {

        // The path ends with a separator so the file name can be given separately to PRDownloader.
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator;
        File dir = new File(dirPath);
        // mkdir creates only the last directory level and its result is not checked; the download
        // request is built either way.
        if (!dir.exists()) {
            dir.mkdir();
        }

        String fixedDownloadedTitle = AdFrequencyHelper.buildSafeFileName(sMediaItem.getTitle(), sMediaItem.getArtist());
        // The file name is the result of AdFrequencyHelper.buildSafeFileName on title and artist, plus ".mp3". For
        // example, a result of "Song" saves as "Song.mp3" in dirPath.
        String token = fixedDownloadedTitle + ".mp3";

        // An item that already has a download record is skipped with a toast, and no new request
        // is made.
        if (AppConfigHelper.findDownload(sMediaItem.getMediaId()) != null) {
            Toast.makeText(BulkdownloaderActivity.this, sMediaItem.getTitle() + " - File already downloaded.", Toast.LENGTH_LONG).show();
            // The dialog closes here too when skipping completes the batch; for example, with
            // three items selected and the other two already recorded, skipping the third
            // dismisses it.
            if (selectedItems.stream().allMatch(item -> AppConfigHelper.findDownload(item.getMediaId()) != null)) progressDialog.dismiss();
            return;
        }
        try {
            // Any exception raised while reading the link or building and starting the request is
            // caught below and shown as a toast.
            String fastDownloadLink = sMediaItem.getDownloadLinkFast();
            DownloadRequest task = PRDownloader.download(fastDownloadLink, dirPath, token).build();
            // The start, pause and progress listeners are registered with empty bodies, so only
            // completion and errors change the screen.
            task.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                @Override
                public void onStartOrResume() {

                }
            });
            task.setOnPauseListener(new OnPauseListener() {
                @Override
                public void onPause() {

                }
            });
            task.setOnProgressListener(new OnProgressListener() {
                @Override
                public void onProgress(Progress progress) {

                }
            });
            // PRDownloader returns an id for this request right away; the listener below runs when
            // the transfer ends.
            int id = task.start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {

                    // The record is written before the completion scan below, so this item already
                    // counts as downloaded when the others are checked.
                    AppConfigHelper.markDownloaded(BulkdownloaderActivity.this, sMediaItem);
                    statusText.setText("Download complete: " + sMediaItem.getTitle());
                    if (adapter != null) {
                        // Rows are redrawn so the current adapter can reflect the new download
                        // state.
                        adapter.notifyDataSetChanged();
                    }
                    // The progress dialog closes when every selected item has a non-null
                    // AppConfigHelper.findDownload record (a skipped item has one); a failure closes it in onError.
                    boolean completedlyDownloaded = true;
                    for (MediaItem item : selectedItems) {
                        if (AppConfigHelper.findDownload(item.getMediaId()) == null) {
                            completedlyDownloaded = false;
                        }
                    }
                    if (completedlyDownloaded) {
                        progressDialog.dismiss();
                    }


                    // The path is taken from sMediaItem.getDownload, and the scanner is told the
                    // file is audio/mpeg; the callback only logs the path and the resulting uri.
                    MediaScannerConnection.scanFile(BulkdownloaderActivity.this, new String[]{sMediaItem.getDownload(BulkdownloaderActivity.this).getFilePath()}, new String[]{"audio/mpeg"}, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });

                    // A separate MediaStore row is inserted with the file path, title and artist,
                    // and is flagged as music.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATE_ADDED, new Date().toString());
                    values.put(MediaStore.MediaColumns.DATA, sMediaItem.getDownload(BulkdownloaderActivity.this).getFilePath());
                    values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);
                    values.put(MediaStore.MediaColumns.TITLE, sMediaItem.getTitle());
                    values.put(MediaStore.Audio.AudioColumns.ARTIST, sMediaItem.getArtist());
                    getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                }

                @Override
                public void onError(com.downloader.Error error) {
                    // The message combines the target file name with the connection error's text.
                    LogUtils.log("Error downloading: " + token + " - " + error.getConnectionException().getLocalizedMessage());
                    Toast.makeText(BulkdownloaderActivity.this, "Failed to download: " + token + ". Server message: " +
                                    error.getConnectionException().getLocalizedMessage(),
                            Toast.LENGTH_SHORT).show();
                    // A failure closes the dialog even if other items in the batch are still
                    // downloading.
                    progressDialog.dismiss();
                }
            });
            // The id is stored both on the matching element of selectedItems, found through
            // indexOf, and on the item passed in.
            selectedItems.get(selectedItems.indexOf(sMediaItem)).setDownloadId(id);
            sMediaItem.setDownloadId(id);
        } catch (Exception e) {
            // The exception's localized message is included in the toast text.
            Toast.makeText(this, "Nothing to download. = " + e.getLocalizedMessage() +
                    ".\n Try again later, please!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shown to users without premium; the OK button is handled by UpgradeClickListener, built on
     * this activity, and the dialog can be dismissed by tapping outside it.
     */
    private void showErrorAlert() {

        AlertDialog.Builder dialog = new MaterialAlertDialogBuilder(BulkdownloaderActivity.this);
        dialog.setCancelable(true);
        dialog.setTitle("We are Sorry ☹");
        dialog.setMessage("This feature is only for Pro user. Please upgrade to Pro on main menu!");
        dialog.create();
        UpgradeClickListener clickListener = new UpgradeClickListener(BulkdownloaderActivity.this);
        dialog.setPositiveButton("OK", clickListener);
        dialog.show();
    }
}
