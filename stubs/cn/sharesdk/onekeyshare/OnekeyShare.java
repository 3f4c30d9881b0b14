/** Stand-in for MobSDK's OnekeyShare: a platform menu that sends the image to the picked app. */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import com.mob.MobSDK;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OnekeyShare {
    private final Set<String> hidden = new HashSet<>();
    private boolean disableSSO;
    private ShareContentCustomizeCallback customize;
    private PlatformActionListener callback;

    public void addHiddenPlatform(String name) { hidden.add(name); }

    public void disableSSOWhenAuthorize() { disableSSO = true; }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback cb) { customize = cb; }

    public void setCallback(PlatformActionListener cb) { callback = cb; }

    public void show(Context context) {
        List<String> names = new ArrayList<>();
        for (String name : ShareSDK.NAMES) {
            if (!hidden.contains(name)) names.add(name);
        }
        String[] items = names.toArray(new String[0]);
        // A plain list dialog on the resumed activity replaces OnekeyShare's own platform grid.
        new AlertDialog.Builder(MobSDK.getResumedActivity())
                .setItems(items, (d, which) -> share(context, items[which]))
                .setOnCancelListener(d -> {
                    if (callback != null) callback.onCancel(null, Platform.ACTION_SHARE);
                })
                .show();
    }

    private void share(Context context, String name) {
        Platform platform = ShareSDK.getPlatform(name);
        Platform.ShareParams params = new Platform.ShareParams();
        if (customize != null) customize.onShare(platform, params);
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(platform.getPackageName())
                .setType("image/*").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (params.getImagePath() != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.getImagePath())));
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Log.w("ShareSDK", "share to " + name + " failed", e);
            if (callback != null) callback.onError(platform, Platform.ACTION_SHARE, e);
            return;
        }
        // Completion is reported as soon as the app starts, with an empty result map, while
        // OnekeyShare reports it when the platform finishes the share.
        if (callback != null) callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<>());
    }
}
