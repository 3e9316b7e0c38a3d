/*
 * Bridges a watch Bluetooth SDK to the app: it relays connection changes and decoded watch replies
 * as EventBus messages, and reconnects when a link drops or the adapter is switched back on.
 * Connection callbacks from the KCTBluetoothManager singleton arrive in iConnectListener. Its raw
 * device-to-app packets go to KCTBluetoothCommand's parser, which calls back into
 * iReceiveCallback. The static isDFU flag, set by one reply type, changes how later connect and
 * scan callbacks behave, so that an upgrade package is sent to the watch. The listener and the
 * adapter-state receiver are registered in onCreate and removed in onDestroy; clients bind through
 * LocalBinder to reach this instance.
 */
package com.king.world.health.kct;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.garsavan.library.utils.LogUtil;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.IConnectListener;
import com.valbelia.command.IReceiveListener;
import com.valbelia.command.KCTBluetoothCommand;
import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Shared state between callbacks: lastDevice is written by onConnectDevice and read by
 * reconnectionDevice, and the static isDFU is written by the reply handler and read by the
 * connect-state and scan handlers.
 */
public class KCTBluetoothService extends Service{

    private static final String TAG = "KCTBluetoothService";
    /**
     * Taken from the application singleton when the class is loaded, so MyApplication must already
     * be set up by then; it is used both for the "bluetooth" preferences file and as the context
     * given to the packet parser.
     */
    private static final Context mContext = MyApplication.getInstance().getApplicationContext();

    /**
     * Filled lazily by initialize; the manager is fetched once and kept, while the adapter is
     * fetched again on every initialize call.
     */
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Replaced on every onConnectDevice callback and handed to connect by reconnectionDevice, so a
     * reconnect always targets the most recently reported device.
     */
    private BluetoothDevice lastDevice;

    /**
     * Reset to 0 when a state-3 connect event arrives and raised by one after each reconnect
     * attempt that passes the guard in reconnectionDevice.
     */
    private int rNum = 0;

    /**
     * Values stored under the "type" key of maps posted as "receive_data", so subscribers can tell
     * the payload kinds apart; BLE_NO_DATA is posted only when a history step or history
     * heart-rate query comes back empty.
     */
    public static final int BLE_NO_DATA = 0x00;
    public static final int BLE_REAL_RUN = 0x01;
    public static final int BLE_HISTORY_RUN = 0x02;
    public static final int BLE_REAL_BPM = 0x03;
    public static final int BLE_FIND_PHONE = 0x04;
    public static final int BLE_SET_CLOCK = 0x05;
    public static final int BLE_OPEN_CAMERA = 0x06;
    public static final int BLE_PHOTOGRAPH = 0x07;
    public static final int BLE_CLOSE_CAMERA = 0x08;

    /**
     * Keys inside the posted maps: DATETIME appears only in history step maps, HEARTRATE only in
     * real-time heart maps, and STEPS, CALORIE and DISTANCE in both step map kinds.
     */
    public static final String DATETIME = "datetime";
    public static final String STEPS = "steps";
    public static final String CALORIE = "calorie";
    public static final String DISTANCE = "distance";
    public static final String HEARTRATE = "heart_rate";

    /**
     * Static so that it lasts across service instances; this class only ever sets it to true, on
     * reply type 17, and while it is true, connect and scan callbacks drive the upgrade path.
     */
    public static boolean isDFU = false;

    /**
     * Receives every connection callback from the SDK singleton; it is registered in onCreate and
     * must be unregistered in onDestroy so the singleton drops its reference.
     */
    private IConnectListener iConnectListener = new IConnectListener() {
        @Override
        public void onConnectState(int state) {
            LogUtil.i("wl","-----KCTBluetoothService--onConnectState--"+ state);
            // Every state value is posted before any branch runs, so subscribers see states other
            // than 3 and 4 as well, which this listener otherwise ignores.
            EventBus.getDefault().post(new MessageEvent("connect_state",state));
            // On state 3 the unbind flag is cleared, which is what lets reconnectionDevice pass
            // its guard on later drops, and the attempt counter starts again from zero.
            if(state == 3){
                MyApplication.isUnbandDevice = false;
                rNum = 0;

                //升级模式下连接成功后开始DFU升级
                if(isDFU) {
                    // Stops the scan that the state-4 branch restarts in upgrade mode, so
                    // onScanDevice does not keep matching the device after the link is up.
                    KCTBluetoothManager.getInstance().scanDevice(false);
                    SharedPreferences sp =
                            mContext.getSharedPreferences("bluetooth", MODE_PRIVATE);
                    // An empty default means no address was ever saved, in which case the upgrade
                    // is skipped and only the scan stop above takes effect.
                    String address = sp.getString("address", "");
                    if(!TextUtils.isEmpty(address)){
                        // The saved address goes through Utils.getNewMac, the same conversion
                        // onScanDevice compares scan results against, so the upgrade targets the
                        // address the device was found under.
                        String new_mac = Utils.getNewMac(address);
                        // The package is read from a fixed dfu.zip path under external storage;
                        // nothing here checks that the file exists before the upgrade call.
                        String path = Environment.getExternalStorageDirectory() + "/KCTBluetoothMTK_SDK/dfu.zip";
                        Log.e(TAG, "upgrade_DFU");
                        KCTBluetoothManager.getInstance().upgrade_DFU(path, new_mac);
                    }
                }
            }else if(state == 4){
                // The 2000 ms sleep blocks whatever thread delivers this callback before
                // reconnecting; an interrupt is only printed and the reconnect still runs.
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // reconnectionDevice itself scans for another 2 s and then stops scanning, so with
                // the wait above a drop stalls this callback for about 4 s when the guard passes.
                reconnectionDevice();
                // Must come after reconnectionDevice, because that method ends by stopping the
                // scan; restarting it here keeps scan results flowing to onScanDevice during an
                // upgrade.
                if(isDFU){
                    KCTBluetoothManager.getInstance().scanDevice(true);
                }
            }
        }

        @Override
        public void onConnectDevice(BluetoothDevice device) {
            // Assigned before the null check, so a null callback also replaces the stored device,
            // and the next reconnect hands that null to connect.
            KCTBluetoothService.this.lastDevice = device;
            if(device != null) {
                // Address and name are persisted through SharedPreferencesUtils and
                // "connect_device" is posted only for a non-null device.
                SharedPreferencesUtils.setDeviceMacAddress(device.getAddress());
                SharedPreferencesUtils.setDeviceName(device.getName());
                EventBus.getDefault().post(new MessageEvent("connect_device",device));
            }
        }

        @Override
        public void onScanDevice(BluetoothLeDevice device) {
            // Scan results are acted on only in upgrade mode; outside it every result is dropped.
            if(isDFU) {
                SharedPreferences sp =
                        mContext.getSharedPreferences("bluetooth", MODE_PRIVATE);
                String address = sp.getString("address", "");
                // A result is matched when its address equals the converted saved address; an
                // empty saved address skips the comparison, so nothing connects.
                if (!TextUtils.isEmpty(address) && Utils.getNewMac(address).equals(device.getDevice().getAddress())) {
                    Log.i(TAG, "address = " + device.getDevice().getAddress());
                    // Uses the same second argument, 1, that reconnectionDevice passes to connect.
                    KCTBluetoothManager.getInstance().connect(device.getDevice(), 1);
                }
            }
        }

        @Override
        public void onCommand_d2a(byte[] command) {
            LogUtil.i("wl","---onCommand_d2a----"+command.toString());
            // Each packet is decoded with the application context, and the result comes back
            // through iReceiveCallback.onReceive, so every reply goes through the switch below.
            KCTBluetoothCommand.getInstance().d2a_command_Parse(mContext,command,iReceiveCallback);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Binder for clients in the same process: they cast the IBinder from onBind to this class and
     * call getService to reach the service directly.
     */
    public class LocalBinder extends Binder {
        public KCTBluetoothService getService() {
            return KCTBluetoothService.this;
        }
    }

    /**
     * Created once per service instance and returned unchanged by each onBind call.
     */
    private final IBinder mBinder = new LocalBinder();

    /**
     * Initializes a reference to the local Bluetooth adapter.
     * @return Return true if the initialization is successful.
     */
    public boolean initialize() {
        // The manager is looked up only on the first call; later calls reuse it and go straight to
        // fetching the adapter.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();

        // On hardware without Bluetooth the manager has no adapter, so this returns false and
        // leaves mBluetoothAdapter null.
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The SDK listener is registered first, so connection callbacks can arrive as soon as
        // creation starts; the receiver then covers adapter power changes.
        KCTBluetoothManager.getInstance().registerListener(iConnectListener);
        registerReceiver(mReceiver, makeFilter());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reads no intent extras and keeps the base Service restart behaviour; all real work
        // happens in the callbacks.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate; unregisterReceiver throws
        // IllegalArgumentException if the receiver was never registered, so the two methods must
        // stay paired.
        KCTBluetoothManager.getInstance().unregisterListener(iConnectListener);
        unregisterReceiver(mReceiver);
    }

    /**
     * The type code chooses how value is read: each case casts its elements to fixed types, and an
     * empty String in value[0] is the parser's signal for no data; type codes with no case are
     * ignored.
     */
    private IReceiveListener iReceiveCallback = new IReceiveListener() {
        @Override
        public void onReceive(int type, boolean is_success, Object... value) {
            LogUtil.i("wl","手表返回数据类型："+type+",数据内容："+value.toString());
            // Failed replies are dropped without logging or posting, so subscribers get nothing
            // for them.
            if(is_success) {
                switch (type) {
                    case -85: { //实时心率
                        Map<String, Object> heartMap = new HashMap<>();
                        heartMap.put("type", KCTBluetoothService.BLE_REAL_BPM);
                        // Only a positive reading is posted; for example value[0] = 72 posts
                        // {type: 3, heart_rate: 72}, while 0 is only logged. value[0] must be an
                        // Integer, or the cast throws.
                        if ((int) value[0] > 0) {
                            heartMap.put(HEARTRATE, value[0]);
                            EventBus.getDefault().post(new MessageEvent("receive_data", heartMap));
                        }
                        LogUtil.i("wl", "heart = " + (int) value[0]);
                        break;
                    }
                    case -84: //实时计步
                        // The empty-String check runs first because the casts below would throw
                        // ClassCastException on a String.
                        if((value[0] instanceof String) && value[0].equals("")) {
                            LogUtil.i("wl","实时计步数据为null");
                        }else{
                            //value: Step,Calorie,Distance
                            int step = (int) value[0];
                            float cal = (float) value[1];
                            float distance = (float) value[2];
                            // For example 1200 steps, 45.5 calories and 0.8 distance post {type:
                            // 1, steps: 1200, calorie: 45.5, distance: 0.8}; the Number value type
                            // holds both the int and the floats.
                            Map<String, Number> map = new HashMap<>();
                            map.put("type",KCTBluetoothService.BLE_REAL_RUN);
                            map.put(STEPS,step);
                            map.put(CALORIE,cal);
                            map.put(DISTANCE,distance);
                            EventBus.getDefault().post(new MessageEvent("receive_data",map));
                            LogUtil.i("wl", "run = " + step + " ; calorie = " + cal + " ;  distance = " + distance);
                        }
                        break;
                    // Each entry is a map of String fields keyed date, step, calorie, distance and
                    // time; entries are only logged and no event is posted.
                    case 10: //分段读取-微步
                        if (value[0] instanceof String && value[0].equals("")) {
                            Log.e(TAG, KCTBluetoothService.this.getString(R.string.data_empty));
                        } else {
                            //value: StepDataList
                            ArrayList<HashMap<String, String>> mm = (ArrayList<HashMap<String, String>>) value[0];
                            for (int i = 0; i < mm.size(); i++) {
                                HashMap<String, String> hashMap = mm.get(i);
                                String date = hashMap.get("date");
                                String step = hashMap.get("step");
                                String calorie = hashMap.get("calorie");
                                String distance = hashMap.get("distance");
                                String activity_time = hashMap.get("time");
                                Log.e(TAG, "step = " + date + " : " + step + " : " + calorie + " : " + distance + " : " + activity_time);
                            }
                        }
                        break;
                    // Entries carry packet_sum and packet_index next to the step fields; a null or
                    // empty list is skipped, and the data is only logged.
                    case 11: //分段读取-计步
                        if (value[0] instanceof String && value[0].equals("")) {
                            Log.e(TAG, KCTBluetoothService.this.getString(R.string.data_empty));
                        } else {
                            //value: RunDataList
                            ArrayList<HashMap<String, String>> ss = (ArrayList<HashMap<String, String>>) value[0];
                            if (ss != null && ss.size() > 0) {
                                for (int i = 0; i < ss.size(); i++) {
                                    HashMap<String, String> hashMap = ss.get(i);
                                    String packet_sum = hashMap.get("packet_sum");
                                    String packet_index = hashMap.get("packet_index");
                                    String date = hashMap.get("date");
                                    String start_time = hashMap.get("time");
                                    String step = hashMap.get("step");
                                    String distance = hashMap.get("distance");
                                    String calorie = hashMap.get("calorie");
                                    String delta_time = hashMap.get("delta_time");
                                    Log.e(TAG, "run = " + packet_sum + " : " + packet_index + " : " + date + " : " + start_time + " : " + step + " : " + distance + " : " + calorie + " : " + delta_time);
                                }
                            }
                        }
                        break;
                    // Each sleep entry has date, time and mode strings, which are logged without
                    // being posted.
                    case 13: //分段读取-睡眠
                        if (value[0] instanceof String && value[0].equals("")) {
                            Log.e(TAG, KCTBluetoothService.this.getString(R.string.data_empty));
                        } else {
                            //value: SleepDataList
                            ArrayList<HashMap<String, String>> ss = (ArrayList<HashMap<String, String>>) value[0];
                            if (ss != null && ss.size() > 0) {
                                for (int i = 0; i < ss.size(); i++) {
                                    HashMap<String, String> hashMap = ss.get(i);
                                    String date = hashMap.get("date");
                                    String time = hashMap.get("time");
                                    String sleep_mode = hashMap.get("mode");
                                    Log.e(TAG, "sleep = " + date + " : " + time + " : " + sleep_mode);
                                }
                            }
                        }
                        break;
                    // Each heart entry pairs a date with a heart string; nothing is posted.
                    case 14: //分段读取-心率
                        if (value[0] instanceof String && value[0].equals("")) {
                            Log.e(TAG, KCTBluetoothService.this.getString(R.string.data_empty));
                        } else {
                            //value: heartRateDataList
                            ArrayList<HashMap<String, String>> ss = (ArrayList<HashMap<String, String>>) value[0];
                            if (ss != null && ss.size() > 0) {
                                for (int i = 0; i < ss.size(); i++) {
                                    HashMap<String, String> hashMap = ss.get(i);
                                    String date = hashMap.get("date");
                                    String heart = hashMap.get("heart");
                                    Log.e(TAG, "heart = " + date + " : " + heart);
                                }
                            }
                        }
                        break;
                    case 17: //进入升级模式
                        Log.e(TAG, "ota");
                        // The flag is set before "ota" is posted, so the next state-3 and scan
                        // callbacks already take the upgrade path.
                        isDFU = true;
                        EventBus.getDefault().post(new MessageEvent("ota"));
                        break;
                    case 19: //获取手表版本信息
                        // Expects a String followed by two Integers; any other layout fails at the
                        // casts.
                        String response = (String) value[0];
                        int model = (int) value[1];
                        int platform = (int) value[2];
                        Log.e(TAG, "version = " + response + " ;  braceletType = " + model + " ;  platformCode = " + platform);
                        // Stored as strings in the same "bluetooth" file that the upgrade path
                        // reads "address" from; for example a model of 5 is saved as "5". commit
                        // writes synchronously, on the callback thread.
                        SharedPreferences sp = mContext.getSharedPreferences("bluetooth", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("version", response);
                        editor.putString("braceletType", model + "");
                        editor.putString("platformCode", platform + "");
                        editor.commit();
                        break;
                    case 18:
                        if (value[0] instanceof String && value[0].equals("")) {
                            Log.e(TAG, KCTBluetoothService.this.getString(R.string.data_empty));
                        } else {
                            // A packet short of the last comes as sport index, packet count and
                            // packet number.
                            if (value.length == 3) {
                                String sport_sum = (String) value[0];
                                String sport_index = (String) value[1];
                                String sport_file = (String) value[2];
                                Log.e(TAG, "sport = " + sport_sum + " : " + sport_index + " : " + sport_file);
                            } else {
                                //value: sportLog
                                HashMap<String, Object> map = (HashMap<String, Object>) value[0];
                                // Each field is only concatenated and not cast, so a missing key
                                // is logged as null instead of throwing.
                                Log.e(TAG, "pack_sum = " + map.get("pack_sum"));
                                Log.e(TAG, "pack_index = " + map.get("pack_index"));
                                Log.e(TAG, "sport_index = " + map.get("sport_index"));
                                Log.e(TAG, "sportType = " + map.get("sportType"));
                                Log.e(TAG, "startTime = " + map.get("startTime"));
                                Log.e(TAG, "time = " + map.get("time"));
                                Log.e(TAG, "distance = " + map.get("distance"));
                                Log.e(TAG, "calorie = " + map.get("calorie"));
                                Log.e(TAG, "pace = " + map.get("pace"));
                                Log.e(TAG, "speed = " + map.get("speed"));
                                Log.e(TAG, "frequency = " + map.get("frequency"));
                                Log.e(TAG, "steps = " + map.get("steps"));
                                Log.e(TAG, "altitude = " + map.get("altitude"));
                                Log.e(TAG, "heart = " + map.get("heart"));
                                Log.e(TAG, "pauseTime = " + map.get("pauseTime"));
                                Log.e(TAG, "pauseNumber = " + map.get("pauseNumber"));
                                Log.e(TAG, "maxStride = " + map.get("maxStride"));
                                Log.e(TAG, "minStride = " + map.get("minStride"));
                                Log.e(TAG, "heartArray = " + map.get("heartArray"));
                                Log.e(TAG, "frequencyArray = " + map.get("frequencyArray"));
                                Log.e(TAG, "speedArray = " + map.get("speedArray"));
                                Log.e(TAG, "paceArray = " + map.get("paceArray"));
                                Log.e(TAG, "altitudeArray = " + map.get("altitudeArray"));
                                Log.e(TAG, "trajectoryArray = " + map.get("trajectoryArray"));
                            }
                        }
                        break;
                    case 47: {//获取闹钟提醒以及部分设置信息
                        // Needs at least ten elements in fixed order: alarms, sedentary, user,
                        // notify mode, do-not-disturb, heart schedule, system, water, goal and
                        // gesture. All of them are only logged.
                        ArrayList<HashMap<String, Object>> alarm = (ArrayList<HashMap<String, Object>>) value[0];
                        for (int j = 0; j < alarm.size(); j++) {
                            HashMap<String, Object> map = alarm.get(j);
                            // Casting a missing map value to int or boolean unboxes null and
                            // throws NullPointerException, so every key read here must be present.
                            LogUtil.i("wl", "clock j = " + j + " :  " +
                                    "hour = " + (int) map.get("hour") + " ;  " +
                                    "minute = " + (int) map.get("minute") + " ;  " +
                                    "repeat = " + (String) map.get("repeat") + " ;  " +
                                    "type = " + (int) map.get("type") + " ;  " +
                                    "enable = " + (boolean) map.get("enable"));
                        }
                        HashMap<String, Object> sedentary = (HashMap<String, Object>) value[1];
                        LogUtil.i("wl", "sedentary  :  " +
                                "sedentaryEnable = " + (boolean) sedentary.get("enable") + " ;  " +
                                "sedentaryStart = " + (int) sedentary.get("start") + " ;  " +
                                "sedentaryEnd = " + (int) sedentary.get("end") + " ;  " +
                                "sedentaryRepeat = " + (String) sedentary.get("repeat") + " ;  " +
                                "sedentaryTime = " + (int) sedentary.get("time") + " ;  " +
                                "sedentaryThreshold = " + (int) sedentary.get("threshold"));
                        HashMap<String, Object> user = (HashMap<String, Object>) value[2];
                        LogUtil.i("wl", "user  :  " +
                                "userSex = " + (int) user.get("sex") + " ;  " +
                                "userWeight = " + (int) user.get("weight") + " ;  " +
                                "userHeight = " + (int) user.get("height") + " ;  " +
                                "userAge = " + (int) user.get("age") + " ;  " +
                                "userGoal = " + (int) user.get("goal"));
                        LogUtil.i("wl", "notify_mode  :  " + "notify_mode = " + (int) value[3]);
                        HashMap<String, Object> disturb = (HashMap<String, Object>) value[4];
                        LogUtil.i("wl", "disturb  :  " +
                                "disturbEnable = " + (boolean) disturb.get("enable") + " ;  " +
                                "disturbStartHour = " + (int) disturb.get("startHour") + " ;  " +
                                "disturbStartMin = " + (int) disturb.get("startMin") + " ;  " +
                                "disturbEndHour = " + (int) disturb.get("endHour") + " ;  " +
                                "disturbEndMin = " + (int) disturb.get("endMin"));
                        HashMap<String, Object> heart = (HashMap<String, Object>) value[5];
                        LogUtil.i("wl", "heart  :  " +
                                "heartEnable = " + (boolean) heart.get("enable") + " ;  " +
                                "heartStartHour = " + (int) heart.get("startHour") + " ;  " +
                                "heartStartMin = " + (int) heart.get("startMin") + " ;  " +
                                "heartEndHour = " + (int) heart.get("endHour") + " ;  " +
                                "heartEndMin = " + (int) heart.get("endMin") + " ;  " +
                                "heartInterval = " + (int) heart.get("interval"));
                        HashMap<String, Object> system = (HashMap<String, Object>) value[6];
                        LogUtil.i("wl", "system  :  " +
                                "systemLanguage = " + (int) system.get("language") + " ;  " +
                                "systemHour = " + (int) system.get("hour") + " ;  " +
                                "systemScreen = " + (int) system.get("screen") + " ;  " +
                                "systemPair = " + (int) system.get("pair"));
                        HashMap<String, Object> water = (HashMap<String, Object>) value[7];
                        LogUtil.i("wl", "water  :  " +
                                "waterEnable = " + (boolean) water.get("enable") + " ;  " +
                                "waterStartHour = " + (int) water.get("startHour") + " ;  " +
                                "waterStartMin = " + (int) water.get("startMin") + " ;  " +
                                "waterEndHour = " + (int) water.get("endHour") + " ;  " +
                                "waterEndMin = " + (int) water.get("endMin") + " ;  " +
                                "waterRepeat = " + (String) water.get("repeat") + " ;  " +
                                "waterInterval = " + (int) water.get("interval"));
                        LogUtil.i("wl", "goal  :  " + "goal = " + (int) value[8]);
                        HashMap<String, Object> gesture = (HashMap<String, Object>) value[9];
                        LogUtil.i("wl", "gesture  :  " +
                                "gestureHand = " + (int) gesture.get("hand") + " ;  " +
                                "gestureRaise = " + (boolean) gesture.get("raise") + " ;  " +
                                "gestureWrist = " + (boolean) gesture.get("wrist"));
                        break;
                    }
                    case 33://手表设置闹钟提醒
                        if((value[0] instanceof String) && value[0].equals("")) {
                            LogUtil.i("wl", "设置闹钟数据返回为null");
                        }else{
                            // The raw response from value[0] is forwarded unchanged with type
                            // BLE_SET_CLOCK.
                            Map<String, Object> map = new HashMap<>();
                            map.put("type", KCTBluetoothService.BLE_SET_CLOCK);
                            map.put("response", value[0]);
                            EventBus.getDefault().post(new MessageEvent("receive_data",map));
                            LogUtil.i("wl", "--设置闹钟-" + value[0]);
                        }
                        break;
                    case -94:
                        //手表查询历史睡眠数据
                        if((value[0] instanceof String) && value[0].equals("")) {
                            LogUtil.i("wl", "历史睡眠数据  null");
                        }else{
                            // Year, month and day come as Strings, while the list maps hold
                            // Integers that are unboxed, so a missing key throws.
                            String sleepYear = (String) value[0];
                            String sleepMonth = (String) value[1];
                            String sleepDay = (String) value[2];
                            ArrayList<HashMap<String, Integer>> mList = (ArrayList<HashMap<String, Integer>>) value[3];
                            for(int j=0; j<mList.size(); j++){
                                HashMap<String, Integer> map = mList.get(j);
                                int sleepMode = map.get("sleepMode");
                                int sleepHour = map.get("sleepHour");
                                int sleepMinute = map.get("sleepMinute");
                                LogUtil.i("wl", "sleepYear = " + sleepYear + " ; " +
                                        " sleepMonth = " + sleepMonth + " ; " +
                                        " sleepDay = " + sleepDay + " ; " +
                                        " sleepMode = " + sleepMode + " ; " +
                                        "sleepHour = " + sleepHour + " ; " +
                                        " sleepMinute = " + sleepMinute);
                            }
                        }
                        break;
                    case -93:
                        //手表查询历史计步数据
                        if ((value[0] instanceof String) && value[0].equals("")) {
                            LogUtil.i("wl", "history_run  null");
                            Map<String, Number> map = new HashMap<>();
                            map.put("type",KCTBluetoothService.BLE_NO_DATA);
                            EventBus.getDefault().post(new MessageEvent("receive_data",map));
                        } else {
                            ArrayList<HashMap<String, Object>> mList = (ArrayList<HashMap<String, Object>>) value[0];
                            for(int j=0; j<mList.size(); j++){
                                HashMap<String, Object> map = mList.get(j);
                                int runYear = (int) map.get("year");
                                int runMonth = (int) map.get("month");
                                int runDay = (int) map.get("day");
                                int runHour = (int) map.get("hour");
                                int runStep = (int) map.get("step");
                                double runCalorie = (double) map.get("calorie");
                                double runDistance = (double) map.get("distance");
                                // Numbers are joined without zero padding, so month 3 and hour 9
                                // give "-3-" and " 9:00" in the string.
                                String datetime = runYear+"-"+runMonth+"-"+runDay+" "+runHour+":00";
                                // One event is posted per list entry, so a reply of 24 entries
                                // posts 24 "receive_data" messages; calorie and distance are
                                // Doubles here.
                                Map<String, Object> m = new HashMap<>();
                                m.put("type",KCTBluetoothService.BLE_HISTORY_RUN);
                                m.put(DATETIME,datetime);
                                m.put(STEPS,runStep);
                                m.put(CALORIE,runCalorie);
                                m.put(DISTANCE,runDistance);
                                EventBus.getDefault().post(new MessageEvent("receive_data",m));
                                LogUtil.i("wl", "runYear = " + runYear + " ; " +
                                        " runMonth = " + runMonth + " ; " +
                                        " runDay = " + runDay + " ; " +
                                        " runHour = " + runHour + " ; " +
                                        "runStep = " + runStep + " ; " +
                                        "calorie = " + runCalorie + " ; " +
                                        "distance = " + runDistance);
                            }
                        }
                        break;
                    case -92:
                        //手表查询历史心率数据
                        if ((value[0] instanceof String) && value[0].equals("")) {
                            Log.e(TAG, KCTBluetoothService.this.getString(R.string.data_empty));
                            Map<String, Number> map = new HashMap<>();
                            map.put("type",KCTBluetoothService.BLE_NO_DATA);
                            EventBus.getDefault().post(new MessageEvent("receive_data",map));
                        } else {
                            //value: heartRateDataList
                            ArrayList<HashMap<String, Object>> mList = (ArrayList<HashMap<String, Object>>) value[0];
                            for(int j=0; j<mList.size(); j++){
                                HashMap<String, Object> map = mList.get(j);
                                int hearYear = (int) map.get("year");
                                int hearMonth = (int) map.get("month");
                                int hearDay = (int) map.get("day");
                                int hearHour = (int) map.get("hour");
                                int hearMinute = (int) map.get("minute");
                                int hearSecond = (int) map.get("second");
                                int heart = (int) map.get("heart");
                                Log.e(TAG, "heartYear = " + hearYear + " ; " +
                                        " heartMonth = " + hearMonth + " ; " +
                                        " heartDay = " + hearDay + " ; " +
                                        " heartHour = " + hearHour + " ; " +
                                        "heartMinute = " + hearMinute + " ; " +
                                        "heartSecond = " + hearSecond + " ; " +
                                        " heart = " + heart);
                            }
                        }
                        break;
                    case -91:
                        //手表查询历史运动数据
                        if ((value[0] instanceof String) && value[0].equals("")) {
                            Log.e(TAG, KCTBluetoothService.this.getString(R.string.data_empty));
                        } else {
                            // Two shapes are accepted, a list of session summaries or a single
                            // detailed log map; any other non-empty value matches neither branch
                            // and is ignored.
                            if (value[0] instanceof ArrayList<?>) {
                                ArrayList<HashMap<String, Object>> mList = (ArrayList<HashMap<String, Object>>) value[0];
                                for(int j=0; j<mList.size(); j++){
                                    HashMap<String, Object> map = mList.get(j);
                                    int SportSportYear = (int) map.get("year");
                                    int SportMonth = (int) map.get("month");
                                    int SportDay = (int) map.get("day");
                                    int SportStartHour = (int) map.get("startHour");
                                    int SportStartMin = (int) map.get("startMin");
                                    int SportEndHour = (int) map.get("endHour");
                                    int SportEndMin = (int) map.get("endMin");
                                    int SportType = (int) map.get("type");
                                    int SportStep = (int) map.get("step");
                                    // Calorie is a Float in the summary list but an Integer
                                    // (sportCalorie) in the single log map below, so the casts
                                    // differ between branches.
                                    float SportCalorie = (float) map.get("calorie");
                                    Log.e(TAG, "sportSportYear = " + SportSportYear + " ; " +
                                            " sportMonth = " + SportMonth + " ; " +
                                            " sportDay = " + SportDay + " ; " +
                                            " sportStartHour = " + SportStartHour + " ; " +
                                            "sportStartMin = " + SportStartMin + " ; " +
                                            "sportEndHour = " + SportEndHour + " ; " +
                                            " sportEndMin = " + SportEndMin + " ; " +
                                            " sportType = " + SportType + " ; " +
                                            " sportStep = " + SportStep + " ; " +
                                            " sportCalorie = " + SportCalorie);
                                }
                            } else if (value[0] instanceof HashMap<?, ?>) {
                                //value: sportLog
                                HashMap<String, Object> map = (HashMap<String, Object>) value[0];
                                int sportType = (int) map.get("type");
                                int year = (int) map.get("year");
                                int month = (int) map.get("month");
                                int day = (int) map.get("day");
                                int hour = (int) map.get("hour");
                                int minute = (int) map.get("minute");
                                int second = (int) map.get("second");
                                int sportTime = (int) map.get("sportTime");
                                int sportDistance = (int) map.get("sportDistance");
                                int sportCalorie = (int) map.get("sportCalorie");
                                int sportStep = (int) map.get("sportStep");
                                int maxHeart = (int) map.get("maxHeart");
                                int avgHeart = (int) map.get("avgHeart");
                                int minHeart = (int) map.get("minHeart");
                                int maxFrequency = (int) map.get("maxFrequency");
                                int avgFrequency = (int) map.get("avgFrequency");
                                int minFrequency = (int) map.get("minFrequency");
                                int maxPace = (int) map.get("maxPace");
                                int avgPace = (int) map.get("avgPace");
                                int minPace = (int) map.get("minPace");
                                int gpsNumber = (int) map.get("gpsNumber");

                                Log.e(TAG, "type = " + sportType + " ; " +
                                        " year = " + year + " ; " +
                                        " month = " + month + " ; " +
                                        " day = " + day + " ; " +
                                        "hour = " + hour + " ; " +
                                        "minute = " + minute + " ; " +
                                        " second = " + second + " ; " +
                                        " sportTime = " + sportTime + " ; " +
                                        " sportDistance = " + sportDistance + " ; " +
                                        " sportCalorie = " + sportCalorie + " ; " +
                                        " sportStep = " + sportStep + " ; " +
                                        " maxHeart = " + maxHeart + " ; " +
                                        " avgHeart = " + avgHeart + " ; " +
                                        "minHeart = " + minHeart + " ; " +
                                        "maxFrequency = " + maxFrequency + " ; " +
                                        " avgFrequency = " + avgFrequency + " ; " +
                                        " minFrequency = " + minFrequency + " ; " +
                                        " maxPace = " + maxPace + " ; " +
                                        " avgPace = " + avgPace + " ; " +
                                        "minPace = " + minPace + " ; " +
                                        " gpsNumber = " + gpsNumber);

                                // The GPS points come as a String list under "gpsList"; each point
                                // is logged on its own.
                                ArrayList<String> gpsList = (ArrayList<String>) map.get("gpsList");
                                for (int j = 0; j < gpsList.size(); j++) {
                                    String gpsDat = gpsList.get(j);
                                    Log.e(TAG, "gpsDat = " + gpsDat);
                                }
                            }
                        }
                        break;
                    case 81:
                        //向手表发送查询手机事件请求的返回
                        Map<String, Object> map = new HashMap<>();
                        // Only the type is posted; the watch's value[0] is logged but not
                        // forwarded.
                        map.put("type", KCTBluetoothService.BLE_FIND_PHONE);
                        EventBus.getDefault().post(new MessageEvent("receive_data",map));
                        LogUtil.i("wl", "--查找手机-" + value[0]);
                        break;
                    case 70:
                        //向手表发送打开相机请求的返回
                        Map<String, Object> map6 = new HashMap<>();
                        // Like the other camera replies, this posts a map that carries only its
                        // BLE_* type.
                        map6.put("type", KCTBluetoothService.BLE_OPEN_CAMERA);
                        EventBus.getDefault().post(new MessageEvent("receive_data",map6));
                        LogUtil.i("wl", "--打开相机-" + value[0]);
                        break;
                    case 72:
                        //向手表发送关闭相机请求的返回
                        Map<String, Object> map8 = new HashMap<>();
                        // Posts BLE_CLOSE_CAMERA with no other payload.
                        map8.put("type", KCTBluetoothService.BLE_CLOSE_CAMERA);
                        EventBus.getDefault().post(new MessageEvent("receive_data",map8));
                        LogUtil.i("wl", "--关闭相机-" + value[0]);
                        break;
                    case 71:
                        //向手表发送拍照请求的返回
                        Map<String, Object> map7 = new HashMap<>();
                        // Posts BLE_PHOTOGRAPH with no other payload; the four request replies
                        // differ only in their type value.
                        map7.put("type", KCTBluetoothService.BLE_PHOTOGRAPH);
                        EventBus.getDefault().post(new MessageEvent("receive_data",map7));
                        LogUtil.i("wl", "--拍照-" + value[0]);
                        break;
                }
            }
        }
    };

    /**
     * Registered with the filter from makeFilter, so only adapter state changes arrive here; it
     * reacts only to STATE_ON, and the 0 default for a missing extra matches no case.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e(TAG, "onReceive---------");
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    final int state =
                            intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:
                            LogUtil.i("wl", "-----蓝牙重新打开广播----");
                            // Runs on the thread that delivers broadcasts, which for a
                            // context-registered receiver is the main thread by default, so the 2
                            // s wait in reconnectionDevice blocks it.
                            reconnectionDevice();
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Reconnects to lastDevice by scanning for 2 s, stopping the scan and then calling connect; it
     * runs only when the device is not marked unbound and the default adapter exists and is on.
     */
    private void reconnectionDevice(){
        try {
            // While MyApplication.isUnbandDevice is true no reconnect happens; the state-3 branch
            // clears it.
            if (!MyApplication.isUnbandDevice && BluetoothAdapter.getDefaultAdapter() != null &&
                    BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                KCTBluetoothManager.getInstance().scanDevice(true);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                KCTBluetoothManager.getInstance().scanDevice(false);
                // lastDevice may still be null if no device has been reported yet; whatever
                // connect throws then is caught below.
                KCTBluetoothManager.getInstance().connect(lastDevice, 1);
                rNum++;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Listens only for adapter on/off changes, which is all that mReceiver handles.
     */
    private IntentFilter makeFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }

}
