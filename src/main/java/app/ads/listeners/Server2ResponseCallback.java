/*
 * Binds ServerResponseCallback to the Server 2 result list and to the activity's
 * showServer2Results.
 */
package app.ads.listeners;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;

public class Server2ResponseCallback extends ServerResponseCallback {

    public Server2ResponseCallback(SearchActivity activity) {
        super(activity, activity.server2Results, activity::showServer2Results);
    }
}
