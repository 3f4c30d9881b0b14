/*
 * Exercises the extension calls for rewarded video, the crash-report user id and the language
 * through ChannelAndroid.extenInter, then inspects the answers the scripts would get. The UP ad
 * tests switch UPAdsSdk.inited to make a load fail. They compare the ordered type and data pairs
 * of every extension answer.
 */
package com.m2.m2frame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.m2.sdk.ChannelAndroid;
import com.tencent.bugly.crashreport.CrashReport;
import com.up.ads.UPAdsSdk;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;

public class AdsBuglyLanguageTest extends RunningApp {
    private static final String UPSDK = "{\"videoType\":\"upsdk\"}";

    @Test
    public void upsdkShowsTheReadyAdAndWaitsForALoadingOne() throws Exception {
        // The expected list holds both calls' answers in order. The second call's wait for the
        // loading ad shows as "showLoading true", and the end of that wait as "showLoading false".
        ChannelAndroid.extenInter("showVideo", UPSDK);
        // the closed ad's successor is loading now: this call waits for it, then shows it
        ChannelAndroid.extenInter("showVideo", UPSDK);
        assertEquals(Arrays.asList("showVideo true", "showLoading false", "showLoading true", "showVideo true", "showLoading false"),
                extenAnswers());
    }

    @Test
    public void upsdkAnswersFalseWhenTheAwaitedLoadFails() throws Exception {
        ChannelAndroid.extenInter("showVideo", UPSDK);
        UPAdsSdk.inited = false; // the closed ad's successor fails to load
        ChannelAndroid.extenInter("showVideo", UPSDK);
        // When the awaited load fails, the indicator is hidden before the "false" answer, the
        // reverse of the success order in the test above.
        assertEquals(Arrays.asList("showVideo true", "showLoading false", "showLoading true", "showLoading false", "showVideo false"),
                extenAnswers());
    }

    @Test
    public void upsdkWithNoPlacementIdDoesNothing() throws Exception {
        // Removing the key from the package's meta-data leaves no placement id, and then no answer
        // is sent at all.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("UPSDK_PLACEMENT_ID");
        ChannelAndroid.extenInter("showVideo", UPSDK);
        assertEquals(Collections.emptyList(), extenAnswers());
    }

    @Test
    public void admobWithNoAdAnswersFalse() throws Exception {
        ChannelAndroid.extenInter("showVideo", "{\"videoType\":\"admob\"}");
        // No video is loaded in the test, so the isLoaded check fails and the answer is "false" at
        // once.
        assertEquals("false", extenAnswer("showVideo"));
    }

    @Test
    public void buglyUserIdIsSet() {
        // Unlike the other calls, ext here is the bare id, not JSON.
        ChannelAndroid.extenInter("buglyUserId", "player-42");
        assertEquals("player-42", CrashReport.getUserId());
    }

    @Test
    public void changeLanguageSwitchesTheLocale() {
        // Both the JVM default locale and the Application's resource locale must change.
        ChannelAndroid.extenInter("changeLanguage", "{\"language\":\"ja\"}");
        assertEquals(Locale.JAPANESE, Locale.getDefault());
        assertEquals(Locale.JAPANESE, activity.getApplication().getResources().getConfiguration().getLocales().get(0));
    }
}
