/*
 * Listens for status-bar notifications, filters them, and forwards what passes to
 * NotificationDataManager and, as a map wrapped in MessageEventNew, over the default EventBus.
 * Posts from WHATSAPP_PAGENAME, VIBER_PAGENAME and GMAIL_PAGENAME are not sent at once. They are
 * queued as MsgInfo entries in msgInfoList, and a per-package Runnable is rescheduled on
 * ServiceHandler, so a burst yields one report after that package goes quiet. Other packages are
 * either checked against shared timestamp and last-content fields or sent straight away. Removals
 * are kept in step with NotificationSyncList: a removed notification sends a delete through
 * NotificationController, and an Intent with a "msgid" extra passed to onStartCommand cancels the
 * matching notification.
 */
package com.jalrarel.app.notification;

import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.mediatek.ctrl.notification.NotificationController;
import com.mediatek.ctrl.notification.NotificationData;
import com.jalrarel.btnotification.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs as a notification listener service. The mutable fields at the bottom are shared between the
 * listener callbacks and the runnables run by ServiceHandler on the main looper.
 */
public class NotificationReceiver1818 extends NotificationListenerService {
    private static final String TAG = "zhaoleiTitle";
    public static final String WX_PAGENAME = "com.tencent.mm"; // 微信包名
    public static final String MESSENGER_PAGENAME = "com.facebook.orca"; // Messenger包名
    public static final String FACEBOOK_PAGENAME = "com.facebook.katana"; // Facebook包名
    public static final String LINE_PAGENAME = "jp.naver.line.android"; // LINE包名
    public static final String WHATSAPP_PAGENAME = "com.whatsapp"; // WhatsApp包名
    public static final String SMS = "com.android.mms"; // 短信 包名
    public static final String SMS_SX = "com.samsung.android.messaging"; // 短信 包名
    public static final String CALL = "android.incallui"; // 来电和去电
    public static final String CALL_TWO = "android.dialer"; // 来电和去电
    public static final String SKYPE_PAGENAME = "com.skype.raider"; // Skype包名
    public static final String KAKAOTALK_PAGENAME = "com.kakao.talk"; // KAKAOTALK包名
    public static final String TWITTER_PAGENAME = "com.twitter.android"; // Twitter包名
    public static final String INSTAGRAM_PAGENAME = "com.instagram.android"; // Instagram包名
    public static final String YOUTUBE_PAGENAME = "com.google.android.youtube"; // Youtube包名
    public static final String HANGOUTS_PAGENAME = "com.google.android.talk"; // Hangouts包名
    public static final String GMAIL_PAGENAME = "com.google.android.gm"; // Gmail
    public static final String QQ_PAGENAME = "com.tencent.mobileqq"; // QQ
    public static final String VIBER_PAGENAME = "com.viber.voip"; // Viber
    public static final String OUTLOOK_PAGENAME = "com.microsoft.office.outlook"; // Outlook
    public static final String GOOGLEPLUS_PAGENAME = "com.google.android.apps.plus"; // GOOGLE PLUS
    public static final String TELEGRAM_PAGENAME = "org.telegram"; // Telegram
    public static final String LINKEDIN_PAGENAME = "com.linkedin.android"; // LINKEDIN
    public static final String SNAPCHAT_PAGENAME = "com.snapchat.android"; // Snapchat

    /**
     * Built once per instance in the constructor. It turns each notification that passes the
     * filters into NotificationData and sends it. It also rebuilds the same data on removal, so
     * onNotificationRemoved can find the matching sync entry.
     */
    private NotificationDataManager notificationDataManager = null;

    private Looper mServiceLooper;
    private Handler mHandler;
    /**
     * Bound to the main looper in onCreate and null before that. It runs the delayed per-package
     * runnables and the cancel requests forwarded by onStartCommand.
     */
    private ServiceHandler mServiceHandler;

    public NotificationReceiver1818() {
        // Created here rather than in onCreate, so the manager already exists when the first
        // listener callback arrives.
        notificationDataManager = new NotificationDataManager(this);
    }

    @Override
    public void onCreate() {
        Log.i("wl", "----------onCreate--------");
        //获得Handler对象
        mServiceLooper = getMainLooper();
        // This must be set before onStartCommand or onNotificationPosted posts to the handler,
        // because both use mServiceHandler directly.
        mServiceHandler = new ServiceHandler(mServiceLooper);
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("wl", "----------onBind--------");
        // Returns the listener binder from the superclass, through which the system delivers the
        // posted and removed callbacks.
        return super.onBind(intent);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.d(Build.VERSION.SDK_INT > 18 ? "zhaoleiTitle" : TAG, "sdk version is " + Build.VERSION.SDK_INT);
        // Notifications are only handled on API 18 and above; older platforms return before
        // anything is read.
        if (Build.VERSION.SDK_INT < 18) {
            Log.i(Build.VERSION.SDK_INT > 18 ? "zhaoleiTitle" : TAG, "Android platform version is lower than 18.");
            return;
        }
        Notification notification = sbn.getNotification();
        if (null == notification) {
            Log.e(Build.VERSION.SDK_INT > 18 ? "zhaoleiTitle" : TAG, "Notification is null, return");
            return;
        }
        // Notifications from any package whose name contains this fixed string are dropped before
        // every other check.
        if (sbn.getPackageName().contains("com.king.world.health")) {
            return;
        }
        // LINE_PAGENAME, WHATSAPP_PAGENAME and VIBER_PAGENAME posts are dropped when they arrive
        // within 150 ms of oldTimes. For example, with oldTimes at 10000 a post at 10120 gives 120
        // ≤ 150 and is ignored. oldTimes only moves when a post reaches the end of this method.
        if (LINE_PAGENAME.equals(sbn.getPackageName())) {
            if (System.currentTimeMillis() - oldTimes <= 150) {
                return;
            }
        }
        if (WHATSAPP_PAGENAME.equals(sbn.getPackageName())) {
            if (System.currentTimeMillis() - oldTimes <= 150) {
                Log.e("zhaolei", "----------Whatsapp被时间过滤了--------");
                return;
            }
        }
        if (VIBER_PAGENAME.equals(sbn.getPackageName())) {
            if (System.currentTimeMillis() - oldTimes <= 150) {
                Log.e("zhaolei", "----------Viber被时间过滤了--------");
                return;
            }
        }

        // SMS posts are kept only when the title is non-empty, at least 16 characters long, and
        // the notification id equals 1390. Any other SMS post is dropped here.
        if (SMS.equals(sbn.getPackageName())) {
            if (TextUtils.isEmpty(sbn.getNotification().extras.getString("android.title")) || sbn.getNotification().extras.getString("android.title").length() < 16 || sbn.getId() != 1390) {
                return;
            }
        }

        /**
         * 如果在忽略列表里面就直接返回
         */
        if (IgnoreList.getInstance().getIgnoreList().contains(sbn.getPackageName())) {
            return;
        }

        // Every post that survives the filters above is converted and sent through the data
        // manager first, whatever the branches below decide. This includes posts that are later
        // queued or discarded.
        NotificationData notificationData = notificationDataManager.getNotificationData(notification, sbn.getPackageName(), sbn.getTag(), sbn.getId());
        notificationDataManager.sendNotificationData(notificationData);
        // Packages whose name contains one of these three fragments take the text-building and
        // dedupe path. All other packages fall to the else branch, which sends at once.
        if (sbn.getPackageName().contains("whatsapp") || sbn.getPackageName().contains("com.viber") || sbn.getPackageName().contains("com.google.android.gm")) {
            Log.e("zhaolei", "----------收到Whatsapp消息了--------");
            Notification notification1 = sbn.getNotification();
            Bundle bundle = notification1.extras;
            Log.i(Build.VERSION.SDK_INT > 18 ? "zhaoleiTitle" : TAG, "onNotificationPosted bundle1=" + (bundle != null));

            // content2 is the title, then ": ", then the text. A null title is concatenated as the
            // literal text "null" and a null text becomes empty, so content2 is never empty.
            // content1 is the ticker text or "".
            String EXTRA_TITLE = bundle.getString("android.title");
            CharSequence EXTRA_TEXT = bundle.getCharSequence("android.text");
            Log.e(Build.VERSION.SDK_INT > 18 ? "zhaoleiTitle" : TAG, "msgText=" + (EXTRA_TEXT != null));
            String extraText = EXTRA_TEXT != null ? EXTRA_TEXT.toString() : "";
            String content1 = !TextUtils.isEmpty(notification1.tickerText) ? notification1.tickerText.toString() : "";
            String content2 = EXTRA_TITLE + ": " + extraText;
            Log.e(Build.VERSION.SDK_INT > 18 ? "zhaoleiTitle" : TAG, "onNotificationPosted EXTRA_TITLE=" + (EXTRA_TITLE != null) + ",EXTRA_TEXT=" + !extraText.isEmpty() + ",PackageName=" + sbn.getPackageName());
            Log.e(Build.VERSION.SDK_INT > 18 ? "zhaoleiTitle" : TAG, "onNotificationPosted content1=" + !content1.isEmpty());

            // These fields hold the current post. They are compared with the last* fields only
            // after the three queued packages have returned, so those packages never update the
            // dedupe state.
            beginTime = System.currentTimeMillis();

            content = content2;
            packName = sbn.getPackageName();
            boolean isMsgTooFast;
            // A post is too fast when it arrives less than 200 ms after the last accepted post in
            // this group. For example, lastBeginTime 5000 and beginTime 5150 give 150 < 200.
            if (beginTime - lastBeginTime < 200) {
                isMsgTooFast = true;
            } else {
                isMsgTooFast = false;
            }
            boolean isContentSame = content.equals(lastContent);
            boolean isPackNameSame = packName.equals(lastPackName);
            Log.i(Build.VERSION.SDK_INT > 18 ? "zhaoleiTitle" : TAG, "isContentSame=" + isContentSame +
                    ",packName=" + packName + ",lastPackName=" + lastPackName +
                    ",beginTime=" + beginTime + ",lastBeginTime=" + lastBeginTime);

            Log.i(Build.VERSION.SDK_INT > 18 ? "zhaoleiTitle" : TAG, "isMsgTooFast=" + isMsgTooFast + ",isContentSame=" + isContentSame
                    + ",isPackNameSame=" + isPackNameSame);

            //收到Whatsapp消息了
            if (packName.equals("com.whatsapp")) {
                // Each post is queued with the running id and its Notification.toString() text;
                // whatsAppRunnable later scans that text for channel markers.
                MsgInfo mMsgInfo = new MsgInfo(id, content1, content2, notification.toString(), packName);
                id++;
                msgInfoList.add(mMsgInfo);
                if (null != whatsAppRunnable) {
                    // 先把内部的任务给消除了
                    mServiceHandler.removeCallbacks(whatsAppRunnable);
                    // Removing and re-posting the runnable makes this a debounce: each post pushes
                    // the run 300 ms past itself. Posts at 0, 200 and 400 ms lead to a single run
                    // at 700 ms, which sees all three entries.
                    mServiceHandler.postDelayed(whatsAppRunnable, 300);
                    Log.e("zhaoleiTitle", "whatsApp消息 放到其他地方处理");
                }
                // Returning here leaves lastBeginTime, lastContent and oldTimes unchanged for this
                // package.
                return;
            }

            if (packName.equals("com.google.android.gm")) {
                int priority = notification.priority;
                String channelId = "";
                if (Build.VERSION.SDK_INT >= 26) {
                    channelId = notification.getChannelId();
                }
                // GMAIL_PAGENAME posts are queued the same way but with an 800 ms quiet period, so
                // gmailRunnable waits longer for a burst to end.
                MsgInfo mMsgInfo = new MsgInfo(id, content1, content2, notification.toString(), packName);
                id++;
                msgInfoList.add(mMsgInfo);
                if (null != gmailRunnable) {
                    // 先把内部的任务给消除了
                    mServiceHandler.removeCallbacks(gmailRunnable);
                    mServiceHandler.postDelayed(gmailRunnable, 800);
                    Log.e("zhaoleiTitle", "Gmail消息 放到其他地方处理");
                }
                return;
            }

            if (packName.equals("com.viber.voip")) {
                int priority = notification.priority;
                String channelId = "";
                if (Build.VERSION.SDK_INT >= 26) {
                    channelId = notification.getChannelId();
                }
                Log.i(Build.VERSION.SDK_INT > 18 ? "zhaoleiTitle" : TAG, "priority =" + priority + ",channelId=" + channelId);

                // Posts are filtered before queuing. On API 26 and above, a post on the "system_1"
                // channel is dropped. Below API 26 a post with priority 0, which is
                // Notification.PRIORITY_DEFAULT, is dropped.
                if (Build.VERSION.SDK_INT >= 26) {
                    if (!TextUtils.isEmpty(channelId)) {
                        if (channelId.equals("system_1")) {
                            Log.i(Build.VERSION.SDK_INT > 18 ? "zhaoleiTitle" : TAG, "VIBER  return 1");
                            return;
                        }
                    }
                } else {
                    if (priority == 0) {
                        Log.i(Build.VERSION.SDK_INT > 18 ? "zhaoleiTitle" : TAG, "VIBER  return 0");
                        return;
                    }
                }
                // Surviving posts are queued and debounced with the same 300 ms delay as
                // WHATSAPP_PAGENAME.
                MsgInfo mMsgInfo = new MsgInfo(id, content1, content2, notification.toString(), packName);
                id++;
                msgInfoList.add(mMsgInfo);
                if (null != viberRunnable) {
                    // 先把内部的任务给消除了
                    mServiceHandler.removeCallbacks(viberRunnable);
                    mServiceHandler.postDelayed(viberRunnable, 300);
                    Log.i(Build.VERSION.SDK_INT > 18 ? "zhaoleiTitle" : TAG, "Viber消息 放到其他地方处理");
                }
                return;
            }

            // A repeat is dropped only when all three conditions hold: inside the 200 ms window,
            // same content and same package. A different text or package inside the window still
            // passes.
            if (isMsgTooFast) {
                if (isContentSame && isPackNameSame) {
                    //  同样的消息 短时间内连续来
                    Log.i(Build.VERSION.SDK_INT > 18 ? "zhaoleiTitle" : TAG, "---> 同样的消息 短时间内连续来 " + "return");
                    return;
                }
            }

            // The last* fields change only for posts that pass the repeat check. A dropped repeat
            // therefore does not extend the window, which stays anchored at the first accepted
            // post.
            lastBeginTime = beginTime;
            lastContent = content;
            lastPackName = packName;

            // A post with no ticker, title or text is dropped here, but only after it has already
            // been recorded as the last accepted post.
            if (TextUtils.isEmpty(content1) && TextUtils.isEmpty(EXTRA_TITLE) && TextUtils.isEmpty(extraText)) {
                Log.i(Build.VERSION.SDK_INT > 18 ? "zhaoleiTitle" : TAG, "---> StatusbarMsgNotificationListener 收到的消息内容为空");
                return;
            }
            String packageName = sbn.getPackageName();
            // This local content shadows the field of the same name. It prefers the "title: text"
            // form when a title exists and falls back to the ticker text.
            String content = "";
            if (!TextUtils.isEmpty(EXTRA_TITLE)) {
                content = content2;
            } else if (!TextUtils.isEmpty(content1)) {
                content = content1;
            }
            Log.i(Build.VERSION.SDK_INT > 18 ? "zhaoleiTitle" : TAG, "packageName =" + packageName);
            boolean isContinue = true;//直接放过去不处理任何事情

            //收到Whatsapp消息了
            if (packageName.equals("com.whatsapp")) {
                long time = System.currentTimeMillis();
                whatsAppBeginTime = time;
                if (whatsAppBeginTime - lastWhatsAppBeginTime < 1000) {
                    Log.e("whatsapp", "两条消息时间间隔小于1秒钟");
                    //两条消息时间间隔小于1秒钟
                    return;
                }
                lastWhatsAppBeginTime = whatsAppBeginTime;
                Log.i("whatsapp", "notification =" + notification.toString());
                if (notification.toString().contains("channel=chat_history_backup")) {
                    Log.e("whatsapp", "notification 正在备份-过滤");
                    //过滤备份的whatsapp信息
                    return;
                }
                Log.i("whatsapp", "whatsapp来的内容，内容body=" + !TextUtils.isEmpty(content));
                if (!TextUtils.isEmpty(content)) {
                    Log.e("whatsapp", "发送广播推送111111111");
                    mapData = new HashMap<String, Object>();
                    mapData.put("packageName", "com.whatsapp");
                    mapData.put("content", content);
                    mapData.put("title", sbn.getNotification().extras.getString("android.title"));
                    mapData.put("id", String.valueOf(sbn.getId()));
                    mapData.put("tag", String.valueOf(sbn.getTag()));
                    mapData.put("time", String.valueOf(sbn.getPostTime()));
                    mapData.put("type", "1");
                    EventBus.getDefault().post(new MessageEventNew("receive_data_lxmsg", mapData));
                }
                isContinue = false;
            }

            if (packageName.equals("com.viber.voip")) {
                int priority = notification.priority;
                String channelId = "";
                if (Build.VERSION.SDK_INT >= 26) {
                    channelId = notification.getChannelId();
                }
                Log.i(Build.VERSION.SDK_INT > 18 ? "zhaoleiTitle" : TAG, "priority =" + priority + ",channelId=" + channelId);

                if (Build.VERSION.SDK_INT >= 26) {
                    if (!TextUtils.isEmpty(channelId)) {
                        if (channelId.equals("system_1")) {
                            Log.i(Build.VERSION.SDK_INT > 18 ? "zhaoleiTitle" : TAG, "VIBER  return 1");
                            return;
                        }
                    }
                } else {
                    if (priority == 0) {
                        Log.i(Build.VERSION.SDK_INT > 18 ? "zhaoleiTitle" : TAG, "VIBER  return 0");
                        return;
                    }
                }
            }
            Log.i(Build.VERSION.SDK_INT > 18 ? "zhaoleiTitle" : TAG, "isContinue =" + isContinue);
            if (isContinue) {
                Log.i(Build.VERSION.SDK_INT > 18 ? "zhaoleiTitle" : TAG, "isPackageNameExit =" + packageName);
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
            }
        } else {
            // Packages outside the three-fragment group are sent at once. Ticker text wins when
            // present. Otherwise SMS gets a fixed resource string, and "com.android.incallui" gets
            // a call-resource prefix followed by the title. Any other package without a ticker is
            // dropped.
            String packageName = sbn.getPackageName();
            String customContent;
            if (!TextUtils.isEmpty(sbn.getNotification().tickerText)) {
                customContent = sbn.getNotification().tickerText.toString();
            } else if (packageName.equals("com.android.mms")) {
                customContent = getString(R.string.recive_mms);
            } else if (packageName.equals("com.android.incallui")) {
                customContent = getString(R.string.recive_call) + sbn.getNotification().extras.getString("android.title");
            } else {
                return;
            }

            // The direct path sends packageName, content, title, id, tag, post time and type "1".
            // id, tag and time are turned into strings, so a null tag arrives as "null".
            mapData = new HashMap<String, Object>();
            mapData.put("packageName", packageName);
            mapData.put("content", customContent);
            Log.e("zhaolei", "666当前收到的消息内容为---" + !TextUtils.isEmpty(customContent));

            mapData.put("title", sbn.getNotification().extras.getString("android.title"));
            mapData.put("id", String.valueOf(sbn.getId()));
            mapData.put("tag", String.valueOf(sbn.getTag()));
            mapData.put("time", String.valueOf(sbn.getPostTime()));
            mapData.put("type", "1");
            EventBus.getDefault().post(new MessageEventNew("receive_data_lxmsg", mapData));
        }
        // Set only here, so oldTimes marks the last post that went all the way through this
        // method. Every early return above leaves it unchanged.
        oldTimes = System.currentTimeMillis();
    }

    /**
     * 获取通知栏抛过来的消息
     */
    private void getOtherMessages(final String appType) {
        // The read runs 1200 ms later on ServiceHandler. It works on whatever notifications are
        // active at that moment, not on the one that triggered it.
        mServiceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    StatusBarNotification[] activeNotifications = getActiveNotifications();
                    if (null == activeNotifications) {
                        return;
                    }
                    for (int i = 0; i < activeNotifications.length; i++) {
                        // 只处理第一条通知
                        if (i != 0) {
                            return;
                        }
                        // Only appType "9" builds a message. "10" matches but does nothing, and
                        // any other value does nothing either.
                        if (appType.equalsIgnoreCase("9")) {
                            Bundle config = activeNotifications[i].getNotification().extras;
                            String notificationCategory = activeNotifications[i].getNotification().category;
                            // 标题
                            CharSequence notificationTitle = config.getCharSequence(Notification.EXTRA_TITLE);
                            if (null == notificationTitle) {
                                return;
                            } else {
                                Log.e("zhaolei", "Gmail消息title内容为----" + notificationTitle.length());
                            }
                            // 内容
                            CharSequence notificationText = config.getCharSequence(Notification.EXTRA_TEXT);
                            Log.e("zhaolei", "Gmail消息text内容为----" + (notificationText != null));
                            // 如果标题存在
                            if (!(null == notificationTitle)) {
                                // When the notification carries text lines, the last line is
                                // paired with the title. Otherwise the single text is used.
                                CharSequence[] notificationTexts = config.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
                                if (notificationTexts != null && notificationTexts.length > 0) {
                                    String charSequences = notificationTexts[notificationTexts.length - 1].toString();
                                    Log.e("zhaoleiWhatapp555", "最后一条Gmail消息内容为----" + !charSequences.isEmpty());
                                    // Content containing this fixed marker is skipped. Otherwise a
                                    // "notification_action" broadcast carries the package, the
                                    // "title:line" content and type "1".
                                    if ((notificationTitle + ":" + charSequences).contains("WhatsApp:")) {
                                        return;
                                    }
                                    Log.e("zhaolei", "发送广播到主页---88888888888");
                                    Intent localIntent = new Intent("notification_action");
                                    localIntent.putExtra("packageName", GMAIL_PAGENAME);
                                    localIntent.putExtra("content", notificationTitle + ":" + charSequences);
                                    localIntent.putExtra("type", "1");
                                    // Limiting the broadcast to this app's own package keeps other
                                    // apps from receiving it.
                                    localIntent.setPackage(getPackageName());
                                    sendBroadcast(localIntent);
                                } else {
                                    Log.e("zhaoleiWhatapp666", "最后一条Gmail消息内容2222为----" + (notificationText != null));
                                    if ((notificationTitle + ":" + notificationText.toString()).contains("WhatsApp:")) {
                                        return;
                                    }
                                    Log.e("zhaolei", "发送广播到主页---999999999");
                                    Intent localIntent = new Intent("notification_action");
                                    localIntent.putExtra("packageName", GMAIL_PAGENAME);
                                    localIntent.putExtra("content", notificationTitle + ":" + notificationText.toString());
                                    localIntent.putExtra("type", "1");
                                    localIntent.setPackage(getPackageName());
                                    sendBroadcast(localIntent);
                                }
                            }
                        } // end-if
                        else if (appType.equalsIgnoreCase("10")) {
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the active notifications ends this run after the
                    // trace is printed; nothing is retried.
                    e.printStackTrace();
                }
            }
        }, 1200);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

        Log.i("zhaoleiTitle", "Notification Removed, ID: " + sbn.getId() + ", Package: " + sbn.getPackageName());

        if (Build.VERSION.SDK_INT < 18) {
            Log.i(Build.VERSION.SDK_INT > 18 ? "zhaoleiTitle" : TAG, "Android platform version is lower than 18.");
            return;
        }

        Notification notification = sbn.getNotification();
        if (null == notification) {
            Log.e(Build.VERSION.SDK_INT > 18 ? "zhaoleiTitle" : TAG, "Notification is null, return");
            return;
        }

        // The removed notification is rebuilt from the same inputs used when it was posted, so it
        // can be matched against stored sync entries with NotificationData.equals.
        NotificationData notificationData = notificationDataManager.getNotificationData(notification, sbn.getPackageName(), sbn.getTag(), sbn.getId());
        ArrayList<NotificationData> syncList = NotificationSyncList.getInstance().getSyncList();
        Iterator<NotificationData> iterator = syncList.iterator();
        // Only the first equal entry is handled. A delete for its message id goes out through
        // NotificationController, and the entry is removed through the iterator so the loop stays
        // valid. The list is then saved and the loop stops.
        while (iterator.hasNext()) {
            NotificationData data = iterator.next();
            if (data.equals(notificationData)) {
                NotificationController.getInstance(getBaseContext()).sendDelNotfications(notificationData.getMsgId());
                Log.e("zhaoleiTitle", "Notification Removed,sendDelNotfications");
                iterator.remove();
                NotificationSyncList.getInstance().saveSyncList();
                break;
            }


        }
    } //onNotificationRemoved

    @SuppressWarnings("deprecation")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent and startId are passed to ServiceHandler instead of being handled here.
        // handleMessage reads the "msgid" extra and cancels the matching notification.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i("zhaoleiTitle", "onUnbind()");
        // Returning false means the system will not call onRebind when a client binds again.
        return false;
    }

    /**
     * Handles one cancel request per message. The per-package runnables run on this same handler,
     * so the two kinds of work never overlap.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // id stays -1 when the intent or its "msgid" extra is missing. In that case only an
            // entry whose msgId is -1 could match.
            int id = -1;
            Intent intent = (Intent) msg.obj;
            if (null != intent) {
                id = intent.getIntExtra("msgid", -1);
                Log.e("zhaoleiTitle", "handleMessage,id = " + id);
            }

            ArrayList<NotificationData> syncList = NotificationSyncList.getInstance().getSyncList();
            NotificationData notificationData = null;
            // Linear search for the first entry with that msgId. The entry is removed and the list
            // saved before cancelNotification. So if the cancellation is reported back to
            // onNotificationRemoved, that method finds no entry and sends no second delete.
            for (int i = 0; i < syncList.size(); i++) {
                notificationData = syncList.get(i);
                if (notificationData.getMsgId() != id) {
                    continue;
                }

                Log.e("zhaoleiTitle", "handleMessage,cancel notificaiton : " + notificationData);
                NotificationSyncList.getInstance().removeNotificationData(String.valueOf(id));
                NotificationSyncList.getInstance().saveSyncList();
                cancelNotification(notificationData.getPackageName(), notificationData.getTag(), notificationData.getMsgId());
                break;

            }
            super.handleMessage(msg);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the service immediately requests a new instance through an explicit intent
        // for this class.
        startService(new Intent(this, NotificationReceiver1818.class));
    }

    /**
     * Read by the 150 ms gate in onNotificationPosted and written only at the end of that method.
     */
    private long oldTimes = 0;
    /**
     * Timestamps for the 1000 ms gate in whatsAppRunnable; lastWhatsAppBeginTime moves only when a
     * run passes the gate.
     */
    private long whatsAppBeginTime = 0;
    private long lastWhatsAppBeginTime = 0;
    /**
     * Dedupe state for the three-fragment group: the current post's time, text and package, and
     * the last accepted ones.
     */
    private long beginTime = 0;
    private long lastBeginTime = 0;
    private String content = "";
    private String lastContent = "";
    private String packName = "";
    private String lastPackName = "";
    /**
     * Queue shared by the three deferred packages. Entries are appended in arrival order and taken
     * out by takeMsgInfos when that package's runnable runs.
     */
    private ArrayList<MsgInfo> msgInfoList = new ArrayList<>();
    /**
     * Running id stamped on each queued entry. viberRunnable and gmailRunnable always reset it to
     * 0, and whatsAppRunnable does so only after passing its gates. A reset applies to every
     * package's later entries.
     */
    private int id = 0;

    /**
     * Removes and returns, in queue order, every entry for the given package, leaving other
     * packages' entries in place. It returns an empty list when nothing matches. Removal goes
     * through the iterator so the scan stays valid.
     */
    private ArrayList<MsgInfo> takeMsgInfos(String packageName) {
        ArrayList<MsgInfo> taken = new ArrayList<>();
        Iterator<MsgInfo> iterator = msgInfoList.iterator();
        while (iterator.hasNext()) {
            MsgInfo msgInfo = iterator.next();
            if (packageName.equals(msgInfo.getPackageName())) {
                taken.add(msgInfo);
                iterator.remove();
            }
        }
        return taken;
    }
    /**
     * Runs 300 ms after the last queued WHATSAPP_PAGENAME post and reports one entry for the whole
     * burst. With two or more entries it takes the second-to-last (with entries 0, 1, 2 it uses
     * index 1), and with one entry it takes that one. Ticker text is preferred over "title: text".
     * Its entries are taken off the queue at the start, so the early returns below drop them too.
     */
    private Runnable whatsAppRunnable = new Runnable() {
        @Override
        public void run() {
            String content1 = "";
            String PackageName = "";
            // This local list shadows the msgInfoList field and holds only this package's entries.
            ArrayList<MsgInfo> msgInfoList = takeMsgInfos(WHATSAPP_PAGENAME);
            int count = msgInfoList.size();
            Log.e("zhaoleiTitle", "当前消息队列的数量为----" + count);
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    MsgInfo msgInfo = msgInfoList.get(i);
                    Log.e("zhaoleiTitle", "当前消息队列的内容为----" + msgInfo.getPackageName() + "----" + msgInfo.getMsgContent1() + "----" + msgInfo.getMsgContent2());
                }
            }
            String tempContent1 = "";
            String tempContent2 = "";
            String notificationContent = "";
            if (count >= 2) {
                tempContent1 = msgInfoList.get(count - 2).getMsgContent1();
                tempContent2 = msgInfoList.get(count - 2).getMsgContent2();
                notificationContent = msgInfoList.get(count - 2).getNotificationContent();
                PackageName = msgInfoList.get(count - 2).getPackageName();
                Log.e("zhaoleiTitle", "当前消息的内容为111----" + !TextUtils.isEmpty(tempContent1) + "-----" + !TextUtils.isEmpty(tempContent2));
            } else if (count == 1) {
                tempContent1 = msgInfoList.get(0).getMsgContent1();
                tempContent2 = msgInfoList.get(0).getMsgContent2();
                notificationContent = msgInfoList.get(0).getNotificationContent();
                PackageName = msgInfoList.get(0).getPackageName();
                Log.e("zhaoleiTitle", "当前消息的内容为222----" + !TextUtils.isEmpty(tempContent1) + "-----" + !TextUtils.isEmpty(tempContent2));
            }
            if (!TextUtils.isEmpty(tempContent1)) {
                content1 = tempContent1;
            } else if (!TextUtils.isEmpty(tempContent2)) {
                content1 = tempContent2;
            }
            Log.e("whatsapp", "当前body消息---" + !TextUtils.isEmpty(content1));

            // The 1000 ms gate compares against the last run that passed it. For example, a pass
            // at 4000 and a run at 4600 give 600 < 1000, so nothing is sent and
            // lastWhatsAppBeginTime stays at 4000.
            whatsAppBeginTime = System.currentTimeMillis();
            if (whatsAppBeginTime - lastWhatsAppBeginTime < 1000) {
                Log.e("whatsapp", "两条消息时间间隔小于1秒钟");
                return;
            } else {
                lastWhatsAppBeginTime = whatsAppBeginTime;
                Log.i("whatsapp", "notification =" + notificationContent);
                // notificationContent is the Notification.toString() text saved when the entry was
                // queued. A chosen entry showing either channel marker sends nothing.
                if (notificationContent.contains("channel=chat_history_backup") || notificationContent.contains("channel=media_playback")) {
                    Log.e("whatsapp", "notification 正在备份-过滤");
                    return;
                } else {
                    Log.e("whatsapp", "whatsapp来的内容，内容body=" + !TextUtils.isEmpty(content1));
                    if (!TextUtils.isEmpty(content1)) {
                        Log.e("whatsapp", "发送广播推送222222222222");
                        // This report carries only packageName, content and type; it has no title,
                        // id, tag or time, unlike the direct path.
                        mapData = new HashMap<String, Object>();
                        mapData.put("packageName", "com.whatsapp");
                        mapData.put("content", content1);
                        mapData.put("type", "1");
                        EventBus.getDefault().post(new MessageEventNew("receive_data_lxmsg", mapData));
                        Log.e("whatsapp", "发送Whatsapp广播推送");
                    }
                    // Entries queued by the other packages stay in the shared queue.
                    id = 0;
                    return;
                }
            }
        }
    };

    /**
     * Runs 300 ms after the last queued VIBER_PAGENAME post and picks the second-to-last entry, or
     * the only one. It has no time gate and always takes its entries off the queue, even when
     * nothing is sent.
     */
    private Runnable viberRunnable = new Runnable() {
        @Override
        public void run() {
            String content1 = "";

            String tempContent1 = "";
            String tempContent2 = "";
            // Entries are taken off the queue before anything is checked, so an empty content
            // still clears this package's queue.
            ArrayList<MsgInfo> msgInfoList = takeMsgInfos(VIBER_PAGENAME);
            int returnCount = msgInfoList.size();
            if (returnCount >= 2) {
                tempContent1 = msgInfoList.get(returnCount - 2).getMsgContent1();
                tempContent2 = msgInfoList.get(returnCount - 2).getMsgContent2();
                msgInfoList.get(returnCount - 2).getNotificationContent();
                msgInfoList.get(returnCount - 2).getPackageName();
            } else if (returnCount == 1) {
                tempContent1 = msgInfoList.get(0).getMsgContent1();
                tempContent2 = msgInfoList.get(0).getMsgContent2();
                msgInfoList.get(0).getNotificationContent();
                msgInfoList.get(0).getPackageName();
            }
            // Ticker text is preferred, with the "title: text" form as the fallback.
            if (!TextUtils.isEmpty(tempContent1)) {
                content1 = tempContent1;
            } else if (!TextUtils.isEmpty(tempContent2)) {
                content1 = tempContent2;
            }
            if (!TextUtils.isEmpty(content1)) {
                mapData = new HashMap<String, Object>();
                mapData.put("packageName", VIBER_PAGENAME);
                mapData.put("content", content1);
                mapData.put("type", "1");
                EventBus.getDefault().post(new MessageEventNew("receive_data_lxmsg", mapData));
            }
            id = 0;
        }
    };

    /**
     * Runs 800 ms after the last queued GMAIL_PAGENAME post, with no time gate, and always takes
     * its entries off the queue. Unlike the other two runnables it reports the newest entry:
     * entries 0, 1 and 2 give index 2. It prefers the "title: text" form, which always contains ":
     * ", so that form is sent whenever an entry exists.
     */
    private Runnable gmailRunnable = new Runnable() {
        @Override
        public void run() {
            String content1 = "";
            ArrayList<MsgInfo> msgInfoList = takeMsgInfos(GMAIL_PAGENAME);
            int count = msgInfoList.size();
            Log.e("zhaoleiTitle", "当前消息队列的数量为----" + count);
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    MsgInfo msgInfo = msgInfoList.get(i);
                    Log.e("zhaoleiTitle", "当前消息队列的内容为----" + msgInfo.getPackageName() + "----" + msgInfo.getMsgContent1() + "----" + msgInfo.getMsgContent2());
                }
            }
            String tempContent1 = "";
            String tempContent2 = "";
            if (count >= 2) {
                tempContent1 = msgInfoList.get(count - 1).getMsgContent1();
                tempContent2 = msgInfoList.get(count - 1).getMsgContent2();
                msgInfoList.get(count - 2).getNotificationContent();
                msgInfoList.get(count - 2).getPackageName();
                Log.e("zhaoleiTitle", "当前消息的内容为111----" + !TextUtils.isEmpty(tempContent1) + "-----" + !TextUtils.isEmpty(tempContent2));
            } else if (count == 1) {
                tempContent1 = msgInfoList.get(0).getMsgContent1();
                tempContent2 = msgInfoList.get(0).getMsgContent2();
                msgInfoList.get(0).getNotificationContent();
                msgInfoList.get(0).getPackageName();
                Log.e("zhaoleiTitle", "当前消息的内容为222----" + !TextUtils.isEmpty(tempContent1) + "-----" + !TextUtils.isEmpty(tempContent2));
            }
            if (!TextUtils.isEmpty(tempContent2)) {
                content1 = tempContent2;
            } else if (!TextUtils.isEmpty(tempContent1)) {
                content1 = tempContent1;
            }
            if (!TextUtils.isEmpty(content1)) {
                mapData = new HashMap<String, Object>();
                mapData.put("packageName", GMAIL_PAGENAME);
                mapData.put("content", content1);
                mapData.put("type", "1");
                Log.e("zhaoleiTitle", "推送的Gmail消息----" + !TextUtils.isEmpty(content1));
                EventBus.getDefault().post(new MessageEventNew("receive_data_lxmsg", mapData));
            }
            // Resets the shared id counter even when nothing was sent.
            id = 0;
        }
    };

    /**
     * The last map posted. It is reassigned to a fresh HashMap before each post, so a map already
     * handed to EventBus is never changed by a later notification.
     */
    Map<String, Object> mapData;
}
