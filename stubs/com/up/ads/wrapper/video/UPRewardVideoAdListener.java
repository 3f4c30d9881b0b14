package com.up.ads.wrapper.video;

/** Stand-in for the UP ads SDK: what happens while a rewarded video is shown. */
public interface UPRewardVideoAdListener {
    void onVideoAdClicked();

    void onVideoAdDisplayed();

    void onVideoAdClosed();

    void onVideoAdDontReward(String adsId);

    void onVideoAdReward();
}
