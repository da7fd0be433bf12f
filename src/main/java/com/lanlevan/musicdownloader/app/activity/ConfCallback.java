package com.lanlevan.musicdownloader.app.activity;

import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.RequestAPI;

import e.g.a.a.c.AppConfigHelper;

import f.a.y;

import k.b;
import k.d_2;
import k.x;

public class ConfCallback implements d_2<ConfApp> {

    public final SplashActivity splashActivity;
    public final RequestAPI api;

    public ConfCallback(SplashActivity splashActivity, RequestAPI api) {
        this.splashActivity = splashActivity;
        this.api = api;
    }

    @Override
    public void onResponse(b<ConfApp> call, x<ConfApp> confResponse) {

        if (confResponse.b != null) {
            api.getVersionPs(splashActivity.getPackageName()).a(new VersionCallback(this, confResponse));
        } else {
            if (!AppConfigHelper.getBoolean("firstrun_appconf")) {
                y mRealm = null;
                try {
                    mRealm = y.i();
                    SplashActivity.queueLaunchCheck(splashActivity, mRealm);
                } finally {
                    mRealm.close();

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
    public void onFailure(b<ConfApp> call, Throwable t) {

        if (!AppConfigHelper.getBoolean("firstrun_appconf")) {

            y mRealm = null;
            try {
                mRealm = y.i();
                SplashActivity.queueLaunchCheck(splashActivity, mRealm);
            } finally {
                mRealm.close();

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
