/*
 * Implements the phone side of a Bluetooth LE bracelet protocol: building commands, streaming bulk
 * data and decoding device notifications. Most commands are encoded by PacketCodec and written in
 * 20-byte pieces to the command characteristic by writeChunked. Bulk data goes another way:
 * sendData first writes a checksum and position packet to the transfer characteristic, then a
 * TransmitTask streams pendingData in 20-byte packets with retries and progress callbacks.
 * Incoming notifications are joined into one frame in receiveBuffer by receiveFrame, then routed
 * by dispatchPacket to handlers that parse them and notify the registered listeners. setGatt must
 * be called first, because every write returns false while gatt is null.
 */
package com.melrenia.zhbraceletsdk.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.melrenia.zhbraceletsdk.bean.AlarmInfo;
import com.melrenia.zhbraceletsdk.bean.ContinuitySpo2Info;
import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.DrinkInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MedicalInfo;
import com.melrenia.zhbraceletsdk.bean.MeetingInfo;
import com.melrenia.zhbraceletsdk.bean.MesureInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.MusicInfo;
import com.melrenia.zhbraceletsdk.bean.OffMotionModleInfo;
import com.melrenia.zhbraceletsdk.bean.OffSpo2Info;
import com.melrenia.zhbraceletsdk.bean.ScreensaverInfo;
import com.melrenia.zhbraceletsdk.bean.SitInfo;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.SwitchInfo;
import com.melrenia.zhbraceletsdk.bean.UserCalibration;
import com.melrenia.zhbraceletsdk.bean.UserInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one connection's protocol state: the GATT handle, the frame reassembly state, the pending
 * bulk payload, and the user data that parsing needs. Several fields are written on the main
 * thread and read by the background transfer task without synchronization.
 */
class BleProtocol {

    private final String logTag = "BleProtocol.class";

    DeviceSettings settings;                            // 设置项

    private final boolean enabled = true;               // 使能

    Context context;

    /**
     * Every write looks up its service and characteristic on this handle each time, so replacing
     * it through setGatt redirects later writes at once.
     */
    BluetoothGatt gatt;                                 // 最新的 GATT

    /**
     * Pause after each full 20-byte bulk packet. loadDelayForPriority overwrites it from
     * delayTable before every bulk send, so the initial 20 applies only until the first sendData.
     */
    private int sleepInterval = 20;                     // 分包发送间隔

    private final boolean supportsMultiPacket = true;   // 支持多包

    private final boolean supportsReceipt = true;       // 支持收据

    /**
     * Created in the constructor, so it uses the constructing thread's Looper; every delayed
     * runnable in this class runs on that thread.
     */
    private Handler handler;                            //处理

    UserInfo userInfo;                                  //　用户信息

    

    /**
     * Delay in ms between changing the sync state and sending the screen setting and sync-result
     * callback in startTransmission and stopTransmission.
     */
    private final int callbackDelay = 150;              //延迟时间回调

    

    /**
     * Pause lengths in ms, indexed by the stored priority once it is clamped to 0..4, so a higher
     * priority gives a shorter pause between bulk packets.
     */
    final int[] delayTable = {                          //延迟表
            40,
            30,
            25,
            20,
            10
    };
                                                        
    /**
     * Bulk payload read by the running TransmitTask and by onProgressUpdate on every use, so
     * replacing it mid-transfer changes what the task reads.
     */
    byte[] pendingData;                                 //待定数据
                                                        
    /**
     * Every device event is forwarded to all listeners in this list; addListener keeps entries
     * unique.
     */
    ArrayList<SimplePerformerListener> listeners = new ArrayList<>();   //回调
                                                        
    /**
     * Only the most recent task is kept; stopTransmission uses it to cancel and then clears it.
     */
    TransmitTask transmitTask;                          //传输任务

    /**
     * Pause before retrying a failed bulk packet; set to the same delayTable entry as
     * sleepInterval.
     */
    private int writeInterval = 20;                     //写入失败后的间隔

                                                        
    /**
     * Supplies the heart-rate and blood-pressure calibration values that handleHeartRate passes to
     * the parser; a null value or a zero field falls back to that handler's defaults.
     */
    UserCalibration userCalibration;                    //用户　校准

    /**
     * Used as the 3000 ms wait between writing the position/checksum packet and starting the bulk
     * transfer task.
     */
    final int responseTimeout = 3000;                   //开始传输前的延迟

    

    /**
     * A packet is retried while consecutive failures stay at or below this count, so the 201st
     * failure in a row aborts the transfer.
     */
    private final int maxRetries = 200;                 //最大重试次数

                                                        
    /**
     * 0 means the next notification must start a new frame; 1 means more pieces of the current
     * frame are expected.
     */
    private int receiveState = 0;                       //接收状态

    /**
     * Write offset into receiveBuffer for the next piece of a multi-piece frame.
     */
    private int receiveLength = 0;                      //接收长度

    /**
     * Bytes still missing from the current frame; the frame is complete once this reaches 0 or
     * less.
     */
    private int remainingLength = 0;                    //剩余长度

    /**
     * Set by receiveFrame when receiveBuffer holds a whole frame; onCharacteristicChanged
     * dispatches only while it is true.
     */
    boolean frameReady = false;                         //数据帧就绪

                                                        
    /**
     * Whole frames are limited to 400 bytes; a first piece or accumulated frame that would exceed
     * this is dropped.
     */
    byte[] receiveBuffer = new byte[400];               // 读取缓冲区

    /**
     * The first 100 bytes of this array are copied into receiveBuffer at the start of each new
     * frame, before the new data overwrites it.
     */
    byte[] backupBuffer = new byte[400];                // 备份缓冲区

    
    /**
     * Creates the DeviceSettings store for this context and a Handler on the calling thread, which
     * therefore needs a Looper.
     */
    BleProtocol(Context context) {

        this.context = context;

        this.settings = new DeviceSettings(context);

        handler = new Handler();
    }


    //调整屏保布局参数
    private void adjustScreenLayout() {

        // Reads the time-line size from settings, forces each value into its allowed range, and
        // stores the derived line width and blank heights for buildScreenLayoutPacket. If the
        // device key is empty it returns without storing anything.
        int timeLineHeight = settings.getTimeLineHeight();

        int timeLineWidth = settings.getTimeLineWidth();

        String lineColorStr = settings.getDeviceKey();

        // A height outside 15..100 is replaced by 28, so a height of 0 or 120 both become 28.
        if(timeLineHeight < 15 || timeLineHeight > 100) {
            timeLineHeight  = 28;
        }

        // A width outside 2..14 is replaced by 5.
        if(timeLineWidth < 2 || timeLineWidth > 14) {
            timeLineWidth = 5;
        }

        if(TextUtils.isEmpty(lineColorStr)) {
            return;
        }

        // The line blank is the height minus the width minus the fixed 10 and 9. With the defaults
        // 28 and 5 this gives 4, the time blank stays 10, and the space adds up to 5 + 4 + 10 + 9
        // = 28.
        int  lineBlankHeight = timeLineHeight - timeLineWidth - 10 - 9;
        int timeBlankHeight = 10;

        // 空间不足时缩小时间留白
        if(lineBlankHeight < 0) {
            // Example: height 20 and width 14 give -13, so the time blank would drop below 0; it
            // stops at 0 and the line blank becomes 0.
            timeBlankHeight = Math.max(0, timeBlankHeight + lineBlankHeight);
            lineBlankHeight = 0;
        }

        // These four values are written only when the device key is non-empty; otherwise earlier
        // stored values stay in place.
        settings.setLineWidth(timeLineWidth);
        settings.setLineBlankHeight(lineBlankHeight);
        settings.setTimeBlankHeight(timeBlankHeight);
        settings.setLayoutSpacing(9);
    }

    //收到特征值通知
    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {

        // Notifications from any other characteristic are ignored.
        if (characteristic.getUuid().equals(BleUuids.NOTIFY_CHARACTERISTIC)) {

            byte[] data = characteristic.getValue();

            // An empty notification is not passed to receiveFrame, but frameReady keeps its
            // previous value, so the check below can still dispatch.
            if (data.length > 0) {
                receiveFrame(data);
            }

            // frameReady is not cleared after dispatch; the next receiveFrame call sets it again
            // for each path it takes.
            if (frameReady) {
                dispatchPacket(receiveBuffer);
            }
        }
    }


    //解析设备回调并分发
    void dispatchPacket(byte[] data) {

        // A frame must start with the header byte -85 and carry 3 at index 8; anything else is
        // dropped without a callback.
        if (data[0] != -85) {
            return;
        }

        if (data[8] != 3) {
            return;
        }

        // Index 10 selects the handler. Types without a case, such as 5 or 10, are ignored. Cases
        // 4, 6, 7 and 12 carry no payload and only notify listeners.
        switch (data[10]) {
            case 2:
                LogUtils.log(logTag, "回调=运动=============");
                handleMotion(data);
                break;
            case 3:
                LogUtils.log(logTag, "回调=睡眠=============");
                handleSleep(data);
                break;
            case 4:
                LogUtils.log(logTag, "回调=完成=============");
                CallbackDispatcher.notifyComplete(listeners);
                break;
            case 6:
                LogUtils.log(logTag, "回调=拍照=============");
                CallbackDispatcher.notifyTakePicture(listeners);
                break;
            case 7:
                LogUtils.log(logTag, "回调=找手机=============");
                CallbackDispatcher.notifyFindPhone(listeners);
                break;
            case 8:
                LogUtils.log(logTag, "回调=设备信息=============");
                handleDeviceInfo(data);
                break;
            case 9:
                LogUtils.log(logTag, "回调=MAC地址=============");
                handleMacCheck(data);
                break;
            case 11:
                LogUtils.log(logTag, "回调=键测量返回心率=============");
                handleHeartRate(data);
                break;
            case 12:
                LogUtils.log(logTag, "回调=来电拒接=============");
                CallbackDispatcher.notifyRejectCall(listeners);
                break;
            case 13:
                LogUtils.log(logTag, "回调=运动心率=============");
                handleWoHeart(data);
                break;
            case 14:
                LogUtils.log(logTag, "回调=屏保设置=============");
                handleScreensaver(data);
                // The screensaver reply has already stored the screen geometry in settings, so the
                // screen setting sent 200 ms later is built from the new values.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendScreenSetting();
                    }
                }, 200L);
                break;
            case 15:
                LogUtils.log(logTag, "回调=发送状态=============");
                handleSyncStatus(data);
                break;
            case 16:
                LogUtils.log(logTag, "回调=离线血压=============");
                handleOffBloodPressure(data);
                break;
            case 23:
                LogUtils.log(logTag, "回调=设置状态回调=============");
                handleSettingResult(data);
                break;
            case 24:
                LogUtils.log(logTag, "回调=离线运动=============");
                handleOffMotion(data);
                break;
            case 30:
                LogUtils.log(logTag, "回调=音乐控制=============");
                handleMusicControl(data);
                break;
            case 34:
                LogUtils.log(logTag, "回调=手环返回当前步数=============");
                handleStepCount(data);
                break;
            case 35:
                LogUtils.log(logTag, "回调=手环返回最近心率=============");
                handleRecentHeart(data);
                break;
            case 37:
                LogUtils.log(logTag, "回调=连续血氧=============");
                handleSpo2Data(data);
                break;
            case 39:
                LogUtils.log(logTag, "回调=离线血氧=============");
                handleOffSpo2(data);
                break;
            default:
                break;
        }
    }

    //计算校验和
    byte computeCrc(byte[] data) {
        // Folds every byte through crcUpdate starting from 0; an empty array yields 0. The result
        // goes out in the position packet before the bulk data.
        byte crc = 0;
        for (byte value : data) {
            crc = crcUpdate(value, crc);
        }
        return crc;
    }

    //CRC-8 单字节更新
    private byte crcUpdate(byte b, byte ceil) {
        // The incoming byte is XORed into the running value first, then the value goes through
        // eight shift steps.
        b = (byte) (ceil ^ b);
        for (int i = 0; i < 8; i++) {
            // The top bit is tested before the shift pushes it out; when it was set, 0x97 is XORed
            // into the shifted value.
            int y = b & 0x80;
            b <<= 1;
            if (y != 0) {
                b ^= 0x97;
            }
        }
        return b;
    }

    //发送用户信息
    void setUserInfo(UserInfo userInfo) {

        // The info is kept for handleMotion, which takes height and weight from it when decoding
        // motion data.
        this.userInfo = userInfo;

        writeChunked(PacketCodec.buildUserInfoPacket(userInfo));
    }

    //设置校准
    void setUserCalibration(UserCalibration userCalibration) {

        // The calibration is kept for handleHeartRate before the packet is sent to the device.
        this.userCalibration = userCalibration;

        writeChunked(PacketCodec.buildCalibrationPacket(userCalibration));
    }


    /**
     * Clamps the stored priority to 0..4 and sets both pause lengths from delayTable. For example,
     * priority 7 becomes 4, which gives 10 ms, and priority -2 becomes 0, which gives 40 ms.
     */
    void loadDelayForPriority() {

        int priority = this.settings.getPriority();

        if (priority < 0) {
            priority = 0;
        } else if (priority > 4) {
            priority = 4;
        }

        sleepInterval = delayTable[priority];
        writeInterval = delayTable[priority];
    }

    //发送数据：先发位置与校验，再延迟启动传输
    void sendData(byte[] data) {

        // The pauses are refreshed before the task starts, so a priority change takes effect on
        // the next bulk send.
        loadDelayForPriority();

        pendingData = data;

        // The checksum covers the whole payload and is computed before any packet is sent, so the
        // device receives it ahead of the data it checks.
        byte checksum = computeCrc(this.pendingData);

        LogUtils.log(logTag, ("crc = " + (checksum & 0xFF)));

        int outputX = this.settings.getOutputX();

        int outputY = this.settings.getOutputY();

        LogUtils.log(logTag, ("屏保 = OutputX = " + outputX));

        LogUtils.log(logTag, ("屏保 = OutputY = " + outputY));

        // This single unsplit write goes to the transfer characteristic; its result is not
        // checked, and the transfer starts after the delay either way.
        sendPosition(outputX, outputY, checksum);

        // The delay runs on the Handler's thread; calling sendData again within the 3000 ms
        // replaces pendingData before the first task reads it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                startTransmitTask();
            }
        }, responseTimeout);
    }

    /**
     * Bulk packets go to the transfer characteristic whole, not through the 20-byte splitting in
     * writeChunked.
     */
    boolean writeChunk(byte[] bytes) {
        return this.writeToCharacteristic(bytes);
    }

    int transmissionProgress = 0;

    /**
     * Streams pendingData in 20-byte packets on a background thread and reports the index of each
     * packet that succeeds, which onProgressUpdate turns into a percentage on the main thread.
     */
    class TransmitTask extends AsyncTask<Void, Integer, Integer>{

        private Context context;

        String log = "";

        long startTime, endTime;

        TransmitTask(Context ctx) {
            context = ctx;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(Void... voids) {

            // The packet count and remainder come from BitmapUtils; the loop below reads packet i
            // from bytes i*20 onward.
            int data_lenght = BitmapUtils.getPacketCount(pendingData);
            int data_remainder = BitmapUtils.getRemainderLength(pendingData);

            LogUtils.log(logTag, ("发送数据 data_lenght = " + data_lenght));
            LogUtils.log(logTag, ("发送数据 data_remainder = " + data_remainder));

            log = "";

            byte[] value;

            int error_count = 0;

            // A failed write lowers i by one, so the loop retries the same packet instead of
            // moving on.
            for (int i = 0; i < data_lenght; i++) {

                // Cancellation is checked once per packet. cancel(true) interrupts a sleep in the
                // pause helpers, which log the interruption, so the loop ends here on its next
                // pass.
                if (isCancelled()) {
                    break;
                }

                boolean status = false;

                if(i == 0) {
                    startTime = System.currentTimeMillis();
                }

                // Only the last index may be short: it carries data_remainder bytes. For 45 bytes,
                // with a count of 3 and a remainder of 5, packets 0 and 1 carry 20 bytes each and
                // packet 2 carries bytes 40..44.
                if (i == data_lenght - 1) {

                    if (data_remainder > 0) {
                        value = new byte[data_remainder];
                        for (int k = 0; k < data_remainder; k++) {
                            value[k] = pendingData[i * 20 + k];
                        }
                    } else {
                        // With no remainder the last index sends nothing and reports no progress,
                        // so the percentage stops one step short of 100.
                        continue;
                    }

                    status = writeChunk(value);

                    if (status) {
                        error_count = 0;
                        publishProgress(i);
                    } else {
                        error_count += 1;
                        // Retry path: the pause uses writeInterval, and the failure count grows
                        // until a success resets it.
                        i = i - 1;
                        pauseAfterWrite();
                    }

                } else {

                    value = new byte[20];

                    for (int k = 0; k < 20; k++) {
                        value[k] = pendingData[i * 20 + k];
                    }

                    status = writeChunk(value);

                    if (status) {
                        error_count = 0;
                        publishProgress(i);
                    } else {
                        error_count += 1;
                        i = i - 1;
                        pauseAfterWrite();
                    }

                    // Full packets also pause after a failed write, so each retry of a full packet
                    // waits writeInterval plus sleepInterval. The last packet has no pause after
                    // it.
                    pauseBetweenWrites();
                }

                // stopTransmission is called from this background thread; it posts its callbacks
                // to the Handler and cancels this same task, and the break ends the loop right
                // away.
                if(error_count > maxRetries) {
                    stopTransmission();
                    LogUtils.log(logTag, ("发送数据 i = " + i + "  失败 ="));
                    break;
                }
            }

            endTime = System.currentTimeMillis();

            return null;
        }


        @Override
        protected void onPostExecute(Integer integer) {
            LogUtils.log(logTag, ("onPostExecute transmissionProgress = " + transmissionProgress));

            LogUtils.log(logTag, ("已发送 = " + transmissionProgress));
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            int data_lenght = BitmapUtils.getPacketCount(pendingData);

            // (index + 1) / count * 100, so with 10 packets the report after index 4 is 50.0.
            float intfArab = ((float)(values[0] + 1)/(float)data_lenght) * 100f;

            CallbackDispatcher.notifyTransmissionProgress(listeners, intfArab);
        }

    }


    /**
     * Blocks the calling thread (the transfer task) for writeInterval ms after a failed write.
     */
    void pauseAfterWrite() {
        try {
            Thread.sleep(writeInterval);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the transfer task for sleepInterval ms between full packets.
     */
    void pauseBetweenWrites() {
        try {
            Thread.sleep(sleepInterval);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new task is created for every transfer, because an AsyncTask instance can be executed only
     * once.
     */
    void startTransmitTask() {

        transmissionProgress = 0;

        // The task is stored before execute so stopTransmission can find and cancel it.
        TransmitTask task = new TransmitTask(this.context);

        this.transmitTask = task;

        task.execute();
    }


    // 发送屏保设置
    void sendScreenSetting() {

        LogUtils.log(logTag, ("设置屏保设置"));

        // The packet is built from settings when the method runs, so values stored just before,
        // such as the sync state or screen size, are included.
        byte[] bytes = PacketCodec.buildScreensaverSettingPacket(settings);

        writeChunked(bytes);
    }


    /**
     * This and the send methods below encode their argument with PacketCodec and write it through
     * writeChunked; their boolean result is discarded.
     */
    void sendReminder(boolean enable) { writeChunked(PacketCodec.buildReminderPacket(enable)); }

    void sendStatusRequest() {
        writeChunked(PacketCodec.buildStatusRequestPacket());
    }

    //发送消息
    void sendNotification(String message, int category) {
        writeChunked(PacketCodec.buildNotificationPacket(message, category));
    }

    //发送测量信息
    void sendMeasureInfo(MesureInfo info) {
        writeChunked(PacketCodec.buildMeasurePacket(info));
    }

    //发送喝水信息
    void sendDrinkInfo(DrinkInfo info) {
        writeChunked(PacketCodec.buildDrinkPacket(info));
    }

    //发送久坐信息
    void sendSitInfo(SitInfo info) {
        writeChunked(PacketCodec.buildSitPacket(info));
    }

    //发送音乐信息
    void sendMusicInfo(MusicInfo info) {
        writeChunked(PacketCodec.buildMusicPacket(info));
    }

    //发送闹钟
    void sendAlarms(ArrayList<AlarmInfo> alarms) {
        writeChunked(PacketCodec.buildAlarmPacket(alarms));
    }

    //发送总开关
    void sendSwitchInfo(SwitchInfo info) {
        writeChunked(PacketCodec.buildSwitchPacket(info));
    }

    void sendMeetingInfo(MeetingInfo info) {
        writeChunked(PacketCodec.buildMeetingPacket(info));
    }

    void sendMedicalInfo(MedicalInfo info) {
        writeChunked(PacketCodec.buildMedicalPacket(info));
    }

    void sendOptionSwitch(boolean enable) {
        writeChunked(PacketCodec.buildOptionSwitchPacket(enable));
    }

    void sendInitCommand() {
        writeChunked(PacketCodec.buildInitPacket());
    }

    void sendModeSwitch(boolean enable) {
        writeChunked(PacketCodec.buildModeSwitchPacket(enable));
    }

    void sendStateSwitch(boolean enable) {
        writeChunked(PacketCodec.buildStateSwitchPacket(enable));
    }

    void sendSetupCommand() {
        writeChunked(PacketCodec.buildSetupPacket());
    }

    /**
     * Replaces both frame buffers with zeroed arrays before requesting data. receiveState and
     * receiveLength are unchanged, so a frame already half received continues into the new array
     * at its old offset.
     */
    void resetBuffers() {
        receiveBuffer = new byte[400];
        backupBuffer = new byte[400];

        writeChunked(PacketCodec.buildDataRequestPacket());
    }

    void sendFeatureSwitch(boolean enable) {
        writeChunked(PacketCodec.buildFeatureSwitchPacket(enable));
    }

    /**
     * Same buffer replacement as resetBuffers, followed by a history request.
     */
    void resetBuffersAndRequestHistory() {
        receiveBuffer = new byte[400];
        backupBuffer = new byte[400];

        writeChunked(PacketCodec.buildHistoryRequestPacket());
    }

    //请求屏保信息
    void requestScreensaverInfo() {
        // Clears both frame buffers before asking for screensaver info. handleDeviceInfo calls
        // this while its own frame is being dispatched, but the handlers keep reading the old
        // array passed to them.
        receiveBuffer = new byte[400];
        backupBuffer = new byte[400];

        writeChunked(PacketCodec.buildScreensaverRequestPacket());
    }

    void sendQueryCommand() {
        writeChunked(PacketCodec.buildQueryPacket());
    }

    void sendControlCommand() {
        writeChunked(PacketCodec.buildControlPacket());
    }


    void sendTriggerCommand() {
        writeChunked(PacketCodec.buildTriggerPacket());
    }

    void sendNoticeCommand() {
        writeChunked(PacketCodec.buildNoticePacket());
    }

    void sendFlag(boolean isReceipt) {
        writeChunked(PacketCodec.buildFlagPacket(isReceipt));
    }

    void sendMusicControl(int index) {
        writeChunked(PacketCodec.buildMusicControlPacket(index));
    }

    void sendActionCommand() {
        writeChunked(PacketCodec.buildActionPacket());
    }

    /**
     * Same buffer replacement, followed by a record request.
     */
    void resetBuffersAndRequestRecords() {
        receiveBuffer = new byte[400];
        backupBuffer = new byte[400];
        writeChunked(PacketCodec.buildRecordRequestPacket());
    }

    /**
     * Joins notification pieces into one frame in receiveBuffer. A piece in state 0 must start
     * with -85 and sets the expected total. Pieces in state 1 are appended with no header check
     * until remainingLength reaches 0 or below.
     */
    void receiveFrame(byte[] data) {
        switch (receiveState) {
            case 0:
                // A piece without the header, arriving while a new frame is expected, is
                // discarded.
                if (data[0] != -85) {
                    frameReady = false;
                    return;
                }
                // A first piece shorter than 4 bytes cannot hold the length field at indexes 2..3,
                // and one longer than 400 cannot fit the buffer.
                if (data.length < 4 || data.length > receiveBuffer.length) {
                    receiveLength = 0;
                    frameReady = false;
                    return;
                }
                receiveLength = 0;
                // This prefill means the bytes beyond a short frame hold the backup copy instead
                // of leftovers from an earlier frame, up to index 99.
                System.arraycopy(backupBuffer, 0, receiveBuffer, 0, 100);
                System.arraycopy(data, 0, receiveBuffer, receiveLength, data.length);
                receiveLength = data.length;
                // The total frame length is the 16-bit big-endian value in bytes 2..3 plus 8. For
                // example, a length field of 20 and a first piece of 20 bytes leave 20 + 8 - 20 =
                // 8 bytes still expected.
                remainingLength = ((data[2] & 0xFF) << 8 | (data[3] & 0xFF)) + 8 - data.length;
                // A frame that fits in one piece is ready at once and the state stays 0.
                if (remainingLength <= 0) {
                    receiveState = 0;
                    receiveLength = 0;
                    frameReady = true;
                    break;
                }
                receiveState = 1;
                frameReady = false;
                break;
            case 1:
                // An overflowing continuation resets to state 0 and drops the partial frame; the
                // piece itself is not tried as a new frame start.
                if (receiveLength + data.length > receiveBuffer.length) {
                    receiveState = 0;
                    receiveLength = 0;
                    remainingLength = 0;
                    frameReady = false;
                    return;
                }
                System.arraycopy(data, 0, receiveBuffer, receiveLength,
                        data.length);
                receiveLength += data.length;
                remainingLength -= data.length;
                // Continuing the example, an 8-byte second piece brings the remaining count to 0,
                // so the 28-byte frame is ready. A longer piece also completes it, and its extra
                // bytes stay in the buffer.
                if (remainingLength <= 0) {
                    receiveState = 0;
                    frameReady = true;
                    break;
                }
                break;
        }
    }

    /**
     * contains uses equals, so a listener equal to one already registered is not added again.
     */
    void addListener(SimplePerformerListener lis) {
        if (!listeners.contains(lis)) {
            listeners.add(lis);
        }
    }

    /**
     * remove takes out the first equal entry; an unregistered listener is ignored.
     */
    void removeListener(SimplePerformerListener lis) {
        if (listeners.contains(lis)) {
            listeners.remove(lis);
        }
    }

    /**
     * Must be called before any send, because every write returns false while gatt is null.
     */
    void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    //发送屏保布局设置
    void sendSettingsUpdate() {

        // The layout values are recomputed and stored before the packet is built from settings.
        adjustScreenLayout();

        byte[] bytes = PacketCodec.buildScreenLayoutPacket(this.settings);

        writeChunked(bytes);
    }

    //发送位置与校验值
    void sendPosition(int x, int y, byte checksum) {

        // Written whole to the transfer characteristic, the same path as bulk packets, so it can
        // exceed 20 bytes only if the platform accepts that.
        byte[] bytes = PacketCodec.buildPositionPacket(x, y, checksum);

        writeToCharacteristic(bytes);
    }

    void sendByIndex(int index) {

        byte[] bytes = PacketCodec.buildIndexPacket(index);

        writeChunked(bytes);
    }

    //停止发送
    void stopTransmission() {

        // The state is stored at once, but the screen setting and the false result go out 150 ms
        // later on the Handler's thread.
        settings.setSyncState(0);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendScreenSetting();

                CallbackDispatcher.notifySyncResult(listeners, false);

            }
        }, callbackDelay);

        // The task is cancelled only while it is running and not already cancelled, so a task that
        // has not started yet or has finished is left as it is.
        if (transmitTask != null && !transmitTask.isCancelled() &&
                transmitTask.getStatus() == AsyncTask.Status.RUNNING) {
            transmitTask.cancel(true);
            transmitTask = null;
        }
    }

    //开始
    void startTransmission() {

        // 开始发送状态
        this.settings.setSyncState(1);

        // The stored state 1 is read when the delayed screen setting is built, and listeners get a
        // true sync result in the same runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendScreenSetting();

                CallbackDispatcher.notifySyncResult(listeners, true);

            }
        }, callbackDelay);
    }



    // 整包写入传输特征
    boolean writeToCharacteristic(byte[] msg) {

        // Returns false without writing when the connection, the transfer service or its
        // characteristic is missing.
        if (this.gatt == null) {
            return false;
        }

        BluetoothGattService service = this.gatt.getService(BleUuids.TRANSFER_SERVICE);
        if (service == null) {
            return false;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleUuids.TRANSFER_CHARACTERISTIC);
        if (characteristic == null) {
            return false;
        }

        characteristic.setValue(msg);

        // The result tells only whether the platform accepted the write request, not that the
        // device received it.
        return this.gatt.writeCharacteristic(characteristic);
    }

    // 按 20 字节分包写入命令特征
    boolean writeChunked(byte[] data) {

        // Unlike writeToCharacteristic, this uses the command service and characteristic.
        if (gatt == null) {
            return false;
        }

        BluetoothGattService service = this.gatt.getService(BleUuids.COMMAND_SERVICE);
        if (service == null) {
            return false;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleUuids.COMMAND_CHARACTERISTIC);
        if (characteristic == null) {
            return false;
        }

        // For example, 45 bytes go out as pieces of 20, 20 and 5, with 80 ms of sleep after each,
        // 240 ms in all. An empty array writes nothing and returns false.
        int size = data.length;

        byte[] values;

        boolean result = false;

        int  n = 0;

        // The pieces reuse one characteristic object, so each setValue must be followed by its
        // write before the next piece replaces the value.
        while (size > 0) {
            if (size < 20) {
                values = new byte[size];
                for (int k = 0; k < size; k++) {
                    values[k] = data[k + n];
                }
                characteristic.setValue(values);
            } else {
                values = new byte[20];
                for (int k = 0; k < 20; k++) {
                    values[k] = data[k + n];
                }
                characteristic.setValue(values);
            }
            // The result is overwritten on every pass, so the method returns the outcome of the
            // last piece only.
            result = gatt.writeCharacteristic(characteristic);
            n = n + 20;
            size = size - 20;
            // The 80 ms sleep blocks the caller, including the main thread when this runs from a
            // Handler runnable, and it also follows the final piece.
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // false is also returned when the connection, the command service or its characteristic is
        // missing.
        return result;
    }

    /**
     * Listeners get the continuous SpO2 record only when it parses and its date passes
     * BitmapUtils.isValidDate; otherwise nothing is reported.
     */
    private void handleSpo2Data(byte[] data) {

        ContinuitySpo2Info continuitySpo2Info = PacketCodec.parseContinuitySpo2(data);

        if(continuitySpo2Info != null) {

            String dateStr = continuitySpo2Info.getDate();

            if(BitmapUtils.isValidDate(dateStr)) {

                LogUtils.log(logTag, "date = " + continuitySpo2Info.getDate());

                LogUtils.log(logTag, "data = " + continuitySpo2Info.getDataList().toString());

                CallbackDispatcher.notifyContinuitySpo2(listeners, continuitySpo2Info);
            }
        }
    }

    /**
     * The supported features are read from the parsed info. A device that reports screensaver
     * support is asked for its screensaver data before listeners are told about the device.
     */
    private void handleDeviceInfo(byte[] data) {

        DeviceInfo deviceInfo = PacketCodec.parseDeviceInfo(data);

        if(deviceInfo != null) {

            LogUtils.log(logTag, "Electricity = " + deviceInfo.getDeviceBattery());

            LogUtils.log(logTag, "Types of = " + deviceInfo.getDeviceType());

            LogUtils.log(logTag, "version number = " + deviceInfo.getDeviceVersionNumber());

            LogUtils.log(logTag, "Version name = " + deviceInfo.getDeviceVersionName());

            LogUtils.log(logTag, "Is Support Blood = " + deviceInfo.isSupportBlood());

            LogUtils.log(logTag, "Is Support Screensaver = " + deviceInfo.isSupportScreensaver());

            LogUtils.log(logTag, "Is Support Weather = " + deviceInfo.isSupportWeather());

            LogUtils.log(logTag, "Is Support Physiological cycle = " + deviceInfo.isSupportPhysiologicalCycle());

            if(deviceInfo.isSupportScreensaver()) {
                requestScreensaverInfo();
            }
            CallbackDispatcher.notifyDeviceInfo(listeners, deviceInfo);
        }

    }

    /**
     * Calibration defaults are heart rate 70, systolic 120 and diastolic 70; each one is replaced
     * only by a non-zero value from userCalibration.
     */
    private void handleHeartRate(byte[] data) {

        int calibrationDBP = 70;

        int calibrationHR = 70;

        int calibrationSBP = 120;

        if(userCalibration != null) {

            if(userCalibration.getUserCalibrationHR() != 0) {
                calibrationHR = userCalibration.getUserCalibrationHR();
            }

            if(userCalibration.getUserCalibrationSBP() != 0) {
                calibrationSBP = userCalibration.getUserCalibrationSBP();
            }

            if(userCalibration.getUserCalibrationDBP() != 0) {
                calibrationDBP = userCalibration.getUserCalibrationDBP();
            }
        }

        HeartInfo heartInfo = PacketCodec.parseHeartInfo(data, calibrationHR, calibrationSBP, calibrationDBP);

        if(heartInfo != null) {
            LogUtils.log(logTag, "heart rate = " + heartInfo.getHeartInfoHR());

            LogUtils.log(logTag, "systolic pressure = " + heartInfo.getHeartInfoSBP());

            LogUtils.log(logTag, "diastolic pressure = " + heartInfo.getHeartInfoDBP());
        }
        CallbackDispatcher.notifyHeartInfo(listeners, heartInfo);
    }

    /**
     * Byte 13 carries the sync outcome: 1 starts the sync state and any other value stops it,
     * which also cancels a running transfer task.
     */
    private void handleSyncStatus(byte[] data) {

        int is_success = data[13] & 0xFF;

        LogUtils.log(logTag, ("ble 同步数据 = is_success = "+is_success));

        if(is_success == 1) {
            startTransmission();
        } else {
            stopTransmission();
        }

    }

    /**
     * The MAC check is done by BitmapUtils.verifyDevice, and listeners get its boolean result
     * either way.
     */
    private void handleMacCheck(byte[] data) {

        boolean result = BitmapUtils.verifyDevice(data);

        if(result) {
            LogUtils.log(logTag, "device check = true");
            CallbackDispatcher.notifyDeviceCheck(listeners, true);
        } else {
            LogUtils.log(logTag, "device check = false");
            CallbackDispatcher.notifyDeviceCheck(listeners, false);
        }
    }

    /**
     * A null or empty list from the parser produces no callback.
     */
    private void handleOffMotion(byte[] data) {

        List<OffMotionModleInfo> offMotionModleInfos = PacketCodec.parseOffMotion(data);

        if ((offMotionModleInfos != null) && (offMotionModleInfos.size() > 0)) {
            CallbackDispatcher.notifyOffMotion(listeners, offMotionModleInfos);
        }

    }

    /**
     * The same empty-list rule applies to offline blood pressure; the raw List is passed on
     * without a type.
     */
    private void handleOffBloodPressure(byte[] data) {

        List lists = PacketCodec.parseOffBloodPressure(data);

        if((lists != null) && (lists.size() > 0)) {

            LogUtils.log(logTag, "data = " + lists.toString());

            CallbackDispatcher.notifyOffBloodPressure(listeners, lists);
        }
    }

    /**
     * The result of checkPacket is not used; the step count is read either way.
     */
    private void handleStepCount(byte[] data) {

        BitmapUtils.checkPacket(data);

        // Bytes 13..16 form a big-endian 32-bit count. Only data[13] is left unmasked, which is
        // harmless because its sign bits are shifted out.
        int sortCode = (data[13] << 24 | (data[14] & 255) << 16 | (data[15] & 255) << 8 | data[16] & 255);

        // A count of zero is not reported.
        if (sortCode != 0) {
            CallbackDispatcher.notifyStepCount(listeners, sortCode);
        }
    }

    /**
     * Byte 13 is read as an unsigned value 0..255, and 0 is not reported.
     */
    private void handleRecentHeart(byte[] data) {

        int value = data[13] & 0xFF;

        if(value != 0) {
            CallbackDispatcher.notifyRecentHeartRate(listeners, value);
        }
    }

    /**
     * Offline SpO2 results are reported only when the parser returns a non-empty list.
     */
    private void handleOffSpo2(byte[] data) {

        List<OffSpo2Info> offSpo2Info = PacketCodec.parseOffSpo2(data);

        if((offSpo2Info != null) && (offSpo2Info.size() > 0)) {
            CallbackDispatcher.notifyOffSpo2(listeners, offSpo2Info);
        }
    }

    /**
     * Workout heart data is forwarded only when both its date and its data list pass the
     * BitmapUtils checks.
     */
    private void handleWoHeart(byte[] data) {

        WoHeartInfo woHeartInfo = PacketCodec.parseWoHeartInfo(data);

        if(woHeartInfo != null) {

            boolean is_1 = BitmapUtils.isValidDate(woHeartInfo.getWoHeartDate());


            if(is_1 && BitmapUtils.isValidData(woHeartInfo.getWoHeartData())) {

                LogUtils.log(logTag, "date = " +woHeartInfo.getWoHeartDate());
                LogUtils.log(logTag, "Maximum sleep = " +woHeartInfo.getWoHeartSleepMax());
                LogUtils.log(logTag, "Minimum sleep = " +woHeartInfo.getWoHeartSleepMin());
                LogUtils.log(logTag, "Sleep average = " +woHeartInfo.getWoHeartSleepAvg());
                LogUtils.log(logTag, "Full day = " +woHeartInfo.getWoHeartDayMax());
                LogUtils.log(logTag, "The smallest day = " +woHeartInfo.getWoHeartDayMin());
                LogUtils.log(logTag, "Full day average = " +woHeartInfo.getWoHeartDayAvg());
                LogUtils.log(logTag, "up to date = " +woHeartInfo.getWoHeartRecent());
                LogUtils.log(logTag, "data = " +woHeartInfo.getWoHeartData().toString());

                CallbackDispatcher.notifyWoHeart(listeners, woHeartInfo);
            }
        }
    }


    /**
     * Sleep data is forwarded only when the parse succeeds and the date is valid.
     */
    private void handleSleep(byte[] data) {

        SleepInfo sleepInfo = PacketCodec.parseSleepInfo(data);

        if(sleepInfo != null) {

            String dateStr = sleepInfo.getSleepDate();

            if(BitmapUtils.isValidDate(dateStr)) {
                LogUtils.log(logTag, "date = " + sleepInfo.getSleepDate());

                LogUtils.log(logTag, "Total sleep time = " + sleepInfo.getSleepTotalTime());

                LogUtils.log(logTag, "Deep sleep time = " + sleepInfo.getSleepDeepTime());

                LogUtils.log(logTag, "Shallow sleep time = " + sleepInfo.getSleepLightTime());

                LogUtils.log(logTag, "Day and night = " + sleepInfo.getSleepStayupTime());

                LogUtils.log(logTag, "Day and night a wake up times = " + sleepInfo.getSleepWakingNumber());
                LogUtils.log(logTag, "data = " + sleepInfo.getSleepData().toString());
                LogUtils.log(logTag, "total time = " + sleepInfo.getTotalTime());

                CallbackDispatcher.notifySleep(listeners, sleepInfo);
            }
        }
    }

    /**
     * Height and weight default to 170 and 65 and are replaced by non-zero values from userInfo.
     * setUserInfo therefore changes how later motion frames are decoded.
     */
    private void handleMotion(byte[] data) {
        int useHeight = 170;
        int useWeight = 65;

        if(userInfo != null) {

            if(userInfo.getUserHeight() != 0) {
                useHeight = userInfo.getUserHeight();
            }

            if(userInfo.getUserWeight() != 0) {
                useWeight = userInfo.getUserWeight();
            }
        }

        MotionInfo motionInfo = PacketCodec.parseMotionInfo(data, useHeight, useWeight);

        if(motionInfo != null) {
            String dateStr = motionInfo.getMotionDate();

            if(BitmapUtils.isValidDate(dateStr)) {

                LogUtils.log(logTag, "date = " + motionInfo.getMotionDate());

                LogUtils.log(logTag, "Calories = " + LogUtils.formatDecimal(0, motionInfo.getMotionCalorie()) + " kml");

                LogUtils.log(logTag, "distance = " + LogUtils.formatDecimal(2, motionInfo.getMotionDistance()) + " km");

                LogUtils.log(logTag, "Step count = " + motionInfo.getMotionStep());

                LogUtils.log(logTag, "data = " + motionInfo.getMotionData().toString());

                CallbackDispatcher.notifyMotion(listeners, motionInfo);
            }
        }

    }

    /**
     * The raw control byte from index 13 is passed on unchecked, including 0.
     */
    private void handleMusicControl(byte[] data) {
        int value = data[13] & 0xFF;
        CallbackDispatcher.notifyMusicControl(listeners, value);
    }

    /**
     * Stores the device's screen geometry in settings before notifying, so the screen setting sent
     * 200 ms later by dispatchPacket uses these values.
     */
    private void handleScreensaver(byte[] data) {

        ScreensaverInfo screensaverInfo = PacketCodec.parseScreensaverInfo(data);

        if(screensaverInfo != null) {

            LogUtils.log(logTag, ("Screen Height = " + screensaverInfo.getScreenHeight()));

            LogUtils.log(logTag, ("Screen Width = " + screensaverInfo.getScreenWidth()));

            LogUtils.log(logTag, ("Time Width = " + screensaverInfo.getTimeWidth()));

            LogUtils.log(logTag, ("Time Height = " + screensaverInfo.getTimeHeight()));

            LogUtils.log(logTag, ("Screen Shape = " + screensaverInfo.getScreenShape()));

            this.settings.setScreenShape(screensaverInfo.getScreenShape());
            this.settings.setScreenWidth(screensaverInfo.getScreenWidth());
            this.settings.setScreenHeight(screensaverInfo.getScreenHeight());
            this.settings.setTimeWidth(screensaverInfo.getTimeWidth());
            this.settings.setTimeHeight(screensaverInfo.getTimeHeight());

            CallbackDispatcher.notifyScreensaver(listeners, screensaverInfo);
        }
    }

    /**
     * The setting result is only logged; no listener is notified.
     */
    private void handleSettingResult(byte[] data) {
        int result = data[13] & 0xFF;

        LogUtils.log(logTag,("回调=设置状态回调===========tag = "+result));
        LogUtils.log(logTag,("回调=设置状态回调===========result == "+ PacketCodec.describeSettingResult(result)));
    }


    /**
     * Delegates directly to pickSlot.
     */
    int getSlot(String key) {
        return pickSlot(key);
    }


    // 根据字符串哈希选择区间
    int pickSlot(String line) {

        // Hashes the given line with the device key, maps the hash to 1..total, and reports which
        // band the value falls in; the bands are laid out as low, middle, high and transit.
        String hashvalue=settings.getDeviceKey();

        int DEFAULT_LOW_LEGTH = settings.getLowLength();          //低速

        int DEFAULT_MIDDLE_LEGTH = settings.getMiddleLength();       //中速

        int DEFAULT_HEIGHT_LEGTH= settings.getHighLength();        //高速

        int DEFAULT_TRANSIT_LEGTH = settings.getTransitLength();       //传输

        // A total of 0 makes the modulo below throw ArithmeticException.
        int DEFAULT_TOTAL_LEGTH = DEFAULT_TRANSIT_LEGTH + DEFAULT_LOW_LEGTH + DEFAULT_HEIGHT_LEGTH + DEFAULT_MIDDLE_LEGTH;

        // Java's % keeps the sign of the hash, so a negative hash that is not a multiple of the
        // total gives 0 or less here, and the method then returns -1.
        int slot = BitmapUtils.hash(line, hashvalue) % DEFAULT_TOTAL_LEGTH + 1;

        // Example with lengths low 3, middle 2, high 4 and transit 1, so a total of 10: values
        // 1..3 give 1, 4..5 give 2, 6..9 give 3, and 10 gives 2.
        if ((slot > 0) && (slot <= DEFAULT_LOW_LEGTH)) return 1;

        if ((slot > DEFAULT_LOW_LEGTH) && (slot <= DEFAULT_LOW_LEGTH + DEFAULT_MIDDLE_LEGTH)) {
            return 2;
        }
        if ((slot > DEFAULT_LOW_LEGTH + DEFAULT_MIDDLE_LEGTH) && (slot <= DEFAULT_LOW_LEGTH + DEFAULT_MIDDLE_LEGTH + DEFAULT_HEIGHT_LEGTH))
        {
            return 3;
        }
        // The transit band maps to 2, the same value as the middle band.
        if ((slot > DEFAULT_LOW_LEGTH + DEFAULT_MIDDLE_LEGTH + DEFAULT_HEIGHT_LEGTH) && (slot <= DEFAULT_LOW_LEGTH + DEFAULT_MIDDLE_LEGTH + DEFAULT_HEIGHT_LEGTH + DEFAULT_TRANSIT_LEGTH))
        {
            return 2;
        }
        // Reached only when the value is 0 or less, or when a negative band length has moved the
        // bounds.
        return -1;
    }

}
