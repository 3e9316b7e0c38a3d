/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.CRPBleConnection (vendor SDK, not
 * served): the link to a watch, with the listeners for what the watch reports and the commands
 * the app sends. Connected (a watch in range) or not, the state goes to the state listener. The
 * stand-in speaks no watch protocol: every command is logged and kept in {@link #sent} (what the
 * watch is told), and no query callback is answered; what the watch reports reaches the app only
 * through the listeners set here, which the SDK calls (kept in public fields).
 */
package com.crrepa.ble.conn;

import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.crrepa.ble.conn.bean.CRPAlarmClockInfo;
import com.crrepa.ble.conn.bean.CRPFutureWeatherInfo;
import com.crrepa.ble.conn.bean.CRPMessageInfo;
import com.crrepa.ble.conn.bean.CRPPeriodTimeInfo;
import com.crrepa.ble.conn.bean.CRPSedentaryReminderPeriodInfo;
import com.crrepa.ble.conn.bean.CRPTodayWeatherInfo;
import com.crrepa.ble.conn.bean.CRPUserInfo;
import com.crrepa.ble.conn.callback.CRPDeviceFirmwareVersionCallback;
import com.crrepa.ble.conn.listener.CRPBleConnectionStateListener;
import com.crrepa.ble.conn.listener.CRPBleECGChangeListener;
import com.crrepa.ble.conn.listener.CRPBloodOxygenChangeListener;
import com.crrepa.ble.conn.listener.CRPBloodPressureChangeListener;
import com.crrepa.ble.conn.listener.CRPCameraOperationListener;
import com.crrepa.ble.conn.listener.CRPFindPhoneListener;
import com.crrepa.ble.conn.listener.CRPHeartRateChangeListener;
import com.crrepa.ble.conn.listener.CRPPhoneOperationListener;
import com.crrepa.ble.conn.listener.CRPSleepChangeListener;
import com.crrepa.ble.conn.listener.CRPStepChangeListener;
import com.crrepa.ble.conn.listener.CRPStepsCategoryChangeListener;
import com.crrepa.ble.conn.type.CRPEcgMeasureType;

import java.util.ArrayList;
import java.util.List;

public class CRPBleConnection {

    private static final String TAG = "CRPBleConnection";

    private final String address;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = BluetoothProfile.STATE_CONNECTING;
    private CRPBleConnectionStateListener connectionStateListener;
    public CRPStepChangeListener stepChangeListener;
    public CRPSleepChangeListener sleepChangeListener;
    public CRPHeartRateChangeListener heartRateChangeListener;
    public CRPBloodPressureChangeListener bloodPressureChangeListener;
    public CRPBloodOxygenChangeListener bloodOxygenChangeListener;
    private CRPFindPhoneListener findPhoneListener;
    private CRPBleECGChangeListener ecgChangeListener;
    private CRPStepsCategoryChangeListener stepsCategoryChangeListener;
    public CRPCameraOperationListener cameraOperationListener;
    public CRPPhoneOperationListener phoneOperationListener;
    /** The commands sent on this connection, oldest first. */
    public final List<String> sent = new ArrayList<>();

    CRPBleConnection(String address) {
        this.address = address;
    }

    /** No watch answers at the address: the attempt ends disconnected, told on the main thread. */
    void connectFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.w(TAG, address + ": no watch answered, disconnected");
                setState(BluetoothProfile.STATE_DISCONNECTED);
            }
        });
    }

    /** The watch in range answered: connected, told on the main thread. */
    void connected() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, address + ": connected");
                setState(BluetoothProfile.STATE_CONNECTED);
            }
        });
    }

    void close() {
        setState(BluetoothProfile.STATE_DISCONNECTED);
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (connectionStateListener != null) {
            connectionStateListener.onConnectionStateChange(newState);
        }
    }

    boolean isConnected() {
        return state == BluetoothProfile.STATE_CONNECTED;
    }

    /** A command for the watch: without a connected watch it is dropped. */
    private void send(String command) {
        sent.add(command);
        Log.w(TAG, address + (isConnected() ? ": " + command : ": not connected, " + command + " dropped"));
    }

    private static String period(CRPPeriodTimeInfo info) {
        return info.getStartHour() + ":" + info.getStartMinute() + "-" + info.getEndHour() + ":" + info.getEndMinute();
    }

    public void setConnectionStateListener(CRPBleConnectionStateListener listener) {
        connectionStateListener = listener;
    }

    public void setStepChangeListener(CRPStepChangeListener listener) {
        stepChangeListener = listener;
    }

    public void setSleepChangeListener(CRPSleepChangeListener listener) {
        sleepChangeListener = listener;
    }

    public void setHeartRateChangeListener(CRPHeartRateChangeListener listener) {
        heartRateChangeListener = listener;
    }

    public void setBloodPressureChangeListener(CRPBloodPressureChangeListener listener) {
        bloodPressureChangeListener = listener;
    }

    public void setBloodOxygenChangeListener(CRPBloodOxygenChangeListener listener) {
        bloodOxygenChangeListener = listener;
    }

    public void setFindPhoneListener(CRPFindPhoneListener listener) {
        findPhoneListener = listener;
    }

    public void setECGChangeListener(CRPBleECGChangeListener listener, CRPEcgMeasureType type) {
        ecgChangeListener = listener;
    }

    public void setStepsCategoryListener(CRPStepsCategoryChangeListener listener) {
        stepsCategoryChangeListener = listener;
    }

    public void setCameraOperationListener(CRPCameraOperationListener listener) {
        cameraOperationListener = listener;
    }

    public void setPhoneOperationListener(CRPPhoneOperationListener listener) {
        phoneOperationListener = listener;
    }

    public void syncTime() {
        send("syncTime");
    }

    public void syncStep() {
        send("syncStep");
    }

    public void syncSleep() {
        send("syncSleep");
    }

    public void queryStepsCategory(int type) {
        send("queryStepsCategory " + type);
    }

    public void queryTodayHeartRate(int type) {
        send("queryTodayHeartRate " + type);
    }

    public void queryFrimwareVersion(CRPDeviceFirmwareVersionCallback callback) {
        send("queryFrimwareVersion");
    }

    public void sendUserInfo(CRPUserInfo info) {
        send("sendUserInfo");
    }

    public void sendDisplayWatchFace(byte face) {
        send("sendDisplayWatchFace " + face);
    }

    public void sendGoalSteps(int steps) {
        send("sendGoalSteps " + steps);
    }

    public void sendQuickViewTime(CRPPeriodTimeInfo info) {
        send("sendQuickViewTime " + period(info));
    }

    public void sendQuickView(boolean enable) {
        send("sendQuickView " + enable);
    }

    public void sendSedentaryReminderPeriod(CRPSedentaryReminderPeriodInfo info) {
        send("sendSedentaryReminderPeriod " + info.getPeriod() + " " + info.getStartHour() + "-" + info.getEndHour());
    }

    public void sendSedentaryReminder(boolean enable) {
        send("sendSedentaryReminder " + enable);
    }

    public void sendAlarmClock(CRPAlarmClockInfo info) {
        send("sendAlarmClock " + info.getId() + " " + info.getHour() + ":" + info.getMinute() + " " + info.getRepeatMode() + " " + info.isEnable());
    }

    public void sendDoNotDistrubTime(CRPPeriodTimeInfo info) {
        send("sendDoNotDistrubTime " + period(info));
    }

    public void sendTimeSystem(byte timeSystem) {
        send("sendTimeSystem " + timeSystem);
    }

    public void sendDeviceLanguage(byte language) {
        send("sendDeviceLanguage " + language);
    }

    public void sendMetricSystem(byte metricSystem) {
        send("sendMetricSystem " + metricSystem);
    }

    public void sendMessage(CRPMessageInfo info) {
        send("sendMessage type " + info.getType());
    }

    public void sendOtherMessageState(boolean enable) {
        send("sendOtherMessageState " + enable);
    }

    public void sendCall0ffHook() {
        send("sendCall0ffHook");
    }

    public void sendTodayWeather(CRPTodayWeatherInfo info) {
        send("sendTodayWeather " + info.getCity() + " " + info.getTemp());
    }

    public void sendFutureWeather(CRPFutureWeatherInfo info) {
        StringBuilder days = new StringBuilder();
        for (CRPFutureWeatherInfo.FutureBean day : info.getFuture()) {
            days.append(' ').append(day.getWeatherId()).append(':').append(day.getHighTemperature()).append('/').append(day.getLowTemperature());
        }
        send("sendFutureWeather" + days);
    }

    public void switchCameraView() {
        send("switchCameraView");
    }

    public void findDevice() {
        send("findDevice");
    }
}
