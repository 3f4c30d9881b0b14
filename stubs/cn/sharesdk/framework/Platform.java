/** Stand-in for MobSDK's ShareSDK Platform: a share target named by its app package. */
package cn.sharesdk.framework;

import android.content.pm.PackageManager;
import com.mob.MobSDK;
import java.util.HashMap;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_SHARE = 9;
    private final String name;
    private final String packageName;

    Platform(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() { return name; }

    public String getPackageName() { return packageName; }

    public boolean isClientValid() {
        try {
            MobSDK.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Holds only an image path and a share type, while ShareSDK's own ShareParams also carries a
     * title, text, a URL and more.
     */
    public static class ShareParams {
        private String imagePath;
        private int shareType;

        public void setImagePath(String imagePath) { this.imagePath = imagePath; }

        public String getImagePath() { return imagePath; }

        public void setShareType(int shareType) { this.shareType = shareType; }

        public HashMap<String, Object> toMap() {
            HashMap<String, Object> map = new HashMap<>();
            map.put("imagePath", imagePath);
            map.put("shareType", shareType);
            return map;
        }
    }
}
