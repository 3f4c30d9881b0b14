/** Stand-in for MobSDK's ShareSDK platform name. */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
