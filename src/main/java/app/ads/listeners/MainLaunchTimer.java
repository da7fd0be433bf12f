/*
 * Countdown that ends the splash screen. When it finishes, it starts the given main intent and
 * finishes the splash activity, so pressing back does not return to it.
 */
package app.ads.listeners;

import android.content.Intent;
import android.os.CountDownTimer;

import com.lanlevan.musicdownloader.app.activity.SplashActivity;

public class MainLaunchTimer extends CountDownTimer {

    private final SplashActivity splashActivity;
    private final Intent mainIntent;

    public MainLaunchTimer(SplashActivity splashActivity, long millisInFuture, long countDownInterval, Intent mainIntent) {
        super(millisInFuture, countDownInterval);
        this.splashActivity = splashActivity;
        this.mainIntent = mainIntent;
    }

    /**
     * Ticks are ignored; only the end of the countdown matters.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        splashActivity.startActivity(mainIntent);
        splashActivity.finish();
    }
}
