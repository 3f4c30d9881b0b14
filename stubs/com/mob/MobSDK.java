/** Stand-in for MobSDK's MobSDK entry point: keeps the app context and the resumed Activity. */
package com.mob;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class MobSDK {
    private static Context context;
    private static Activity resumed;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        if (ctx instanceof Application) {
            ((Application) ctx).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityResumed(Activity a) { resumed = a; }
                public void onActivityPaused(Activity a) { if (resumed == a) resumed = null; }
                public void onActivityCreated(Activity a, Bundle b) {}
                public void onActivityStarted(Activity a) {}
                public void onActivityStopped(Activity a) {}
                public void onActivitySaveInstanceState(Activity a, Bundle b) {}
                public void onActivityDestroyed(Activity a) {}
            });
        }
    }

    public static Context getContext() { return context; }

    public static Activity getResumedActivity() { return resumed; }
}
