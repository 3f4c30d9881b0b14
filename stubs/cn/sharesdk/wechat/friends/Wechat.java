/** Stand-in for MobSDK's ShareSDK platform name. */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
