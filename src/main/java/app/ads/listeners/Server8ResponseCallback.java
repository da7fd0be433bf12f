/*
 * Binds ServerResponseCallback to the Server 8 result list and to the activity's
 * showServer8Results.
 */
package app.ads.listeners;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;

public class Server8ResponseCallback extends ServerResponseCallback {

    public Server8ResponseCallback(SearchActivity activity) {
        super(activity, activity.server8Results, activity::showServer8Results);
    }
}
