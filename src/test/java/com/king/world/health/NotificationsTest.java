package com.king.world.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.jalrarel.app.notification.IgnoreList;
import com.jalrarel.app.notification.NotificationReceiver1818;
import com.king.world.health.activity.MainActivity;
import com.king.world.health.activity.NotificationAppListActivity;
import com.king.world.health.application.MyApplication;
import com.king.world.health.fragment.DeviceFragment;
import com.king.world.health.receiver.CallPhoneReceiver;
import com.king.world.health.receiver.SMSReceiver;
import com.king.world.health.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import server.BackendServer;

/**
 * Phone notifications, SMS and calls reach a bound KW10 watch; its GATT writes are the watch's side.
 * Robolectric registers no manifest receivers here (no merged manifest in its test config), so the
 * system's SMS and call-state broadcasts are handed to the receivers by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private static final String MAC = "C0:11:22:33:44:55";
    private static final String NUMBER = "+31641600986";
    private static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    private final Application app = RuntimeEnvironment.getApplication();
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private BackendServer server;
    private MainActivity main;
    private NotificationReceiver1818 listener;
    private BluetoothGatt gatt;
    private BluetoothGattCallback bracelet;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.startBackend();
        SharedPreferencesUtils.setIsLogin(true);
        SharedPreferencesUtils.setWatchType("11");
        main = (MainActivity) AppRunner.start();
        connectWatch();
        listener = Robolectric.setupService(NotificationReceiver1818.class);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppRunner.newProcess();   // the watch link and bus this test made stay static
    }

    /** A WeChat post goes to the watch as remind type 3, not while WeChat is unchecked in the app list. */
    @Test
    public void appNotificationReachesTheWatchUnlessItsAppIsUnchecked() {
        post("com.tencent.mm", 7, "Ann: hi");
        assertEquals("3 Ann: hi\n", sent());

        ResolveInfo weChat = new ResolveInfo();
        weChat.activityInfo = new ActivityInfo();
        weChat.activityInfo.packageName = "com.tencent.mm";
        weChat.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        weChat.activityInfo.applicationInfo = new ApplicationInfo();
        weChat.nonLocalizedLabel = "WeChat";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), weChat);
        deviceView(R.id.rlyt_notify_kr02).performClick();
        ListView apps = Robolectric.buildActivity(NotificationAppListActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get().findViewById(R.id.listView);
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        post("com.tencent.mm", 8, "Ann: again");
        assertEquals("", sent());
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        post("com.tencent.mm", 9, "Ann: back");
        assertEquals("3 Ann: back\n", sent());

        // Never forwarded: the app's own posts, and the SMS app's but its id 1390.
        post(app.getPackageName(), 10, "Steps: 100");
        post("com.android.mms", 11, "Bob: sms");
        assertEquals("", sent());
    }

    /**
     * Bursts (the app reads the wall clock): LINE within 150 ms of the last forwarded post is
     * dropped; WhatsApp posts are coalesced for 300 ms (the second-to-last goes), then kept 2 s apart.
     */
    @Test
    public void burstsAreThrottled() {
        post("jp.naver.line.android", 1, "Eve: a");
        post("jp.naver.line.android", 2, "Eve: b");
        AppRunner.idle(160);
        post("jp.naver.line.android", 3, "Eve: c");
        assertEquals("11 Eve: a\n11 Eve: c\n", sent());

        AppRunner.idle(160);
        post("com.whatsapp", 1, "Tom: one");
        post("com.whatsapp", 2, "Tom: two");
        assertEquals("6 Tom: one\n", sentAfter(300));
        AppRunner.idle(1200);
        post("com.whatsapp", 3, "Tom: three");
        assertEquals("", sentAfter(300));
        AppRunner.idle(1100);
        post("com.whatsapp", 4, "Tom: four");
        assertEquals("6 Tom: four\n", sentAfter(300));
    }

    /** Viber (10) and WhatsApp (6) posts within 300 ms each reach the watch: Viber's run leaves WhatsApp's post queued. */
    @Test
    public void viberAndWhatsAppInOneBurstBothReachTheWatch() {
        post("com.viber.voip", 1, "Ann: hi");
        post("com.whatsapp", 2, "Tom: one");
        assertEquals("10 Ann: hi\n6 Tom: one\n", sentAfter(300));
    }

    /** An incoming SMS goes to the watch as remind type 4 with the sender's contact name; not while the SMS app is unchecked. */
    @Test
    public void smsReachesTheWatch() {
        shadowOf(app).grantPermissions("android.permission.RECEIVE_SMS");   // the SMS broadcast needs it
        new SMSReceiver().onReceive(app, sms());
        assertEquals("4 From Ann SMS: How are you?\n", sent());

        IgnoreList.getInstance().saveIgnoreList(Collections.singleton("com.android.mms"));
        new SMSReceiver().onReceive(app, sms());
        assertEquals("", sent());
    }

    /**
     * With DeviceFragment's call switch on, a ringing call sends the caller's contact name (remind
     * type 1) and a missed one "Missed call: name"; the watch's reject ends the call. Off: nothing.
     */
    @Test
    @Config(shadows = EndCallRecorder.class)
    public void callsReachTheWatchAndTheWatchRejects() {
        EndCallRecorder.ended = 0;
        Switch callSwitch = (Switch) deviceView(R.id.call_notice_switch);
        callSwitch.performClick();
        assertTrue(SharedPreferencesUtils.getCallNotifySettings());
        call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals("1 Ann\n", sent());

        shadowOf(app).grantPermissions("android.permission.ANSWER_PHONE_CALLS");
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.setValue(new byte[]{(byte) 0xAB, 0, 0, 5, 0, 15, 0, 0, 3, 0, 12, 0, 0});   // key 12: call rejected
        bracelet.onCharacteristicChanged(gatt, notify);
        AppRunner.idle(0);
        assertEquals(1, EndCallRecorder.ended);
        notify.setValue(new byte[]{0x01, 0x02});   // not a frame start: the reject is not handled again
        bracelet.onCharacteristicChanged(gatt, notify);
        AppRunner.idle(0);
        assertEquals(1, EndCallRecorder.ended);

        call(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals("1 Missed call: Ann\n", sent());

        callSwitch.performClick();
        call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        call(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals("", sent());
    }

    /** Connects the bound bracelet service to a GATT that keeps what is written on the command characteristic. */
    private void connectWatch() {
        MyApplication.getZhBraceletService().connectDevice(MAC);
        gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        service.addCharacteristic(new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
        shadowOf(gatt).addDiscoverableService(service);
        bracelet = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                bracelet.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // The app's connect-time sync writes from its own thread; messages go out on the main one.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    written.write(c.getValue(), 0, c.getValue().length);
                }
            }
        });
        bracelet.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        AppRunner.idle(0);
        assertTrue(MainActivity.kw10IsConnected);
        written.reset();
    }

    /** Posts a notification as the system hands it to the listener: title "Ann", text "hi", ticker "Ann: hi". */
    private void post(String packageName, int id, String ticker) {
        String[] titleText = ticker.split(": ");
        Notification notification = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(titleText[0]).setContentText(titleText[1]).setTicker(ticker).build();
        String key = shadowOf(listener).addActiveNotification(packageName, id, notification);
        for (StatusBarNotification sbn : listener.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                listener.onNotificationPosted(sbn);
            }
        }
        AppRunner.idle(0);
    }

    /** The phone's call-state broadcast, with the caller's number. */
    private void call(int state, String extraState) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        new CallPhoneReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extraState).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, NUMBER));
        AppRunner.idle(0);
    }

    /** An SMS-DELIVER from NUMBER saying "How are you?", as the radio hands it over. */
    private static Intent sms() {
        byte[] pdu = new BigInteger("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07", 16).toByteArray();
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp");
    }

    /** Shows the device tab (notification access granted) and finds one of its views. */
    private View deviceView(int id) {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationReceiver1818.class).flattenToString());
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabView)).getChildAt(1)).getChildAt(2).performClick();
        AppRunner.idle(0);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DeviceFragment) {
                return fragment.getView().findViewById(id);
            }
        }
        throw new AssertionError("no DeviceFragment");
    }

    private String sentAfter(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return sent();
    }

    /** The notification frames (key 5) written since the last call: "category text" each, one a line. */
    private String sent() {
        byte[] bytes = written.toByteArray();
        written.reset();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i + 13 < bytes.length; i += 8 + ((bytes[i + 2] & 0xFF) << 8 | (bytes[i + 3] & 0xFF))) {
            if (bytes[i + 10] == 5) {
                int end = i + 13 + ((bytes[i + 11] & 0xFF) << 8 | (bytes[i + 12] & 0xFF));
                out.append(bytes[i + 13]).append(' ').append(new String(bytes, i + 14, end - i - 14, StandardCharsets.UTF_8)).append('\n');
            }
        }
        return out.toString();
    }

    /** The phone's contacts: Ann at NUMBER. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "display_name", "data1"});
            if (!"phone_lookup".equals(uri.getPathSegments().get(0)) || NUMBER.equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{1, "Ann", NUMBER});
            }
            return cursor;
        }

        // @formatter:off
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        // @formatter:on
    }

    /** Robolectric's TelecomManager ends no call; this one counts the calls ended. */
    @Implements(TelecomManager.class)
    public static class EndCallRecorder extends ShadowTelecomManager {
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }
}
