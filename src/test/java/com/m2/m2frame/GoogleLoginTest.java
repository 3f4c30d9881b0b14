/*
 * Checks Google sign-in through ChannelAndroid: the result of the sign-in screen, cancelled or
 * carrying an account, must come back as an onLoginRespone JSON answer, and logout, a silent
 * refresh and a missing client id are checked for their answers. signInScreen starts a login and
 * takes the screen the app started for result, so a test can hand a result back with
 * receiveResult.
 */
package com.m2.m2frame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.m2.sdk.ChannelAndroid;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class GoogleLoginTest extends RunningApp {
    private ShadowActivity.IntentForResult signInScreen() {
        ChannelAndroid.login("googleLogin");
        // Takes the oldest queued start for result and removes it; RunningApp has already taken
        // the one from start-up.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void failedSignInAnswersFailure() throws Exception {
        ShadowActivity.IntentForResult screen = signInScreen();
        assertEquals(9002, screen.requestCode);
        // A cancel with no data is how a user backing out of the screen looks.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        JSONObject answer = lastAnswer("onLoginRespone");
        assertEquals("-1", answer.getString("result"));
        assertEquals("google", answer.getString("loginType"));
    }

    @Test
    public void signedInAccountAnswersItsFields() throws Exception {
        // the sign-in service's result: an account (built by the library's own factory) in the result Intent
        GoogleSignInAccount account = GoogleSignInAccount.zaa("id-1", "token-1", "ann@example.com", "Ann", null, null, null, 0L, "obfuscated", new HashSet<>());
        shadowOf(activity).receiveResult(signInScreen().intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        JSONObject answer = lastAnswer("onLoginRespone");
        assertEquals("0", answer.getString("result"));
        assertEquals("id-1", answer.getString("googleid"));
        assertEquals("token-1", answer.getString("idtoken"));
        assertEquals("Ann", answer.getString("nickName"));
        assertEquals(activity.getString(R.string.server_client_id), answer.getString("client_id"));
    }

    @Test
    public void withNoClientIdLoginAnswersEmptyAndLogoutGoesOn() throws Exception {
        // Removing the meta-data entry only reaches code that reads it later, hence the fresh
        // GoogleLoginUtil below.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("SERVER_CLIENT_ID");
        GoogleLoginUtil started = new GoogleLoginUtil(); // as a start with no client id makes it
        started.initGoogleLogin();
        started.googleLogin();
        started.googleLoginOut();
        // Exactly one login answer is expected, empty, from googleLogin; googleLoginOut only has
        // to return without throwing.
        assertEquals(Arrays.asList(""), answers("onLoginRespone"));
    }

    @Test
    public void logoutAnswers() throws Exception {
        ChannelAndroid.logout("googleLogout");
        assertEquals(1, answers("onLogoutRespone").size());
    }

    @Test
    public void refreshAnswersTheSilentSignIn() throws Exception {
        // With access revoked no account is signed in, so the refresh is expected to answer -1.
        GoogleLoginUtil.getInstance().googleRevokeAccess();
        GoogleLoginUtil.getInstance().googleRefreshIdToken();
        assertEquals("-1", lastAnswer("onLoginRespone").getString("result"));
    }
}
