package com.up.ads;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the UP ads SDK (an ad service that is not here): it remembers that init ran
 * and the settings it is given; videos come from UPRewardVideoAd.
 */
public class UPAdsSdk {
    public static final String TAG = "UPAdsSdk";

    public enum UPAdsGlobalZone { UPAdsGlobalZoneForeign }

    public static boolean inited = false;
    private static boolean logOpened = false;

    public static void init(Context context, UPAdsGlobalZone zone) {
        inited = true;
        Log.i(TAG, "init " + zone);
    }

    public static void setCustomerId(String customerId) {
        Log.i(TAG, "customerId " + customerId);
    }

    public static void onApplicationResume() {
        Log.i(TAG, "onApplicationResume");
    }

    public static void onApplicationPause() {
        Log.i(TAG, "onApplicationPause");
    }

    public static void setIsChild(boolean isChild) {
        Log.i(TAG, "isChild " + isChild);
    }

    public static void setBirthday(int year, int month) {
        Log.i(TAG, "birthday " + year + "-" + month);
    }

    public static boolean isLogOpened() {
        return logOpened;
    }
}
