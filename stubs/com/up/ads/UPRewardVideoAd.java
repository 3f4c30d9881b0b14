package com.up.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

/**
 * Plain stand-in for the UP ads SDK's rewarded video: a load succeeds on the main looper once
 * UPAdsSdk.init has run (fails before); show plays the loaded ad at once: displayed, reward, closed.
 */
public class UPRewardVideoAd {
    private static UPRewardVideoAd instance;
    private UPRewardVideoAdListener listener;
    private boolean ready = false;

    public static UPRewardVideoAd getInstance(Activity activity) {
        if (instance == null) {
            instance = new UPRewardVideoAd();
        }
        return instance;
    }

    public void load(UPRewardVideoLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = UPAdsSdk.inited;
            if (ready) {
                callback.onLoadSuccessed();
            } else {
                callback.onLoadFailed();
            }
        });
    }

    public void setUpVideoAdListener(UPRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String placementId) {
        Log.i(UPAdsSdk.TAG, "show " + placementId);
        ready = false;
        listener.onVideoAdDisplayed();
        listener.onVideoAdReward();
        listener.onVideoAdClosed();
    }

    public void destroy() {
        ready = false;
    }

    public static void showVideoDebugActivity(Activity activity) {
        Log.i(UPAdsSdk.TAG, "showVideoDebugActivity");
    }
}
