package com.lanlevan.musicdownloader.app.activity;

import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.model.VersionResponse;

import f.a.y;

import k.b;
import k.d_2;
import k.x;

public class VersionCallback implements d_2<VersionResponse> {

    public final ConfCallback confCallback;
    public final x confResponse;

    public VersionCallback(ConfCallback confCallback, x confResponse) {
        this.confCallback = confCallback;
        this.confResponse = confResponse;

    }

    @Override
    public void onResponse(b<VersionResponse> call, x<VersionResponse> response) {
        if (response.b != null && response.b.getVersion() != null) {
            // Forced update only applies when the installed version matches the store version
            if (!((ConfApp) confResponse.b).isForUpdated() || !confCallback.splashActivity.appVersion.equalsIgnoreCase(response.b.getVersion())) {
                y mRealm = null;
                try {
                    mRealm = y.i();

                    mRealm.a(new SaveConfigTransaction(this));

                } catch (Exception e) {
                    SplashActivity.queueLaunchCheck(confCallback.splashActivity, mRealm);
                } finally {
                    mRealm.close();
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
                y mRealm = null;
                try {
                    mRealm = y.i();

                    if (confCallback.splashActivity.confApp != null && confCallback.splashActivity.confApp.isPremiumUser()) {
                        mRealm.a(new PremiumConfigTransaction(this));

                    } else {
                        SplashActivity.queueLaunchCheck(confCallback.splashActivity, mRealm);
                    }

                } catch (Exception e) {
                    SplashActivity.queueLaunchCheck(confCallback.splashActivity, mRealm);
                } finally {
                    mRealm.close();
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

    }

    @Override
    public void onFailure(b<VersionResponse> call, Throwable t) {

        y mRealm = null;
        try {
            mRealm = y.i();

            mRealm.a(new ConfigFailureTransaction(this));

        } catch (Exception e) {
            SplashActivity.queueLaunchCheck(confCallback.splashActivity, mRealm);
        } finally {
            mRealm.close();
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
