/*
 * Handles the reply to the app-config request started by SplashActivity.fetchConfApp and decides
 * the next splash step. A config body that is not null is passed on to a store-version request,
 * and VersionCallback handles its reply. A null body or a failed call instead runs the launch
 * check, but only while "firstrun_appconf" is unset, and then routes on the activity's stored IP
 * details to either an IP-detail request or prepareAndNavigate. The activity and API references
 * are kept so the chained request can reach back into the activity.
 */
package com.lanlevan.musicdownloader.app.activity;

import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.RequestAPI;

import app.ads.helpers.AppConfigHelper;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfCallback implements Callback<ConfApp> {

    /**
     * VersionCallback reads this through its confCallback field to reach the activity's fields and
     * call its static steps.
     */
    public final SplashActivity splashActivity;
    /**
     * Reused for the follow-up version request, so that request goes to the same base URL as the
     * config request.
     */
    public final RequestAPI api;

    public ConfCallback(SplashActivity splashActivity, RequestAPI api) {
        this.splashActivity = splashActivity;
        this.api = api;
    }

    @Override
    public void onResponse(Call<ConfApp> call, Response<ConfApp> confResponse) {

        // Retrofit gives a null body for unsuccessful HTTP codes, so a server error takes the same
        // path as a successful reply with no body.
        if (confResponse.body() != null) {
            // The config response is handed over whole, so VersionCallback can weigh its
            // forced-update flag against the store version.
            api.getVersionPs(splashActivity.getPackageName()).enqueue(new VersionCallback(this, confResponse));
        } else {
            // While "firstrun_appconf" is false, the launch check runs before routing; once it is
            // true, only the routing below happens.
            if (!AppConfigHelper.getBoolean("firstrun_appconf")) {
                Realm mRealm = null;
                try {
                    mRealm = Realm.getDefaultInstance();
                    SplashActivity.queueLaunchCheck(splashActivity, mRealm);
                } catch (Exception e) {
                    // If getDefaultInstance threw, mRealm is still null, and queueLaunchCheck then
                    // runs the check outside a transaction, so the check still happens.
                    SplashActivity.queueLaunchCheck(splashActivity, mRealm);
                } finally {
                    // Routing sits in finally so the splash moves on even when the database work
                    // failed; the Realm is closed before the next step can open its own instance.
                    if (mRealm != null) mRealm.close();

                    // Without stored IP details, or for the city "Ohiooo", look the IP up again
                    if (splashActivity.ipResponse != null) {
                        if (splashActivity.ipResponse.getCity() != null) {
                            if (splashActivity.ipResponse.getCity().equalsIgnoreCase("Ohiooo")) {
                                SplashActivity.checkPublicIp(splashActivity);
                            } else {
                                splashActivity.prepareAndNavigate();
                            }
                        } else {
                            splashActivity.prepareAndNavigate();
                        }
                    } else {
                        SplashActivity.checkPublicIp(splashActivity);
                    }
                }

            } else {
                // Same routing as above, reached when the launch check is no longer needed.
                if (splashActivity.ipResponse != null) {
                    if (splashActivity.ipResponse.getCity() != null) {
                        if (splashActivity.ipResponse.getCity().equalsIgnoreCase("Ohiooo")) {
                            SplashActivity.checkPublicIp(splashActivity);
                        } else {
                            splashActivity.prepareAndNavigate();
                        }
                    } else {
                        splashActivity.prepareAndNavigate();
                    }
                } else {
                    SplashActivity.checkPublicIp(splashActivity);
                }
            }


        }

    }

    @Override
    public void onFailure(Call<ConfApp> call, Throwable t) {

        // A failed config call mirrors the null-body path of onResponse, so a network error still
        // leads on to an IP lookup or to loading.
        if (!AppConfigHelper.getBoolean("firstrun_appconf")) {

            Realm mRealm = null;
            try {
                mRealm = Realm.getDefaultInstance();
                SplashActivity.queueLaunchCheck(splashActivity, mRealm);
            } catch (Exception e) {
                SplashActivity.queueLaunchCheck(splashActivity, mRealm);
            } finally {
                if (mRealm != null) mRealm.close();

                if (splashActivity.ipResponse != null) {
                    if (splashActivity.ipResponse.getCity() != null) {
                        // The match ignores case, so a stored city of "OHIOOO" also triggers a new
                        // lookup; a null city or any other value goes to prepareAndNavigate.
                        if (splashActivity.ipResponse.getCity().equalsIgnoreCase("Ohiooo")) {
                            SplashActivity.checkPublicIp(splashActivity);
                        } else {
                            splashActivity.prepareAndNavigate();
                        }
                    } else {
                        splashActivity.prepareAndNavigate();
                    }
                } else {
                    SplashActivity.checkPublicIp(splashActivity);
                }
            }

        } else {
            if (splashActivity.ipResponse != null) {
                if (splashActivity.ipResponse.getCity() != null) {
                    if (splashActivity.ipResponse.getCity().equalsIgnoreCase("Ohiooo")) {
                        SplashActivity.checkPublicIp(splashActivity);
                    } else {
                        splashActivity.prepareAndNavigate();
                    }
                } else {
                    splashActivity.prepareAndNavigate();
                }
            } else {
                SplashActivity.checkPublicIp(splashActivity);
            }
        }


    }
}
