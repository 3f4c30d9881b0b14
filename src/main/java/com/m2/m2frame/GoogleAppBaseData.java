/*
 * Records the process-wide Application for static lookups, then starts MobSDK and Adjust before
 * any activity runs.
 */
package com.m2.m2frame;

import android.app.Application;

import com.mob.MobSDK;

/**
 * The app's Application: starts Adjust and MobSDK when the app starts.
 */
public class GoogleAppBaseData extends Application {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the SDKs start, so PlatformInfo and MultiLanguageUtils can reach the
        // Application from any later call.
        application = this;
        MobSDK.init(this);
        AdjustUtil.getInstance().onCreate(this);
    }
}
