/*
 * Runs as an Android Service that holds at most one GATT client to the bracelet and turns its
 * callbacks into connector events and protocol input. onCreate builds BleProtocol first and takes
 * its settings object, so the address, cycle and screensaver values read here live in that
 * protocol's settings. connect() opens a link, service discovery turns on notifications, and only
 * then is the link marked connected and the listeners told; a drop before that point counts as a
 * failed connection. Incoming notifications go straight to BleProtocol, and outgoing commands go
 * through the inner CommandSender, which frames a few simple values itself and passes the rest to
 * BleProtocol.
 */
package com.melrenia.zhbraceletsdk.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melrenia.zhbraceletsdk.bean.AlarmInfo;
import com.melrenia.zhbraceletsdk.bean.DrinkInfo;
import com.melrenia.zhbraceletsdk.bean.MedicalInfo;
import com.melrenia.zhbraceletsdk.bean.MeetingInfo;
import com.melrenia.zhbraceletsdk.bean.MesureInfo;
import com.melrenia.zhbraceletsdk.bean.MusicInfo;
import com.melrenia.zhbraceletsdk.bean.ScreensaverSetInfo;
import com.melrenia.zhbraceletsdk.bean.SitInfo;
import com.melrenia.zhbraceletsdk.bean.SwitchInfo;
import com.melrenia.zhbraceletsdk.bean.UserCalibration;
import com.melrenia.zhbraceletsdk.bean.UserInfo;
import com.melrenia.zhbraceletsdk.linstener.ConnectorListener;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Owns the GATT connection to the KW10/KW20 bracelet: connects to the stored address, enables
 * notifications of the command service and hands every notification to BleProtocol. Commands go
 * out through commandSender; settings are kept in bleSettings. Connection events reach the
 * connector listeners on the main thread.
 */
public abstract class BaseBraceletService extends Service {
    private static final String TAG = "BaseBraceletService";

    /**
     * The same object as protocol.settings, assigned in onCreate; the device address, cycle values
     * and screensaver slot are read from it.
     */
    protected DeviceSettings bleSettings;
    protected CommandSender commandSender;
    /**
     * The current GATT client, or null when none is open; callbacks compare against it to drop
     * events from a client that has since been replaced.
     */
    protected BluetoothGatt bluetoothGatt;
    /**
     * True only from a successful service discovery until the next disconnect or connect() call,
     * so it reports a usable link rather than a bare link-layer connection.
     */
    protected boolean isConnected;
    /**
     * notifyConnector iterates a copy on the main thread, so a listener may add or remove
     * listeners while it is being called.
     */
    protected final List<ConnectorListener> connectorListeners = new ArrayList<>();

    private BleProtocol protocol;
    /**
     * Bound to the main looper so connector events reach listeners on the main thread, whichever
     * thread the GATT callback arrived on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        // protocol must be built first because bleSettings is taken from it on the next line, and
        // every CommandSender method calls it.
        protocol = new BleProtocol(this);
        bleSettings = protocol.settings;
        commandSender = new CommandSender();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing releases the GATT client; clearing the field and isConnected means later checks
        // see no link.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        isConnected = false;
    }

    /**
     * Opens a GATT connection to the stored device address; an empty or invalid address, or no
     * adapter, reports a failed connection.
     */
    protected void connect() {
        // The address comes from bleSettings, not from a parameter, so a new address must be
        // stored there before this runs.
        String mac = bleSettings.getDeviceMac();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || TextUtils.isEmpty(mac) || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            LogUtils.log(TAG, "connect: no adapter or address " + mac);
            // Reported as event 2 on the main thread, the same path a failed link attempt takes.
            notifyConnector(2);
            return;
        }
        // Any previous client is closed first so only one is held; its late callbacks no longer
        // match bluetoothGatt and are dropped.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        isConnected = false;
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        // autoConnect is false, so this makes a direct connection attempt rather than waiting in
        // the background for the device.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        // BleProtocol writes through this client, so it gets the new one at once.
        protocol.setGatt(bluetoothGatt);
    }

    /**
     * Sends the stored screensaver settings and layout.
     */
    protected void sendScreensaverSetting() {
        protocol.sendSettingsUpdate();
        protocol.sendScreenSetting();
    }

    /**
     * 0 connected, 1 disconnected, 2 connection failed.
     */
    private void notifyConnector(final int event) {
        // Posted rather than called directly because GATT callbacks arrive off the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ConnectorListener listener : new ArrayList<>(connectorListeners)) {
                    // Any event other than 0 or 1 falls through to onConnectFailed; both failure
                    // paths pass 2.
                    if (event == 0) {
                        listener.onConnect();
                    } else if (event == 1) {
                        listener.onDisconnect();
                    } else {
                        listener.onConnectFailed();
                    }
                }
            }
        });
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogUtils.log(TAG, "onConnectionStateChange status=" + status + " newState=" + newState);
            // A callback from a client that is no longer current, such as one replaced by a newer
            // connect(), is closed and ignored so it cannot clear the current connection.
            if (gatt != bluetoothGatt) {
                gatt.close();
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                // A link-layer connection is not yet usable; isConnected stays false until
                // onServicesDiscovered finds the command service.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // wasConnected picks the event: a drop after services were ready is a disconnect
                // (1), while a drop before that, such as after a failed discovery, is a failed
                // connection (2).
                boolean wasConnected = isConnected;
                isConnected = false;
                gatt.close();
                bluetoothGatt = null;
                // BleProtocol is cleared too, so it keeps no reference to the closed client.
                protocol.setGatt(null);
                notifyConnector(wasConnected ? 1 : 2);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(BleUuids.COMMAND_SERVICE);
            BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(BleUuids.NOTIFY_CHARACTERISTIC);
            // A missing service or characteristic, or a failed discovery, ends in disconnect();
            // the STATE_DISCONNECTED callback that follows finds isConnected false and reports a
            // failed connection.
            if (status != BluetoothGatt.GATT_SUCCESS || notify == null) {
                LogUtils.log(TAG, "onServicesDiscovered: no command service, status=" + status);
                gatt.disconnect();
                return;
            }
            // This only turns on local delivery; the descriptor write below asks the bracelet to
            // send notifications.
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor descriptor = notify.getDescriptor(BleUuids.CLIENT_CONFIG_DESCRIPTOR);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
            // Marked connected right after the descriptor write is queued, without waiting for its
            // result.
            isConnected = true;
            notifyConnector(0);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Every notification from this client goes to BleProtocol unfiltered, on the Bluetooth
            // callback thread rather than the main thread.
            protocol.onCharacteristicChanged(characteristic);
        }
    };

    /**
     * The bracelet commands, written through BleProtocol.
     */
    protected class CommandSender {

        void addPerformerListener(SimplePerformerListener listener) {
            protocol.addListener(listener);
        }

        void removePerformerListener(SimplePerformerListener listener) {
            protocol.removeListener(listener);
        }

        void openMeasurement() {
            protocol.sendStateSwitch(true);
        }

        void closeMeasurement() {
            protocol.sendStateSwitch(false);
        }

        void sendTargetStep(int step) {
            // The target goes out as three bytes, high byte first: 10000 is 0x002710 and is sent
            // as 0x00, 0x27, 0x10. The byte casts drop bits above 24, so targets must stay below
            // 16777216.
            protocol.writeChunked(PacketCodec.frame(PacketCodec.KEY_TARGET_STEP,
                    (byte) (step >> 16), (byte) (step >> 8), (byte) step));
        }

        void findDevice() {
            protocol.sendTriggerCommand();
        }

        void sendCloseCall() {
            protocol.sendNoticeCommand();
        }

        void sendShowPhoto() {
            protocol.sendActionCommand();
        }

        void sendMusicInfo(MusicInfo info) {
            protocol.sendMusicInfo(info);
        }

        void sendAlarmData(ArrayList<AlarmInfo> alarms) {
            protocol.sendAlarms(alarms);
        }

        void sendRemind(String title, int type) {
            protocol.sendNotification(title, type);
        }

        void requestDeviceInfo() {
            protocol.sendQueryCommand();
        }

        void sendMeetingInfo(MeetingInfo info) {
            protocol.sendMeetingInfo(info);
        }

        void syncTime() {
            protocol.sendSetupCommand();
        }

        void restoreFactory() {
            protocol.sendControlCommand();
        }

        void enterDfu() {
            protocol.sendInitCommand();
        }

        void sendTimeFormat(boolean hour24) {
            protocol.sendModeSwitch(hour24);
        }

        void sendUserCalibration(UserCalibration calibration) {
            protocol.setUserCalibration(calibration);
        }

        void sendContinuousHr(boolean enable) {
            protocol.sendFeatureSwitch(enable);
        }

        void sendNotDisturb(boolean enable) {
            protocol.sendOptionSwitch(enable);
        }

        void sendUserInfo(UserInfo info) {
            protocol.setUserInfo(info);
        }

        void sendUnit(boolean imperial) {
            protocol.writeChunked(PacketCodec.frame(PacketCodec.KEY_UNIT, (byte) (imperial ? 1 : 0)));
        }

        void sendSwitchState(SwitchInfo info) {
            protocol.sendSwitchInfo(info);
        }

        void requestScreensaverInfo() {
            protocol.requestScreensaverInfo();
        }

        void sendLanguage(int language) {
            // Only the low 8 bits of language are sent, so a code of 256 goes out as 0.
            protocol.writeChunked(PacketCodec.frame(PacketCodec.KEY_LANGUAGE, (byte) language));
        }

        void sendTaiWan(boolean taiWan) {
            protocol.writeChunked(PacketCodec.frame(PacketCodec.KEY_TAIWAN, (byte) (taiWan ? 1 : 0)));
        }

        /**
         * The stored cycle: on/off, first day of the last period, period and cycle length.
         */
        void sendPhysiologicalCycleInfo() {
            // The start date must be yyyy-MM-dd; anything that does not split into three parts is
            // logged and nothing is sent.
            String start = bleSettings.getCycleStartTime();
            String[] fields = start.split("-");
            if (fields.length != 3) {
                LogUtils.log(TAG, "sendPhysiologicalCycleInfo: no start date " + start);
                return;
            }
            // The year goes out as its offset from 2000 in one byte, followed by month and day; a
            // non-numeric part makes Integer.parseInt throw NumberFormatException, which is not
            // caught here.
            protocol.writeChunked(PacketCodec.frame(PacketCodec.KEY_CYCLE,
                    (byte) (bleSettings.getCycleSwitch() ? 1 : 0),
                    (byte) (Integer.parseInt(fields[0]) - 2000), (byte) Integer.parseInt(fields[1]),
                    (byte) Integer.parseInt(fields[2]),
                    (byte) bleSettings.getMenstrualLength(), (byte) bleSettings.getCycleLength()));
        }

        /**
         * The cycle state of a day (yyyy-MM-dd) from the stored cycle: 1 period, 3 fertile days
         * (ovulation 14 days before the next period, from 5 days before it to 4 after), 2 the
         * other days of a cycle, 0 before the first period or with no cycle stored.
         */
        int getPhysiologicalCycleState(String day) {
            // Zero or negative lengths return 0 before any date is parsed, which also keeps the
            // modulo below from dividing by zero.
            int cycle = bleSettings.getCycleLength();
            int period = bleSettings.getMenstrualLength();
            if (cycle <= 0 || period <= 0) {
                return 0;
            }
            // A new formatter for each call because SimpleDateFormat is not thread-safe; both
            // dates are parsed in the default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            long days;
            try {
                long start = format.parse(bleSettings.getCycleStartTime()).getTime();
                long date = format.parse(day).getTime();
                // Rounding rather than truncating keeps a 23- or 25-hour day across a
                // daylight-saving change from shifting the count by one.
                days = Math.round((date - start) / (24.0 * 3600 * 1000));
            } catch (ParseException e) {
                return 0;
            }
            if (days < 0) {
                return 0;
            }
            // With cycle 28 and period 5, day 30 gives offset 2 and state 1; ovulation is offset
            // 14, so offsets 9 to 18 give state 3, and offset 20 gives state 2.
            int offset = (int) (days % cycle);
            // The period check comes first, so when a short cycle makes the fertile window overlap
            // the period, the period wins: cycle 20 and period 5 give a window of 1 to 10, yet
            // offsets 1 to 4 still return 1.
            if (offset < period) {
                return 1;
            }
            int ovulation = cycle - 14;
            if (offset >= ovulation - 5 && offset <= ovulation + 4) {
                return 3;
            }
            return 2;
        }

        void sendDrinkInfo(DrinkInfo info) {
            protocol.sendDrinkInfo(info);
        }

        void sendMedicalInfo(MedicalInfo info) {
            protocol.sendMedicalInfo(info);
        }

        void sendMeasureInfo(MesureInfo info) {
            protocol.sendMeasureInfo(info);
        }

        /**
         * Confirms to the bracelet that the sleep record was received.
         */
        void endSleepFlag() {
            protocol.sendFlag(true);
        }

        void sendSitInfo(SitInfo info) {
            protocol.sendSitInfo(info);
        }

        void requestCheckValue() {
            protocol.sendStatusRequest();
        }

        void sendContinuitySpo2(boolean enable) {
            protocol.writeChunked(PacketCodec.frame(PacketCodec.KEY_CONTINUITY_SPO2, (byte) (enable ? 1 : 0)));
        }

        /**
         * Selects the stored screensaver slot, then transfers the image.
         */
        void sendScreensaverData(byte[] data) {
            // The slot is selected before the image bytes are sent, and the bytes are passed on as
            // given.
            protocol.sendByIndex(bleSettings.getScreensaverIndex());
            protocol.sendData(data);
        }
    }

    /**
     * These are the public API that subclasses implement, built from the package-private
     * CommandSender methods above; connect() reads the address from bleSettings, so connectDevice
     * has to store mac there before calling it.
     */
    public abstract void connectDevice(String mac);

    public abstract void disconnectDevice();

    public abstract boolean getBleConnectState();

    public abstract void addConnectorListener(ConnectorListener connectorListener);

    public abstract void removeConnectorListener(ConnectorListener connectorListener);

    public abstract void openMeasurement();

    public abstract void closeMeasurement();

    public abstract void addSimplePerformerListenerLis(SimplePerformerListener performerListener);

    public abstract void removeSimplePerformerListenerLis(SimplePerformerListener performerListener);

    public abstract void setUserTargetStep(int step);

    public abstract void findDevice();

    public abstract void sendCloseCall();

    public abstract void sendShowPhoto();

    public abstract void syncMusicInfo(MusicInfo musicInfo);

    public abstract void setAlarmData(ArrayList<AlarmInfo> alarmData);

    public abstract void setRemind(String title, int type);

    public abstract void getDeviceInfo();

    public abstract void setMeetingInfo(MeetingInfo meetingInfo);

    public abstract void syncTime();

    public abstract void restore_factory();

    public abstract void input_dfu();

    public abstract void setTimeFormat(boolean b);

    public abstract void setUserCalibration(UserCalibration userCalibration);

    public abstract void setContinuousHr(boolean b);

    public abstract void setNotDisturb(boolean b);

    public abstract void setUserInfo(UserInfo userInfo);

    public abstract void setUnit(boolean b);

    public abstract void setSwitchState(SwitchInfo switchInfo);

    public abstract void getDeviceScreensaverInfo();

    public abstract void setTaiWan(boolean b);

    public abstract void setDrinkInfo(DrinkInfo remindDrinkInfo);

    public abstract void setMedicalInfo(MedicalInfo medicalInfo);

    public abstract void setMeasureInfo(MesureInfo mesureInfo);

    public abstract void setSitInfo(SitInfo sitInfo);

    public abstract void getDeviceCheckValue();

    public abstract void setDeviceScreensaverInfo(ScreensaverSetInfo screensaverSetInfo);

    public abstract void setContinuitySpo2(boolean isOpen);

    /**
     * CommandSender.sendScreensaverData takes raw bytes and reads the slot from bleSettings, while
     * this method takes a Bitmap and an explicit index.
     */
    public abstract void sendScreensaverData(Bitmap bitmap, int index);
}
