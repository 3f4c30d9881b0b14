/** Stand-in for MobSDK's ShareSDK platform name. */
package cn.sharesdk.twitter;

public class Twitter {
    public static final String NAME = "Twitter";
}
