/*
 * Binds the shared search callback to the Server 5 result list and to the activity's
 * showServer5Results method.
 */
package app.ads.listeners;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;

public class Server5ResponseCallback extends ServerResponseCallback {

    public Server5ResponseCallback(SearchActivity activity, String query) {
        super(activity, activity.server5Results, activity::showServer5Results);
    }
}
