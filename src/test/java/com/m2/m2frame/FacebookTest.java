/*
 * Drives the Facebook side of the channel through ChannelAndroid: it trades a short token for a
 * long one at a local account server, clears the stored login on logout, logs events and
 * purchases, and answers a share. Each test reads back the channel's stored Facebook data, the
 * SDK's debug log or the newest onExtenInterRespone of a type.
 */
package com.m2.m2frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.m2.sdk.ChannelAndroid;

import gameserver.AccountServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class FacebookTest extends RunningApp {
    private GoogleChannelBase channel() {
        return (GoogleChannelBase) ChannelAndroid.channel;
    }

    @Test
    public void tokenExchangeStoresTheLongTokenAndExpiry() throws Exception {
        ChannelAndroid.init("");
        ChannelAndroid.masterUrl = AccountServer.start();
        channel().get_access_token("short-1");
        settle();
        // The server is expected to answer a token t with long-t, so a stored long-short-2 shows
        // that the second exchange overwrote the first.
        channel().get_access_token("short-2");
        settle();
        assertEquals("long-short-2", channel().getFacebookData("fb_access_token"));
        // Expiry is kept as absolute epoch seconds, now plus EXPIRES_IN, and is compared within 5
        // seconds to allow for the run time.
        long expires = System.currentTimeMillis() / 1000 + AccountServer.EXPIRES_IN;
        assertEquals(expires, Long.parseLong(channel().getFacebookData("fb_expires_in")), 5);
    }

    @Test
    public void tokenExchangeWithNoServerStoresNothing() throws Exception {
        ChannelAndroid.init("");
        ChannelAndroid.masterUrl = "http://127.0.0.1:9/";
        channel().get_access_token("short-1");
        // No settle is needed before this: extenAnswer settles, and hideWaiting must still arrive
        // when the request fails.
        assertNotNull(extenAnswer("hideWaiting"));
        assertEquals("", channel().getFacebookData("fb_access_token"));
    }

    @Test
    public void logoutFbClearsTheStoredLogin() throws Exception {
        channel().setFacebookData("fb_access_token", "long-1");
        channel().setFacebookData("fb_expires_in", "4102444800");
        ChannelAndroid.logout("fb");
        assertEquals(1, answers("onLogoutRespone").size());
        assertEquals("", channel().getFacebookData("fb_access_token"));
        assertEquals("", channel().getFacebookData("fb_expires_in"));
    }

    @Test
    public void fbEventLogsTheEventOrPurchase() throws Exception {
        // Debug mode with the APP_EVENTS behaviour makes the SDK log each event it records, and
        // the check reads that log from ShadowLog.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // parameters is a JSON object carried as a string inside the outer JSON, hence the double
        // escaping.
        ChannelAndroid.extenInter("fbEvent", "{\"eventName\":\"level_up\",\"eventValue\":\"3\",\"parameters\":\"{\\\"level\\\":\\\"3\\\"}\"}");
        // A purchase event is expected to be logged under the SDK's fb_mobile_purchase name with
        // its USD currency.
        ChannelAndroid.extenInter("fbEvent", "{\"eventName\":\"purchase\",\"eventValue\":\"1.99\",\"parameters\":\"{\\\"eventCurrency\\\":\\\"USD\\\"}\"}");
        settle();
        String logged = ShadowLog.getLogsForTag("FacebookSDK.AppEvents").toString();
        assertTrue(logged, logged.contains("level_up") && logged.contains("fb_mobile_purchase") && logged.contains("USD"));
    }

    @Test
    public void shareAnswersTheDialogsResult() throws Exception {
        ChannelAndroid.extenInter("share", "{\"sharePlatform\":\"facebook\",\"imagePath\":\"/tmp/none.png\"}");
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        // with no Facebook app the dialog runs FacebookActivity, which hands back the error
        ShadowActivity facebook = shadowOf(Robolectric.buildActivity(FacebookActivity.class, screen).setup().get());
        shadowOf(activity).receiveResult(screen, facebook.getResultCode(), facebook.getResultIntent());
        assertEquals("-1", new JSONObject(extenAnswer("share")).getString("result"));
    }
}
