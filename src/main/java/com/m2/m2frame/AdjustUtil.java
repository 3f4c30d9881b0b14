/*
 * Wraps the Adjust SDK in a lazily created single instance. onCreate builds a production config,
 * registers an attribution listener and activity lifecycle callbacks, then starts the SDK. init
 * reads the Google ad ID asynchronously and the Amazon and Adjust IDs directly, caching them here
 * and copying the Google and Adjust IDs into PlatformInfo static fields. adjustEvent turns a JSON
 * string into an Adjust event and sends it.
 */
package com.m2.m2frame;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeviceIdsRead;

import org.json.JSONObject;

public class AdjustUtil {
    private static AdjustUtil mAdjustUtil;

    private AdjustUtil() { }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static AdjustUtil getInstance() {
        if (mAdjustUtil == null) {
            mAdjustUtil = new AdjustUtil();
        }
        return mAdjustUtil;
    }

    private final static String TAG = "AdjustUtil";

    /**
     * The IDs start as empty strings and are only overwritten with non-null values, so the getters
     * never return null.
     */
    private String googleAdId = ""; // デバイス内の広告ID
    private String adjustAdId = ""; // Adjustの広告IDの取得
    private String amazonAdId = ""; // デバイス内の広告ID

    public void onCreate(Application application) {
        Log.e(TAG,"onCreate");
        // The second argument is the fallback for the token key, and the environment is fixed to
        // production.
        AdjustConfig config = new AdjustConfig(application, PlatformInfo.getInfoWithKey("ADJUST_APP_TOKEN", "YOUR_ADJUST_APP_TOKEN"), AdjustConfig.ENVIRONMENT_PRODUCTION);
        // OnAttributionChangedListener を設定します。
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                Log.e(TAG,"onAttributionChanged");
                // attributionDataが取得されたときに呼び出されます。
                if (attribution != null && attribution.adid != null) {
                    Log.e(TAG, "onAttributionChanged adid = " + attribution.adid);
                    PlatformInfo.adjustADID = attribution.adid;
                    adjustAdId = attribution.adid;
                }
            }
        });
        Adjust.onCreate(config);

        // Life Cycle
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    public void init(Application application) {
        // The result arrives through this callback, so getGoogleAdId can still return an empty
        // string right after init returns.
        Adjust.getGoogleAdId(application, new OnDeviceIdsRead() {

            @Override
            public void onGoogleAdIdRead(String googleADID) {
                if (googleADID != null) {
                    PlatformInfo.googleADID = googleADID;
                    googleAdId = googleADID;
                }
                // Logs the cached field, so a null result logs the earlier value.
                Log.e(TAG, "onGoogleAdIdRead  = " + googleAdId);
            }

        });
        String _amazonAdId = Adjust.getAmazonAdId(application);
        if (_amazonAdId != null) {
            amazonAdId = _amazonAdId;
            Log.e(TAG, "amazonAdId  = " + amazonAdId);
        }

        // When this returns null, the Adjust ID is left for the attribution callback to fill in
        // later.
        String _adjustAdId = Adjust.getAdid();
        Log.e(TAG, "_adjustAdId  = " + _adjustAdId);
        if (_adjustAdId != null) {
            PlatformInfo.adjustADID = _adjustAdId;
            adjustAdId = _adjustAdId;
            Log.e(TAG, "adjustAdId  = " + adjustAdId);
        }
    }

    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) { }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

        @Override
        public void onActivityStarted(Activity activity) { }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

        @Override
        public void onActivityDestroyed(Activity activity) { }
    }

    //------------------------------------
    // デバイス内の広告ID
    //------------------------------------
    public String getGoogleAdId() {
        return googleAdId;
    }

    //------------------------------------
    // Adjustの広告IDの取得
    //------------------------------------
    public String getAdjustAdId() {
        return adjustAdId;
    }

    //------------------------------------
    // Adjustイベントの送信
    //------------------------------------
    public void adjustEvent(String body) {
        // These defaults survive a parse failure: keys read before the failing one keep their
        // values, and later ones stay empty. For example, a missing "eventToken" leaves the name
        // set but the token and value empty.
        String _eventName = "";
        double _eventValue = 0.0;
        String _eventToken = "";
        String _parameters = "";
        try{
            JSONObject params = new JSONObject(body);
            _eventName = params.getString("eventName");
            _eventToken = params.getString("eventToken");
            String _eventValue_str = params.getString("eventValue");
            // An empty value keeps 0.0; "4.99" becomes 4.99.
            if(_eventValue_str.length() > 0){
                _eventValue = Double.parseDouble(_eventValue_str);
            }
            // parameters holds a second JSON document as a string, parsed only for purchases.
            _parameters = params.getString("parameters");
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdjustEvent event = new AdjustEvent(_eventToken);
        // Only "purchase" gets an order ID and revenue. Any other name, empty parameters, or a
        // missing key sends the event with just its token.
        if(_eventName.equals("purchase")){
            try{
                if(_parameters.length() > 0) {
                    JSONObject params_pur = new JSONObject(_parameters);
                    String _eventOrderId = params_pur.getString("eventOrderId");
                    String _eventCurrency = params_pur.getString("eventCurrency");
                    event.setOrderId(_eventOrderId);
                    event.setRevenue(_eventValue, _eventCurrency);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The event is sent even when parsing failed, using whatever token was read.
        Adjust.trackEvent(event);
    }
}
