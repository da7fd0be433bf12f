/*
 * Binds ServerResponseCallback to the Server 6 result list and to the activity's
 * showServer6Results.
 */
package app.ads.listeners;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;

public class Server6ResponseCallback extends ServerResponseCallback {

    public Server6ResponseCallback(SearchActivity activity) {
        super(activity, activity.server6Results, activity::showServer6Results);
    }
}
