/** Stand-in for MobSDK's ShareSDK platform name. */
package cn.sharesdk.instagram;

public class Instagram {
    public static final String NAME = "Instagram";
}
