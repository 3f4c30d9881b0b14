/*
 * Checks the extenInter commands served by MobSDK share and MobPush: the share menu lists only
 * installed apps, local pushes become AlarmManager alarms that can be cleared by id or all
 * together, the registration id from start is answered back, and tags hold only the current server
 * language. Results are read from ShadowAlertDialog, ShadowAlarmManager and the MobPush shared
 * preferences.
 */
package com.m2.m2frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.m2.sdk.ChannelAndroid;

import java.util.Collections;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

public class MobSDKTest extends RunningApp {
    /**
     * The image need not exist; only its path is passed on.
     */
    private static final String SHARE = "{\"imagePath\":\"/tmp/shot.png\"}";

    @Test
    public void shareAnswersNotInstalledOrTheSharesResult() throws Exception {
        ChannelAndroid.extenInter("mobsdkShare", SHARE);
        assertEquals("not installed", new JSONObject(extenAnswer("mobsdkShare")).getString("message"));

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // With only the Facebook app installed the menu must hold one item, so platforms whose app
        // is missing are expected to be hidden.
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        ChannelAndroid.extenInter("mobsdkShare", SHARE);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, menu.getListView().getCount());
        shadowOf(menu).clickOnItem(0);
        assertEquals("0", new JSONObject(extenAnswer("mobsdkShare")).getString("result"));
        // The share is started through the application context, so its Intent is read from the
        // Application's shadow.
        assertEquals("com.facebook.katana", shadowOf(activity.getApplication()).getNextStartedActivity().getPackage());
    }

    @Test
    public void localPushIsScheduledAndCleared() throws Exception {
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // currentChooseTime is in seconds: 60 gives an alarm at now + 60000 ms, checked within
        // 1000 ms because now is taken before the call.
        long now = System.currentTimeMillis();
        ChannelAndroid.extenInter("mobsdkShowLocalPush", "{\"notificationId\":\"7\",\"content\":\"Come back\",\"currentChooseTime\":\"60\"}");
        ChannelAndroid.extenInter("mobsdkShowLocalPush", "{\"notificationId\":\"8\",\"content\":\"Come back\",\"currentChooseTime\":\"120\"}");
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(now + 60000, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 1000);
        // Clearing id 7 leaves the 120-second alarm of id 8 as the next one.
        ChannelAndroid.extenInter("mobsdkClearLocalPushById", "{\"notificationId\":\"7\"}");
        assertEquals(now + 120000, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 1000);
        ChannelAndroid.extenInter("mobsdkClearLocalPush", "");
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void getRIdAnswersTheIdFetchedAtStart() throws Exception {
        // The id is fetched at start and handed over on the main looper, so settle lets it arrive
        // first.
        settle();
        ChannelAndroid.extenInter("mobsdkGetRId", "");
        String id = new JSONObject(extenAnswer("mobsdkGetRId")).getString("registrationId");
        assertFalse(id.isEmpty());
        assertEquals(activity.getSharedPreferences("MobPush", Context.MODE_PRIVATE).getString("registrationId", null), id);
    }

    private Set<String> tags() throws Exception {
        settle();
        return activity.getSharedPreferences("MobPush", Context.MODE_PRIVATE).getStringSet("tags", null);
    }

    @Test
    public void addTagsLeavesOnlyTheServerLanguageAndDeleteRemovesIt() throws Exception {
        ChannelAndroid.extenInter("mobsdkAddTags", "{\"serverLang\":\"en\"}");
        assertEquals(Set.of("en"), tags());
        // Adding ja must drop en: the app is expected to replace the tags, not add to them.
        ChannelAndroid.extenInter("mobsdkAddTags", "{\"serverLang\":\"ja\"}");
        assertEquals(Set.of("ja"), tags());
        ChannelAndroid.extenInter("mobsdkDeleteTags", "{\"serverLang\":\"ja\"}");
        assertEquals(Collections.emptySet(), tags());
    }
}
