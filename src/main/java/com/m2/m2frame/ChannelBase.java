/*
 * Sets the contract every channel implements. String requests from the scripts arrive through
 * ChannelAndroid, and activity lifecycle events arrive as AppActivity receives them. The loading
 * indicators are left for the implementation's own use.
 */
package com.m2.m2frame;

import android.content.Intent;
import android.os.Bundle;

/**
 * A channel: ChannelAndroid hands it the scripts' calls, AppActivity its activity's life.
 */
public abstract class ChannelBase {
    public abstract boolean checkNetwork();

    public abstract void init(String initParam);

    public abstract void platformExit();

    public abstract void saveInstanceState(Bundle outState);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void userCenter();

    public abstract void logout(String logoutType);

    public abstract void login(String loginType);

    public abstract boolean activityExist();

    public abstract void activityOnReStart();

    /**
     * type picks the action and ext carries its argument. For example, the tests send "showVideo"
     * with {"videoType":"admob"} and "buglyUserId" with a bare id.
     */
    public abstract void extenInter(String type, String ext);

    public abstract void activityOnStart();

    public abstract void activityStop();

    public abstract void activityWindowFocusChanged(boolean hasFocus);

    public abstract void pay(String orderJson);

    public abstract void activityCreate(Bundle savedInstanceState);

    public abstract void activityPause();

    public abstract void activityResume();

    /**
     * Returns whether the channel handled the result. AppActivity does not use the value.
     */
    public abstract boolean activityResult(int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Intent intent);

    public abstract void activityDestory();

    /**
     * Protected, so only the channel itself shows or hides the indicator.
     */
    protected abstract void showLoading();

    protected abstract void showLoading(String message);

    protected abstract void hideLoading();
}
