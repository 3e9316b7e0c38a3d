/*
 * Drives the app's watch features end to end under Robolectric: binding KW10, KW11 and MTK
 * watches, their connections, the data they send, dials and firmware updates. Each test starts
 * from setUp's fresh backend (AppRunner.startBackend also clears the statics a previous test left)
 * and a logged-in user. It then builds activities, feeds fake scan results, GATT callbacks and
 * broadcasts, and checks preferences, the local DAO tables and the server's bind answer. The
 * private helpers shape what each watch family sends: 20-byte KW10 notifications, DataPacket2
 * notifications for KW11 and broadcast text frames for MTK. kw11Commands reads back what the app
 * wrote.
 */
package com.king.world.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.Manifest;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.king.world.health.activity.AddDeviceActivity;
import com.king.world.health.activity.DeviceScanActivity;
import com.king.world.health.activity.DialDownloadActivity;
import com.king.world.health.activity.DeviceSwitchActivity;
import com.king.world.health.activity.MainActivity;
import com.king.world.health.activity.MyCaptrueActivity;
import com.king.world.health.bean.DialInfo;
import com.king.world.health.bean.HeartRateLocal;
import com.king.world.health.bean.PedometerLocal;
import com.king.world.health.controller.UserController;
import com.king.world.health.database.DialInfoDao;
import com.king.world.health.database.HeartRateLocalDao;
import com.king.world.health.database.PedometerLocalDao;
import com.king.world.health.fragment.DeviceFragment;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.view.DownLoadButton;
import com.garsavan.library.system.widget.TabView;
import com.melrenia.zhbraceletsdk.service.BleProtocolTest;
import com.valbelia.bluetooth.pkt.FunDo.DataPacket2;
import com.valbelia.bluetooth.KCTDFUService;
import com.valbelia.command.BLEBluetoothManager;

import no.nordicsemi.android.dfu.DfuBaseService;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import server.BackendServer;

/** Binding a watch, its connection, syncing what it sends, dials and firmware, through the app's own stacks. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * The stored watch's address. The unnamed scan result (…:66) and the boot loader (…:56) differ
     * only in the last byte, so getRemoteDevice hands back three distinct devices.
     */
    private static final String MAC = "C0:11:22:33:44:55";
    /**
     * watchNotifies gives every KW10 fragment's characteristic this UUID, while watchSends for
     * KW11 uses a random one.
     */
    private static final UUID KW10_NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Read when the test instance is built, so it is the Application Robolectric made for this
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    /**
     * Midnight of the current day. Each day query below spans today.getTime() to today.getTime() +
     * 86399999, which is 24 hours less one millisecond.
     */
    private Date today;

    @Before
    public void setUp() throws Exception {
        // Must come before anything else. It resets the shared singletons and sets hostName, and
        // the login below needs both.
        server = AppRunner.startBackend();
        // The adapter stays enabled for the whole test; bluetoothOn only broadcasts a state
        // change.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        today = DateTool.StrToDate(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd");
        // Every test starts logged in. If the login answers with a failure, the isLogin check
        // stops the setup here rather than later in a test.
        Answer login = new Answer();
        new UserController().otherLogin("watch-owner", "9", "watch-phone", login);
        login.await();
        assertTrue(SharedPreferencesUtils.isLogin());
    }

    @After
    public void tearDown() throws Exception {
        // Frees the loopback port and the server before the next test starts its own.
        server.stop();
    }

    /** What a controller call answered, waited for on the main looper. */
    private static final class Answer implements UserController.UserCallbackListener {
        /**
         * Stays null until a callback fires. A null reply becomes "" so that await can tell
         * "answered with nothing" from "not answered yet".
         */
        private Object value;

        @Override
        public void onSuccess(Object data) {
            value = data == null ? "" : data;
        }

        @Override
        public void onFail(String msg) {
            // The failure text is kept in value, so a failed assertEquals against the expected
            // answer shows the server's message.
            value = "failed: " + msg;
        }

        Object await() {
            // At most 200 rounds, each idling the looper, sleeping 20 ms and idling again, so
            // about 4 seconds. On timeout it returns null and the caller's assertEquals fails.
            for (int i = 0; i < 200 && value == null; i++) {
                AppRunner.idle(20);
            }
            return value;
        }
    }

    /**
     * Gives worker threads such as HTTP calls real time to post their results. Unlike
     * ShadowLooper.idleFor(Duration), it does not move the looper's clock, so delayed tasks are
     * not run by it.
     */
    private static void idleFor(int times) {
        for (int i = 0; i < times; i++) {
            AppRunner.idle(20);
        }
    }

    /** What an MTK watch answers, as its relay broadcasts it. */
    private void mtkReply(String payload) {
        // The frame is a fixed header, the payload length and the payload. A 30-character payload
        // gives "KCT_PEDOMETER kct_pedometer 0 0 30 " followed by the payload. The length counts
        // characters, which matches the byte count only because every payload here is ASCII.
        String frame = "KCT_PEDOMETER kct_pedometer 0 0 " + payload.length() + " " + payload;
        app.sendBroadcast(new Intent("kct_pedometer").putExtra("EXTRA_DATA", frame.getBytes()));
        // Ten rounds let the receiver parse the frame and finish any upload it starts before the
        // test reads the tables.
        idleFor(10);
    }

    @Test
    public void addingAKw10WatchScansConnectsAndBindsIt() {
        // The watch row's click connects through the bracelet service, which only runs once
        // hostServices has set it up.
        AppRunner.hostServices();
        // Set before the screens are built, so their checks during creation already see the camera
        // permission and a location provider that is on.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        // Stores watch type "11" and opens DeviceScanActivity, as the next two checks show.
        add.findViewById(R.id.rlyt_watch6).performClick();
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(DeviceScanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", SharedPreferencesUtils.getWatchType());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Activity scan = Robolectric.buildActivity(DeviceScanActivity.class, next).setup().get();
        // Consumed here so that waitForStarted below sees the screen started by the row click, not
        // this request.
        shadowOf(scan).getNextStartedActivity();          // the Bluetooth permission request

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice watch = adapter.getRemoteDevice(MAC);
        shadowOf(watch).setName("KW10");
        ShadowBluetoothLeScanner air = shadowOf(adapter.getBluetoothLeScanner());
        // Three results go to the first registered scan callback: an unnamed device, then the
        // watch twice with different RSSI values.
        for (ScanResult result : new ScanResult[]{new ScanResult(adapter.getRemoteDevice("C0:11:22:33:44:66"), null, -70, 0),
                new ScanResult(watch, null, -60, 0), new ScanResult(watch, null, -58, 1)}) {   // unnamed, the watch twice
            air.getScanCallbacks().iterator().next().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        ListView list = scan.findViewById(R.id.listview);
        // Results are handled through the main looper, so it is drained before the row count is
        // read. Three results in, the unnamed one left out and the repeat merged, give a count of
        // 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());   // each watch once
        // Clicks row 0, which holds the watch.
        list.performItemClick(null, 0, 0);
        Intent main = AppRunner.waitForStarted(scan, 5000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(MAC, SharedPreferencesUtils.getDeviceMacAddress());
        // Exactly one GATT link shows the click connected the watch once.
        assertEquals(1, shadowOf(watch).getBluetoothGatts().size());   // the bracelet service connects it
        Answer bound = new Answer();
        new UserController().isBindWatch(bound);
        assertEquals(1, bound.await());                  // bound on the server
    }

    /**
     * Native graphics makes Bitmap store real pixels, so the PNG written by qrPicture holds a code
     * the scanner can decode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addingAnMtkWatchReadsItsQrCodeAndBindsIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        // rlyt_watch2 opens the QR scanner screen, MyCaptrueActivity.
        add.findViewById(R.id.rlyt_watch2).performClick();
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(MyCaptrueActivity.class.getName(), next.getComponent().getClassName());
        Activity scanner = Robolectric.buildActivity(MyCaptrueActivity.class, next).setup().get();
        // twelve characters that are no address: refused, the scanner waits for another picture
        choosePicture(scanner, qrPicture("PRODUCT12345"));
        assertEquals(app.getString(R.string.invalid_qrcode), ShadowToast.getTextOfLatestToast());
        // An empty address shows the refused code was not stored.
        assertEquals("", SharedPreferencesUtils.getDeviceMacAddress());
        assertNull(shadowOf(scanner).getNextStartedActivity());
        // the QR code on the watch's box: its address without separators
        choosePicture(scanner, qrPicture("C011223344AB"));
        Intent main = AppRunner.waitForStarted(scanner, 5000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The twelve characters are split into pairs joined by colons: C011223344AB becomes
        // C0:11:22:33:44:AB.
        assertEquals("C0:11:22:33:44:AB", SharedPreferencesUtils.getDeviceMacAddress());
        Answer bound = new Answer();
        new UserController().isBindWatch(bound);
        assertEquals(1, bound.await());
    }

    /** A picture of a QR code holding this text. */
    private File qrPicture(String text) throws Exception {
        // The writer scales the code, with its quiet margin, to fill 240 by 240 modules.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // Copies each module to one pixel: black where the matrix bit is set, white elsewhere.
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Named by its text, so the two pictures in the MTK test are separate files.
        File file = new File(app.getCacheDir(), text + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The user chooses this picture on the scanner. */
    private static void choosePicture(Activity scanner, File file) {
        // Matches the button by its exact English text, so this helper relies on the default
        // English strings.
        clickText(scanner.getWindow().getDecorView(), "Choose a picture of the QR code");
        Intent pick;
        // Throws away activity starts made before the picker, such as the permission request, so
        // the result goes to the GET_CONTENT request.
        while (!Intent.ACTION_GET_CONTENT.equals((pick = shadowOf(scanner).getNextStartedActivity()).getAction())) {
            assertNotNull(pick);                          // skips the permission request
        }
        // Answers that request with RESULT_OK and a file Uri, as a gallery app would.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void kw10ConnectsSyncsReconnectsWhenBluetoothTurnsOnAndIsUnbound() {
        // Set before AppRunner.start so MainActivity finds a stored KW10 watch and connects it at
        // startup.
        SharedPreferencesUtils.setWatchType("11");
        SharedPreferencesUtils.setDeviceMacAddress(MAC);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA);   // the app connects once these are granted
        Activity main = AppRunner.start();
        BluetoothDevice watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        List<BluetoothGatt> gatts = shadowOf(watch).getBluetoothGatts();
        // Takes the newest link, since the watch may have been connected more than once before
        // this point.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);   // MainActivity connects the stored watch
        AppRunner.watchLinkUp(gatt, new ByteArrayOutputStream());
        idleFor(10);
        // The link came up only after the services were offered and the connected state was
        // reported by watchLinkUp.
        assertTrue(MainActivity.kw10IsConnected);     // the watch answered: its services, then connected
        // the watch sends today's steps: 08:00 and 09:00
        byte[] motion = new byte[3 + 48];
        // The year is formatted as two digits, so each date part fits in a byte.
        String[] d = DateTool.DateToStr(today, "yy-M-d").split("-");
        motion[0] = Byte.parseByte(d[0]); motion[1] = Byte.parseByte(d[1]); motion[2] = Byte.parseByte(d[2]);
        motion[3 + 16 + 1] = 100;
        motion[3 + 18 + 1] = 50;
        watchNotifies(gatt, BleProtocolTest.frame(2, motion));
        PedometerLocalDao steps = new PedometerLocalDao(app);
        // 100 + 50 = 150 steps for the day, stored as two hourly rows.
        assertEquals(150, steps.getPedometersByDay(today).getStep());
        assertEquals(2, steps.getPedometersIncrementByDay(today.getTime(), today.getTime() + 86399999).size());
        // Both queries return null, so no daily total or hourly record is left waiting for upload.
        assertNull(steps.getPedometersTotal());
        assertNull(steps.getPedometersIncrement());

        // the watch tells its model (163) and firmware (105): the device tab finds 108 on the server
        byte[] info = {80, 0, (byte) 163, 0, 105, 0, 0, '1', '.', '0', '.', '5'};
        watchNotifies(gatt, BleProtocolTest.frame(8, info));
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabView)).getChildAt(1)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps the last DeviceFragment among the fragments, which the tab click just added.
        DeviceFragment device = null;
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            device = f instanceof DeviceFragment ? (DeviceFragment) f : device;
        }
        // Moves the clock 3 s so the tab's delayed work runs, then gives the server's firmware
        // answer real time to arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleFor(20);
        assertEquals(app.getString(R.string.find_new_firmware),
                ((TextView) device.getView().findViewById(R.id.tv_firmware_tip)).getText().toString());

        // the link drops; Bluetooth comes back on: the stored watch is connected again
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idleFor(5);
        // The count before the broadcast, so the check after it shows the broadcast added exactly
        // one link.
        int links = shadowOf(watch).getBluetoothGatts().size();
        bluetoothOn();
        assertEquals(links + 1, shadowOf(watch).getBluetoothGatts().size());

        // unbind: confirm, last sync, then after 5 s the watch is forgotten and not reconnected
        Activity unbind = Robolectric.buildActivity(DeviceSwitchActivity.class).setup().get();
        // Opens the confirmation dialog; the dialog's OK button is then found by its text.
        unbind.findViewById(R.id.btn_switch).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), unbind.getString(R.string.ok));
        // Six seconds on the looper's clock covers the 5-second delay before the watch is
        // forgotten.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(unbind.isFinishing());
        assertEquals("", SharedPreferencesUtils.getDeviceMacAddress());
        assertEquals("", SharedPreferencesUtils.getWatchType());
        links = shadowOf(watch).getBluetoothGatts().size();
        bluetoothOn();
        // No new link after Bluetooth comes on, because there is no stored address left to
        // reconnect.
        assertEquals(links, shadowOf(watch).getBluetoothGatts().size());
    }

    /** A KW10 frame as the watch notifies it, in 20-byte pieces. */
    private static void watchNotifies(BluetoothGatt gatt, byte[] frame) {
        // A 60-byte frame goes out as bytes 0–19, 20–39 and 40–59. With 61 bytes, Math.min cuts
        // the last piece to one byte.
        for (int i = 0; i < frame.length; i += 20) {
            // A new characteristic for each piece, so every callback carries only its own value.
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(KW10_NOTIFY, 0, 0);
            c.setValue(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
        }
        idleFor(15);
    }

    private void bluetoothOn() {
        // Only the broadcast is sent; it makes the app's receiver react as if the adapter had just
        // come on.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idleFor(5);
    }

    /**
     * Searches depth first and clicks the first TextView (buttons included) whose text matches.
     * Hidden views are searched too. If performClick returns false, the search goes on through the
     * remaining siblings.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void dialListComesFromTheServerAndAClickDownloadsTheDial() {
        AppRunner.start();
        // Built after start, so the backend is set and the user is logged in when the screen asks
        // for its dial list.
        Activity dials = Robolectric.buildActivity(DialDownloadActivity.class).setup().get();
        GridView grid = dials.findViewById(R.id.gridView);
        // The adapter is set only once the server's list arrives, so the loop polls for up to
        // about 2 seconds.
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            AppRunner.idle(20);
        }
        assertEquals(2, grid.getAdapter().getCount());    // the server's first dial group
        // getView with no view to reuse inflates a fresh row for dial 0; its button starts that
        // dial's download.
        DownLoadButton button = grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_download);
        button.performClick();
        File dial = new File(app.getFilesDir(), "dial/d101.bin");
        List<DialInfo> kept = null;
        // Polls until the DAO returns the download's record, or about 2 seconds pass.
        for (int i = 0; i < 100 && (kept = new DialInfoDao(app).getDialInfos()) == null; i++) {
            AppRunner.idle(20);
        }
        // The whole file was written under files/dial.
        assertEquals(10240, dial.length());
        assertEquals("d101.bin", kept.get(0).getFile());
        // The downloaded filter shows only the one dial just fetched.
        dials.findViewById(R.id.btn_downloaded).performClick();
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void mtkStepAndHeartRepliesAreStoredOnceAndUploaded() {
        SharedPreferencesUtils.setWatchType("2");
        SharedPreferencesUtils.setDeviceMacAddress(MAC);
        // Set before start so the replies below are parsed under protocol type "1".
        SharedPreferencesUtils.setBtProtocolType("1");
        Activity main = AppRunner.start();
        assertTrue(main instanceof MainActivity);
        String day = DateTool.DateToStr(today, "yyyy-MM-dd");
        mtkReply("GET,10," + day + "|3000|2100|120");
        // A second reply for the same day replaces the first, leaving one row with 4321 steps.
        mtkReply("GET,10," + day + "|4321|3000|170");
        mtkReply("GET,14," + day + " 08:00:00|72," + day + " 08:05:00|75");
        PedometerLocalDao steps = new PedometerLocalDao(app);
        List<PedometerLocal> rows = steps.getPedometersByDay(today.getTime(), today.getTime() + 86399999);
        assertEquals(1, rows.size());
        assertEquals(4321, rows.get(0).getStep());
        assertNull(steps.getPedometersTotal());          // uploaded and marked so
        List<HeartRateLocal> heart = new HeartRateLocalDao(app).getHeartRateLocalByDay(today.getTime() / 1000);
        assertEquals(2, heart.size());
        assertNull(new HeartRateLocalDao(app).getDataByNotUploaded());
        // the hourly history in two packets: the records of both are kept
        mtkReply("GET,11,2,1," + day + "|08:00|0|100|70|5,");
        mtkReply("GET,11,2,2," + day + "|09:00|0|50|30|2,");
        List<PedometerLocal> hours = steps.getPedometersIncrementByDay(today.getTime(), today.getTime() + 86399999);
        assertEquals(2, hours.size());
        // 100 + 50 = 150 across the two hourly rows.
        assertEquals(150, hours.get(0).getStep() + hours.get(1).getStep());
        // a protocol 2 watch's profile: goal, sex, height, weight, distance, calorie and time goals, birthday
        SharedPreferencesUtils.setBtProtocolType("2");
        mtkReply("SET,10,9000|0|165|55|6000|300|60|1990-05-20");
        // One string compares four goals at once: step 9000, distance 6000, calorie 300 and time
        // 60.
        assertEquals("9000 6000 300 60", SharedPreferencesUtils.getStepGoal() + " " + SharedPreferencesUtils.getDistanceGoal() + " "
                + SharedPreferencesUtils.getCalorieGoal() + " " + SharedPreferencesUtils.getTimeGoal());
        // The birthday is stored as a timestamp and read back through getAge.
        assertEquals("1990-05-20", DateTool.DateToStr(new Date(SharedPreferencesUtils.getAge()), "yyyy-MM-dd"));
    }

    @Test
    public void addingAKw11WatchBindsItAndItsUpgradeModeStartsTheFirmwareUpdate() {
        // Needed because the KW11 scan screen and the link run through the services that
        // hostServices sets up.
        AppRunner.hostServices();
        Activity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        // rlyt_watch8 stores watch type "13" and opens the KW11 stack's own scan screen.
        add.findViewById(R.id.rlyt_watch8).performClick();
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(com.king.world.health.kct.DeviceScanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13", SharedPreferencesUtils.getWatchType());
        Activity scan = Robolectric.buildActivity(com.king.world.health.kct.DeviceScanActivity.class, next).setup().get();
        BluetoothDevice watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(watch).setName("KW11");
        // A BLE advertising structure: a length of 3, AD type 0x03 (complete list of 16-bit
        // service UUIDs), then 0xFFF0 stored low byte first.
        advertises(watch, new byte[]{3, 0x03, (byte) 0xF0, (byte) 0xFF});   // its service fff0
        ListView list = scan.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(MainActivity.class.getName(), AppRunner.waitForStarted(scan, 5000).getComponent().getClassName());
        // The first link is the one the row click opened.
        BluetoothGatt gatt = shadowOf(watch).getBluetoothGatts().get(0);
        AppRunner.watchLinkUp(gatt, new ByteArrayOutputStream());
        // Lets the connection handling and the bind request finish on the clock before the address
        // and the bind are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MAC, SharedPreferencesUtils.getDeviceMacAddress());
        Answer bound = new Answer();
        new UserController().isBindWatch(bound);
        assertEquals(1, bound.await());

        // the watch reports its upgrade mode and restarts in its boot loader, one address on
        watchSends(gatt, 0x01, 0x11, new byte[]{1});
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idleFor(5);
        // The watch's address with its last byte raised by one: 0x55 becomes 0x56.
        BluetoothDevice bootLoader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:11:22:33:44:56");
        shadowOf(bootLoader).setName("DfuTarg");
        // No scan record; the boot loader is told apart by its name alone.
        advertises(bootLoader, new byte[0]);
        AppRunner.watchLinkUp(shadowOf(bootLoader).getBluetoothGatts().get(0), new ByteArrayOutputStream());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent update;
        // Skips services started earlier, such as the relay and the bracelet service, until the
        // firmware update service turns up.
        do {
            update = shadowOf(app).getNextStartedService();
        } while (!KCTDFUService.class.getName().equals(update.getComponent().getClassName()));
        assertEquals("C0:11:22:33:44:56", update.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
    }

    /** The device advertises with this scan record to the KW11 stack's running scan. */
    private static void advertises(BluetoothDevice device, byte[] scanRecord) {
        // 300 ms on the looper's clock covers that scan delay, so a LeScan callback is registered
        // before it is called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));   // a scan starts 250 ms after it is asked for
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Uses the older LeScanCallback API, not the BluetoothLeScanner used in the KW10 test.
        shadowOf(adapter).getLeScanCallbacks().iterator().next().onLeScan(device, -60, scanRecord);
        idleFor(2);
    }

    @Test
    public void kw11ConnectsSyncsFindsAndResetsAndItsPacketsLandInTheTables() {
        SharedPreferencesUtils.setWatchType("13");
        SharedPreferencesUtils.setDeviceMacAddress(MAC);
        MainActivity main = (MainActivity) AppRunner.start();
        BluetoothDevice watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        List<BluetoothGatt> gatts = shadowOf(watch).getBluetoothGatts();
        // One link only: starting up connected the stored watch exactly once.
        assertEquals(1, gatts.size());                   // MainActivity connected the stored watch
        BluetoothGatt gatt = gatts.get(0);
        // Collects every value the app writes, for kw11Commands to split up later.
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        AppRunner.watchLinkUp(gatt, written);
        // Ninety seconds on the looper's clock lets each request time out or be answered in turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));   // each request waits for its replies
        assertTrue(MainActivity.kw11IsConnected);
        // on connecting, the app asks for the real-time steps and heart rate
        assertTrue(kw11Commands(written).containsAll(Arrays.asList(kw11Command(BLEBluetoothManager.BLE_COMMAND_a2d_synRealData_pack(3)),
                kw11Command(BLEBluetoothManager.BLE_COMMAND_a2d_synRealData_pack(2)))));
        // Twelve bytes in ByteBuffer's default big-endian order: the int 5678, then two floats.
        // The day's 5678 steps come from this packet.
        watchSends(gatt, 0x0A, 0xAC, ByteBuffer.allocate(12).putInt(5678).putFloat(0.3f).putFloat(2.5f).array());
        // today's hours 0 and 1 from the history
        String[] d = DateTool.DateToStr(today, "yy-M-d").split("-");
        // Date bytes and a zero, then the ints 120 and 300.
        watchSends(gatt, 0x0A, 0xA3, ByteBuffer.allocate(12).put(new byte[]{Byte.parseByte(d[0]), Byte.parseByte(d[1]),
                Byte.parseByte(d[2]), 0}).putInt(120).putInt(300).array());
        PedometerLocalDao steps = new PedometerLocalDao(app);
        PedometerLocal row = steps.getPedometersByDay(today);
        assertNotNull(row);
        assertEquals(5678, row.getStep());
        List<PedometerLocal> hours = steps.getPedometersIncrementByDay(today.getTime(), today.getTime() + 86399999);
        assertEquals(2, hours.size());
        assertNull(steps.getPedometersTotal());           // both kinds uploaded and marked so
        assertNull(steps.getPedometersIncrement());

        // the device tab finds the watch, then resets it: the watch is told, the phone's records go
        ((TabView) main.findViewById(R.id.tabView)).showFragmentIndex(2);
        idleFor(5);
        main.findViewById(R.id.rlyt_find_device_kr02).performClick();
        main.findViewById(R.id.rlyt_reset_device_kr02).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.yes));
        // Thirty seconds covers the find and reset exchanges and the removal of the phone's
        // records.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(kw11Commands(written).containsAll(Arrays.asList(kw11Command(BLEBluetoothManager.BLE_COMMAND_a2d_findDevice_pack()),
                kw11Command(BLEBluetoothManager.BLE_COMMAND_a2d_sendReset_pack()))));
        // Today's row is gone, so the reset cleared the phone's step records.
        assertNull(steps.getPedometersByDay(today));

        // the watch goes away: disconnecting, then disconnected
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTING);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idleFor(5);
        assertFalse(MainActivity.kw11IsConnected);
    }

    /** The commands of the packets written to the KW11 watch (each without its 8-byte header), in order. */
    private static List<String> kw11Commands(ByteArrayOutputStream written) {
        byte[] all = written.toByteArray();
        List<String> commands = new ArrayList<>();
        // Each packet is an 8-byte header plus a body whose length is in header bytes 2 and 3,
        // high byte first. With 0x00 and 0x05 there, the packet ends at i + 13. The loop stops
        // when fewer than 8 bytes remain.
        for (int i = 0, end; i + 8 <= all.length; i = end) {
            end = i + 8 + ((all[i + 2] & 0xFF) << 8 | all[i + 3] & 0xFF);
            commands.add(kw11Command(Arrays.copyOfRange(all, i, end)));
        }
        return commands;
    }

    private static String kw11Command(byte[] packet) {
        // The body as a string, because List.containsAll would compare byte arrays by identity,
        // not by content.
        return Arrays.toString(Arrays.copyOfRange(packet, 8, packet.length));
    }

    /** A notification from the KW11 watch carrying one packet of this command and key. */
    private static void watchSends(BluetoothGatt gatt, int command, int key, byte[] payload) {
        // A random UUID here, unlike the fixed UUID used for KW10.
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
        // The builder wraps the command, key and payload in one packet, which is sent as a single
        // notification.
        notify.setValue(DataPacket2.builder().setType(command).setSubType(key).setPayload(payload).toBytes());
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        // Fifteen rounds let the app parse the packet and finish any uploads before the tables are
        // read.
        idleFor(15);
    }
}
