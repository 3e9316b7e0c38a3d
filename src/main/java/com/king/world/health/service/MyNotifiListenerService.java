package com.king.world.health.service;

import android.app.Notification;
import android.content.SharedPreferences;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

/**
 * Notification listener that logs the source package of each posted notification and whether
 * its ticker text, title and text are present.
 */
public class MyNotifiListenerService extends NotificationListenerService {

    public static final String TWITTER = "com.twitter.android";//推特
    public static final String FACEBOOK = "com.facebook.katana";//脸书
    public static final String WX = "com.tencent.mm";//微信
    public static final String QQ = "com.tencent.mobileqq";//QQ


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.i("xiaolong","open-----"+sbn.getPackageName());
        Log.i("xiaolong","open------"+(sbn.getNotification().tickerText != null));
        // "android.title" and "android.text" are the key strings of Notification.EXTRA_TITLE and
        // EXTRA_TEXT.
        Log.i("xiaolong","open-----"+(sbn.getNotification().extras.get("android.title") != null));
        Log.i("xiaolong","open-----"+(sbn.getNotification().extras.get("android.text") != null));

            Log.i("xiaolong","onNotificationPosted");
            Notification notification = sbn.getNotification();
            String packageName = sbn.getPackageName();
            String content;
            // Ticker text is optional. Without it content is "no content".
            if (notification.tickerText != null) {
                content = notification.tickerText.toString();
            } else {
                content = "no content";
            }

            SharedPreferences sharedPreferences = getSharedPreferences("notifi", MODE_PRIVATE);

            Log.i("xiaolong","package="+packageName+"   hasContent="+(notification.tickerText != null));


    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }
}
