/*
 * Handles the Retrofit reply to a version request by comparing the returned version with the app's
 * own; failed calls are ignored.
 */
package app.ads.listeners;

import android.widget.Toast;

import app.ads.helpers.AppConfigHelper;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.model.VersionResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainVersionCallback implements Callback<VersionResponse> {

    private final MainActivity activity;

    public MainVersionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<VersionResponse> call, Response<VersionResponse> response) {

        VersionResponse vr = response.body();
        if (vr != null) {
            if (vr.getVersion() != null) {
                // Matching versions, ignoring case, mean a refusal shown in a short toast; any
                // other value turns on the ad removal flag and passes 99 to the activity's premium
                // state. A null body or null version does nothing.
                if (activity.appVersion.equalsIgnoreCase(response.body().getVersion())) {
                    Toast.makeText(activity, "Sorry! This operation is not allowed. Try again later.", Toast.LENGTH_SHORT).show();
                } else {
                    AppConfigHelper.putBoolean("premium_user_remove_ads", true);
                    activity.setPremiumState(99);
                }
            }
        }
    }

    @Override
    public void onFailure(Call<VersionResponse> call, Throwable t) {

    }
}
