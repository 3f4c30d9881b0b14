/** Stand-in for MobSDK's ShareSDK platform name. */
package cn.sharesdk.facebook;

public class Facebook {
    public static final String NAME = "Facebook";
}
