/*
 * Abstract Robolectric base for tests of stored songs. Before each test it starts the stub servers
 * and builds two catalog MediaItems whose cover and track URLs point at them. It then empties the
 * default Realm, initializes AppConfigHelper again and registers the binder of a freshly created
 * AudioPlayerService with the shadow application. After that, binding to that component from any
 * screen reaches that one service. Its helpers let subclasses fake a finished download, poll until
 * a condition holds, lay out a RecyclerView to reach one row, read and confirm the latest dialog,
 * and open screens the way MainActivity's buttons start them.
 */
package com.lanlevan.musicdownloader.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.StubServers;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.ads.helpers.AppConfigHelper;
import io.realm.Realm;

/** Stub servers on, two catalog songs, the player service bound as the device would bind it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StoredSongsTestBase {

    static MediaItem golden, silent;
    Application app;

    @Before
    public void startServersAndPlayer() {
        String base = StubServers.start();
        golden = new MediaItem("Ava Stone", base + "serv/cover?mediaId=BgXSy5bmCGv", "BgXSy5bmCGv", "Golden River",
                base + "serv/trackUrl?mediaId=BgXSy5bmCGv");
        silent = new MediaItem("Leo Stone", base + "serv/cover?mediaId=unknownId00", "unknownId00", "Silent Heart",
                base + "serv/trackUrl?mediaId=unknownId00");
        app = RuntimeEnvironment.getApplication();
        // Deleting everything inside one transaction drops downloads stored by earlier tests.
        Realm.getDefaultInstance().executeTransaction(Realm::deleteAll);
        AppConfigHelper.initialize();
        // create() runs onCreate only. onBind(null) supplies the binder that later bindService
        // calls for this component are connected to.
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                service.onBind(null));
    }

    /** Stores item as a finished download, with its audio saved under the download path. */
    void download(MediaItem item) throws Exception {
        // The target path comes from item's own download record, so each item has its own file.
        File file = new File(item.getDownload(app).getFilePath());
        // mkdirs creates the download folder. If it already exists, nothing changes.
        file.getParentFile().mkdirs();
        // Always fetches golden's audio, whatever item is, so silent is stored with the same
        // sound. REPLACE_EXISTING lets a test download an item twice.
        try (InputStream in = new URL(golden.getTrackUrl()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Only this call records the item as downloaded. The copied file alone is not enough.
        AppConfigHelper.markDownloaded(app, item);
        Thread.sleep(5);
    }

    /**
     * Up to 1000 rounds of 50 ms of looper time and 20 ms of real sleep: about 50 s simulated and
     * at least 20 s real, then it fails with "timed out".
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * The list gets a width of exactly 480 and a height of at most 1600, then is laid out, which
     * makes it bind view holders. A position whose row falls outside those 1600 pixels has no
     * holder, and .itemView then throws NullPointerException.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Dialog latestDialog() {
        // Runs pending main looper work first, so a dialog posted by a click is already shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        // android.R.id.message is the TextView an AlertDialog fills from setMessage. A dialog with
        // no such view throws here.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void clickPositive(Dialog dialog) {
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen MainActivity's button opens, as the app opens it. */
    static <T extends Activity> T openFromMain(int button, Class<T> screen) {
        // Starts MainActivity with no launch intent, so no splash data is passed in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        // The screen is built from the intent MainActivity actually started, so its extras match
        // what the app sends.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static String nextScreen(Activity activity) {
        // Consumes the started intent. If nothing was started, the null result throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
