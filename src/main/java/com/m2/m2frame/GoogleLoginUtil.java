/*
 * Wraps Google Sign-In for the channel. initGoogleLogin builds the client from SERVER_CLIENT_ID,
 * and googleLogin either reports a cached account or starts the sign-in activity. The activity
 * result comes back through googleActivityResult. Every outcome reaches the game as a JSON string
 * through ChannelUtils.onLoginRespone, built by getGoogleAccountInfo or, on failure, a "result" -1
 * object. One lazily created instance holds the client, so initGoogleLogin must run first; an
 * empty client id leaves the client null, and the other calls then short-circuit.
 */
package com.m2.m2frame;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.m2.sdk.ChannelUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginUtil {
    private GoogleSignInClient mGoogleSignInClient;
    private static final String TAG = "IdTokenActivity";
    private static final int RC_GET_TOKEN = 9002;
    private static GoogleLoginUtil mGoogleLoginUtil = null;
    /**
     * Creates the shared instance on first use. Later calls return the same one, which keeps the
     * client built by initGoogleLogin.
     */
    public static GoogleLoginUtil getInstance(){
        if (mGoogleLoginUtil == null)
            mGoogleLoginUtil = new GoogleLoginUtil();
        return mGoogleLoginUtil;
    }

    public void initGoogleLogin(){
        String google_client_id= PlatformInfo.getInfoWithKey("SERVER_CLIENT_ID","");
        // With no client id the client stays null; googleLogin, logout, revoke and refresh each
        // test for that.
        if("".equals(google_client_id)) return;
        // requestIdToken with the server client id makes the signed-in account carry an ID token,
        // which is sent on as "idtoken".
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(google_client_id)
                .requestEmail()
                .build();

// Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(AppActivity.getActivity().getApplicationContext(), gso);
    }

    public void googleLogin(){//login

        // A previously signed-in account is reported straight away, without showing any sign-in
        // UI.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(AppActivity.getActivity().getApplicationContext());
        // With no client (SERVER_CLIENT_ID is empty) there is no sign-in: the answer is getGoogleAccountInfo's "".
        if (account != null || mGoogleSignInClient == null) {
            ChannelUtils.onLoginRespone(getGoogleAccountInfo(account));
        }
        else {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            // The result returns through the activity's onActivityResult, which
            // GoogleChannelBase.activityResult forwards to googleActivityResult.
            AppActivity.getActivity().startActivityForResult(signInIntent, RC_GET_TOKEN);
        }



    }

    public  void googleActivityResult(int requestCode,Intent data) {
        // Every activity result is forwarded here, so results under other request codes are
        // ignored.
        if (requestCode == RC_GET_TOKEN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleLoginResult(task);
        }
    }



    private void handleGoogleLoginResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult rethrows a sign-in failure as ApiException. Its status code only goes to
            // the log, and the game receives result "-1" with loginType "google".
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            ChannelUtils.onLoginRespone(getGoogleAccountInfo(account));
        } catch (ApiException e) {
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("result","-1");
                jsonObject.put("loginType","google");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            ChannelUtils.onLoginRespone(jsonObject.toString());
        }
    }

    /**
     * Builds the login reply. It returns "" when no client id is configured. With an account,
     * "result" is "0" and the id, token and name are filled. With null, every field is "",
     * client_id included.
     */
    private String getGoogleAccountInfo(GoogleSignInAccount account){
        String id = "";
        String idToken = "";
        String nickName = "";
        String connectError = "";

        String google_client_id= PlatformInfo.getInfoWithKey("SERVER_CLIENT_ID","");
        if("".equals(google_client_id)) return "";


        JSONObject jsonObject=new JSONObject();
        if (account != null){
            id = account.getId();
            idToken = account.getIdToken();
            nickName = account.getDisplayName();
            connectError = "0";
        }
        else{
            // Blanks client_id so a reply with no account carries no client id.
            google_client_id="";
        }

        try {
            jsonObject.put("googleid",id);
            jsonObject.put("idtoken",idToken);
            jsonObject.put("loginType","google");
            jsonObject.put("nickName",nickName);
            jsonObject.put("client_id",google_client_id);
            jsonObject.put("result",connectError);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    public  void googleLoginOut() {//login out
        if (mGoogleSignInClient == null) return;
        // The completion listener is empty, so sign-out completion or failure is never reported to
        // the game.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(AppActivity.getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }


    public  void googleRevokeAccess() {//解除授权
        if (mGoogleSignInClient == null) return;
        // Like sign-out, the revoke result is not reported to the game.
        mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener(AppActivity.getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }
    public  void googleRefreshIdToken() {//刷新idToken
        // With no client, the reply comes at once. It is "" when no client id is set, or all-empty
        // fields when one is set but initGoogleLogin has not run.
        if (mGoogleSignInClient == null) {
            ChannelUtils.onLoginRespone(getGoogleAccountInfo(null));
            return;
        }
        // silentSignIn renews the token without UI, and its result goes through the same handler
        // as the interactive path.
        mGoogleSignInClient.silentSignIn()
                .addOnCompleteListener(AppActivity.getActivity(), new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        handleGoogleLoginResult(task);
                    }
                });
    }


}
