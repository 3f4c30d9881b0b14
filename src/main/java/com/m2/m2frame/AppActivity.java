/*
 * Starts the game's activity and ties it to the channel. onCreate stores this instance in two
 * static slots, builds the channel, publishes it to ChannelAndroid and then forwards every
 * lifecycle callback to it. After the channel it starts the other SDKs, taking the Bugly app id
 * from manifest meta-data. It also keeps one AdMob rewarded video loading or loaded. showVideo
 * uses up that video, answers the scripts through ChannelUtils and always starts the next load, so
 * a later call finds a fresh one.
 */
package com.m2.m2frame;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.m2.sdk.ChannelAndroid;
import com.m2.sdk.ChannelUtils;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: creates and joins the channel, hands it the activity's life, starts UP
 * ads, Bugly and AdMob, and shows AdMob's rewarded videos.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Null until onCreate runs, so getActivity returns null before the activity exists.
     */
    private static AppActivity activity;
    private GoogleChannelBase channel;
    private RewardedAd rewardedAd;

    public static AppActivity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both static slots must be set before any script call arrives, because ChannelAndroid
        // posts to ChannelUtils.actionActivity's UI thread and then uses the channel published
        // below.
        activity = this;
        ChannelUtils.actionActivity = this;
        channel = new GoogleChannelBase();
        ChannelAndroid.channel = channel;
        // The channel sees the saved state before its permission request and before any SDK below
        // starts.
        channel.activityCreate(savedInstanceState);
        channel.requestPermissions();
        UPSDKUtil.getInstance().initUPSDK();
        CrashReport.initCrashReport(getApplicationContext(), PlatformInfo.getInfoWithKey("BUGLY_APP_ID", ""), false);
        MobileAds.initialize(this);
        // The first video starts loading at creation, so showVideo has one to check when the
        // scripts first ask.
        loadVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        channel.activityPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        channel.activityResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        channel.activityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        channel.activityDestory();
        super.onDestroy();
    }

    /**
     * The back key's exit confirmation: OK finishes the activity, cancel only closes the dialog.
     */
    public void showTips() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.exit_tips)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void loadVideo() {
        // Each call replaces rewardedAd, so the field always points at the newest ad. A missing
        // ADMOB_VIDEO_ID gives an empty ad unit id.
        rewardedAd = new RewardedAd(this, PlatformInfo.getInfoWithKey("ADMOB_VIDEO_ID", ""));
        // The load callback is empty, so showVideo's isLoaded check is the only place where the
        // load's outcome is seen.
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback());
    }

    /**
     * Shows the loaded AdMob video and answers "showVideo" with whether the reward was earned
     * when it closes; with no loaded video answers "false". Either way the next one is loaded.
     */
    public void showVideo() {
        if (!rewardedAd.isLoaded()) {
            ChannelUtils.onExtenInterRespone("showVideo", "false");
            loadVideo();
            return;
        }
        rewardedAd.show(this, new RewardedAdCallback() {
            // The flag is set per show. The reward is reported only on close, so a video closed
            // before onUserEarnedReward answers "false".
            private boolean rewarded = false;

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                rewarded = true;
            }

            @Override
            public void onRewardedAdClosed() {
                ChannelUtils.onExtenInterRespone("showVideo", rewarded ? "true" : "false");
                loadVideo();
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                // A video that cannot be shown answers "false" and, like a close, starts the next
                // load.
                ChannelUtils.onExtenInterRespone("showVideo", "false");
                loadVideo();
            }
        });
    }

    /**
     * Attaches the scripts' user id to crash reports sent after this call.
     */
    public void buglyUserId(String userId) {
        CrashReport.setUserId(userId);
    }
}
