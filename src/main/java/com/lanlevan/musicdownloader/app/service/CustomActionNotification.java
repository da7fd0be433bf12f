/*
 * Supplies the two extra buttons, favorite and close, that an ExoPlayer PlayerNotificationManager
 * adds to the playback notification, and handles taps on them. createCustomActions wraps each
 * button around a broadcast PendingIntent and maps it by name. getCustomActions returns those same
 * names to pick which buttons appear and in what order, and onCustomAction receives the tapped
 * name back. The mediaItems list passed in must follow the player's playlist order, because the
 * favorite action indexes it by the player's current window index.
 */
package com.lanlevan.musicdownloader.app.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

import androidx.core.app.NotificationCompat;

import app.ads.helpers.AppConfigHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomActionNotification implements PlayerNotificationManager.CustomActionReceiver{

    public static final String CONSTANTS_ACTION ="constant_action";
    /**
     * Each of these strings plays three roles at once: the PendingIntent's broadcast action, the
     * button label, and the key that links createCustomActions, getCustomActions and
     * onCustomAction. Changing one changes all three.
     */
    public static final String STATIC_ACTION_FAVORITE ="Favorite";
    public static final int STATIC_ACTION_FAVORITE_REQUEST_CODE = 98998;
    public static final String STATIC_ACTION_CLOSE ="Close";
    public static final int STATIC_ACTION_CLOSE_REQUEST_CODE = 98989;
    public ArrayList<MediaItem> mediaItems = new ArrayList<>();
    public Context context;
    public NotificationCompat.Action favorite;
    public NotificationCompat.Action close;


    public CustomActionNotification(Context context, ArrayList<MediaItem> mediaItems) {
        this.context = context;
        this.mediaItems = mediaItems;
    }

    @Override
    public Map<String, NotificationCompat.Action> createCustomActions(Context context, int instanceId) {

        // Replaces the constructor's context with the one the notification manager passes in, so
        // later Toasts and the close broadcast use this context.
        this.context = context;

        // setPackage limits the broadcast to receivers inside this app's own package.
        Intent favoriteIntent = new Intent(STATIC_ACTION_FAVORITE)
                .setPackage(context.getPackageName());
        PendingIntent favoritePendingIntent =
                PendingIntent.getBroadcast(context, STATIC_ACTION_FAVORITE_REQUEST_CODE, favoriteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        favorite =
                new NotificationCompat.Action(R.drawable.ic_favorite_black_24dp,
                        STATIC_ACTION_FAVORITE, favoritePendingIntent);


        Intent closeIntent = new Intent(STATIC_ACTION_CLOSE)
                .setPackage(context.getPackageName());
        PendingIntent closePendingIntent =
                PendingIntent.getBroadcast(context, STATIC_ACTION_CLOSE_REQUEST_CODE, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        close =
                new NotificationCompat.Action(R.drawable.ic_close_black_24dp,
                        STATIC_ACTION_CLOSE, closePendingIntent);

        Map<String, NotificationCompat.Action> customActions = new HashMap<>();
        customActions.put(STATIC_ACTION_FAVORITE, favorite);
        customActions.put(STATIC_ACTION_CLOSE, close);
        return customActions;
    }

    @Override
    public List<String> getCustomActions(Player player) {

        // Each name must match a key of the map returned by createCustomActions. The order of this
        // list sets the order of the buttons.
        List<String> stringArrayList =  new ArrayList<>();
        stringArrayList.add(STATIC_ACTION_FAVORITE);
        stringArrayList.add(STATIC_ACTION_CLOSE);

        return stringArrayList;
    }


    @Override
    public void onCustomAction(Player player, String action, Intent intent) {

        // Actions are matched case-insensitively, and any other action string is ignored. Close
        // does not touch the player here; it only broadcasts a fixed action string for some other
        // receiver to act on.
        if(action.equalsIgnoreCase(STATIC_ACTION_CLOSE)){
            Intent intent1 = new Intent("stop_music_player_service_mp3downloader_mp3juice");
            context.sendBroadcast(intent1);
        }else if(action.equalsIgnoreCase(STATIC_ACTION_FAVORITE)){
            //toggle favorite
            MediaItem mediaItem = mediaItems.get(player.getCurrentWindowIndex());
            String mediaId = mediaItem.getMediaId();
            // The favorite state is read before toggleFavorite runs, so a null result means the
            // item was not a favorite and is now being added. For example, a first tap shows
            // "added" and a second tap shows "removed".
            Favorite favorite = AppConfigHelper.getFavorite(mediaId);
            AppConfigHelper.toggleFavorite(mediaItems.get(player.getCurrentWindowIndex()));

            //Check if added to favorite
            if (favorite == null) {
                Toast.makeText(context, mediaItem.getTitle() + " added to Favorites", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, mediaItem.getTitle() + " removed from Favorites", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
