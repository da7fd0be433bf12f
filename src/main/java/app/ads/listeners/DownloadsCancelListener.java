/*
 * The which argument is ignored, so on whatever button this listener is set, a tap only dismisses
 * the dialog that fired it.
 */
package app.ads.listeners;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.DownloadsActivity;

/** "Cancel" of the new-playlist dialog: closes it, nothing is created. */
public class DownloadsCancelListener implements DialogInterface.OnClickListener {

    private final DownloadsActivity activity;

    public DownloadsCancelListener(DownloadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
