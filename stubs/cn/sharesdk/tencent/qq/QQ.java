/** Stand-in for MobSDK's ShareSDK platform name. */
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
