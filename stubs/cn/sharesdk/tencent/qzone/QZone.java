/** Stand-in for MobSDK's ShareSDK platform name. */
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
