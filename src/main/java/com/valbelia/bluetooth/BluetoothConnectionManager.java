/*
 * Manages a single Bluetooth link to a scanned device and fans every event out to registered
 * IConnectListener objects. Devices of type 1 go through a Connection object and a packet
 * handshake; devices of type 2 go through the WearableManager singleton, whose listener maps its
 * states into the same connectState field. Scan results, connection states and received command
 * bytes all reach listeners through the notify methods, which like most state-changing methods
 * lock this instance. Delayed scan start and stop requests and cross-thread tasks run on the main
 * looper through MainHandler. Helper methods also start Nordic DFU updates, fetch DFU and AGPS
 * data, and sign request URLs.
 */
package com.valbelia.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;

import com.valbelia.android.le.ScanRecord;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.bean.ServiceUuids;
import com.valbelia.bluetooth.callback.IConnectListener;
import com.valbelia.bluetooth.callback.IDFUProgressCallback;
import com.valbelia.bluetooth.callback.StatusCallback;
import com.valbelia.bluetooth.conn.Connection;
import com.valbelia.bluetooth.conn.Request2;
import com.valbelia.bluetooth.kctmanager.DfuProgressForwarder;
import com.valbelia.bluetooth.pkt.FunDo.DataPacket2;
import com.valbelia.bluetooth.pkt.FunDo.NotifyPacket;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.DeviceFilter;
import com.valbelia.bluetooth.utils.DataUtils;
import com.valbelia.bluetooth.utils.HexUtils;
import com.valbelia.bluetooth.utils.codec.ByteCodec;
import com.mediatek.ctrl.sync.DataSyncController;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.json.JSONObject;

/**
 * Also serves as the legacy LE scan callback, so startLeScan and stopLeScan pass this instance
 * directly.
 */
public class BluetoothConnectionManager implements BluetoothAdapter.LeScanCallback {

    private static final String LOG_TAG = "[LogHelper]";
    private Context context;

    private BluetoothStateReceiver stateReceiver;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private DeviceFilter deviceFilter;

    /**
     * Device chosen by connect2; null means no link is wanted, and the wearable listener then
     * tears down any wearable connection it reports.
     */
    private BluetoothLeDevice currentDevice;
    /**
     * Active Connection for type 1 devices; each Connection callback compares its source against
     * this field and ignores or disconnects links that are no longer current.
     */
    private Connection connection;
    private final List<IConnectListener> connectListeners = new ArrayList<>();

    /**
     * True from onLinkReady until a notify packet of subtype 20 or 21 arrives, so only the first
     * such reply is treated as the handshake answer.
     */
    private boolean handshakePending;
    /**
     * Values used here: 0 and 1 from wearable states, 2 while connecting, 3 when connected
     * (sendData only sends in 3), 4 after disconnect.
     */
    private int connectState;

    /**
     * Taken from byte 3 of the subtype 21 handshake payload; 0 means unknown and makes getAgpsData
     * return null.
     */
    private int sessionType;
    private DfuProgressForwarder dfuProgressListener;
    private StatusCallback statusCallback;
    /**
     * When true, sends need no acknowledgement and non-DataPacket2 sends report success or failure
     * to statusCallback.
     */
    private boolean notifyEnabled = false;

    /**
     * Forwards Connection events to the synchronized handlers below; onDisconnecting routes to
     * onLinkIdle, which does nothing.
     */
    private Connection.ConnectionListener connectionListener = new Connection.ConnectionListener() {
        @Override
        public void onConnecting(Connection conn, int connectionState) {
            BluetoothConnectionManager.this.onLinkConnected(conn, connectionState);
        }

        @Override
        public void onPacketReceived(Connection conn, Packet packet) {
            BluetoothConnectionManager.this.onPacketReceived(conn, packet);
        }

        @Override
        public void onRawData(Connection conn, byte[] rawData) {
            BluetoothConnectionManager.this.onRawData(conn, rawData);
        }

        @Override
        public void onConnected(Connection conn, int connectionState) {
            BluetoothConnectionManager.this.onLinkReady(conn, connectionState);
        }

        @Override
        public void onDisconnecting(Connection conn, int connectionState) {
            BluetoothConnectionManager.this.onLinkIdle(conn, connectionState);
        }

        @Override
        public void onDisconnected(Connection conn, int connectionState) {
            BluetoothConnectionManager.this.onLinkDisconnected(conn, connectionState);
        }
    };

    /**
     * Handler on the main looper that runs the scan tasks and any task passed to postToMainThread.
     */
    private MainHandler handler = new MainHandler(this);
    /**
     * The scanning flag makes this idempotent, so a repeated start request does not call
     * startLeScan twice.
     */
    private Runnable startScanTask = new Runnable() {
        @Override
        public void run() {
            if (!scanning) {
                bluetoothAdapter.startLeScan(BluetoothConnectionManager.this);
                scanning = true;
            }
        }
    };
    private Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            if (scanning) {
                bluetoothAdapter.stopLeScan(BluetoothConnectionManager.this);
                scanning = false;
            }
        }
    };

    /**
     * Read and written only inside the two scan tasks, which both run on the main looper through
     * MainHandler.
     */
    private boolean scanning;


    /**
     * Reports WearableManager state changes for type 2 devices and turns them into connectState
     * values and listener callbacks.
     */
    private WearableListener wearableListener = new WearableListener() {
        @Override
        public void onConnectChange(int oldState, int newState) {
            Log.d(LOG_TAG, "WearableListener: onConnectChange: " + WearableManager.getInstance().getRemoteDevice() + " oldState: " + oldState + ", newState: " + newState);

            // Holding the manager lock keeps currentDevice and connectState consistent with
            // connect2 and disconnect2 while the new state is mapped.
            synchronized (BluetoothConnectionManager.this) {
                if (currentDevice == null) {
                    Log.i(LOG_TAG, "WearableListener: onConnectChange: oldState: " + oldState + ", newState: " + newState + " disconnected!");
                    if (newState != BluetoothAdapter.STATE_DISCONNECTED) {
                        WearableManager.getInstance().disconnect();
                    }
                    return;
                }

                // A wearable report for a device that is not the current type 2 device is stale,
                // so the link is dropped unless it is already disconnected.
                if (currentDevice.getDeviceType() != 2
                        || !WearableManager.getInstance().getRemoteDevice().equals(currentDevice.getDevice())) {
                    Log.i(LOG_TAG, "WearableListener: onConnectChange: oldState: " + oldState + ", newState: " + newState + " device type changed!");
                    if (newState != BluetoothAdapter.STATE_DISCONNECTED) {
                        WearableManager.getInstance().disconnect();
                    }
                    return;
                }

                boolean despatch = false;
                // Mapping: 0 to 0, 2 to 2, 3 to 3, 4 to 6 to 4, anything else to 1; for example
                // newState 5 while connectState is 3 sets 4, notifies listeners and clears
                // currentDevice.
                switch (newState) {
                    case 0: {
                        if (connectState != 0) {
                            connectState = 0;
                            despatch = true;
                        }
                        break;
                    }
                    case 2: {
                        if (connectState != 2) {
                            connectState = 2;
                            despatch = true;
                        }
                        break;
                    }
                    case 3: {
                        if (connectState != 3) {
                            connectState = 3;
                            despatch = true;
                        }
                        break;
                    }
                    // States 4 and 5 also end the session by clearing currentDevice and
                    // disconnecting, so later reports take the null-device branch above.
                    case 4:
                    case 5: {
                        if (connectState != 4) {
                            connectState = 4;
                            despatch = true;
                        }
                        currentDevice = null;
                        WearableManager.getInstance().disconnect();
                        break;
                    }
                    // State 6 reports the same listener state as 4 but keeps currentDevice and the
                    // wearable connection.
                    case 6: {
                        if (connectState != 4) {
                            connectState = 4;
                            despatch = true;
                        }
                        break;
                    }
                    default: {
                        if (connectState != 1) {
                            connectState = 1;
                            despatch = true;
                        }
                        break;
                    }
                }
                Log.d(LOG_TAG, "WearableListener: onConnectChange: oldState: " + oldState + ", newState: " + newState + ", state: " + connectState + ", despatch: " + despatch);
                // Listeners hear only real transitions; a repeated newState that maps to the
                // current value is logged but not dispatched.
                if (despatch) {
                    notifyConnectState(connectState);
                }
            }

        }

        @Override
        public void onModeSwitch(int mode) {
            // do nothing
        }

        @Override
        public void onDeviceScan(BluetoothDevice device) {
            // do nothing
        }

        // Runs outside the manager lock, though notifyDeviceConnected itself synchronizes on the
        // manager.
        @Override
        public void onDeviceChange(BluetoothDevice device) {
            notifyDeviceConnected(device);
        }
    };

    /**
     * Constructor order matters: the adapter is looked up first, any leftover wearable connection
     * is dropped, and only then are the controllers and listener registered with the singleton.
     */
    public BluetoothConnectionManager(Context context) {
        this.context= context;
        Log.d(LOG_TAG, "KCT Bluetooth version is m1.3.2");

        initBluetooth();
        WearableManager.getInstance().disconnect();
        WearableManager.getInstance().addController(WearableController.create(handler));
        WearableManager.getInstance().addController(DataSyncController.getInstance(context));
        WearableManager.getInstance().registerWearableListener(wearableListener);
    }

    /**
     * Builds a Nordic DFU request for the address that does not keep the bond, uses the zip at
     * firmware plus the optional init file path (null when dat is null), and wraps the started
     * service in a controller.
     */
    private KCTDFUServiceController startDfuService(Uri firmware, File dat, String deviceAddress, String deviceName, boolean foregroundService) {
        final DfuServiceInitiator starter = new DfuServiceInitiator(deviceAddress)
                .setDeviceName(deviceName)
                .setKeepBond(false)
                .setForeground(foregroundService)
                .setZip(firmware, dat == null ? null : dat.getAbsolutePath());
        return new KCTDFUServiceController(starter.start(context, KCTDFUService.class));
    }

    /**
     * Signs a URL's query: parameters with empty values are dropped, the rest are sorted by name,
     * joined as name followed by value with no separators, suffixed with the magic string, then
     * SHA-1 hashed and hex encoded. Example: query b=2&a=1&c= gives a1b2 plus the magic string.
     */
    private static String signUrl(URL url) throws Exception {
        String[] params = url.getQuery().split("&");
        Map<String, String> map = new HashMap<String, String>();
        List<String> keys = new ArrayList<String>();
        for (int i = 0; i < params.length; i++) {
            String param = params[i];
            int index = param.indexOf("=");
            String key = param.substring(0, index);
            String value = param.substring(index + 1);
            if (!TextUtils.isEmpty(value)) {
                map.put(key, value);
                keys.add(key);
            }
        }
        // Plain String.compareTo ordering is case sensitive, so uppercase names sort before
        // lowercase ones.
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            builder.append(key).append(map.get(key));
        }
        builder.append(KCTLoadJNICommand.a().getMagic());
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        byte[] bytes = digest.digest(builder.toString().getBytes());
        return HexUtils.toHexString(bytes);

    }

    /**
     * Runs on Connection.onConnecting; a callback from a replaced connection closes that link
     * instead of changing state.
     */
    private synchronized void onLinkConnected(Connection conn, int connectionState) {
        if (conn != connection) {
            Log.d(LOG_TAG, "we do not connect this devices, maybe disconnected");
            conn.disconnect();
            return;
        }
        // BluetoothAdapter.STATE_CONNECTED has the value 2, the same value connect2 sets while
        // connecting, so this usually dispatches nothing.
        setState(BluetoothAdapter.STATE_CONNECTED);
    }

    /**
     * Only DataPacket2 packets from the current connection reach listeners; the first subtype 20
     * or 21 notify after onLinkReady is taken as the handshake reply.
     */
    private synchronized void onPacketReceived(Connection conn, Packet packet) {
        if (conn != connection) {
            return;
        }
        if (packet instanceof DataPacket2) {
            if (handshakePending && packet instanceof NotifyPacket) {
                NotifyPacket notifyPacket = (NotifyPacket) packet;
                // A subtype 21 reply of at least 4 bytes sets the link MTU from offset 1 and the
                // session type from byte 3; for example byte 3 of 0x82 gives sessionType 130.
                if (notifyPacket.getSubType() == 21 || notifyPacket.getSubType() == 20) {
                    if (notifyPacket.getSubType() == 21) {
                        byte[] payload = notifyPacket.getPayload();
                        if (payload.length >= 4) {
                            conn.setMtu(ByteCodec.readInt(payload, 1));
                            sessionType = payload[3] & 0xFF;
                        }
                    }
                    handshakePending = false;
                    // A reply carrying the same sequence as the request onLinkReady sent is
                    // consumed here and never forwarded as a command.
                    if (notifyPacket.getSequence() == 13156) {
                        return;
                    }
                }
            }
            notifyCommand(packet.getBytes());
        }
    }

    private void onRawData(Connection conn, byte[] rawData) {

    }

    /**
     * Splits a text command after its fifth space: the header keeps everything up to and including
     * that space, and the remainder is sent as payload bytes. Example: "a b c d e xyz" gives
     * header "a b c d e " and payload "xyz"; with fewer than five spaces the payload is empty.
     */
    private void sendWearableCommand(String command) {
        String str = new String();
        String s = new String();

        // characters after the fifth space form the payload, the rest is the command header
        int index = 0;
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            if (index == 5) {
                s = s + c;
            } else {
                str = str + c;
                if (c == ' ') {
                    index++;
                }
            }
        }
        WearableController wearableController = WearableController.create(handler);
        wearableController.send(str, s.getBytes(), true, false, 0);
    }

    /**
     * Runs on Connection.onConnected; it resets the handshake state, reports the device, sends the
     * handshake notify packet with acknowledgement and one retry, then marks the state connected
     * (3).
     */
    private synchronized void onLinkReady(Connection conn, int connectionState) {
        if (conn != connection) {
            Log.d(LOG_TAG, "we do not connect this devices, maybe disconnected");
            conn.disconnect();
            return;
        }
        // Set before the packet goes out so a fast reply is still recognised as the handshake
        // answer in onPacketReceived.
        handshakePending = true;
        sessionType = 0;
        notifyDeviceConnected(conn.getDevice());
        sendPacket(conn, Request2.of(NotifyPacket.create().setSubType(20).setSequence(13156)).setAckRequired(true).setMaxRetries(1));
        setState(3);
    }

    private synchronized void onLinkIdle(Connection conn, int connectionState) {

    }

    /**
     * A 0x85 disconnect gets one automatic reconnect: the post-increment tests 0 < 1 the first
     * time and 1 < 1 the second, so a second 0x85 falls through, resets the counter and reports
     * state 4.
     */
    private synchronized void onLinkDisconnected(Connection conn, int connectionState) {
        if (conn != connection) {
            return;
        }
        if (connectionState == 0x85 && conn.gattErrorRetryTimes++ < 1) {
            Log.w(LOG_TAG, conn.getDevice() + ": onDisconnect GATT_ERROR[133 0x85]! gattErrorRetryTimes=" + conn.gattErrorRetryTimes + " we retry connect");
            conn.connect();
            return;
        }
        conn.gattErrorRetryTimes = 0;
        setState(4);
    }

    //初始化蓝牙
    private boolean initBluetooth() {
        String msg = null;
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                msg = "Unable to initialize BluetoothManager.";
                Log.e(LOG_TAG, msg);
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            msg = "Unable to obtain a BluetoothAdapter.";
            Log.e(LOG_TAG, msg);
            return false;
        }
        return true;
    }

    /**
     * Package-private entry points for DFU; the address variant resolves the device through the
     * adapter, which throws IllegalArgumentException for a malformed address.
     */
    KCTDFUServiceController startDfuForDevice(Uri firmware, File dat ,BluetoothDevice device, boolean foregroundService) {
        return startDfuService(firmware ,dat, device.getAddress(), device.getName(), foregroundService);
    }

    KCTDFUServiceController startDfuForAddress(Uri firmware, File dat ,String deviceAddress, boolean foregroundService) throws IllegalArgumentException {
        return startDfuForDevice(firmware, dat,bluetoothAdapter.getRemoteDevice(deviceAddress), foregroundService);
    }

    /**
     * Undoes the constructor's WearableManager registrations and disconnects; the broadcast
     * receiver and DFU listener are released by removeConnectListener and unregisterDfuProgress
     * instead.
     */
    synchronized void release() {
        // unregister wearable listener
        WearableManager.getInstance().disconnect();
        WearableManager.getInstance().removeController(DataSyncController.getInstance(context));
        WearableManager.getInstance().removeController(WearableController.create(handler));
        WearableManager.getInstance().unregisterWearableListener(wearableListener);
    }

    /**
     * Listener callbacks run while the manager lock is held, on whichever thread triggered the
     * change.
     */
    synchronized void notifyConnectState(int state) {
        for (int i = 0; i < connectListeners.size(); i++) {
            connectListeners.get(i).onConnectState(state);
        }
    }

    synchronized void notifyDeviceConnected(BluetoothDevice device) {
        for (int i = 0; i < connectListeners.size(); i++) {
            connectListeners.get(i).onConnectDevice(device);
        }
    }

    /**
     * Duplicate listeners are ignored; adding the first one also registers a receiver for adapter
     * on and off broadcasts, which removeConnectListener unregisters when the list empties.
     */
    void addConnectListener(IConnectListener listener) {
        synchronized (this) {
            if (!connectListeners.contains(listener))
                connectListeners.add(listener);
            if (!connectListeners.isEmpty() && stateReceiver == null) {
                stateReceiver = new BluetoothStateReceiver(context, this);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                context.registerReceiver(stateReceiver, intentFilter);
            }

        }
    }

    /**
     * The forwarder is created once with the first callback; later calls keep that forwarder and
     * only register it with the DFU helper again.
     */
    synchronized void registerDfuProgress(IDFUProgressCallback idfuProgressCallback) {
        if (dfuProgressListener == null) {
            dfuProgressListener = new DfuProgressForwarder(this, idfuProgressCallback);
        }
        DfuServiceListenerHelper.registerProgressListener(context, dfuProgressListener);
    }

    synchronized void sendPacket(Connection conn, Request2.RequestBuilder builder) {
        sendRequest(conn, builder.build());
    }

    /**
     * Requests without their own callback get a default one that reports send results to
     * statusCallback and feeds DataPacket2 replies back through onPacketReceived.
     */
    synchronized void sendRequest(Connection conn, Request2 request) {
        if (request.getCallback() == null) {
            request.setListener(new Request2.CallbackAdapter() {
                @Override
                public void onSent(Connection conn, Request2 request) {
                    // Only non-DataPacket2 sends are reported, and only while notifyEnabled is
                    // true.
                    if (!(request.getPacket() instanceof DataPacket2) && notifyEnabled) {
                        statusCallback.onResult(true);
                    }
                }
                @Override
                public void onError(Connection conn, Request2 request, Throwable t) {
                    if (!(request.getPacket() instanceof DataPacket2)) {
                        synchronized (BluetoothConnectionManager.this) {
                            if (notifyEnabled) {
                                statusCallback.onResult(false);
                            }
                        }
                    }
                }
                @Override
                public void onReceived(Connection conn, Request2 request, List<Packet> packets) {
                    // Replies are handled under the manager lock, and onPacketReceived still drops
                    // them if conn is no longer the current connection.
                    synchronized (BluetoothConnectionManager.this) {
                        for (Packet packet : packets) {
                            if (packet instanceof DataPacket2) {
                                onPacketReceived(conn, packet);
                            }
                        }
                    }
                }
            });
        }
        conn.send(request);
    }

    /**
     * On the main thread the task runs at once and synchronously; elsewhere it is queued and runs
     * later.
     */
    public void postToMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
           handler.postTask(runnable);
        }
    }

    /**
     * Debounces scan requests: any pending start or stop is cancelled and the latest request runs
     * after 250 ms, so quick toggles leave only the last one.
     */
    void restartScan(boolean enable) {
        if (enable) {
            handler.cancel(startScanTask);
            handler.cancel(stopScanTask);
            handler.postTaskDelayed(startScanTask, 250);
        } else {
            handler.cancel(startScanTask);
            handler.cancel(stopScanTask);
            handler.postTaskDelayed(stopScanTask, 250);
        }
    }

    /**
     * The flag also changes sendData, where true turns off acknowledgements.
     */
    synchronized void setCallback(boolean NotificationEnabled, StatusCallback callback) {
        this.notifyEnabled = NotificationEnabled;
        this.statusCallback = callback;
    }


    synchronized void notifyCommand(byte[] bytes) {
        for (int i = 0; i < connectListeners.size(); i++) {
            connectListeners.get(i).onCommand_d2a(bytes);
        }
    }

    /**
     * Runs Runnables (what 0) and command notifications (MSG_NOTIFY) on the main looper; the weak
     * reference means queued messages are dropped once the manager is collected.
     */
    static class MainHandler extends Handler {
        static final int MSG_NOTIFY = 0x01;

        private WeakReference<BluetoothConnectionManager> controllerRef;

        private MainHandler(BluetoothConnectionManager controller) {
            super(Looper.getMainLooper());
            controllerRef = new WeakReference<BluetoothConnectionManager>(controller);
        }

        void postTask(Runnable task) {
            obtainMessage(0, task).sendToTarget();
        }

        void postTaskDelayed(Runnable task, long delay) {
            Message msg = obtainMessage(0, task);
            sendMessageDelayed(msg, delay);
        }

        /**
         * Removes only messages of what 0 whose object is this same Runnable instance, which is
         * why the scan tasks are kept as fields.
         */
        void cancel(Runnable task) {
            removeMessages(0, task);
        }

        @Override
        public void handleMessage(Message msg) {
            BluetoothConnectionManager controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    Runnable task = (Runnable) msg.obj;
                    task.run();
                    break;
                }
                case MSG_NOTIFY: {
                    controller.notifyCommand((byte[]) msg.obj);
                    break;
                }
            }
        }

    }

    /**
     * Classifies each advertisement: a name containing DfuTarg is reported as type 1 at once;
     * otherwise the first advertised service UUID in a known group decides the type, and later
     * UUIDs are not checked.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String deviceName = device.getName();
        if (!TextUtils.isEmpty(deviceName) && deviceName.contains("DfuTarg")) {
            notifyScanDevice(new BluetoothLeDevice(device, deviceName, rssi, scanRecord, 1));
        } else {

            ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
            if (record != null) {
                List<ParcelUuid> serviceUUIDs = record.getServiceUuids();
                if (serviceUUIDs != null) {
                    for (ParcelUuid serviceUUID : serviceUUIDs) {
                        UUID uuid = serviceUUID.getUuid();
                        if (uuid.equals(ServiceUuids.LE_SERVICE_UUID_4)
                                || uuid.equals(ServiceUuids.LE_SERVICE_UUID_1)
                                || uuid.equals(ServiceUuids.LE_SERVICE_UUID_2)
                                || uuid.equals(ServiceUuids.LE_SERVICE_UUID_3)) {
                            notifyScanDevice(new BluetoothLeDevice(device, deviceName, rssi, record, 1));
                            return;
                        }
                        if (uuid.equals(ServiceUuids.WEARABLE_SERVICE_UUID_1)
                                || uuid.equals(ServiceUuids.WEARABLE_SERVICE_UUID_2)
                                || uuid.equals(ServiceUuids.WEARABLE_SERVICE_UUID_3)) {
                            notifyScanDevice(new BluetoothLeDevice(device, rssi, record, 2));
                            return;
                        }
                        // For this service the device is rebuilt from a 6 byte address in
                        // manufacturer data under id 11 and named from the record; data of any
                        // other length moves on to the next UUID.
                        if (uuid.equals(ServiceUuids.ADDRESS_SERVICE_UUID)) {
                            // the advertised manufacturer data carries the real device address
                            byte[] d = record.getManufacturerSpecificData(10 + 1);
                            if (d != null && d.length == 6) {
                                device = bluetoothAdapter.getRemoteDevice(d);
                                notifyScanDevice(new BluetoothLeDevice(device, record.getDeviceName(), rssi, record, 1));
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    public synchronized void notifyScanDevice(BluetoothLeDevice device) {
        for (int i = 0; i < connectListeners.size(); i++) {
            connectListeners.get(i).onScanDevice(device);
        }
    }

    /**
     * Removing the last listener unregisters the adapter state receiver so it is not left
     * registered with the context.
     */
    void removeConnectListener(IConnectListener listener) {
        synchronized (this) {
            connectListeners.remove(listener);
            if (connectListeners.isEmpty() && stateReceiver != null) {
                context.unregisterReceiver(stateReceiver);
                stateReceiver = null;
            }
        }
    }


    /**
     * Lazily creates the filter, removes the device from it, and returns the filter's check result
     * for that device.
     */
    public boolean checkDevice(BluetoothDevice device) {
        if (device == null) return false;
        if (deviceFilter == null) {
            deviceFilter = new DeviceFilter(context);
        }
        deviceFilter.remove(device);
        return deviceFilter.check(device);
    }

    /**
     * Lazily creates the filter, adds the device only if it is not already present, then returns
     * whether it matches.
     */
    public boolean registerDevice(BluetoothDevice device) {
        if (device == null) return false;
        if (deviceFilter == null) {
            deviceFilter = new DeviceFilter(context);
        }
        if (!deviceFilter.contains(device)) {
            deviceFilter.add(device);
        }
        return deviceFilter.matches(device);
    }

    /**
     * Starts a connection and returns false when nothing is started. The same device already
     * connecting returns false and already connected returns true; in any other state it connects
     * again. Another device replaces the old link first.
     */
    synchronized boolean connect2(BluetoothLeDevice newDevice) {
        if (newDevice == null) {
            Log.w(LOG_TAG, "BluetoothLeDevice unspecified");
            return false;
        }
        Log.i(LOG_TAG, "connect(" + newDevice.getDevice() + ")");
        if (newDevice.getDeviceType() != 1
                && newDevice.getDeviceType() != 2) {
            Log.e(LOG_TAG, "deviceType not supported");
            return false;
        }
        if (bluetoothAdapter == null) {
            Log.w(LOG_TAG, "BluetoothAdapter not initialized");
            return false;
        }
        if (!bluetoothAdapter.isEnabled()) {
            Log.w(LOG_TAG, "BluetoothAdapter is not enable");
            return false;
        }
        if (currentDevice != null) {
            if (currentDevice.equals(newDevice)) {
                if (connectState == 2) {
                    Log.i(LOG_TAG, "connect: " + newDevice.getDevice() + ": already in connecting");
                    return false;
                } else if (connectState == 3) {
                    Log.i(LOG_TAG, "connect: " + newDevice.getDevice() + ": already connected");
                    return true;
                }
            } else {
                currentDevice = newDevice;
                if (connection != null) {
                    // The field is cleared before disconnecting so callbacks from the old
                    // Connection fail the conn != connection checks and cannot change state.
                    Connection oldConnection = connection;
                    connection = null;
                    oldConnection.disconnect();
                } else {
                    WearableManager.getInstance().disconnect();
                }
            }
        } else {
            currentDevice = newDevice;
        }

        // Listeners hear state 2 before the link attempt begins, whichever path follows.
        connectState = 2;
        notifyConnectState(connectState);

        if (currentDevice.getDeviceType() == 1) {
            // An existing Connection is reused only here, where currentDevice equals newDevice;
            // otherwise it was cleared above.
            if (connection == null) {
                connection = new Connection(context, newDevice, connectionListener);
            }
            WearableManager.getInstance().disconnect();
            connection.connect();
        } else {
            // Type 2 devices use WearableManager only, so any Connection is closed before the
            // wearable remote is set and connected.
            if (connection != null) {
                Connection oldConnection = connection;
                connection = null;
                oldConnection.disconnect();
            }
            WearableManager.getInstance().setRemoteDevice(newDevice.getDevice());
            WearableManager.getInstance().connect();
        }
        return true;
    }


    /**
     * Sends only in state 3: type 2 devices get the bytes as a text command, type 1 devices get
     * them parsed into a packet. Acknowledgement is requested only when bl is true and
     * notifyEnabled is false; for example bl true with notifyEnabled true sends without one.
     */
    synchronized boolean sendData(byte[] data, boolean bl) {
        if (currentDevice == null) {
            Log.w(LOG_TAG, "bluetooth is not connected");
            return false;
        }
        if (currentDevice.getDeviceType() == 2
                && connectState == 3) {
            String bodymsg = new String(data);
            sendWearableCommand(bodymsg);
            return true;
        } else if ((currentDevice.getDeviceType() == 1 )
                && connectState == 3) {
            if (connection != null) {
                sendPacket(connection, Request2.of(Packet.PacketFactory.parse(data)).setAckRequired(!notifyEnabled && bl));
                return true;
            }
        }
        Log.d(LOG_TAG, "bluetooth is not connected");
        return false;
    }


    /**
     * Clears the current device first so wearable callbacks that follow take the null-device
     * branch, then closes both link types and reports state 4.
     */
    public synchronized void disconnect2() {
        Log.i(LOG_TAG, "disconnect()");
        if (currentDevice == null) {
            return;
        }
        currentDevice = null;
        if (connection != null) {
            Connection oldConnection = connection;
            connection = null;
            oldConnection.disconnect();
        }
        WearableManager.getInstance().disconnect();
        setState(4);
    }

    /**
     * Listeners are notified only when the value actually changes, so repeated calls with the same
     * state are silent.
     */
    public synchronized void setState(int newState) {
        boolean despatch = false;
        if (connectState != newState) {
            despatch = true;
            connectState = newState;
        }
        if (despatch) {
            notifyConnectState(newState);
        }
    }

    /**
     * Fetches the JSON for the given mode and reads the version field; JSON errors are printed and
     * give an empty string, while loadJson failures propagate.
     */
    public String getDfuVersion(int dfumode) throws Exception {
        String data = DataUtils.loadJson(KCTLoadJNICommand.a().getDFUCommand() + dfumode);
        String dfuversion = "";
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                dfuversion = jsonObject.getString(KCTLoadJNICommand.a().getDFUVersion());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return dfuversion;

    }

    /**
     * Returns the decoded data field, or an empty string when the JSON or the field is empty; a
     * missing field makes getString throw.
     */
    public String getDfuDataString(int i) throws Exception {
        String json = DataUtils.loadJson(KCTLoadJNICommand.a().getDFUCommand() + i);
        if (!TextUtils.isEmpty(json)) {
            JSONObject j = new JSONObject(json);
            String s = j.getString(KCTLoadJNICommand.a().getDFUData());
            if (!TextUtils.isEmpty(s)) {

                return DataUtils.decodeString(s);
            }
        }
        return "";
    }

    /**
     * Same lookup as getDfuDataString but decodes to bytes, returning null when the JSON or field
     * is empty.
     */
    public byte[] getDfuDataBytes(int i) throws Exception {
        String json = DataUtils.loadJson(KCTLoadJNICommand.a().getDFUCommand() + i);
        if (!TextUtils.isEmpty(json)) {
            JSONObject j = new JSONObject(json);
            String s = j.getString(KCTLoadJNICommand.a().getDFUData());
            if (!TextUtils.isEmpty(s)) {

                return DataUtils.decodeBytes(s);
            }
        }
        return null;
    }

    public byte[] getFlashData2() throws Exception {
        String data = KCTLoadJNICommand.a().getFlashData();
        return DataUtils.decodeBytes(data);
    }

    /**
     * Needs a non-zero sessionType from the handshake. The type parameter is appended before
     * signing, so the signature covers it, and the sign parameter is appended last, outside the
     * signed content.
     */
    public byte[] getAgpsData() throws Exception {
        String url = KCTLoadJNICommand.a().getAGPSData();
        if (sessionType == 0) {
            return null;
        }
        StringBuilder u = new StringBuilder(url);
        u.append('&').append("type").append('=').append(sessionType);
        url = u.toString();
        String s = signUrl(new URL(url));
        u.append('&').append("sign").append('=').append(s);
        url = u.toString();
        return DataUtils.decodeBytes(url);
    }

    /**
     * Safe to call repeatedly; the null check skips unregistering when no forwarder exists, and
     * clearing the field lets registerDfuProgress create a new one.
     */
    synchronized void unregisterDfuProgress() {
        if (dfuProgressListener != null) {
            DfuServiceListenerHelper.unregisterProgressListener(context, dfuProgressListener);
            dfuProgressListener = null;
        }
    }

    synchronized BluetoothDevice getConnectedDevice() {
        return currentDevice == null ? null : currentDevice.getDevice();
    }

    synchronized int getState() {
        return connectState;
    }

    /**
     * 0 means no current device; otherwise 1 for a Connection link or 2 for a wearable link.
     */
    synchronized int getDeviceType() {
        return currentDevice == null ? 0 : currentDevice.getDeviceType();
    }

    /**
     * Falls back to 23 when no type 1 Connection exists, including for wearable devices.
     */
    synchronized int getMtu() {
        return connection == null ? 23 : connection.getMtu();
    }

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
