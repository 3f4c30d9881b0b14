/** Stand-in for MobSDK's MobPush: local notifications, registration id and tags kept on device. */
package com.mob.pushsdk;

import android.app.*;
import android.content.*;
import android.os.*;
import android.util.Log;
import com.mob.MobSDK;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class MobPush {
    private static final List<MobPushReceiver> receivers = new CopyOnWriteArrayList<>();
    private static boolean hideInForeground;

    private static SharedPreferences prefs() {
        return MobSDK.getContext().getSharedPreferences("MobPush", Context.MODE_PRIVATE);
    }

    private static Set<String> editSet(String key, Consumer<Set<String>> change) {
        Set<String> set = new HashSet<>(prefs().getStringSet(key, new HashSet<>()));
        change.accept(set);
        prefs().edit().putStringSet(key, set).commit();
        return set;
    }

    private static PendingIntent alarm(Context c, int id, Intent intent) {
        return PendingIntent.getBroadcast(c, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void addLocalNotification(MobPushLocalNotification n) {
        Context c = MobSDK.getContext();
        int id = n.getNotificationId();
        Intent intent = new Intent(c, AlarmReceiver.class).putExtra("title", n.getTitle())
                .putExtra("content", n.getContent()).putExtra("id", id);
        ((AlarmManager) c.getSystemService(Context.ALARM_SERVICE))
                .set(AlarmManager.RTC_WAKEUP, n.getTimestamp(), alarm(c, id, intent));
        editSet("notifications", s -> s.add(String.valueOf(id)));
    }

    public static void removeLocalNotification(int id) {
        Context c = MobSDK.getContext();
        ((AlarmManager) c.getSystemService(Context.ALARM_SERVICE))
                .cancel(alarm(c, id, new Intent(c, AlarmReceiver.class)));
        ((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        editSet("notifications", s -> s.remove(String.valueOf(id)));
    }

    public static void clearLocalNotifications() {
        for (String id : new HashSet<>(prefs().getStringSet("notifications", new HashSet<>()))) {
            removeLocalNotification(Integer.parseInt(id));
        }
    }

    public static void setAppForegroundHiddenNotification(boolean hidden) { hideInForeground = hidden; }

    public static void getRegistrationId(MobPushCallback<String> cb) {
        String id = prefs().getString("registrationId", null);
        if (id == null) {
            // The id is made and kept on the device in this stub, while MobPush gets it from its
            // push service.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString("registrationId", id).commit();
        }
        String rid = id;
        new Handler(Looper.getMainLooper()).post(() -> cb.onCallback(rid));
    }

    public static void addPushReceiver(MobPushReceiver receiver) { receivers.add(receiver); }

    public static void cleanTags() { tags(3, Set::clear); }

    public static void addTags(String[] tags) { tags(1, s -> s.addAll(Arrays.asList(tags))); }

    public static void deleteTags(String[] tags) { tags(2, s -> s.removeAll(Arrays.asList(tags))); }

    private static void tags(int operation, Consumer<Set<String>> change) {
        String[] now = editSet("tags", change).toArray(new String[0]);
        Context c = MobSDK.getContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            // Tags only change locally and every receiver is told of success with code 0, while
            // MobPush syncs tags with its server.
            for (MobPushReceiver r : receivers) r.onTagsCallback(c, now, operation, 0);
        });
    }

    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int id = intent.getIntExtra("id", 0);
            if (!hideInForeground || MobSDK.getResumedActivity() == null) {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification.Builder b;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    nm.createNotificationChannel(new NotificationChannel("mobpush", "MobPush", NotificationManager.IMPORTANCE_DEFAULT));
                    b = new Notification.Builder(context, "mobpush");
                } else {
                    b = new Notification.Builder(context);
                }
                nm.notify(id, b.setSmallIcon(android.R.drawable.ic_dialog_info)
                        .setContentTitle(intent.getStringExtra("title"))
                        .setContentText(intent.getStringExtra("content")).build());
            }
            editSet("notifications", s -> s.remove(String.valueOf(id)));
            Log.d("MobPush", "local notification " + id + " received");
        }
    }
}
