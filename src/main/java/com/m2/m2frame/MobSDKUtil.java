/*
 * Bridges a host app's JSON string commands to MobSDK's share and push services and sends results
 * back through ChannelUtils.onExtenInterRespone under the keys "mobsdkShare" and "mobsdkGetRId".
 * Share and local-notification methods each parse their own JSON argument and act right away. The
 * push methods share state on the singleton: getRegistrationId stores an id that getRId later
 * reports, and addTags stores a language tag and clears the tags so that the receiver registered
 * by addPushReceiver can add that tag back. Each JSON parse failure is only printed, so the method
 * goes on with its default values.
 */
package com.m2.m2frame;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.m2.sdk.ChannelUtils;
import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushLocalNotification;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;
import com.mob.tools.utils.DeviceHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach the one shared instance through getInstance, so the registration id, language tag
 * and hasinit flag persist between calls.
 */
public class MobSDKUtil {
    private static MobSDKUtil mMobSDKUtil;

    /**
     * The instance is created on the first call and the same object is returned afterwards.
     */
    public static MobSDKUtil getInstance() {
        if (mMobSDKUtil == null) {
            mMobSDKUtil = new MobSDKUtil();
        }
        return mMobSDKUtil;
    }

    private static final String TAG = "MobSDKUtil";
    /**
     * Expects JSON such as {"imagePath":"..."}; if the string does not parse or lacks that key,
     * getString throws, the error is printed and imagePath stays null.
     */
    public void showShare(String str) {
        String imagePath=null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            imagePath = jsonObject.getString("imagePath");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "imagePathFinal = "+imagePath);
        final String imagePathFinal = imagePath;

        // Counts the eight supported platforms whose client is absent or invalid; each one found
        // is also hidden from the share menu.
        int notInstalledNum = 0;
        OnekeyShare oks = new OnekeyShare();
        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        if(sinaWeibo==null||!sinaWeibo.isClientValid()){
            oks.addHiddenPlatform(SinaWeibo.NAME);
            notInstalledNum++;
        }

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if(wechat==null||!wechat.isClientValid()){
            oks.addHiddenPlatform(Wechat.NAME);
            notInstalledNum++;
        }

        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        if(wechatMoments==null||!wechatMoments.isClientValid()){
            oks.addHiddenPlatform(WechatMoments.NAME);
            notInstalledNum++;
        }

        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        if(qq==null||!qq.isClientValid()){
            oks.addHiddenPlatform(QQ.NAME);
            notInstalledNum++;
        }

        Platform qZone = ShareSDK.getPlatform(QZone.NAME);
        if(qZone==null||!qZone.isClientValid()){
            oks.addHiddenPlatform(QZone.NAME);
            notInstalledNum++;
        }

        Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
        if(facebook==null||!facebook.isClientValid()){
            oks.addHiddenPlatform(Facebook.NAME);
            notInstalledNum++;
        }

        Platform twitter = ShareSDK.getPlatform(Twitter.NAME);
        if(twitter==null||!twitter.isClientValid()){
            oks.addHiddenPlatform(Twitter.NAME);
            notInstalledNum++;
        }

        Platform instagram = ShareSDK.getPlatform(Instagram.NAME);
        if(instagram==null||!instagram.isClientValid()){
            oks.addHiddenPlatform(Instagram.NAME);
            notInstalledNum++;
        }

        // Only when all eight platforms are hidden (count 8) does the method report
        // {"result":"-1","message":"not installed"} and return without showing a menu. With three
        // clients installed the count is 5, so the menu opens with those three.
        if (notInstalledNum>=8){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result", "-1");
                jsonObject.put("message", "not installed");
            } catch ( JSONException e) {
                e.printStackTrace();
            }
            ChannelUtils.onExtenInterRespone("mobsdkShare",jsonObject.toString());
            return;
        }



        oks.disableSSOWhenAuthorize();
        // For each of the eight platforms, the chosen platform's share parameters receive the
        // image path. Wechat and WechatMoments also switch to image share type; any other platform
        // name leaves the parameters unchanged.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    paramsToShare.setImagePath(imagePathFinal);
                }

                if (Wechat.NAME.equals(platform.getName())) {
                    paramsToShare.setImagePath(imagePathFinal);
                    paramsToShare.setShareType(Platform.SHARE_IMAGE);//图片分享
                }
                if (WechatMoments.NAME.equals(platform.getName())) {
                    paramsToShare.setImagePath(imagePathFinal);
                    paramsToShare.setShareType(Platform.SHARE_IMAGE);//图片分享
                }
                if (QQ.NAME.equals(platform.getName())) {
                    paramsToShare.setImagePath(imagePathFinal);
                }
                if (QZone.NAME.equals(platform.getName())) {
                    paramsToShare.setImagePath(imagePathFinal);
                }
                if (Facebook.NAME.equals(platform.getName())) {
                    paramsToShare.setImagePath(imagePathFinal);
                }
                if (Twitter.NAME.equals(platform.getName())) {
                    paramsToShare.setImagePath(imagePathFinal);
                }
                if (Instagram.NAME.equals(platform.getName())) {
                    paramsToShare.setImagePath(imagePathFinal);
                }
                Log.d("ShareSDK", paramsToShare.toMap().toString());
            }
        });
        // The share outcome goes back under "mobsdkShare" as result "0" on completion, "-1" on
        // error and "1" on cancel; no message field is added.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d(TAG, "onComplete");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", "0");
                } catch ( JSONException e) {
                    e.printStackTrace();
                }
                ChannelUtils.onExtenInterRespone("mobsdkShare",jsonObject.toString());
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d(TAG, "onError");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", "-1");
                } catch ( JSONException e) {
                    e.printStackTrace();
                }
                ChannelUtils.onExtenInterRespone("mobsdkShare",jsonObject.toString());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d(TAG, "onCancel");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", "1");
                } catch ( JSONException e) {
                    e.printStackTrace();
                }
                ChannelUtils.onExtenInterRespone("mobsdkShare",jsonObject.toString());
            }

        });
        // The menu is shown with the context MobSDK holds, not one passed in by the caller.
        oks.show(MobSDK.getContext());
    }

    /**
     * Expects notificationId, content and currentChooseTime in the JSON. The notification title is
     * the app name that DeviceHelper reads for MobSDK's context.
     */
    public void showLocalPush(String str) {
        String notificationId = "";
        String content = "";
        String currentChooseTime = "";
        try {
            JSONObject jsonObject = new JSONObject(str);
            notificationId = jsonObject.getString("notificationId");
            content = jsonObject.getString("content");
            currentChooseTime = jsonObject.getString("currentChooseTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MobPushLocalNotification mobPushLocalNotification =new MobPushLocalNotification();
        mobPushLocalNotification.setTitle(DeviceHelper.getInstance(MobSDK.getContext()).getAppName());
        mobPushLocalNotification.setContent(content);
        // A missing key leaves an empty string here, and Integer.parseInt("") throws
        // NumberFormatException, which this method does not catch.
        mobPushLocalNotification.setNotificationId(Integer.parseInt(notificationId));
        // currentChooseTime is a delay in seconds. The 1000L forces long arithmetic, so "60" gives
        // the current time plus 60000 ms.
        mobPushLocalNotification.setTimestamp(Integer.parseInt(currentChooseTime)*1000L + System.currentTimeMillis());
        MobPush.addLocalNotification(mobPushLocalNotification);
    }

    /**
     * Uses the same notificationId that showLocalPush set; an absent or non-numeric id makes
     * parseInt throw.
     */
    public void clearLocalPushById(String str) {
        String notificationId = "";
        try {
            JSONObject jsonObject = new JSONObject(str);
            notificationId = jsonObject.getString("notificationId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MobPush.removeLocalNotification(Integer.parseInt(notificationId));
    }

    public void clearLocalPush() {
        MobPush.clearLocalNotifications();
    }

    /**
     * Reports whatever getRegistrationId has stored so far. Before its callback has run, this is
     * the empty string.
     */
    public  void getRId() {
        JSONObject json = new JSONObject();
        try {
            json.put("registrationId",mRegistrationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("MobPush", " mobsdkGetRId registrationId ="+mRegistrationId);
        ChannelUtils.onExtenInterRespone("mobsdkGetRId",json.toString());
    }

    private String mRegistrationId = "";
    /**
     * The lookup is asynchronous: mRegistrationId changes only when MobPush calls back, so getRId
     * must come after that callback to report a real id.
     */
    public  void getRegistrationId() {
        MobPush.getRegistrationId(new MobPushCallback<String>() {
            @Override
            public void onCallback(String callback) {
                mRegistrationId = callback;
                Log.d("MobPush", "mRegistrationId ="+mRegistrationId);
            }
        });
    }

    /**
     * Written by addTags and read by the receiver's tag callback, which adds it as a tag.
     */
    private String serverLang ="";
    /**
     * Reset by addTags and set by the tag callback, so each addTags call re-adds the language tag
     * at most once.
     */
    private Boolean hasinit = false;
    /**
     * Tags are not added here. The method stores serverLang, resets hasinit and clears all tags.
     * The tag is added later in onTagsCallback, so addPushReceiver must already be registered for
     * it to happen.
     */
    public void addTags(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            serverLang = jsonObject.getString("serverLang");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("MobPush", "ext ="+str);
        hasinit = false;
        MobPush.cleanTags();

    }

    public void setAppForegroundHiddenNotification() {
        MobPush.setAppForegroundHiddenNotification(true);
    }

    /**
     * The local serverLang shadows the field, so only the named tag is deleted and the value
     * addTags stored is unchanged.
     */
    public void deleteTags(String str) {
        String serverLang = "";
        try {
            JSONObject jsonObject = new JSONObject(str);
            serverLang = jsonObject.getString("serverLang");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("MobPush", "ext ="+str);
        MobPush.deleteTags(new String[]{serverLang});
    }

    /**
     * Only the tag callback does work; the message, notification and alias callbacks are empty.
     */
    public void addPushReceiver() {
        MobPush.addPushReceiver(new MobPushReceiver() {
            @Override
            public void onCustomMessageReceive(Context context, MobPushCustomMessage mobPushCustomMessage) {

            }
            @Override
            public void onNotifyMessageReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {

            }
            @Override
            public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {

            }
            // The tag is added only after a callback with operation code 3 and errorCode 0 while
            // hasinit is false. Setting hasinit right after keeps the callback from that add from
            // adding the tag again.
            @Override
            public void onTagsCallback(Context context, String[] strings, int operation, int errorCode) {
                // 标签清除成功后，只添加一次服务器语言标签
                if (errorCode==0 && operation==3 && !hasinit) {
                    // The value comes from the last addTags call; it is an empty string if that
                    // call's JSON lacked serverLang.
                    MobPush.addTags(new String[]{serverLang});
                    hasinit = true;
                }
                Log.d("MobPush", "operation ="+operation);
                Log.d("MobPush", "tags ="+strings);
                Log.d("MobPush", "errorCode ="+errorCode);
            }
            @Override
            public void onAliasCallback(Context context, String alias, int operation, int errorCode) {

            }
        });
    }
}
