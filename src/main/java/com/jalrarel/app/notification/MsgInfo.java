package com.jalrarel.app.notification;

/**
 * One posted message kept while a burst from the same app is collected: its running id, ticker
 * text, "title: text" content, the notification's description and the package.
 */
public class MsgInfo {
    private final int id;
    private final String msgContent1;
    private final String msgContent2;
    private final String notificationContent;
    private final String packageName;

    public MsgInfo(int id, String msgContent1, String msgContent2, String notificationContent, String packageName) {
        this.id = id;
        this.msgContent1 = msgContent1;
        this.msgContent2 = msgContent2;
        this.notificationContent = notificationContent;
        this.packageName = packageName;
    }

    public String getMsgContent1() {
        return msgContent1;
    }

    public String getMsgContent2() {
        return msgContent2;
    }

    public String getNotificationContent() {
        return notificationContent;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return "MsgInfo{id=" + id + ", packageName=" + packageName + ", notificationContent=" + notificationContent + '}';
    }
}
