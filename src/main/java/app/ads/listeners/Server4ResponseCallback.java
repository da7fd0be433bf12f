/*
 * Binds ServerResponseCallback to the Server 4 result list and to the activity's
 * showServer4Results.
 */
package app.ads.listeners;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;

public class Server4ResponseCallback extends ServerResponseCallback {

    public Server4ResponseCallback(SearchActivity activity) {
        super(activity, activity.server4Results, activity::showServer4Results);
    }
}
