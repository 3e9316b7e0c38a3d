/*
 * Runs as a started service (onBind returns null) that owns a Controller on the wearable link,
 * added in onCreate and removed in onDestroy. Frames arrive as broadcasts, relay() splits each
 * into header and payload, and the controller sends them on. Data the watch sends under the
 * receiver tag comes back out as a broadcast limited to this app's package. startCallService and
 * stopCallService add or drop a phone-state receiver that turns a ringing call into a watch
 * notification and deletes it when the phone goes idle. The static instance is set in onCreate and
 * cleared in onDestroy.
 */
package com.jalrarel.main;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mediatek.ctrl.notification.NotificationController;
import com.mediatek.ctrl.notification.NotificationData;
import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;

import java.util.HashSet;

/**
 * The relay for MTK watches. The app sends text frames ("KCT_PEDOMETER kct_pedometer 0 0 <len>
 * <payload>") as the broadcast com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD (extra EXTRA_DATA);
 * they go to the watch through the wearable link, and the watch's frames come back as the
 * broadcast kct_pedometer (extra EXTRA_DATA). While the call service runs, incoming calls are
 * shown on the watch. getInstance() is the running service, or null.
 */
public class MainService extends Service {
    private static final String TAG = "MainService";
    public static final String ACTION_BLUETOOTH_SEND_EXCD_CMD = "com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD";
    public static final String ACTION_RECEIVE = "kct_pedometer";
    public static final String EXTRA_DATA = "EXTRA_DATA";
    private static final String CALL_PACKAGE = "android.dialer";
    private static final int CMD_TYPE = 9;

    private static MainService instance;

    private ExcdController excdController;
    private boolean callServiceRunning;

    public static MainService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        excdController = new ExcdController();
        WearableManager.getInstance().addController(excdController);
        IntentFilter filter = new IntentFilter(ACTION_BLUETOOTH_SEND_EXCD_CMD);
        if (Build.VERSION.SDK_INT >= 33) {
            // On API 33 and above a runtime receiver must declare whether it is exported; the send
            // action is registered not exported, so only this app's broadcasts start a relay.
            registerReceiver(sendReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(sendReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // stopCallService returns at once when the call receiver was never registered, so
        // onDestroy can call it every time.
        stopCallService();
        unregisterReceiver(sendReceiver);
        WearableManager.getInstance().removeController(excdController);
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * SMS can be forwarded while the app may receive SMS.
     */
    public boolean getSmsServiceStatus() {
        return checkSelfPermission(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    public void startCallService() {
        // The flag pairs each registerReceiver here with exactly one unregisterReceiver in
        // stopCallService, so repeated starts or stops do nothing.
        if (callServiceRunning) {
            return;
        }
        callServiceRunning = true;
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= 33) {
            // Phone-state broadcasts come from the system, so this receiver is registered as
            // exported on API 33 and above.
            registerReceiver(callReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(callReceiver, filter);
        }
    }

    public void stopCallService() {
        if (!callServiceRunning) {
            return;
        }
        callServiceRunning = false;
        unregisterReceiver(callReceiver);
    }

    /**
     * Splits a frame after its fifth space: the five fields before are the command header, the
     * rest is the payload.
     */
    private void relay(byte[] frame) {
        String text = new String(frame);
        int index = -1;
        // Finds the fifth space. For "KCT_PEDOMETER kct_pedometer 0 0 5 hello", index ends on the
        // space before "hello", so the header is "KCT_PEDOMETER kct_pedometer 0 0 5 " with its
        // trailing space and the payload is "hello". A frame with fewer than five spaces is
        // dropped.
        for (int spaces = 0; spaces < 5; spaces++) {
            index = text.indexOf(' ', index + 1);
            if (index < 0) {
                Log.w(TAG, "not a frame: " + text);
                return;
            }
        }
        String header = text.substring(0, index + 1);
        String payload = text.substring(index + 1);
        // The send result is only logged; a frame the controller does not send is not retried.
        boolean sent = excdController.send(header, payload.getBytes(), false, false, 0);
        Log.d(TAG, "relay " + header + payload + ": " + sent);
    }

    private final BroadcastReceiver sendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] frame = intent.getByteArrayExtra(EXTRA_DATA);
            if (frame != null) {
                relay(frame);
            }
        }
    };

    private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
        // callId counts rings for this receiver, starting at 0. Each ring gets the next id, and
        // idle deletes the notification with the latest id. Idle before any ring sends nothing,
        // and a ring without a number is skipped.
        private int callId;

        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) && number != null) {
                NotificationData data = new NotificationData();
                data.setPackageName(CALL_PACKAGE);
                data.setMsgId(++callId);
                data.setTitle(number);
                data.setContent(state);
                NotificationController.getInstance(context).sendNotfications(data);
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && callId > 0) {
                NotificationController.getInstance(context).sendDelNotfications(callId);
            }
        }
    };

    /**
     * The pedometer channel on the wearable link.
     */
    private class ExcdController extends Controller {
        ExcdController() {
            super(TAG, CMD_TYPE);
            HashSet<String> tags = new HashSet<String>();
            tags.add(ACTION_RECEIVE);
            // Only watch data carrying the kct_pedometer tag is meant to reach onReceive below.
            setReceiverTags(tags);
        }

        @Override
        public void onReceive(byte[] dataBuffer) {
            super.onReceive(dataBuffer);
            Intent intent = new Intent(ACTION_RECEIVE);
            // setPackage keeps the rebroadcast to this app's own receivers.
            intent.setPackage(getPackageName());
            intent.putExtra(EXTRA_DATA, dataBuffer);
            sendBroadcast(intent);
        }
    }
}
