/*
 * Wraps the UP ads SDK: setup, user settings, lifecycle forwarding, and one rewarded video ad
 * whose outcomes go back through ChannelUtils as string replies. initUPSDK starts the SDK in the
 * foreign zone and begins the first video load. The close listener reloads after every close.
 * showVideo shows a ready ad, waits for a load in progress while a loading indicator is shown, or
 * replies false at once. Three flags shared by showVideo and the SDK callbacks track the load in
 * progress, a pending show, and whether a reward arrived.
 */
package com.m2.m2frame;

import android.util.Log;

import com.m2.sdk.ChannelUtils;
import com.up.ads.UPAdsSdk;
import com.up.ads.UPRewardVideoAd;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

public class UPSDKUtil {
    /**
     * Created lazily on the first getInstance call and reused after that, so the video flags below
     * live in one shared object.
     */
    private static UPSDKUtil mUPSDKUtil = null;

    public static UPSDKUtil getInstance() {
        if (mUPSDKUtil == null) {
            mUPSDKUtil = new UPSDKUtil();
        }
        return mUPSDKUtil;
    }

    public void initUPSDK() {
        // AppActivity.getActivity() is dereferenced here, so it must be non-null when this runs;
        // the SDK gets the application context, not the activity.
        UPAdsSdk.init(AppActivity.getActivity().getApplicationContext(), UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);

        initVideoAd();

    }

    public void setCustomerID(String cID)
    {
        UPAdsSdk.setCustomerId(cID);
    }

    public void onResume()
    {
        UPAdsSdk.onApplicationResume();
    }

    public void onPause()
    {
        UPAdsSdk.onApplicationPause();
    }

    public void onDestroy()
    {
        // The null check covers onDestroy being called before initVideoAd has created the ad
        // object.
        if(mVideoAd!=null){
            mVideoAd.destroy();
        }
    }

    public void setIsChild(boolean isChild)
    {
        UPAdsSdk.setIsChild(isChild);
    }

    public void setBirthday(int year , int month)
    {
        UPAdsSdk.setBirthday(year,month);
    }

    public boolean isLogOpened()
    {
        return UPAdsSdk.isLogOpened();
    }

    //视频广告模块
    private UPRewardVideoAd             mVideoAd;
    /**
     * Set by the reward callback and read when the ad closes, so it decides whether that view
     * reports true.
     */
    private boolean                     isWatchVideoEnd = false;
    private boolean                     isVideoloading = false;
    /**
     * isVideoloading lets showVideo wait instead of failing; isWaitShowVideo marks that wait so
     * the load callbacks can finish it.
     */
    private boolean                     isWaitShowVideo = false;

    private void loadRewardedVideoAd() {
        mVideoAd.load(new UPRewardVideoLoadCallback() {
            @Override
            public void onLoadFailed() {
                Log.i(UPAdsSdk.TAG,"onLoadFailed");
                isVideoloading = false;
                // A showVideo call made while loading is answered here: the loading indicator goes and the result is false.
                if(isWaitShowVideo)
                {
                    isWaitShowVideo = false;
                    showScriptLoading(false);
                    onShowVideoResult(false);
                }
            }

            @Override
            public void onLoadSuccessed() {
                Log.i(UPAdsSdk.TAG,"onLoadSuccessed");
                isVideoloading = false;
                if(isWaitShowVideo)
                {
                    isWaitShowVideo = false;
                    showVideo();
                }
            }
        });
        // Cleared on every new load so a reward from the previous view cannot count for the next
        // one.
        isWatchVideoEnd = false;
        isVideoloading = true;
    }

    public void initVideoAd()
    {
        isWatchVideoEnd = false;
        isVideoloading = true;
        mVideoAd = UPRewardVideoAd.getInstance(AppActivity.getActivity());
        loadRewardedVideoAd();

        // Attached after the first load has started; it handles show outcomes, while load outcomes
        // go to the load callback.
        mVideoAd.setUpVideoAdListener(new UPRewardVideoAdListener() {
            @Override
            public void onVideoAdClicked() {

            }

            @Override
            public void onVideoAdDisplayed() {

            }

            @Override
            public void onVideoAdClosed() {
                // Example: a reward callback and then a close replies "true", and a close without
                // a reward replies "false"; either way a new load begins.
                onShowVideoResult(isWatchVideoEnd);
                loadRewardedVideoAd();
            }

            @Override
            public void onVideoAdDontReward(String adsId) {

            }

            @Override
            public void onVideoAdReward() {
                isWatchVideoEnd = true;
            }
        });
    }

    public void showVideo() {
        String zoneid = PlatformInfo.getInfoWithKey("UPSDK_PLACEMENT_ID","");
        // An empty placement id returns with no showVideo or showLoading reply at all.
        if("".equals(zoneid)) {
            return;
        }

        // Only a ready ad is shown. A load in progress leads to a deferred show. Otherwise the
        // reply is false, and no new load is started here.
        if(  mVideoAd!= null && mVideoAd.isReady()) {
            mVideoAd.show(zoneid);

            showScriptLoading(false);
        }
        else if(isVideoloading)
        {
            // Remembered until the load succeeds or fails.
            isWaitShowVideo = true;

            showScriptLoading(true);
        }
        else {
            onShowVideoResult(false);
        }
    }

    public void showVideoDebug()
    {
        if(mVideoAd!=null) {
            UPRewardVideoAd.showVideoDebugActivity(AppActivity.getActivity());
        }
    }

    public void onShowVideoResult(boolean isSuc) {


        if (isSuc) {
            ChannelUtils.onExtenInterRespone("showVideo", "true");
        }
        else {
            ChannelUtils.onExtenInterRespone("showVideo", "false");
        }
    }

    /**
     * Sends "true" or "false" under the "showLoading" key, just as onShowVideoResult does under
     * "showVideo".
     */
    public void showScriptLoading(boolean showOrHide)
    {
        if (showOrHide)
        {
            ChannelUtils.onExtenInterRespone("showLoading", "true");
        }
        else
        {
            ChannelUtils.onExtenInterRespone("showLoading", "false");
        }

    }
}
