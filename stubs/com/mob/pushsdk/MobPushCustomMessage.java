/** Stand-in for MobSDK's MobPush MobPushCustomMessage: only passed to the receiver. */
package com.mob.pushsdk;

public class MobPushCustomMessage {
}
