/*
 * Persists the switch position on every flip so later
 * AppConfigHelper.getBoolean("is_notification_enable") reads see it; a never-flipped switch reads
 * as false.
 */
package app.ads.listeners;

import android.widget.CompoundButton;

import com.lanlevan.musicdownloader.app.activity.NotificationActivity;

import app.ads.helpers.AppConfigHelper;

/** The notification settings switch: stores its state under "is_notification_enable". */
public class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private final NotificationActivity activity;

    public NotificationSwitchListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Goes through apply(), so the in-memory value changes at once while the disk write
        // happens in the background.
        AppConfigHelper.putBoolean("is_notification_enable", isChecked);
    }
}
