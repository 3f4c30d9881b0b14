/*
 * Connects the ChannelBase hooks to Google Play builds. The constructor picks the platform id.
 * init and activityCreate set up the login, billing, Facebook, push and analytics helpers, and
 * later calls are routed through them. login and logout branch on a type string: fb session data
 * lives in the private "fb" SharedPreferences file, and Google sign-in is handed to
 * GoogleLoginUtil. extenInter is a string-keyed dispatcher from the game to the helpers, often
 * reading one field from a JSON ext. pay, requestProductInfo and activityDestory use the billing
 * helper that activityCreate builds, so activityCreate must run before them.
 */
package com.m2.m2frame;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.m2.m2frame.billing.GoogleBillingUtil;
import com.m2.m2frame.billing.OnGoogleBillingListener;
import com.m2.sdk.ChannelAndroid;
import com.m2.sdk.ChannelUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

import td.utils.MultiLanguageUtils;

public class GoogleChannelBase extends ChannelBase {
    public GoogleChannelBase() {
        System.out.println("GoogleChannelBase");
        // PLATFORM_ID selects the platform id. A missing or empty value falls back to 2, and a
        // non-numeric value makes parseInt throw NumberFormatException out of the constructor.
        String platform= PlatformInfo.getInfoWithKey("PLATFORM_ID","");
       if (platform == null || platform.isEmpty() )
           platform = "2";
        ChannelAndroid.setPlatform(Integer.parseInt(platform));
        // This is a static on ChannelAndroid, so it is shared by every instance, and each
        // constructor call sets it again.
        ChannelAndroid.backServerUrl = "http://203.0.113.10:9002/home/index.json";
    }


    /**
     * Always answers false; no connectivity probe is made here.
     */
    @Override
    public boolean checkNetwork() {
        return  false;
    }

    public static boolean isLogging = false;
    public static final int RC_REQUEST = 10001;
    public static final String APP_ID = "";
    public static final String APP_SECRET = "";
    protected static final int THUMB_SIZE = 150;
    public static int wxSendReqType ;
    public static final int WX_LOGIN = 1;
    public static final int WX_SHARE = 2;

    private static final String WEIXIN_SCOPE = "snsapi_userinfo";
    private static final String WEIXIN_STATE = "login_state";

    private ProgressDialog progressDialog;

    /**
     * Toasts must be built on the UI thread, so the message is posted through runOnUiThread and
     * callers may use this from any thread.
     */
    private void showTip(final String tips){
        AppActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppActivity.getActivity(),tips,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Guards init so the setup inside runs at most once per instance.
     */
    private boolean hasinit = false;


    /**
     * Shared request-parameter list reused by get_access_token. It is created in init, so init
     * must run before any token exchange.
     */
    private List<NameValuePair> param;

    @Override
    public void init(String initParam) {
        // Repeat calls return here, so onInitedRespone and the AdjustUtil setup happen only once
        // per instance.
        if(hasinit)return;

        param = new ArrayList<>();

        // Tells the channel layer that init finished, with an empty payload, before AdjustUtil is
        // started.
        ChannelUtils.onInitedRespone("");

        AdjustUtil.getInstance().init(GoogleAppBaseData.getApplication());
        hasinit = true;
    }



   @Override
    public void platformExit() {

   }

    @Override
    public void saveInstanceState(Bundle outState) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void activityConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void userCenter() {

    }

    @Override
    public void logout(String logoutType) {
        // The logout response is sent first, before any local state is cleared. "fb" blanks the
        // four stored keys, which getFacebookData then reads the same as never-set keys.
        // "googleLogout" signs the Google client out. Any other type only sends the response.
        ChannelUtils.onLogoutRespone("");
        if(logoutType.equals("fb")){
            setFacebookData("fb_access_token","");
            setFacebookData("fb_username","");
            setFacebookData("fb_userid","");
            setFacebookData("fb_expires_in","");
        }
        else if(logoutType.equals("googleLogout")){
            GoogleLoginUtil.getInstance().googleLoginOut();
        }
    }

    public void setFacebookData(String key, String value) {
        // commit writes synchronously, so the value is stored before this method returns.
        SharedPreferences prefs = AppActivity.getActivity().getSharedPreferences("fb", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getFacebookData(String key) {
        SharedPreferences prefs = AppActivity.getActivity().getSharedPreferences("fb", Context.MODE_PRIVATE);
        // Keys never written come back as "", which login and get_access_token rely on.
        return prefs.getString(key,"");
    }


    @Override
    public void login(String loginType) {
        // For "fb", the stored session counts only while the current epoch second is below the
        // stored expiry. For example, expiry 4600 with now 4599 keeps it, while now 4600 goes to
        // facebookLogin. "googleLogin" goes to GoogleLoginUtil; other types do nothing.
        if(loginType.equals("fb")){
            long time = System.currentTimeMillis()/1000;
            String fb_access_token = getFacebookData("fb_access_token");
            String fb_expires_in = getFacebookData("fb_expires_in");
            long expires = 0;
            // An empty expiry leaves expires at 0, so a never-stored session always fails the time
            // check. The value is written by get_access_token as absolute epoch seconds.
            if(fb_expires_in.length()>0){
                expires = Long.parseLong(fb_expires_in);
            }
            if(fb_access_token!=""&&time<expires){
                String fb_username = getFacebookData("fb_username");
                String fb_userid = getFacebookData("fb_userid");
            }
            else {
                facebookLogin();
            }
        }
        else if(loginType.equals("googleLogin")){
            GoogleLoginUtil.getInstance().googleLogin();
        }
    }

    public void facebookLogin() {

    }


    /**
     * Trades the given access token for a longer-lived one. The work is queued on the Cocos2d-x GL
     * thread, and nothing happens if no GL surface view exists yet. On any failure it falls back
     * to facebookLogin.
     */
    public void get_access_token(final String access_token) {
        Cocos2dxGLSurfaceView glSurfaceView = Cocos2dxGLSurfaceView.getInstance();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // param is a shared field, so it is cleared first; otherwise the pairs from an
                    // earlier request would be sent again.
                    param.clear();
                    param.add(new BasicNameValuePair("type", "2"));
                    param.add(new BasicNameValuePair("platform",ChannelAndroid.currPlatform+""));
                    param.add(new BasicNameValuePair("acctype","2"));
                    param.add(new BasicNameValuePair("action","fb2long"));
                    param.add(new BasicNameValuePair("cid",PlatformInfo.getInfoWithKey("com.facebook.sdk.ApplicationId","")));
                    param.add(new BasicNameValuePair("param2",access_token));
                    String ret = HttpMethod.post(ChannelAndroid.masterUrl,param);
                    // hideWaiting is sent before the reply is parsed, so the game's waiting
                    // indicator closes on success and failure alike.
                    ChannelUtils.onExtenInterRespone("hideWaiting","");
                    try {
                        JSONObject jsonObject = new JSONObject(ret);
                        // A "ret" of "0" marks success, and "data" holds a JSON string that must
                        // be parsed a second time.
                        if(jsonObject.getString("ret").equals("0")){
                            JSONObject tokenData = new JSONObject(jsonObject.getString("data"));
                            String access_string = tokenData.getString("access_token");
                            int expires_in = tokenData.getInt("expires_in");
                            setFacebookData("fb_access_token",access_string);
                            // expires_in is relative seconds and is stored as an absolute time.
                            // For example, now 1000 plus 3600 stores 4600, which login compares
                            // with the clock.
                            long time = System.currentTimeMillis()/1000;
                            time = time + expires_in;
                            setFacebookData("fb_expires_in",time+"");
                            String fb_username = getFacebookData("fb_username");
                            String fb_userid = getFacebookData("fb_userid");
                        }else{
                            facebookLogin();
                        }
                    } catch (JSONException e) {

                        // A malformed reply, or one missing ret, data, access_token or expires_in,
                        // lands here and restarts the login.
                        facebookLogin();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public boolean activityExist() {
        return false;
    }

    @Override
    public void activityOnReStart() {

    }

    @Override
    public void extenInter(String type, String ext) {
        Log.d("GoogleChannelBase","extenInter type "+type);
        Log.d("GoogleChannelBase","extenInter ext "+ext);


        if(type.equals("keyBack")){
            ChannelUtils.actionActivity.showTips();
        }
        else if(type.equals("showVideo")){
            String videoType="";
            try {
                JSONObject jsonObject = new JSONObject(ext);
                videoType=jsonObject.getString("videoType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(videoType.equals("upsdk")){
                UPSDKUtil.getInstance().showVideo();
            }
            else if(videoType.equals("admob")){
                AppActivity.getActivity().showVideo();
            }

        }
        else if(type.equals("buglyUserId")){
            AppActivity.getActivity().buglyUserId(ext);
        }

        else if(type.equals("requestProductInfo")){
            // googleBillingUtil is assigned only in activityCreate, so this branch needs
            // activityCreate to have run.
            googleBillingUtil.requestProductInfo(ext);
        }
        else if(type.equals("fbEvent")){
            FacebookUtil.getInstance().facebookEvent(ext);
        }
        else if(type.equals("adjustEvent")){
            AdjustUtil.getInstance().adjustEvent(ext);
        }
        else if(type.equals("share")){
            //sharePlatform
            String sharePlatform ="";
            try {
                JSONObject jsonObject = new JSONObject(ext);
                sharePlatform=jsonObject.getString("sharePlatform");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only the facebook platform is handled, and the whole ext is forwarded, not just the
            // extracted field.
            if (sharePlatform.equals("facebook")){
                FacebookUtil.getInstance().facebookShare(ext);
            }
        }
        else if(type.equals("mobsdkShare")){
            MobSDKUtil.getInstance().showShare(ext);
        }
        else if(type.equals("mobsdkShowLocalPush")){
            MobSDKUtil.getInstance().showLocalPush(ext);
        }
        else if(type.equals("mobsdkClearLocalPushById")){
            MobSDKUtil.getInstance().clearLocalPushById(ext);
        }
        else if(type.equals("mobsdkClearLocalPush")){
            MobSDKUtil.getInstance().clearLocalPush();
        }
        else if(type.equals("mobsdkGetRId")){
            MobSDKUtil.getInstance().getRId();
        }
        else if(type.equals("mobsdkAddTags")){
            MobSDKUtil.getInstance().addTags(ext);
        }
        else if(type.equals("mobsdkDeleteTags")){
            MobSDKUtil.getInstance().deleteTags(ext);
        }
        else if (type.equals("changeLanguage")){
            String language = "";
            try {
                JSONObject jsonObject = new JSONObject(ext);
                language = jsonObject.getString("language");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs even when parsing failed, in which case selectLanguage receives "".
            MultiLanguageUtils.selectLanguage(language);
        }

    }

    @Override
    public void activityOnStart() {

    }

    @Override
    public void activityStop() {

    }

    @Override
    public void activityWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Stays null until activityCreate builds it; pay, requestProductInfo and activityDestory all
     * dereference it.
     */
    private GoogleBillingUtil googleBillingUtil = null;

    @Override
    public void pay(String orderJson) {
        Log.e("GoogleChannelBase", "pay param =" + orderJson);
        // OrderInfo is built from the order JSON. Its productId names the product to buy, and the
        // whole info object travels with the purchase.
        OrderInfo info = new OrderInfo(orderJson);
        googleBillingUtil.purchaseInApp(AppActivity.getActivity(), info.productId, info);
    }

    public void requestPermissions()
    {
        // Runtime permission checks exist from API 23 (M); below that the request is skipped. Only
        // the write permission is checked, but read is requested with it, under request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AppActivity.getActivity().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                AppActivity.getActivity().requestPermissions(new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    private FacebookUtil facebookUtil=null;

    @Override
    public void activityCreate(Bundle savedInstanceState) {
        String platformId=Integer.toString(ChannelAndroid.getCurrentPlatform());
        if (!ChannelAndroid.adId.equals("0")) {
            platformId +="_"+ChannelAndroid.adId;
        }

        //google login
        GoogleLoginUtil.getInstance().initGoogleLogin();

        //google pay
        GoogleBillingUtil.setSkus(null,null);
        // The billing helper is bound to the current activity and kept in the field. Auto-consume
        // and auto-acknowledge are then switched on, right after the build.
        googleBillingUtil = GoogleBillingUtil.getInstance().addOnGoogleBillingListener(AppActivity.getActivity(), new OnGoogleBillingListener()).build(AppActivity.getActivity());
        GoogleBillingUtil.setIsAutoConsumeAsync(true);//默认自动消耗inapp型商品，可在此基础上修改
        GoogleBillingUtil.setIsAutoAcknowledgePurchase(true);//默认自动确认所有商品，可在此基础上修改

        facebookUtil = FacebookUtil.getInstance();
        // FacebookUtil is initialised with the Application rather than the activity.
        facebookUtil.onCreate(GoogleAppBaseData.getApplication());

        // MobSDK push setup runs in this order on every activity creation.
        MobSDKUtil.getInstance().getRegistrationId();
        MobSDKUtil.getInstance().setAppForegroundHiddenNotification();
        MobSDKUtil.getInstance().addPushReceiver();

    }

    @Override
    public void activityPause() {
        // UPSDKUtil receives the pause, resume and destroy lifecycle events from the hooks here.
        UPSDKUtil.getInstance().onPause();

    }

    @Override
    public void activityResume() {
        UPSDKUtil.getInstance().onResume();
    }

    @Override
    public boolean activityResult(int requestCode, int resultCode, Intent data) {

        // Every result goes to both helpers. GoogleLoginUtil acts only on its own request code,
        // and true is returned whether or not either helper used the result.
        GoogleLoginUtil.getInstance().googleActivityResult(requestCode,data);
        FacebookUtil.getInstance().onActivityResult(requestCode,resultCode,data);
        return  true;
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void activityDestory() {
        // Releases the billing helper tied to this activity; this needs googleBillingUtil to have
        // been built in activityCreate.
        googleBillingUtil.onDestroy(AppActivity.getActivity());
        UPSDKUtil.getInstance().onDestroy();
    }

    @Override
    protected void showLoading(){
        // Each call creates a new dialog and replaces progressDialog, so hideLoading closes only
        // the most recent one. The dialog is not cancelable, so only hideLoading dismisses it.
        progressDialog = new ProgressDialog(ChannelUtils.getActivity());
        progressDialog.setMessage("正在加载...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    @Override
    protected void showLoading(String message){
        // Same as showLoading() except that the caller supplies the text.
        progressDialog = new ProgressDialog(ChannelUtils.getActivity());
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    @Override
    protected void hideLoading(){
        // The null check makes repeat calls harmless, and clearing the field lets the next
        // showLoading start fresh.
        if(progressDialog != null){
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    private void showMessage(String title, String message) {
        new AlertDialog.Builder(AppActivity.getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("確定", null)
                .show();

    }


    public static void addObbSearchPath(){
    }

    public static void enterUncompObb() {
    }

}
