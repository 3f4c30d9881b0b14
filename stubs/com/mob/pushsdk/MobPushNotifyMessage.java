/** Stand-in for MobSDK's MobPush MobPushNotifyMessage: only passed to the receiver. */
package com.mob.pushsdk;

public class MobPushNotifyMessage {
}
