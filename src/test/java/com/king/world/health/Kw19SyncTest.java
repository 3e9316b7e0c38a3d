/*
 * Drives the app with a bound KW19 watch, using Robolectric, a local backend and the
 * CRPBleConnection the app creates, whose `sent` list and listener fields stand for the watch's
 * side. setUp logs a user in and waits for the callback, and connected() stores the watch as
 * bound, starts MainActivity and hands the first registered scan callback a result for its
 * address. The tests then call the listeners the app set on that connection and poll the local
 * DAOs and the server's stored JSON until the uploads have been made. tearDown clears the static
 * connection state in MainActivity and MyApplication so each test starts with no watch connected.
 */
package com.king.world.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.view.KeyEvent;

import com.crrepa.ble.conn.CRPBleConnection;
import com.crrepa.ble.conn.bean.CRPSleepInfo;
import com.crrepa.ble.conn.bean.CRPStepInfo;
import com.garsavan.library.system.widget.camera.CameraActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.king.world.health.activity.MainActivity;
import com.king.world.health.application.MyApplication;
import com.king.world.health.bean.SleepStatus;
import com.king.world.health.controller.UserController;
import com.king.world.health.database.BloodOxygenDao;
import com.king.world.health.database.BloodPressureDao;
import com.king.world.health.database.HeartRateLocalDao;
import com.king.world.health.database.PedometerLocalDao;
import com.king.world.health.database.SleepInfoLocalDao;
import com.king.world.health.database.SleepStatusLocalDao;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import server.BackendServer;

/** A KW19 watch bound to the app: found by the scan, connected, synced, and what it reports stored and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class Kw19SyncTest {
    /**
     * The address stored as the bound device in connected() is also the one the fake scan result
     * carries, so the two agree.
     */
    private static final String MAC = "C0:11:22:33:44:19";
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // The BackendServer whose stored() JSON the sync test reads; it is stopped in tearDown.
        server = AppRunner.startBackend();
        // The shadowed adapter is switched on before any app code asks for it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A one-element array lets the anonymous callback set a flag that this method reads, which
        // a local boolean cannot do.
        final boolean[] in = new boolean[1];
        new UserController().otherLogin("kw19-owner", "9", "kw19-phone", new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                in[0] = true;
            }

            @Override
            public void onFail(String msg) {
            }
        });
        // Polls at most 200 times 20 ms, about 4 s of idled time, and stops once onSuccess fires;
        // onFail leaves the flag false, so the loop runs out and the assertion below fails.
        for (int i = 0; i < 200 && !in[0]; i++) {
            AppRunner.idle(20);
        }
        assertTrue(SharedPreferencesUtils.isLogin());
    }

    @After
    public void tearDown() throws Exception {
        // These statics outlive the test, so they are reset; otherwise a later test could start
        // already connected or with a reconnect pending.
        MainActivity.kw19IsConnected = false;
        MainActivity.isNeedReconnect = false;
        MyApplication.mCRPBleConnection = null;
        server.stop();
    }

    /** Starts the app with the watch bound; the watch advertises, and the connection the app made is returned. */
    private CRPBleConnection connected() {
        // The watch type and MAC go into preferences before the app starts, so MainActivity finds
        // a bound watch at start.
        SharedPreferencesUtils.setWatchType("14");
        SharedPreferencesUtils.setDeviceMacAddress(MAC);
        main = AppRunner.start();                        // MainActivity scans for the stored watch
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A result for the stored MAC with RSSI -60, no scan record and timestamp 0.
        ScanResult found = new ScanResult(adapter.getRemoteDevice(MAC), null, -60, 0);
        // Uses the first scan callback the shadow scanner holds; if no scan is running yet,
        // iterator().next() throws NoSuchElementException.
        shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next()
                .onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, found);
        // Idling lets the connect work the scan result posted run before the connected flag is
        // checked.
        AppRunner.idle(20);
        assertTrue(MainActivity.kw19IsConnected);
        return MyApplication.mCRPBleConnection;
    }

    @Test
    public void kw19FoundByTheScanConnectsSyncsAndItsReportsAreStoredAndUploaded() {
        CRPBleConnection watch = connected();
        // Up to 150 × 20 ms = 3 s; with a command each 120 ms, 3 s leaves room for about 25
        // commands before the heart-rate query must have appeared.
        for (int i = 0; i < 150 && !watch.sent.contains("queryTodayHeartRate 2"); i++) {
            AppRunner.idle(20);                          // the sync sends a command each 120 ms
        }
        // The time sync has to be the first command the app sends.
        assertEquals("syncTime", watch.sent.get(0));
        assertTrue(watch.sent.containsAll(Arrays.asList("syncStep", "syncSleep", "queryTodayHeartRate 2")));

        // what the watch answers, through the listeners the app set on the connection
        watch.stepChangeListener.onStepChange(new CRPStepInfo(4321, 3000, 170));
        watch.sleepChangeListener.onSleepChange(new CRPSleepInfo(120, 180, 10, 310, Arrays.asList(
                new CRPSleepInfo.DetailBean(60, 180, 120, 2), new CRPSleepInfo.DetailBean(180, 360, 180, 1),
                new CRPSleepInfo.DetailBean(360, 400, 30, 1))));   // its total does not match: dropped
        // Two single measurements arrive, but the assertion below expects one stored heart rate
        // for today, since 0 carries no reading.
        watch.heartRateChangeListener.onOnceMeasureComplete(75);
        watch.heartRateChangeListener.onOnceMeasureComplete(0);    // no reading
        watch.bloodPressureChangeListener.onBloodPressureChange(121, 79);
        watch.bloodOxygenChangeListener.onBloodOxygenChange(97);
        PedometerLocalDao steps = new PedometerLocalDao(app);
        HeartRateLocalDao heart = new HeartRateLocalDao(app);
        JsonObject mine = null;
        // Keeps idling while the user's stored data has no sleepInfo yet or any DAO still reports
        // rows not uploaded; null from those queries is taken as nothing left to upload.
        for (int i = 0; i < 200 && (mine == null || !mine.has("sleepInfo") || steps.getPedometersTotal() != null
                || heart.getDataByNotUploaded() != null || new BloodPressureDao(app).getDataByNotUploaded() != null
                || new BloodOxygenDao(app).getDataByNotUploaded() != null); i++) {
            AppRunner.idle(20);                          // till each upload is answered and marked
            // The stored JSON is data → user id → that user's records; if the user's key is absent
            // getAsJsonObject returns null, so mine stays null and the loop goes on.
            mine = JsonParser.parseString(server.stored()).getAsJsonObject().getAsJsonObject("data")
                    .getAsJsonObject(SharedPreferencesUtils.getUserId());
        }

        // Today's local midnight, got by formatting the date as yyyy-MM-dd and parsing it back.
        Date today = DateTool.StrToDate(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd");
        assertEquals(4321, steps.getPedometersByDay(today).getStep());
        assertNull(steps.getPedometersTotal());          // uploaded and marked so
        // the details are filed under today, in the night that began yesterday; both uploaded
        assertEquals(2, new SleepInfoLocalDao(app).getSleepInfoLocalByDay(today.getTime() / 1000 - 86400).size());
        assertEquals(2, mine.getAsJsonArray("sleepInfo").size());
        // the night's totals under the day before (local midnight of the UTC day, by the raw offset)
        long day = System.currentTimeMillis() / 86400000L * 86400L - TimeZone.getDefault().getRawOffset() / 1000;
        SleepStatus night = new SleepStatusLocalDao(app).getSleepStatusLocalByDay(day - 86400);
        assertEquals(120, night.getDeepDur());
        assertEquals(180, night.getLightDur());
        assertEquals(1, heart.getHeartRateLocalByDay(today.getTime() / 1000).size());
        assertNull(heart.getDataByNotUploaded());
        assertEquals(121, new BloodPressureDao(app).getLastBloodPressure().getSbp());
        assertNull(new BloodPressureDao(app).getDataByNotUploaded());
        assertEquals(97, new BloodOxygenDao(app).getLastBloodOxygen().getValue());
        assertNull(new BloodOxygenDao(app).getDataByNotUploaded());
    }

    @Test
    @Config(shadows = NotificationsTest.EndCallRecorder.class)
    public void kw19KeysPlayMusicSkipEndTheCallAndOpenTheCamera() {
        CRPBleConnection watch = connected();
        // The recorder's counter is static, so it is reset before the keys are sent.
        NotificationsTest.EndCallRecorder.ended = 0;
        // Granted before operation 3 is sent; the recorder's count below shows whether endCall was
        // reached.
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        watch.phoneOperationListener.onOperationChange(0);   // play or pause, nothing is playing
        watch.phoneOperationListener.onOperationChange(2);   // next
        watch.phoneOperationListener.onOperationChange(3);   // end the call
        List<Integer> keys = new ArrayList<>();
        // Collects, in broadcast order, the key codes of every media-button intent the app sent.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(sent.getAction())) {
                keys.add(((KeyEvent) sent.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode());
            }
        }
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PLAY,
                KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_NEXT), keys);   // each key down, then up
        // Operation 3 ended the call once through the shadowed TelecomManager.
        assertEquals(1, NotificationsTest.EndCallRecorder.ended);
        watch.cameraOperationListener.onTakePhoto();          // the shutter key opens the camera first
        // The shutter key's first effect is starting CameraActivity from main, seen as the next
        // activity started from it.
        assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
