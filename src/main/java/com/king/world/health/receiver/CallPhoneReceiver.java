/*
 * Turns phone-call broadcasts into alerts on the paired watch. An outgoing-call broadcast only
 * records the dialed number. Any other broadcast resolves the incoming number to a cached or
 * contact name, then acts on the current call state: ringing sends an incoming-call alert,
 * off-hook and idle tell type 14 watches the call ended, and idle right after ringing sends a
 * missed-call alert. The route depends on the stored watch type string: types 11 and 20 use a
 * broadcast or the bracelet service, 13 uses a packed KCT command, 14 uses the CRP connection, and
 * 8 and 10 get nothing. State shared across broadcasts is kept in static fields.
 */
package com.king.world.health.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.crrepa.ble.conn.bean.CRPMessageInfo;
import com.garsavan.library.utils.LogUtil;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.command.BLEBluetoothManager;
import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.HashMap;

public class CallPhoneReceiver extends BroadcastReceiver {
    /**
     * Maps a number to a display name and is checked before the contacts lookup. This class only
     * reads from it.
     */
    public static HashMap<String, String> phone_name = new HashMap<>();
    /**
     * Static and overwritten on every broadcast. Once a lookup succeeds it holds a contact name
     * instead of digits.
     */
    private static String                 number;
    private String content;
    /**
     * Call state seen at the end of the previous broadcast (static: each broadcast gets a new
     * receiver). IDLE after RINGING counts as a missed call.
     */
    private static int lastStatus = 0;
    /**
     * Counts ringing broadcasts without a number since the last off-hook or idle. The first one is
     * skipped; from the second on, a generic call alert is sent.
     */
    private static int callTipNum = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("wl","来电提醒1111");
        int callState;
        try {
            // An outgoing call only sets number. No state handling or watch message follows, and
            // lastStatus is left unchanged.
            if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                number = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            } else {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                number = intent
                        .getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                if (number != null) {
                    if (phone_name.containsKey(number)) {// 以前设置过
                        number = phone_name.get(number);
                        Log.e("devtag","来电号码：" +number);
                    } else {
                        number = getContactName(context, number);// 从通讯录获取
                    }
                }

                // The call state is read from TelephonyManager, not from the intent's extras.
                callState = tm.getCallState();
                switch (callState) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        content = context.getString(R.string.incoming_call)
                                + number;

                        try {
                            // Blocks onReceive for 1800 ms before any alert is sent.
                            Thread.sleep(1800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        //如果等了几秒钟依旧获取不到号码，那么该号码为隐私号码
                        if(number == null){
                            callTipNum ++;
                        }
                        if (number == null && callTipNum == 1){
                            Log.e("devtag","电话响铃了：号码为空，退出了");
                            // This early return also skips the lastStatus update at the end of
                            // onReceive.
                            return;
                        }

                        // An empty number, which from the second nameless ring onward is null,
                        // sends the localized generic call text instead of a name. Failures in
                        // this branch are caught right here.
                        if (TextUtils.isEmpty(number)) {
                            try {
                                if (SharedPreferencesUtils.getCallNotifySettings()) {

                                    if (SharedPreferencesUtils.getWatchType().equals("11")||SharedPreferencesUtils.getWatchType().equals("20")){
                                        //推送给KW10
                                        Log.e("devtag","来电通知指令发送成功："+ "没有获取到来电号码");

                                        Intent intent1 = new Intent("notification_action_calllx");
                                        intent1.putExtra("content", MyApplication.getInstance().getString(R.string.call));
                                        context.sendBroadcast(intent1);
                                        Log.e("wl","推送KW10来电提醒了222");
                                    }else if (SharedPreferencesUtils.getWatchType().equals("13")) {
                                        sendNotificationbyKW11(MyApplication.getInstance().getString(R.string.call), 0);
                                    }else if (SharedPreferencesUtils.getWatchType().equals("8") || SharedPreferencesUtils.getWatchType().equals("10")){
                                    }else if (SharedPreferencesUtils.getWatchType().equals("14")) {
                                        if (MyApplication.mCRPBleConnection != null) {
                                            CRPMessageInfo message = new CRPMessageInfo();
                                            message.setMessage(MyApplication.getInstance().getString(R.string.call));
                                            message.setType(0);
                                            message.setVersionCode(0xB0);
                                            MyApplication.mCRPBleConnection.sendMessage(message);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Names or numbers go as they are to types 11, 20 and 14. Type 13 gets
                            // the text with the incoming-call prefix.
                            content = context.getString(R.string.incoming_call)
                                    + number;
                            if (SharedPreferencesUtils.getCallNotifySettings()) {

                                if (SharedPreferencesUtils.getWatchType().equals("11")||SharedPreferencesUtils.getWatchType().equals("20")){
                                    //推送给KW10
                                    Log.e("devtag","来电通知指令发送成功："+ number);

                                    Intent intent1 = new Intent("notification_action_calllx");
                                    intent1.putExtra("content", number);
                                    context.sendBroadcast(intent1);
                                    Log.e("wl","推送KW10来电提醒了111");
                                }else if (SharedPreferencesUtils.getWatchType().equals("13")) {
                                    sendNotificationbyKW11(content, 0);
                                }else if (SharedPreferencesUtils.getWatchType().equals("8") || SharedPreferencesUtils.getWatchType().equals("10")){
                                } else if (SharedPreferencesUtils.getWatchType().equals("14")) {
                                    if (MyApplication.mCRPBleConnection != null) {
                                        CRPMessageInfo message = new CRPMessageInfo();
                                        message.setMessage(number);
                                        message.setType(0);
                                        message.setVersionCode(0xB0);
                                        MyApplication.mCRPBleConnection.sendMessage(message);
                                    }
                                }
                            }
                            break;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        LogUtil.i("wl", "来电接听");
                        // Type 14 gets the same off-hook call whether the call was answered here
                        // or ended at idle.
                        if (SharedPreferencesUtils.getWatchType().equals("14")) {
                            if (MyApplication.mCRPBleConnection != null) {
                                MyApplication.mCRPBleConnection.sendCall0ffHook();
                            }
                        }
                        callTipNum = 0;
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        LogUtil.i("wl", "来电挂断");
                        if (SharedPreferencesUtils.getWatchType().equals("14")) {
                            if (MyApplication.mCRPBleConnection != null) {
                                MyApplication.mCRPBleConnection.sendCall0ffHook();
                                LogUtil.i("wl", "来电挂断222");
                            }
                        }
                        if (SharedPreferencesUtils.getCallNotifySettings()) {
                            // RINGING last and IDLE now means the call was never answered. For
                            // example, RINGING then IDLE sends the missed-call text plus the name,
                            // while RINGING then OFFHOOK then IDLE sends nothing. Type 14 gets no
                            // missed-call message here.
                            if (lastStatus == TelephonyManager.CALL_STATE_RINGING) {
                                if (TextUtils.isEmpty(number)){
                                    // An empty number falls back to a fixed placeholder text.
                                    number = "未知号码";
                                }
                                content = context.getString(R.string.missed_call)
                                        + number;
                                if (SharedPreferencesUtils.getWatchType().equals("11")||SharedPreferencesUtils.getWatchType().equals("20")){
                                    if (MyApplication.getZhBraceletService() != null && SharedPreferencesUtils.getCallNotifySettings()) {
                                        MyApplication.getZhBraceletService().setRemind(content,1);
                                    }

                                }else if (SharedPreferencesUtils.getWatchType().equals("13")) {
                                    sendNotificationbyKW11(content, 0);
                                }else if (SharedPreferencesUtils.getWatchType().equals("8") || SharedPreferencesUtils.getWatchType().equals("10")){
                                    // Types 8 and 10 send nothing.
                                }
                            }
                        }
                        callTipNum = 0;
                        break;
                }
                // Read after handling, so the next broadcast compares against the state seen here.
                lastStatus = tm.getCallState();
            }
        } catch (Exception e) {
            // Any exception, such as from a null action or a null watch type outside the inner
            // try, is printed and the broadcast is dropped.
            e.printStackTrace();
        }
    }

    private void sendNotificationbyKW11(String content, int type) {
        // Sends only when the KCT manager reports connect state 3. A null packed command is
        // skipped.
        if (KCTBluetoothManager.getInstance().getConnectState() == 3) {
            byte[] a2d_sendNotification_16 = BLEBluetoothManager.BLE_COMMAND_a2d_sendNotificationData_pack(type, content);
            if (a2d_sendNotification_16 != null) {
                KCTBluetoothManager.getInstance().sendCommand_a2d(a2d_sendNotification_16);
            }
        }
    }


    /**
     * Looks up the number with the PhoneLookup filter URI and returns the first match's display
     * name. It returns the number itself when nothing matches or no cursor comes back, and null
     * for empty input. If the first query throws, the Contacts.Phones filter URL is tried with the
     * same projection.
     */
    public static String getContactName(Context context, String phoneNumber) {
        if(TextUtils.isEmpty(phoneNumber))
            return null;
        ContentResolver cr = context.getContentResolver();
        String[] projection = { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME };
        Cursor pCur = null;
        String contactName = phoneNumber;
        try {
            pCur = cr.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)),
                    projection, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                pCur = cr.query(Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, Uri.encode(phoneNumber)),
                        projection, null, null, null);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        if (pCur == null) {
            return contactName;
        }
        if (pCur.getCount() > 0) {
            if (pCur.moveToFirst()) {
                // Column 1 is DISPLAY_NAME, by the order of the projection.
                contactName = pCur.getString(1);
            }
        }
        pCur.close();
        return contactName;
    }
}
