/** Stand-in for MobSDK's ShareSDK: looks up the known platforms by name. */
package cn.sharesdk.framework;

public class ShareSDK {
    /** The known platforms, in the order the share menu offers them. */
    public static final String[] NAMES = {"SinaWeibo", "Wechat", "WechatMoments", "QQ", "QZone",
            "Facebook", "Twitter", "Instagram"};
    private static final String[] PACKAGES = {"com.sina.weibo", "com.tencent.mm", "com.tencent.mm",
            "com.tencent.mobileqq", "com.qzone", "com.facebook.katana", "com.twitter.android",
            "com.instagram.android"};

    /**
     * Knows only these eight names in this stub, while ShareSDK itself offers many more platforms.
     */
    public static Platform getPlatform(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) return new Platform(name, PACKAGES[i]);
        }
        return null;
    }
}
