/*
 * Queues each answer onto the engine's GL thread, where Cocos2dxLuaJavaBridge calls a global
 * script function with one string argument, and the caller never waits. The four fixed answers
 * pass their data unchanged, while extension answers are first wrapped in a JSON envelope.
 */
package com.m2.sdk;

import com.m2.m2frame.AppActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel's answers to the scripts: each goes to the engine's script bridge on the GL thread,
 * as a call of the script function of the same name.
 */
public class ChannelUtils {
    /**
     * Set by AppActivity.onCreate. ChannelAndroid posts every script call to this activity's UI
     * thread.
     */
    public static AppActivity actionActivity;

    public static AppActivity getActivity() {
        return actionActivity;
    }

    public static void onInitedRespone(String data) {
        toScript("onInitedRespone", data);
    }

    public static void onLoginRespone(String data) {
        toScript("onLoginRespone", data);
    }

    public static void onLogoutRespone(String data) {
        toScript("onLogoutRespone", data);
    }

    public static void onPayRespone(String data) {
        toScript("onPayRespone", data);
    }

    /**
     * The script gets {"type": type, "data": data}.
     */
    public static void onExtenInterRespone(String type, String data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, type "showVideo" with data "true" sends {"type":"showVideo","data":"true"}.
        // JSON data is sent as an escaped string, not as a nested object.
        toScript("onExtenInterRespone", jsonObject.toString());
    }

    private static void toScript(final String function, final String value) {
        // The GL surface view must exist. Answers run on the engine's thread in the order they
        // were queued, after this call has returned.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(() -> Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(function, value));
    }
}
