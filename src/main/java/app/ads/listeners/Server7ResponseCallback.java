/*
 * Binds ServerResponseCallback to the Server 7 result list and to the activity's
 * showServer7Results.
 */
package app.ads.listeners;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;

public class Server7ResponseCallback extends ServerResponseCallback {

    public Server7ResponseCallback(SearchActivity activity) {
        super(activity, activity.server7Results, activity::showServer7Results);
    }
}
