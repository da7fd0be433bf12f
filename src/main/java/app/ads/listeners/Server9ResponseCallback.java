/*
 * Binds ServerResponseCallback to the Server 9 result list and to the activity's
 * showServer9Results.
 */
package app.ads.listeners;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;

public class Server9ResponseCallback extends ServerResponseCallback {

    public Server9ResponseCallback(SearchActivity activity) {
        super(activity, activity.server9Results, activity::showServer9Results);
    }
}
