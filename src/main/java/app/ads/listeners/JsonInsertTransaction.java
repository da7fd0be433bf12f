package app.ads.listeners;

import android.content.Context;

import com.google.gson.Gson;
import com.lanlevan.musicdownloader.app.activity.SplashActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.io.InputStreamReader;
import java.util.Arrays;

import io.realm.Realm;

/** Inserts the songs of one bundled JSON asset (an array of media items); other assets are skipped. */
public class JsonInsertTransaction implements Realm.Transaction {

    private final SplashActivity.InsertJsonTask task;
    private final int index;

    public JsonInsertTransaction(SplashActivity.InsertJsonTask task, int index) {
        this.task = task;
        this.index = index;
    }

    @Override
    public void execute(Realm realm) {
        SplashActivity splashActivity = task.getActivity();
        insertAsset(realm, splashActivity, splashActivity.assetNames.get(index));
    }

    public static void insertAsset(Realm realm, Context context, String name) {
        if (!name.endsWith(".json")) {
            return;
        }
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(name), "UTF-8")) {
            realm.insertOrUpdate(Arrays.asList(new Gson().fromJson(reader, MediaItem[].class)));
        } catch (Exception e) {
            // a broken asset leaves the store as it was
        }
    }
}
