/*
 * Retrofit callback for the IP lookup made during splash. Both the response and the failure paths
 * call SplashActivity.proceedToLoading, so startup goes on whatever this request returns.
 */
package app.ads.listeners;

import com.lanlevan.musicdownloader.app.activity.SplashActivity;
import com.lanlevan.musicdownloader.app.api.IpResponse;

import app.ads.helpers.AppConfigHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Stores the IP details (country, city, key) the content calls send, then goes on loading. */
public class IpDetailCallback implements Callback<IpResponse> {

    private final SplashActivity splashActivity;

    public IpDetailCallback(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onResponse(Call<IpResponse> call, Response<IpResponse> response) {
        // A null body, as Retrofit gives for an error response, saves nothing and leaves
        // splashActivity.ipResponse unchanged, but loading still goes on.
        if (response.body() != null) {
            AppConfigHelper.saveIpResponse(response.body());
            splashActivity.ipResponse = response.body();
        }
        SplashActivity.proceedToLoading(splashActivity);
    }

    @Override
    public void onFailure(Call<IpResponse> call, Throwable t) {
        SplashActivity.proceedToLoading(splashActivity);
    }
}
