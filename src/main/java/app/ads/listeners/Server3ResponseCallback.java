/*
 * Binds ServerResponseCallback to the Server 3 result list and to the activity's
 * showServer3Results.
 */
package app.ads.listeners;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;

public class Server3ResponseCallback extends ServerResponseCallback {

    public Server3ResponseCallback(SearchActivity activity) {
        super(activity, activity.server3Results, activity::showServer3Results);
    }
}
