/*
 * The static entry points post their work and return before the channel acts. actionActivity is
 * read when the call is made, and channel is read when the posted work runs, so
 * AppActivity.onCreate must have set both before either read happens.
 */
package com.m2.sdk;

import com.m2.m2frame.ChannelBase;

/**
 * The scripts' side of the channel: the engine's bridge calls these static methods, and each call
 * is handed on the UI thread to the channel that the start created.
 */
public class ChannelAndroid {
    public static int currPlatform = 0;
    public static String backServerUrl = "";
    public static String masterUrl = "";
    public static String adId = "0";
    public static ChannelBase channel;

    public static void setPlatform(int platform) {
        currPlatform = platform;
    }

    public static int getCurrentPlatform() {
        return currPlatform;
    }

    public static void init(final String initParam) {
        // Returns at once. The channel's answer comes back later through ChannelUtils.
        ChannelUtils.actionActivity.runOnUiThread(() -> channel.init(initParam));
    }

    public static void login(final String loginType) {
        ChannelUtils.actionActivity.runOnUiThread(() -> channel.login(loginType));
    }

    public static void logout(final String logoutType) {
        ChannelUtils.actionActivity.runOnUiThread(() -> channel.logout(logoutType));
    }

    public static void pay(final String orderJson) {
        ChannelUtils.actionActivity.runOnUiThread(() -> channel.pay(orderJson));
    }

    public static void extenInter(final String type, final String ext) {
        ChannelUtils.actionActivity.runOnUiThread(() -> channel.extenInter(type, ext));
    }
}
