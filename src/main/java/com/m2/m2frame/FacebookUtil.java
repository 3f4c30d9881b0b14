/*
 * Wraps the Facebook SDK for the scripts. onCreate starts the SDK and creates the event logger
 * that facebookEvent uses, so it must run before any event is logged. facebookShare opens a share
 * dialog on AppActivity's current instance and registers it on a callback manager kept by the
 * singleton. onActivityResult must pass the activity's results to that manager, or the dialog's
 * callback never fires. Share outcomes go back through ChannelUtils as "share" answers.
 */
package com.m2.m2frame;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.m2.sdk.ChannelUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUtil {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FacebookUtil mFacebookUtil;

    public static FacebookUtil getInstance() {
        if (mFacebookUtil == null) {
            mFacebookUtil = new FacebookUtil();
        }
        return mFacebookUtil;
    }

    /**
     * Created with the instance and shared by every share dialog it opens. onActivityResult feeds
     * it.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * Null until onCreate runs.
     */
    private AppEventsLogger logger;

    /**
     * Starts the SDK with the manifest's com.facebook.sdk.ApplicationId and activates app events.
     */
    public void onCreate(Application application) {
        FacebookSdk.sdkInitialize(application);
        AppEventsLogger.activateApp(application);
        logger = AppEventsLogger.newLogger(application);
    }

    /**
     * Reads "eventName", "eventValue" and "parameters" (a JSON string of string values) in the way
     * AdjustUtil.adjustEvent does. A "purchase" whose parameters give "eventCurrency" is logged as
     * a purchase of eventValue; anything else as an event with eventValue as its value to sum.
     */
    public void facebookEvent(String body) {
        // The defaults stand when parsing fails part-way. Fields read before the failure keep
        // their values, and the rest stay as set here.
        String eventName = "";
        double eventValue = 0.0;
        String parameters = "";
        try {
            JSONObject params = new JSONObject(body);
            eventName = params.getString("eventName");
            String eventValueStr = params.getString("eventValue");
            // An empty eventValue keeps 0.0 instead of failing parseDouble. A non-numeric value
            // throws NumberFormatException, which the catch also takes, so parameters stays empty.
            if (eventValueStr.length() > 0) {
                eventValue = Double.parseDouble(eventValueStr);
            }
            parameters = params.getString("parameters");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        try {
            // Empty parameters fail to parse and leave the bundle empty, but the event is still
            // logged. For example, {"eventCurrency":"USD"} puts one entry into the bundle.
            JSONObject params = new JSONObject(parameters);
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns numbers and booleans into text, so every bundle value is a
                // string.
                bundle.putString(key, params.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String currency = bundle.getString("eventCurrency");
        // Example: "purchase" with eventValue "1.99" and eventCurrency "USD" logs a purchase of
        // 1.99 USD. The same body without eventCurrency goes to logEvent with 1.99 to sum. The
        // currency also stays in the bundle as a parameter.
        if (eventName.equals("purchase") && currency != null) {
            logger.logPurchase(BigDecimal.valueOf(eventValue), Currency.getInstance(currency), bundle);
        } else {
            logger.logEvent(eventName, eventValue, bundle);
        }
    }

    /**
     * The share dialog for the image at "imagePath"; its result answers "share" with "0" done,
     * "-1" error, "1" cancelled.
     */
    public void facebookShare(String str) {
        String imagePath = null;
        try {
            imagePath = new JSONObject(str).getString("imagePath");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(new SharePhoto.Builder().setBitmap(BitmapFactory.decodeFile(imagePath)).build())
                .build();
        // AppActivity must already be created, because the dialog belongs to its current instance.
        ShareDialog shareDialog = new ShareDialog(AppActivity.getActivity());
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                shareResult("0");
            }

            @Override
            public void onCancel() {
                shareResult("1");
            }

            @Override
            public void onError(FacebookException error) {
                shareResult("-1");
            }
        });
        shareDialog.show(content);
    }

    private void shareResult(String result) {
        // The script receives {"type":"share","data":"{\"result\":\"0\"}"}. The result object
        // travels as a string inside ChannelUtils' own envelope.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChannelUtils.onExtenInterRespone("share", jsonObject.toString());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
