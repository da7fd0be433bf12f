/*
 * Handles the store-version reply that ConfCallback requests after a config body arrives, and
 * applies that config through Realm transactions before moving the splash on. Depending on the
 * forced-update flag and whether the installed version equals the store version, it saves the
 * config, runs a premium transaction or runs the launch check. A missing reply or version falls
 * back to onFailure, which runs the failure transaction. Afterwards the finally blocks close the
 * Realm and either ask for IP details or call prepareAndNavigate, as ConfCallback does.
 */
package com.lanlevan.musicdownloader.app.activity;

import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.model.VersionResponse;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VersionCallback implements Callback<VersionResponse> {

    /**
     * Gives the transactions a way back to the activity through its splashActivity field.
     */
    public final ConfCallback confCallback;
    /**
     * The config reply; ConfCallback only creates this callback when the reply's body is not null.
     */
    public final Response<ConfApp> confResponse;

    /**
     * confResponse must have a body that is not null, because onResponse reads its forced-update
     * flag without a check.
     */
    public VersionCallback(ConfCallback confCallback, Response<ConfApp> confResponse) {
        this.confCallback = confCallback;
        this.confResponse = confResponse;

    }

    @Override
    public void onResponse(Call<VersionResponse> call, Response<VersionResponse> response) {
        if (response.body() != null && response.body().getVersion() != null) {
            // Forced update only applies when the installed version matches the store version
            if (!confResponse.body().isForUpdated() || !confCallback.splashActivity.appVersion.equalsIgnoreCase(response.body().getVersion())) {
                // For example, forced=false always saves; forced=true with app "2.0" and store
                // "2.1" also saves; forced=true with both at "2.0" takes the else branch. The
                // version comparison ignores case.
                Realm mRealm = null;
                try {
                    mRealm = Realm.getDefaultInstance();

                    // SaveConfigTransaction receives this callback, through which it can read
                    // confResponse and the activity.
                    mRealm.executeTransaction(new SaveConfigTransaction(this));

                } catch (Exception e) {
                    // If opening the Realm or the save throws, the launch check runs instead; with
                    // a null mRealm it runs outside a transaction.
                    SplashActivity.queueLaunchCheck(confCallback.splashActivity, mRealm);
                } finally {
                    if (mRealm != null) mRealm.close();
                    if (confCallback.splashActivity.ipResponse != null) {
                        if (confCallback.splashActivity.ipResponse.getCity() != null) {
                            if (confCallback.splashActivity.ipResponse.getCity().equalsIgnoreCase("Ohiooo")) {
                                SplashActivity.checkPublicIp(confCallback.splashActivity);
                            } else {
                                confCallback.splashActivity.prepareAndNavigate();
                            }
                        } else {
                            confCallback.splashActivity.prepareAndNavigate();
                        }
                    } else {
                        SplashActivity.checkPublicIp(confCallback.splashActivity);
                    }
                }

            } else {
                Realm mRealm = null;
                try {
                    mRealm = Realm.getDefaultInstance();

                    // This tests the config the activity loaded from an earlier launch, not the
                    // body just received.
                    if (confCallback.splashActivity.confApp != null && confCallback.splashActivity.confApp.isPremiumUser()) {
                        mRealm.executeTransaction(new PremiumConfigTransaction(this));

                    } else {
                        SplashActivity.queueLaunchCheck(confCallback.splashActivity, mRealm);
                    }

                } catch (Exception e) {
                    SplashActivity.queueLaunchCheck(confCallback.splashActivity, mRealm);
                } finally {
                    if (mRealm != null) mRealm.close();
                    if (confCallback.splashActivity.ipResponse != null) {
                        if (confCallback.splashActivity.ipResponse.getCity() != null) {
                            if (confCallback.splashActivity.ipResponse.getCity().equalsIgnoreCase("Ohiooo")) {
                                SplashActivity.checkPublicIp(confCallback.splashActivity);
                            } else {
                                confCallback.splashActivity.prepareAndNavigate();
                            }
                        } else {
                            confCallback.splashActivity.prepareAndNavigate();
                        }
                    } else {
                        SplashActivity.checkPublicIp(confCallback.splashActivity);
                    }
                }

            }

        } else {
            // A null body or version is treated as a failed call with a null Throwable, so
            // onFailure does not rely on t.
            onFailure(call, null);
        }

    }

    @Override
    public void onFailure(Call<VersionResponse> call, Throwable t) {

        Realm mRealm = null;
        try {
            mRealm = Realm.getDefaultInstance();

            // ConfigFailureTransaction receives this callback; the launch check is the fallback if
            // this transaction or opening the Realm throws.
            mRealm.executeTransaction(new ConfigFailureTransaction(this));

        } catch (Exception e) {
            SplashActivity.queueLaunchCheck(confCallback.splashActivity, mRealm);
        } finally {
            if (mRealm != null) mRealm.close();
            // Routing as in ConfCallback: missing IP details or the "Ohiooo" city ask for details
            // again, and anything else continues loading.
            if (confCallback.splashActivity.ipResponse != null) {
                if (confCallback.splashActivity.ipResponse.getCity() != null) {
                    if (confCallback.splashActivity.ipResponse.getCity().equalsIgnoreCase("Ohiooo")) {
                        SplashActivity.checkPublicIp(confCallback.splashActivity);
                    } else {
                        confCallback.splashActivity.prepareAndNavigate();
                    }
                } else {
                    confCallback.splashActivity.prepareAndNavigate();
                }
            } else {
                SplashActivity.checkPublicIp(confCallback.splashActivity);
            }
        }


    }
}
