package com.jalrarel.app.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mediatek.ctrl.notification.NotificationController;
import com.mediatek.ctrl.notification.NotificationData;

/**
 * Turns a posted notification into the watch's notification record and mirrors it to the watch.
 * Mirrored records go on NotificationSyncList so their removal can follow.
 */
public class NotificationDataManager {
    private static final String TAG = "NotificationDataManager";

    /**
     * Read only when sending: the listener service hands itself in before its base context is
     * attached.
     */
    private final Context context;

    public NotificationDataManager(Context context) {
        this.context = context;
    }

    /**
     * The record of a notification: package, tag and id identify it; the title and text come from
     * its extras, the ticker text standing in for a missing text.
     */
    public NotificationData getNotificationData(Notification notification, String packageName, String tag, int id) {
        NotificationData data = new NotificationData();
        data.setPackageName(packageName);
        data.setTag(tag);
        data.setMsgId(id);
        Bundle extras = notification.extras;
        CharSequence title = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TEXT);
        if (TextUtils.isEmpty(text)) {
            text = notification.tickerText;
        }
        data.setTitle(title == null ? "" : title.toString());
        data.setContent(text == null ? "" : text.toString());
        return data;
    }

    public void sendNotificationData(NotificationData data) {
        boolean sent = NotificationController.getInstance(context).sendNotfications(data);
        Log.d(TAG, "sendNotificationData " + data + ": " + sent);
        if (sent) {
            NotificationSyncList.getInstance().addNotificationData(data);
            NotificationSyncList.getInstance().saveSyncList();
        }
    }
}
