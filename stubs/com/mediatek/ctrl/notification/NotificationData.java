/*
 * Stand-in for com.mediatek.ctrl.notification.NotificationData of the MediaTek wearable SDK
 * (vendor jar, not served): one phone notification as mirrored to the watch, identified by
 * package name, tag and id (msgId), with its title and text. API for the app's
 * NotificationDataManager: the no-argument constructor and the setters; equal when package, tag
 * and msgId are.
 */
package com.mediatek.ctrl.notification;

import android.text.TextUtils;

public class NotificationData {

    private String packageName;
    private String tag;
    private int msgId;
    private String title;
    private String content;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NotificationData)) {
            return false;
        }
        NotificationData other = (NotificationData) o;
        return msgId == other.msgId && TextUtils.equals(packageName, other.packageName) && TextUtils.equals(tag, other.tag);
    }

    @Override
    public int hashCode() {
        return msgId;
    }

    @Override
    public String toString() {
        return "NotificationData[" + packageName + ", " + tag + ", " + msgId + "]";
    }
}
