/** Stand-in for MobSDK's MobPush MobPushCallback: delivers one result. */
package com.mob.pushsdk;

public interface MobPushCallback<T> {
    void onCallback(T data);
}
