/*
 * Reads build settings from the manifest's application meta-data, using the Application that
 * GoogleAppBaseData keeps. It works only after that Application's onCreate has run.
 */
package com.m2.m2frame;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The build's settings, read from the manifest's meta-data, and the ad ids read at init.
 */
public class PlatformInfo {
    public static String adjustADID = "";
    public static String googleADID = "";

    /**
     * A numeric meta-data value comes back as its text; a missing key gives defaultValue.
     */
    public static String getInfoWithKey(String key, String defaultValue) {
        Application application = GoogleAppBaseData.getApplication();
        try {
            // The meta-data is read afresh on every call, and nothing is cached.
            Bundle metaData = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.containsKey(key)) {
                // String.valueOf turns an integer value such as 12345 into "12345". A key that is
                // present with a null value gives "null".
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}
