/*
 * Stand-in for com.mediatek.ctrl.notification.NotificationController of the MediaTek wearable SDK
 * (vendor jar, not served): the channel that mirrors phone notifications to the watch
 * (sendNotfications) and removes them there again (sendDelNotfications). No watch exists here, so
 * every send is dropped (see Controller).
 */
package com.mediatek.ctrl.notification;

import android.content.Context;

import com.mediatek.wearable.Controller;

public class NotificationController extends Controller {

    private static final String TAG = "NotificationController";
    /** Command type of this channel on the watch link. */
    private static final int CMD_TYPE = 2;

    private static NotificationController instance;

    private NotificationController() {
        super(TAG, CMD_TYPE);
    }

    public static synchronized NotificationController getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationController();
        }
        return instance;
    }

    public boolean sendNotfications(NotificationData data) {
        String text = data.getTitle() + "\n" + data.getContent();
        return send("notification " + data.getMsgId() + " " + data.getPackageName(), text.getBytes(), false, false, 0);
    }

    public boolean sendDelNotfications(int msgId) {
        return send("delete notification " + msgId, new byte[0], false, false, 0);
    }
}
