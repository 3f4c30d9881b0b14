package com.up.ads.wrapper.video;

/** Stand-in for the UP ads SDK: the result of one video load. */
public interface UPRewardVideoLoadCallback {
    void onLoadFailed();

    void onLoadSuccessed();
}
