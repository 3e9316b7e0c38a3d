/*
 * Forwards each incoming SMS to a paired watch or bracelet. onReceive stops when the SMS app
 * package is on the ignore list or the main service reports SMS forwarding off. Otherwise it
 * refreshes the shared number-to-name map from the phone's contacts, joins the message parts and
 * builds a "from name, sms label, body" text. It then picks a send route by the stored watch type.
 * isNotificationEnabled is a separate static check of whether this package is an enabled
 * notification listener.
 */
package com.king.world.health.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import com.crrepa.ble.conn.bean.CRPMessageInfo;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.command.BLEBluetoothManager;
import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.jalrarel.app.notification.IgnoreList;
import com.jalrarel.main.MainService;

import java.util.HashMap;

public class SMSReceiver extends BroadcastReceiver {

    /**
     * Shared by every receiver instance and filled anew on each broadcast. Keys are numbers with
     * spaces removed. Entries are never removed, so a contact deleted from the phone keeps its
     * name here.
     */
    private static HashMap<String, String> phone_name = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("liuxiao", "收到短信广播提醒了1111");
        if (!IgnoreList.getInstance().getIgnoreList().contains("com.android.mms")){
            // A missing service instance counts as enabled, so SMS is still forwarded before the
            // service starts.
            if (MainService.getInstance() == null || MainService.getInstance().getSmsServiceStatus()) {
                Log.e("liuxiao", "收到短信广播提醒了222");
                StringBuffer mPhone = new StringBuffer();
                StringBuffer mContent = new StringBuffer();
                Bundle bundle = intent.getExtras();
                // 获取所有联系人
                getPhoneNameListFromCell(context);
                if (bundle != null) {
                    Object pdusExtra = bundle.get("pdus");
                    // A missing or wrongly typed pdus extra ends handling without sending
                    // anything.
                    if (!(pdusExtra instanceof Object[])) {
                        return;
                    }
                    Object[] pdus = (Object[]) pdusExtra;
                    // Slots whose PDU is not a byte array stay null, and the loop below skips
                    // them.
                    SmsMessage[] msgs = new SmsMessage[pdus.length];
                    for (int i = 0; i < msgs.length; i++) {
                        if (pdus[i] instanceof byte[]) {
                            byte[] data = (byte[]) pdus[i];
                            msgs[i] = SmsMessage.createFromPdu(data);
                        }
                    }
                    // Parts are appended in PDU order; the first part sets the address in mPhone
                    // and each part adds its text to mContent.
                    for (SmsMessage msg : msgs) {
                        if (msg == null) {
                            continue;
                        }
                        if (mPhone.length() == 0) {
                            mPhone.append(msg.getDisplayOriginatingAddress());
                        }
                        mContent.append(msg.getDisplayMessageBody());
                    }
                    // Nothing is sent when every part was null or had no address and no text.
                    if (mPhone.length() == 0 && mContent.length() == 0) {
                        return;
                    }
                    // The lookup key drops the first three characters, so "+8613812345678" becomes
                    // "13812345678". An address of exactly three characters becomes an empty key.
                    // A shorter one is used whole.
                    String pt = mPhone.length() >= 3 ? mPhone.toString().substring(3) : mPhone.toString();
                    String pt0 = mPhone.toString();
                    String pt1 = "";
                    //联系人姓名
                    if (phone_name.containsKey(pt)) {
                        //根据电话号码获取对应的联系人
                        pt1 = phone_name.get(pt);
                        // The stripped form is tried before the full address. The text is the
                        // "from" label, a space, the name, the "sms" label and the body, with no
                        // other separators added.
                        pt1 = context.getString(R.string.from) + " " + pt1 + context.getString(R.string.sms) + mContent.toString();
                    } else if (phone_name.containsKey(pt0)) {
                        pt1 = phone_name.get(pt0);
                        pt1 = context.getString(R.string.from) + " " + pt1 + context.getString(R.string.sms) + mContent.toString();
                    } else {
                        // Unknown senders show the raw address, prefix included.
                        pt1 = context.getString(R.string.from) + " " + mPhone.toString() + context.getString(R.string.sms) + mContent.toString();
                    }

                    // Watch types other than 11, 20, 13 and 14 send nothing. The 11/20 and 14
                    // branches drop the text without notice when their connection object is null.
                    if (SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
                        if (MyApplication.getZhBraceletService() != null){
                            MyApplication.getZhBraceletService().setRemind(pt1,4);
                            Log.e("liuxiao", "KW10--推送短信消息了1111");
                        }
                    }else if (SharedPreferencesUtils.getWatchType().equals("13")){
                        //短信
                        sendNotificationbyKW11(pt1,1);
                    }else if (SharedPreferencesUtils.getWatchType().equals("14")){
                        if (MyApplication.mCRPBleConnection != null){
                            CRPMessageInfo messageInfo = new CRPMessageInfo();
                            messageInfo.setMessage(pt1);
                            messageInfo.setType(1);
                            messageInfo.setVersionCode(176);
                            MyApplication.mCRPBleConnection.sendMessage(messageInfo);
                        }
                    }
                }
            }
        }
    }


    /**
     * Runs the query on every SMS, so contacts added since the last message are found. If the
     * query throws, for example without contacts permission, the trace is printed and the map
     * keeps its earlier entries.
     */
    private void getPhoneNameListFromCell(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    null,
                    null,
                    null);
            while (cursor.moveToNext()) {
                // Spaces are stripped so that "138 1234 5678" matches the unspaced sender address.
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll(" ", "");
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                // When several rows share a number, the row read last decides the name.
                phone_name.put(number, name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released even when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 判断是否开启通知
     */
    public static boolean isNotificationEnabled(Context context) {
        String pkgName = context.getPackageName();
        // The setting holds flattened component names joined by colons.
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that cannot be parsed come back null and are skipped, not treated as a
                // match.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        // A null or empty setting, or no entry from this package, gives false.
        return false;
    }


    /**
     * 发送消息通知
     */
    private void sendNotificationbyKW11(String NotificationData, int messageType) {
        // 3: connected
        if (KCTBluetoothManager.getInstance().getConnectState() == 3){
            // The packed frame is sent only when packing returns data. Otherwise the notification
            // is dropped without a retry.
            byte[] mData = BLEBluetoothManager.BLE_COMMAND_a2d_sendNotificationData_pack(messageType,NotificationData);
            if (mData != null){
                KCTBluetoothManager.getInstance().sendCommand_a2d(mData);
            }
        }
    }

}
