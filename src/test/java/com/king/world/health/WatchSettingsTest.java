/*
 * Drives the watch settings end to end under Robolectric. Each test binds a watch type with
 * startWith and opens a screen from a MainActivity tab with open or startNext. It then works the
 * screen's switches, wheels and popups, and checks both the stored preferences and what reached
 * the watch. A KW19 connection records its calls as strings in kw19.sent. KW10 and KW11 writes are
 * gathered by AppRunner.watchLinkUp into written and parsed by writtenFrame, and an MTK watch
 * talks through kct_pedometer broadcasts. Static connection state set by startWith is cleared in
 * tearDown, and every test runs against its own backend.
 */
package com.king.world.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.crrepa.ble.conn.CRPBleConnection;
import com.crrepa.ble.conn.CRPBleDevice;
import com.garsavan.library.system.widget.TabView;
import com.garsavan.library.system.widget.camera.CameraActivity;
import com.king.world.health.activity.MainActivity;
import com.king.world.health.application.MyApplication;
import com.king.world.health.bean.Clock;
import com.king.world.health.bean.PeriodDetails;
import com.king.world.health.database.PedometerLocalDao;
import com.king.world.health.database.PeriodDetailsDao;
import com.king.world.health.database.WatchClockDao;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.valbelia.bluetooth.pkt.FunDo.DataPacket2;
import com.wx.wheelview.widget.WheelView;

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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.BackendServer;

/** Watch settings and reminders: each screen opened from the app's tabs, saved, and sent to the bound watch's stack. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {
    private BackendServer server;
    /**
     * The running app from AppRunner.start; open clicks rows on its tabs.
     */
    private MainActivity main;
    /**
     * Set only for watch type 14; its sent list records each command the app gives the KW19 watch.
     */
    private CRPBleConnection kw19;
    /** Every chunk the app wrote to the KW10 or KW11 watch's command characteristic, in order. */
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    /**
     * The KW10 or KW11 watch's GATT link and notify characteristic, set by connectWatch and used
     * by fromKw10 and fromKw11 to deliver watch events.
     */
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.startBackend();
        // Every test starts logged in, so AppRunner.start reaches MainActivity.
        SharedPreferencesUtils.setIsLogin(true);
    }

    @After
    public void tearDown() throws Exception {
        // These are static, so they are cleared here to keep one test's bound watch out of the
        // next.
        MainActivity.kw19IsConnected = false;
        MainActivity.kw10IsConnected = false;
        MyApplication.mCRPBleConnection = null;
        server.stop();
    }

    /** Starts the app with a watch of this type bound; a KW19 one gets a connection the test can read. */
    private void startWith(String watchType) {
        // Types used here: 14 is KW19, 11 is KW10, 13 is KW11 and 1 the MTK text protocol.
        SharedPreferencesUtils.setWatchType(watchType);
        SharedPreferencesUtils.setDeviceMacAddress("C0:00:00:00:00:10");
        if (watchType.equals("14")) {
            // The KW19 connection is installed and flagged connected before the app starts, so the
            // app finds it already bound.
            kw19 = new CRPBleDevice("C0:00:00:00:00:19").connect();
            MyApplication.mCRPBleConnection = kw19;
            MainActivity.kw19IsConnected = true;
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        main = (MainActivity) AppRunner.start();
        // KW10 and KW11 watches connect over GATT after start, so their link is answered here;
        // KW19 and MTK need no link.
        if (watchType.equals("11") || watchType.equals("13")) {
            connectWatch();
        }
    }

    /**
     * The KW10 or KW11 watch the app connected to answers on the GATT link Robolectric gives it
     * (AppRunner.watchLinkUp), keeping what the app writes in written. Returns once the sync the
     * app runs on connecting has gone out (a KW10's last command is the unit), with the written
     * bytes cleared.
     */
    private void connectWatch() {
        boolean kw10 = SharedPreferencesUtils.getWatchType().equals("11");
        if (kw10) {
            // For a KW10 the test asks the bracelet service to connect; a KW11 connection is left
            // to the app.
            MyApplication.getZhBraceletService().connectDevice(SharedPreferencesUtils.getDeviceMacAddress());
        }
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice(SharedPreferencesUtils.getDeviceMacAddress())).getBluetoothGatts();
        // The newest GATT opened to that address is the one in use.
        gatt = gatts.get(gatts.size() - 1);
        notify = AppRunner.watchLinkUp(gatt, written);
        // Polls up to 300 rounds of idle(50) until the unit frame, key 0x24, has been written,
        // which ends the KW10 sync.
        for (int i = 0; kw10 && i < 300 && writtenFrame(0x24) == null; i++) {
            AppRunner.idle(50);
        }
        if (!kw10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));   // each KW11 request waits for its replies
        }
        // The setup fails here if the link never came up.
        assertTrue(kw10 ? MainActivity.kw10IsConnected && writtenFrame(0x24) != null : MainActivity.kw11IsConnected);
        // Clearing the sync's bytes leaves writtenFrame seeing only what the test itself causes.
        written.reset();
    }

    /** The bracelet reports an event of this key (a frame with no value) on its notify characteristic. */
    private void fromKw10(int key) {
        // Thirteen bytes in the writtenFrame layout. Bytes 2-3 give 5, the count after the 8-byte
        // header, byte 10 holds the key, and bytes 11-12 a value length of 0.
        notify.setValue(new byte[]{(byte) 0xAB, 0, 0, 5, 0, 0, 0, 0, 3, 0, (byte) key, 0, 0});
        // The change goes straight to the app's GATT callback, as if the watch had notified.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        AppRunner.idle(10);
    }

    /** The KW11 watch sends a packet of this command and key with no value. */
    private void fromKw11(int command, int key) {
        // DataPacket2 builds the packet with the command as type and the key as subtype.
        notify.setValue(DataPacket2.builder().setType(command).setSubType(key).toBytes());
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        AppRunner.idle(10);
    }

    /**
     * The value of the last frame with this key the app wrote to the watch, as unsigned bytes.
     * KW10 frames and KW11 packets both have an 8-byte header (its bytes 2 and 3 the length of
     * the rest), then the command, a version byte, the key, the value's length and the value.
     */
    private String writtenFrame(int key) {
        byte[] all = written.toByteArray();
        String found = null;
        // Each step skips the 8-byte header plus the length in bytes 2-3; for example, a length of
        // 7 moves i forward by 15. The bound i + 13 keeps the key and value-length bytes inside
        // the buffer.
        for (int i = 0; i + 13 <= all.length; i += 8 + ((all[i + 2] & 0xFF) << 8 | all[i + 3] & 0xFF)) {
            int[] value = new int[(all[i + 11] & 0xFF) << 8 | all[i + 12] & 0xFF];
            // A value running past the end is skipped, and a later match replaces an earlier one,
            // so the latest write wins; null means no frame had this key.
            if ((all[i + 10] & 0xFF) == key && i + 13 + value.length <= all.length) {
                for (int j = 0; j < value.length; j++) {
                    value[j] = all[i + 13 + j] & 0xFF;
                }
                found = Arrays.toString(value);
            }
        }
        return found;
    }

    /** Shows a main tab, clicks one of its rows and starts the screen the row asked for. */
    private Activity open(int tab, int row) {
        ((TabView) main.findViewById(R.id.tabView)).showFragmentIndex(tab);
        // Lets the tab's fragment settle before its row is looked up in the main window.
        AppRunner.idle(10);
        main.findViewById(row).performClick();
        return startNext(main);
    }

    @SuppressWarnings("unchecked")
    private static Activity startNext(Activity from) {
        // Builds the started screen from the intent's class name and hands it the same intent, so
        // the row's extras reach it.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static View popup() {
        // The content view of the most recent popup window the app showed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void select(Activity screen, int wheel, int position) {
        ((WheelView) screen.findViewById(wheel)).setSelection(position);
        // Idling lets the wheel's selection listener run before the next step.
        AppRunner.idle(10);
    }

    @Test
    public void kw19GoalIsSavedAndSent() {
        startWith("14");
        Activity target = open(3, R.id.rlyt_sport_target);
        // Position 14 is 11000 steps, as the stored goal shows.
        select(target, R.id.profile_wheelview, 14);
        target.findViewById(R.id.btn_right).performClick();
        assertEquals("11000", SharedPreferencesUtils.getStepGoal());
        // A KW19 goal goes out in one call and is stored at once, with no reply awaited.
        assertEquals(Arrays.asList("sendGoalSteps 11000"), kw19.sent);
        assertTrue(target.isFinishing());
    }

    @Test
    public void kw19UnitIsSavedAndSent() {
        startWith("14");
        Activity unit = open(3, R.id.rlyt_unit);
        unit.findViewById(R.id.rlyt_unit_setting).performClick();
        // This popup row switches to imperial units: the metric flag turns false, the watch gets
        // sendMetricSystem 1 and the length label shows mile.
        popup().findViewById(R.id.llyt_screenshot).performClick();
        assertFalse(SharedPreferencesUtils.getUnit());
        assertEquals(Arrays.asList("sendMetricSystem 1"), kw19.sent);
        assertEquals(unit.getString(R.string.mile), ((TextView) unit.findViewById(R.id.tv_length_unit)).getText().toString());
    }

    @Test
    public void kw19SedentaryWindowIsSavedAndSent() {
        startWith("14");
        Activity sedentary = open(2, R.id.rlyt_sedentary_kr02);
        ((Switch) sedentary.findViewById(R.id.sedentary_reminder_switch)).setChecked(true);
        select(sedentary, R.id.hour_wheelview, 9);
        select(sedentary, R.id.hour_wheelview2, 21);
        sedentary.findViewById(R.id.btn_save).performClick();
        assertEquals("09:00,21:00", SharedPreferencesUtils.getSedentaryReminderTimeStr());
        // Turning the switch on sends the stored 8-20 window first; saving then sends 9-21, each
        // followed by the on flag.
        assertEquals(Arrays.asList("sendSedentaryReminderPeriod 30 8-20", "sendSedentaryReminder true",
                "sendSedentaryReminderPeriod 30 9-21", "sendSedentaryReminder true"), kw19.sent);
    }

    @Test
    public void kw10DrinkingMeetingAndMedicationRemindersReachTheBracelet() {
        startWith("11");
        Activity drinking = open(2, R.id.llyt_drinking);
        ((Switch) drinking.findViewById(R.id.sedentary_reminder_switch)).setChecked(true);
        assertTrue(SharedPreferencesUtils.getDrinkingReminder());
        // The first value byte is the on flag, as the medication frames below show when the switch
        // goes off.
        assertEquals("[1, 8, 0, 20, 0, 0, 1]", writtenFrame(0x07));

        Activity meeting = open(2, R.id.llyt_meeting);
        meeting.findViewById(R.id.rlyt_meeting_time).performClick();
        Activity date = startNext(meeting);
        date.findViewById(R.id.rlyt_date).performClick();
        View picker = popup();
        ((WheelView) picker.findViewById(R.id.month_wheelview)).setSelection(11);
        AppRunner.idle(10);
        ((WheelView) picker.findViewById(R.id.day_wheelview)).setSelection(30);
        AppRunner.idle(10);
        picker.findViewById(R.id.btn_right).performClick();
        select(date, R.id.hour_wheelview, 23);
        select(date, R.id.min_wheelview, 59);
        date.findViewById(R.id.btn_save).performClick();
        String year = DateTool.DateToStr(new Date(), "yy");
        // Only the two-digit year is compared, so the test holds in any year.
        assertEquals(year + "-12-31 23:59", DateTool.DateToStr(new Date(SharedPreferencesUtils.getMeetingTime()), "yy-MM-dd HH:mm"));
        ((Switch) meeting.findViewById(R.id.meeting_reminder_switch)).setChecked(true);
        // Leaving the meeting screen is what sends key 0x09, with the reminder already on.
        meeting.findViewById(R.id.iv_back).performClick();
        // The frame carries the two-digit year as a number; parseInt drops a leading zero, so 07
        // becomes 7.
        assertEquals("[1, " + Integer.parseInt(year) + ", 12, 31, 23, 59]", writtenFrame(0x09));

        Activity medication = open(2, R.id.llyt_medication);
        Switch medicationSwitch = medication.findViewById(R.id.sedentary_reminder_switch);
        medicationSwitch.setChecked(true);
        assertEquals("[1, 8, 5, 20, 5, 0, 4]", writtenFrame(0x08));
        medication.findViewById(R.id.rlyt_reminder_interval_setting).performClick();
        // The 6h label is found among the dialog's views, then its parents are walked up to the
        // ListView row so the click goes through the list.
        View sixHours = AccountTest.find(AccountTest.awaitDialog("6h"), "6h");
        while (!(sixHours.getParent() instanceof ListView)) {
            sixHours = (View) sixHours.getParent();
        }
        ListView intervals = (ListView) sixHours.getParent();
        intervals.performItemClick(sixHours, intervals.getPositionForView(sixHours), 0);
        // Choosing 6h changes only the last byte, from 4 to 6.
        assertEquals("[1, 8, 5, 20, 5, 0, 6]", writtenFrame(0x08)); // the new period, still on
        medicationSwitch.setChecked(false);
        assertEquals("[0, 8, 5, 20, 5, 0, 6]", writtenFrame(0x08));
    }

    @Test
    public void kw10CycleIsSentAndTheDayLogIsKept() {
        SharedPreferencesUtils.setAge(631152000L);
        startWith("11");
        Activity period = open(2, R.id.rlyt_period);
        ((Switch) period.findViewById(R.id.physiological_reminder_switch)).setChecked(true);
        assertTrue(SharedPreferencesUtils.getPhysiologicalReminder());
        String today = DateTool.DateToStr(new Date(), "yyyy-MM-dd");
        String[] ymd = DateTool.DateToStr(new Date(), "yy M d").split(" ");
        // Switching on sends key 0x27 with today's date as two-digit year, month and day, then 6
        // and 28.
        assertEquals("[1, " + ymd[0] + ", " + ymd[1] + ", " + ymd[2] + ", 6, 28]", writtenFrame(0x27));

        period.findViewById(R.id.btn_more).performClick();
        Activity record = startNext(period);
        record.findViewById(R.id.iv_pain3).performClick();
        record.findViewById(R.id.iv_flow2).performClick();
        // The day log is keyed by the start of today in milliseconds.
        PeriodDetails details = new PeriodDetailsDao(record).getPeriodDetails(DateTool.StrToDate(today, "yyyy-MM-dd").getTime());
        // Clicking pain icon 3 and flow icon 2 stores pain 3 and flow 2 for today.
        assertEquals(Arrays.asList(3, 2), Arrays.asList(details.getPain(), details.getFlow()));
    }

    /** Adds an alarm at 7:30 on Mondays and Sundays through the device tab's alarm list; returns its screen. */
    private Activity addAlarmAt730OnMondaysAndSundays() {
        Activity clocks = open(2, R.id.rlyt_alarm_clock_kr02);
        clocks.findViewById(R.id.iv_add).performClick();
        Activity clock = startNext(clocks);
        select(clock, R.id.hour_wheelview, 7);
        select(clock, R.id.min_wheelview, 30);
        clock.findViewById(R.id.rlyt_repeat).performClick();
        View week = popup();
        ((CheckBox) week.findViewById(R.id.cb_mon)).setChecked(true);
        ((CheckBox) week.findViewById(R.id.cb_sun)).setChecked(true);
        week.findViewById(R.id.btn_right).performClick();
        clock.findViewById(R.id.btn_save).performClick();
        return clock;
    }

    @Test
    public void kw19AlarmIsStoredAndSentWithItsRepeatDays() {
        startWith("14");
        Activity clock = addAlarmAt730OnMondaysAndSundays();
        List<Clock> stored = new WatchClockDao(clock).getWatchClock();
        // The list holds an existing 8:00 alarm plus the new one at index 1.
        assertEquals(2, stored.size());
        // Week 96 = 64 + 32, Sunday and Monday under the mask rule WatchRulesTest checks, with
        // circulation 7.
        assertEquals(Arrays.asList(7, 30, 7, 96), Arrays.asList(stored.get(1).getHour(), stored.get(1).getMinute(),
                stored.get(1).getCirculation(), (int) stored.get(1).getWeek()));
        // Every stored alarm goes to the watch; Monday and Sunday are bits 1 and 0 there.
        assertEquals(Arrays.asList("sendAlarmClock 0 8:0 0 false", "sendAlarmClock 1 7:30 3 true"), kw19.sent);
    }

    @Test
    public void kw10HeartRateMonitoringAlarmShutterAndFindPhone() {
        startWith("11");
        Activity monitoring = open(2, R.id.rlyt_heart_rate_kr02);
        ((Switch) monitoring.findViewById(R.id.monitoring_switch)).setChecked(true);
        assertTrue(SharedPreferencesUtils.getHeartRateMonitoring());
        assertEquals("[1]", writtenFrame(0x1E));
        addAlarmAt730OnMondaysAndSundays();
        // Gives the bracelet writes time to go out before the frame is read.
        AppRunner.idle(50);
        // every stored alarm: 8:00 off, 7:30 on (bit 7) on Mondays (bit 6) and Sundays (bit 0)
        assertEquals("[0, 8, 0, 0, 0, 1, 7, 30, 193, 0]", writtenFrame(0x04));

        shutterAndFindPhone(() -> fromKw10(6), () -> fromKw10(7));
    }

    /** The watch's shutter key asks the camera for a picture; its find-phone key rings and vibrates the phone for 10 s. */
    private void shutterAndFindPhone(Runnable shutterKey, Runnable findPhoneKey) {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports 1000 ms so players can be prepared, and each new player's
        // shadow is collected to check the ring.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        shutterKey.run();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The shutter key's effect is a broadcast to the camera, checked as the newest one sent.
        assertEquals(CameraActivity.ACTION_TAKE_PICTURE, sent.get(sent.size() - 1).getAction());
        findPhoneKey.run();
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        // Exactly one player is created for the find-phone ring.
        assertEquals(1, players.size());
        assertTrue(players.get(0).getState() == ShadowMediaPlayer.State.STARTED && shadowOf(vibrator).isVibrating());
        // After 10 s of main-looper time the ring has ended and the vibrator has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(players.get(0).getState() == ShadowMediaPlayer.State.END && !shadowOf(vibrator).isVibrating());
    }

    @Test
    public void kw11SedentaryHeartRateMonitoringAlarmShutterAndFindPhone() {
        startWith("13");
        Activity sedentary = open(2, R.id.rlyt_sedentary_kr02);
        ((Switch) sedentary.findViewById(R.id.sedentary_reminder_switch)).setChecked(true);
        assertTrue(SharedPreferencesUtils.getSedentaryReminder());
        Activity monitoring = open(2, R.id.rlyt_heart_rate_kr02);
        ((Switch) monitoring.findViewById(R.id.monitoring_switch)).setChecked(true);
        assertTrue(SharedPreferencesUtils.getHeartRateMonitoring());
        // KW11 writes wait for replies, so 20 s of looper time lets both requests finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // 127 sets seven day bits; 3 and 232 form 3 × 256 + 232 = 1000 steps.
        assertEquals("[1, 9, 21, 127, 0, 30, 3, 232]", writtenFrame(0x28));   // 9 to 21 every day, 30 min, 1000 steps
        assertEquals("[1, 0, 0, 23, 59, 10]", writtenFrame(0x2C));             // all day, every 10 min
        addAlarmAt730OnMondaysAndSundays();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // 65 = 1 + 64.
        assertEquals("[7, 30, 65, 1, 1]", writtenFrame(0x27));                  // Monday bit 0, Sunday bit 6; on

        // Under command 4, keys 0x47 and 0x51 are the shutter and find-phone events.
        shutterAndFindPhone(() -> fromKw11(4, 0x47), () -> fromKw11(4, 0x51));
    }

    @Test
    public void mtkStepsReachingTheGoalMarkTheDayAndFindPhoneIsAcknowledged() {
        startWith("1");
        String today = DateTool.DateToStr(new Date(), "yyyy-MM-dd");
        // A GET,2 text frame for today; its length prefix is computed from the payload.
        String steps = "GET,2,1," + today + " 08:00:00|12000|8000|300";
        main.sendBroadcast(new Intent("kct_pedometer").putExtra("EXTRA_DATA", ("KCT_PEDOMETER kct_pedometer 0 0 "
                + steps.length() + " " + steps).getBytes()));
        AppRunner.idle(10);
        // The day is keyed by the start of today in seconds.
        assertTrue(new PedometerLocalDao(main).isGoalAchieved(DateTool.StrToDate(today, "yyyy-MM-dd").getTime() / 1000));

        // SET,40,1 is 8 characters, matching its length field.
        main.sendBroadcast(new Intent("kct_pedometer").putExtra("EXTRA_DATA", "KCT_PEDOMETER kct_pedometer 0 0 8 SET,40,1".getBytes()));
        AppRunner.idle(10);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent reply = sent.get(sent.size() - 1);
        assertEquals("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD", reply.getAction());
        // The app answers with the same command prefixed RET, now 12 characters long.
        assertEquals("KCT_PEDOMETER kct_pedometer 0 0 12 RET,SET,40,1", new String(reply.getByteArrayExtra("EXTRA_DATA")));
    }

    /** The phone's geocoder, which Robolectric leaves empty: the test's place is in Berlin. */
    @Implements(Geocoder.class)
    public static class BerlinGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Any coordinates and any max give this one Berlin address.
            Address berlin = new Address(Locale.GERMANY);
            berlin.setLocality("Berlin");
            berlin.setCountryCode("DE");
            return Collections.singletonList(berlin);
        }
    }

    @Test
    @Config(shadows = BerlinGeocoder.class)
    public void kw19WeatherFaceSwitchesAndCamera() {
        Application app = RuntimeEnvironment.getApplication();
        // Coarse location is granted and the network provider reports a fixed last location, all
        // before startWith runs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(52.52);
        here.setLongitude(13.40);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        startWith("14");
        // Polls up to 300 rounds of idle(50) until the two weather calls reach the watch.
        for (int i = 0; i < 300 && kw19.sent.size() < 2; i++) {
            AppRunner.idle(50);
        }
        // the weather the backend has for Berlin: codes 30, 11, 32 are the watch's 5, 3, 5
        assertEquals(Arrays.asList("sendFutureWeather 5:21/12 3:18/11 5:23/13", "sendTodayWeather Berlin 22"), kw19.sent);

        Activity faces = open(2, R.id.rlyt_download_dial_kw19);
        faces.findViewById(R.id.rlyt_dial3).performClick();
        // The third dial row stores index 2.
        assertEquals(2, SharedPreferencesUtils.getWatchDialIndex());
        ((Switch) main.findViewById(R.id.not_disturb_switch_kr02)).setChecked(true);
        ((Switch) main.findViewById(R.id.screen_switch_kr02)).setChecked(true);
        assertTrue(SharedPreferencesUtils.getNotDisturb() && SharedPreferencesUtils.getScreenSettings());
        main.findViewById(R.id.rlyt_camera_kr02).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The first two entries are the weather calls, so only later calls are compared.
        assertEquals(Arrays.asList("sendDisplayWatchFace 1", "sendDisplayWatchFace 3", "sendDoNotDistrubTime 22:0-8:0",
                "sendQuickViewTime 7:0-22:0", "sendQuickView true", "switchCameraView"), kw19.sent.subList(2, kw19.sent.size()));
    }
}
