/** Stand-in for MobSDK's MobPush MobPushLocalNotification: a scheduled local notification. */
package com.mob.pushsdk;

public class MobPushLocalNotification {
    private String title;
    private String content;
    private int notificationId;
    private long timestamp;

    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setContent(String content) { this.content = content; }
    public String getContent() { return content; }
    public void setNotificationId(int id) { notificationId = id; }
    public int getNotificationId() { return notificationId; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public long getTimestamp() { return timestamp; }
}
