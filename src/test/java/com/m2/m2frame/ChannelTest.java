/*
 * Checks the channel layer of the started app: start installs a GoogleChannelBase with its SDKs
 * ready, init answers only once, the back key asks for confirmation before finishing, and activity
 * lifecycle calls reach the ads SDK. Answers are read through the RunningApp helpers, which settle
 * the loopers first.
 */
package com.m2.m2frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.facebook.FacebookSdk;
import com.m2.sdk.ChannelAndroid;
import com.m2.sdk.ChannelUtils;
import com.up.ads.UPRewardVideoAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class ChannelTest extends RunningApp {
    @Test
    public void startBringsTheChannelUp() {
        assertTrue(ChannelAndroid.channel instanceof GoogleChannelBase);
        assertEquals(activity, ChannelUtils.actionActivity);
        assertEquals(2, ChannelAndroid.getCurrentPlatform());
        assertTrue(FacebookSdk.isInitialized());
        assertTrue(UPRewardVideoAd.getInstance(activity).isReady());
    }

    @Test
    public void initAnswersOnce() throws Exception {
        ChannelAndroid.init("");
        // The second init must not add a second onInitedRespone; answers settles first, so a
        // duplicate posted late would still be counted.
        ChannelAndroid.init("");
        assertEquals(1, answers("onInitedRespone").size());
    }

    @Test
    public void keyBackAsksBeforeExit() throws Exception {
        ChannelAndroid.extenInter("keyBack", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // settle runs the work the click posted, so a finish queued on a looper would show up in
        // the checks below.
        settle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        ChannelAndroid.extenInter("keyBack", "");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesTheChannel() {
        ShadowLog.clear();
        controller.pause().resume();
        // The clear drops start-up logs, leaving one entry each expected from the pause and the
        // resume.
        assertEquals(2, ShadowLog.getLogsForTag("UPAdsSdk").size());
        controller.pause().stop().destroy();
        assertFalse(UPRewardVideoAd.getInstance(activity).isReady());
    }
}
