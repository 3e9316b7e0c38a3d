/*
 * Manages one BLE GATT link to a single device. It connects, finds a supported service with write
 * and notify characteristics, enables notifications, and then runs queued request transactions one
 * at a time. Connection-state and service-discovery callbacks are reposted to a main-looper
 * Handler, while the write, notify, descriptor and RSSI callbacks run their synchronized handlers
 * on the callback thread. Each transaction's bytes are cut into MTU-sized chunks, and each chunk
 * is written only after the previous write is confirmed; incoming notifications go through a
 * parser and either complete the current transaction or reach the listener. Connect, discovery,
 * disconnect and per-transaction timeouts are delayed Handler tasks, and shared fields are guarded
 * by the instance monitor.
 */
package com.valbelia.bluetooth.conn;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.bean.GattUuids;
import com.valbelia.bluetooth.pkt.FunDo.DataPacket2;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.ByteUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

/**
 * 蓝牙连接实例,管理该连接的读写
 */
public class Connection extends BluetoothGattCallback {
    private static final String TAG = "b";

    //region GATT status name导航
    public static final int GATT_ERROR = 133;
    /**
     * Maps numeric GATT status codes to names, used only in log lines. SparseArray.put replaces
     * the value for a key already present, so code 3 ends up as GATT_WRITE_NOT_PERMITTED and code
     * 15 as GATT_INSUFFICIENT_ENCRYPTION.
     */
    private final static SparseArray<String> ao = new SparseArray<String>();
    static {
        ao.put(0, "GATT_SUCCESS");                                             //0x00
        ao.put(1, "GATT_INVALID_HANDLE");                                      //0x01
        ao.put(3, "GATT_WRITE_NOT_PERMIT");                                    //0x03
        ao.put(2, "GATT_READ_NOT_PERMITTED");                                  //0x02
        ao.put(3, "GATT_WRITE_NOT_PERMITTED");                                 //0x03
        ao.put(4, "GATT_INVALID_PDU");                                         //0x04
        ao.put(5, "GATT_INSUFFICIENT_AUTHENTICATION");                         //0x05
        ao.put(6, "GATT_REQUEST_NOT_SUPPORTED");                               //0x06
        ao.put(7, "GATT_INVALID_OFFSET");                                      //0x07
        ao.put(8, "GATT_INSUF_AUTHORIZATION");                                 //0x08
        ao.put(9, "GATT_PREPARE_Q_FULL");                                      //0x09
        ao.put(10, "GATT_NOT_FOUND");                                          //0x0A
        ao.put(11, "GATT_NOT_LONG");                                           //0x0B
        ao.put(12, "GATT_INSUF_KEY_SIZE");                                     //0x0C
        ao.put(13, "GATT_INVALID_ATTRIBUTE_LENGTH");                           //0x0D
        ao.put(14, "GATT_ERR_UNLIKELY");                                       //0x0E
        ao.put(15, "GATT_INSUF_ENCRYPTION");                                   //0x0F
        ao.put(15, "GATT_INSUFFICIENT_ENCRYPTION");                            //0x0F
        ao.put(16, "GATT_UNSUPPORT_GRP_TYPE");                                 //0x10
        ao.put(17, "GATT_INSUF_RESOURCE");                                     //0x11
        ao.put(19, "GATT_CONN_TERMINATE_PEER_USER");                           //0x13
        ao.put(22, "GATT_CONN_TERMINATE_LOCAL_HOST");                          //0x16
        ao.put(34, "GATT_CONN_LMP_TIMEOUT");                                   //0x22
        ao.put(59, "GATT_HCI_ERR_UNACCEPT_CONN_INTERVAL");                     //0x3B
        ao.put(62, "GATT_CONN_FAIL_ESTABLISH");                                //0x3E
        ao.put(128, "GATT_NO_RESOURCES");                                      //0x80
        ao.put(129, "GATT_INTERNAL_ERROR");                                    //0x81
        ao.put(130, "GATT_WRONG_STATE");                                       //0x82
        ao.put(131, "GATT_DB_FULL");                                           //0x83
        ao.put(132, "GATT_BUSY");                                              //0x84
        ao.put(133, "GATT_ERROR");                                             //0x85
        ao.put(134, "GATT_CMD_STARTED");                                       //0x86
        ao.put(135, "GATT_ILLEGAL_PARAMETER");                                 //0x87
        ao.put(136, "GATT_PENDING");                                           //0x88
        ao.put(137, "GATT_AUTH_FAIL");                                         //0x89
        ao.put(138, "GATT_MORE");                                              //0x8A
        ao.put(139, "GATT_INVALID_CFG");                                       //0x8B
        ao.put(140, "GATT_SERVICE_STARTED");                                   //0x8C
        ao.put(141, "GATT_ENCRYPED_NO_MITM");                                  //0x8D
        ao.put(142, "GATT_NOT_ENCRYPTED");                                     //0x8E
        ao.put(143, "GATT_CONNECTION_CONGESTED");                              //0x8F
        ao.put(253, "GATT_CCC_CFG_ERR");                                       //0xFD
        ao.put(254, "GATT_CCC_CFG_ERR");                                       //0xFE
        ao.put(255, "GATT_CCC_CFG_ERR");                                       //0xFF
        ao.put(256, "GATT_CONN_CANCEL");                                       //0x0100
        ao.put(257, "GATT_FAILURE");                                           //0x0101
    }

    /**
     * Returns null for a code that was never put, such as 18; string concatenation in the log
     * calls then prints "null".
     */
    public static String gattStatusName(int status) {
        return ao.get(status);
    }
    //endregion

    //region GATT connection state name导航
    private final static SparseArray<String> ap = new SparseArray<String>();
    static {
        // Keys are the BluetoothProfile state constants, so names can be looked up directly from
        // the newState argument of onConnectionStateChange.
        ap.put(BluetoothProfile.STATE_DISCONNECTED, "STATE_DISCONNECTED");
        ap.put(BluetoothProfile.STATE_CONNECTING, "STATE_CONNECTING");
        ap.put(BluetoothProfile.STATE_CONNECTED, "STATE_CONNECTED");
        ap.put(BluetoothProfile.STATE_DISCONNECTING, "STATE_DISCONNECTING");
    }

    public static String connectionStateName(int state) {
        return ap.get(state);
    }
    //endregion

    //region 状态
    private enum ConnectionState {
        /**
         * connect moves the state from DISCONNECTED to CONNECTING, and handleServicesDiscovered
         * moves it to CONNECTED. handleDisconnecting and handleDisconnected set the two remaining
         * states, and only CONNECTED allows writes.
         */
        CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED,
    }

    /**
     * Bitmask of setup steps started after service discovery that must finish before any
     * transaction may start. maybeStartNext starts work only when this is zero. handleConnected
     * clears it, and the descriptor-write and RSSI callbacks clear their own bits.
     */
    private int pendingFlags = pendingNothing;
    private static final int pendingNothing = 0;
    private static final int PENDING_DESCRIPTOR_WRITE = 1 << 0;
    private static final int PENDING_RSSI_READ = 1 << 1;
    //endregion

    public static final int PAYLOAD_SIZE = 23;
    /**
     * With the 3-byte ATT header removed, the minimum MTU leaves 20 payload bytes per
     * characteristic write.
     */
    public static final int MIN_MTU_SIZE = 23;

    Context context;
    private final BluetoothLeDevice leDevice;
    private ConnectionState state = ConnectionState.DISCONNECTED;
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattService gattService;
    private BluetoothGattCharacteristic writeGattCharacteristic;//for write
    private BluetoothGattCharacteristic notifyGattCharacteristic;//for notify and indicate
    public int tag;
    public int gattErrorRetryTimes;
    /**
     * Sets the chunk size in enqueueWrite (mtuSize - 3). onMtuChanged and setMtu change it, and
     * handleConnected resets it to the minimum when no service has been found yet.
     */
    private int mtuSize = MIN_MTU_SIZE;
    /**
     * Transactions waiting their turn. At most one transaction is in flight, held in
     * currentTransaction.
     */
    private final Queue<Request2> transactionQueue = new LinkedList<>();
    /**
     * Chunks of the in-flight transaction. The head is the chunk being written, and it is removed
     * only when its write callback reports success.
     */
    private final Queue<byte[]> writeQueue = new LinkedList<>();
    private Request2 currentTransaction;
    /**
     * The parser keeps partial bytes between notifications, so one packet may be assembled from
     * several onCharacteristicChanged calls.
     */
    private final DataPacket2.PacketParser packetParser = new DataPacket2.PacketParser();
    public static final int MAX_MTU_SIZE = 512;

    private ConnectionListener listener;

    /**
     * Every posted callback and every timeout runs through this handler on the main thread.
     */
    private CallbackHandler handler = new CallbackHandler(this);
    /**
     * Single slot for whichever connect, discovery or disconnect timeout is pending. Each phase
     * cancels the old task before it stores a new one.
     */
    private Runnable timeoutTask;

    /**
     * The listener may be null; every use checks it before calling.
     */
    public Connection(Context context, BluetoothLeDevice leDevice, ConnectionListener listener) {
        this.context = context;
        this.leDevice = leDevice;
        this.listener = listener;
    }

    /**
     * 指定GATT服务层回调,处理连接事件
     */
    private static class CallbackHandler extends Handler {
        /**
         * All messages share this what value, and the Runnable in obj tells them apart, so
         * removeMessages(MSG_RUN, action) removes only that action's pending messages.
         */
        private static final int MSG_RUN = 0;

        /**
         * Held weakly so queued or delayed messages do not keep the Connection alive. Once it has
         * been collected, handleMessage drops the tasks.
         */
        private WeakReference<Connection> ownerRef;

        /**
         * Bound to the main looper, so every task runs on the UI thread, whichever thread posts
         * it.
         */
        private CallbackHandler(Connection owner) {
            // The looper may need to differ based on your needs :-)
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);
        }

        /**
         * Runs the action on a later loop pass, even when called from the main thread, and never
         * inline.
         */
        public void enqueueTask(Runnable action) {
            obtainMessage(MSG_RUN, action).sendToTarget();
        }

        public void enqueueTaskDelayed(Runnable action, long delayMillis) {
            sendMessageDelayed(obtainMessage(MSG_RUN, action), delayMillis);
        }

        /**
         * Handler matches obj by identity, so the caller must pass the same Runnable instance that
         * was posted.
         */
        public void cancelTask(Runnable action) {
            removeMessages(MSG_RUN, action);
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected owner means there is nobody to run tasks for, so the message is
            // discarded.
            Connection owner = ownerRef.get();
            if (owner == null) {
                return;
            }

            if (msg.what == MSG_RUN) {
                Runnable action = (Runnable) msg.obj;
                action.run();
                return;
            }
        }
    }

    private void postTask(Runnable action) {//将当前的回调分流到处理类
        handler.enqueueTask(action);
    }

    private void postTaskDelayed(Runnable action, long delayMillis) {
        handler.enqueueTaskDelayed(action, delayMillis);
    }

    /**
     * timeoutTask is often null between phases, so the null check lets callers cancel without
     * testing it first.
     */
    private void cancelTask(Runnable action) {
        if (action == null) return;
        handler.cancelTask(action);
    }

    /**
     * Armed as a delayed task by armTimeout. If it fires before it is cancelled, it fails its
     * transaction with a TimeoutException, which may lead to a retry in failTransaction.
     */
    private class TransactionTimeout implements Runnable {
        private Request2 transaction;

        private TransactionTimeout(Request2 transaction) {
            this.transaction = transaction;
        }

        @Override
        public void run() {
            failTransaction(transaction, new TimeoutException("timeout"));
        }
    }

    /**
     * status is not used. Only a gatt that is no longer the current one, for example from an
     * earlier connect, is disconnected.
     */
    private synchronized void disconnectIfStale(BluetoothGatt gatt, int status) {
        if (gatt != bluetoothGatt) gatt.disconnect(); // old BluetoothGatt: disconnect it anyway
    }

    /**
     * The slot is cleared only when it still holds this task, so a newer timeout stored meanwhile
     * is not lost.
     */
    synchronized void onConnectTimeout(ConnectTimeoutTask task, BluetoothGatt gatt) {
        if (task == timeoutTask) timeoutTask = null;
        disconnectGatt(gatt);
    }

    /**
     * A discovery timeout is handled as a successful discovery. Whatever services the gatt reports
     * are searched, and the link is dropped if none match.
     */
    synchronized void onDiscoverTimeout(DiscoverTimeoutTask task, BluetoothGatt gatt) {
        if (task == timeoutTask) timeoutTask = null;
        handleServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
    }

    /**
     * Fallback for when no disconnected callback arrives. It runs the same cleanup as a real
     * disconnect, so the gatt is closed and pending transactions get errors.
     */
    synchronized void onDisconnectTimeout(DisconnectTimeoutTask task, BluetoothGatt gatt) {
        if (task == timeoutTask) timeoutTask = null;
        handleDisconnected(gatt, BluetoothGatt.GATT_SUCCESS);
    }

    /**
     * 处理连接结果
     *
     * @param gatt
     * @param status
     */
    private synchronized void handleServicesDiscovered(BluetoothGatt gatt, int status) {
        // A callback from a replaced gatt is ignored apart from disconnecting that gatt.
        if (gatt != bluetoothGatt) {
            gatt.disconnect();
            return;
        }

        // Stops the 8-second discovery timeout posted by handleConnected.
        cancelTask(timeoutTask); //设备服务发现后修改状态
        timeoutTask = null;

        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.i(TAG, gatt.getDevice().getAddress() + ": onServicesDiscovered: status[" + status + "]" + gattStatusName(status) + ": we disconnect it");
            // just disconnect it!
            gatt.disconnect();
            return;
        }

        // DFU mode skips characteristic lookup and notification setup. pendingFlags stays at zero,
        // so send can start transactions immediately.
        if (leDevice.isDfuMode()) {
            state = ConnectionState.CONNECTED;
            notifyStateChanged(ConnectionState.CONNECTED, status);
            return;
        }
//        看下可用服务,a 和b,c
        List<BluetoothGattService> serviceList = gatt.getServices();
        // Services are checked in list order. The first of the four accepted UUIDs that yields a
        // write characteristic is used.
        if (serviceList != null) {
            for (BluetoothGattService service : serviceList) {
                UUID serviceUuid = service.getUuid();
                if (serviceUuid.equals(GattUuids.SERVICE_A)
                        || serviceUuid.equals(GattUuids.SERVICE_B)
                        || serviceUuid.equals(GattUuids.SERVICE_C)
                        || serviceUuid.equals(GattUuids.SERVICE_D)) {
                    // Characteristics are scanned in order, and the one whose UUID matched becomes
                    // the notify characteristic once a write characteristic has been found.
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        UUID characteristicUuid = characteristic.getUuid();
                        if (characteristicUuid.equals(GattUuids.WRITE_CHAR_UUID_A)) {
//                        获取可用的A服务值
                            writeGattCharacteristic = service.getCharacteristic(GattUuids.WRITE_CHAR_A);
                        }else if(characteristicUuid.equals(GattUuids.WRITE_CHAR_UUID_B)){
//                        获取可用的B服务值
                            writeGattCharacteristic = service.getCharacteristic(GattUuids.WRITE_CHAR_B);
                        }else if (characteristicUuid.equals(GattUuids.NOTIFY_CHAR_UUID)) {
//                        获取C服务值
                            writeGattCharacteristic = service.getCharacteristic(GattUuids.NOTIFY_CHAR);
                        }
                        // the matched characteristic itself is used for notifications
                        if (writeGattCharacteristic != null) {
                            // Storing the service also ends the outer loop, through the
                            // gattService check below.
                            gattService = service;
                            notifyGattCharacteristic = characteristic;
                            break;
                        }
                    }

                    if (gattService != null)
                        break;
                }

            }
        }

        // No usable service means the device cannot be driven, so the link is dropped before the
        // state becomes CONNECTED.
        if (gattService == null) {
            Log.i(TAG, "connect " + leDevice.getDevice() + ": cannot found support gatt service: we disconnect it");
            gatt.disconnect();
            // 未找到可支持的服务
            return;
        }

        // setCharacteristicNotification only turns on local delivery of notifications. The peer
        // starts sending them when the client config descriptor is written below.
        gatt.setCharacteristicNotification(notifyGattCharacteristic, true);
        gatt.setCharacteristicNotification(writeGattCharacteristic, true);

        BluetoothGattDescriptor clientDescriptor =
                notifyGattCharacteristic.getDescriptor(GattUuids.CLIENT_CONFIG_DESCRIPTOR);
        if (clientDescriptor != null) {
            // The flag is set before the write starts, so no transaction can begin until
            // handleDescriptorWrite clears it.
            pendingFlags |= PENDING_DESCRIPTOR_WRITE;
            clientDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(clientDescriptor);
        } else {
            Log.w(TAG,
                    leDevice.getDevice() + ": cannot found CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID[00002902-0000-1000-8000-00805f9b34fb]");
        }
        // CONNECTED is set before the RSSI read, so writeCharacteristic's state check passes as
        // soon as the pending flags clear.
        state = ConnectionState.CONNECTED;
        // The RSSI callback clears this flag and calls maybeStartNext. That call starts any
        // transactions queued by send before the link was ready.
        pendingFlags |= PENDING_RSSI_READ;
        gatt.readRemoteRssi();

        Log.i(TAG, leDevice.getDevice() + ": gatt connected");
        notifyStateChanged(ConnectionState.CONNECTED, status);
    }

    /**
     * (Re)schedules the timeout of the given transaction if it is the current one
     * @param request
     */
    private synchronized void armTimeout(Request2 request) {
        // Cancel-then-post keeps at most one pending timeout per request. Only the current
        // transaction is rescheduled; a queued one is only cancelled. INIT uses firstTimeout and
        // any later state uses timeout, so after markSent sets SENT the longer or shorter response
        // timeout applies.
        handler.cancelTask(request.getTimeoutAction());
        if (request == currentTransaction) {
            handler.enqueueTaskDelayed(request.getTimeoutAction(),
                    request.state == Request2.State.INIT ? request.firstTimeout : request.timeout);
        }
    }

    /**
     * Removes the Runnable returned by getTimeoutAction from the handler queue.
     */
    private synchronized void cancelTimeout(Request2 request) {
        handler.cancelTask(request.getTimeoutAction());
    }

    /**
     * Called when a matching partial response arrives, so a transaction that keeps receiving data
     * does not time out.
     */
    private synchronized void rearmTimeout(Request2 request) {
        armTimeout(request);
    }

    /**
     * Precondition is the CONNECTED state. Both failure paths throw an IOException, which callers
     * turn into a failed transaction.
     */
    private synchronized void writeCharacteristic(byte[] data) throws Throwable {
        if (state != ConnectionState.CONNECTED) {
            Log.w(TAG, "write " + leDevice.getDevice() + ": not connected yet");
            throw new IOException("not connected yet");
        }

        writeGattCharacteristic.setValue(data);

        // BluetoothGatt.writeCharacteristic returns false when the operation cannot be started,
        // for example while another GATT operation is still outstanding.
        if (bluetoothGatt.writeCharacteristic(writeGattCharacteristic) == false) {
            Log.d(TAG, "BluetoothGatt.writeCharacteristic(BluetoothGattCharacteristic) return false");
            throw new IOException("writeCharacteristic failure");
        }
    }

    /**
     * Empty or null data is rejected. With mtuSize 23, maxWriteSize is 20, and a 45-byte payload
     * becomes chunks of 20, 20 and 5 (i = 0, 1, 2); at i = 3, 3 * 20 = 60 is not below 45, so the
     * loop stops.
     */
    private synchronized void enqueueWrite(byte[] data) throws Throwable {
        if (data == null || data.length == 0) {
            throw new Exception("invalid send data");
        }
        int maxWriteSize = mtuSize - 3;
        if (data.length > maxWriteSize) {
            for (int i = 0; i * maxWriteSize < data.length; ++i) {
                int len = Math.min(maxWriteSize, data.length - i * maxWriteSize);
                byte[] d = new byte[len];
                System.arraycopy(data, i * maxWriteSize, d, 0, len);
                writeQueue.offer(d);
            }
        }else{
            writeQueue.offer(data);
        }
        // Only the head chunk is written here. handleWriteResult writes each following chunk after
        // the previous one succeeds.
        byte[] d = writeQueue.peek();
        if (d != null) {
            writeCharacteristic(d);
        }
    }

    /**
     * Runs on the GATT callback thread. A callback whose value does not equal the head chunk by
     * content is ignored, so stray writes do not advance the queue.
     */
    private synchronized void handleWriteResult(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status, byte[] data) {
        byte[] d = writeQueue.peek();
        if (d != null && Arrays.equals(data, d)) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                writeQueue.poll();
                // The timeout is rescheduled after every confirmed chunk, so a long multi-chunk
                // write does not expire while it is still making progress.
                if (currentTransaction != null) {
                    armTimeout(currentTransaction);
                }
                d = writeQueue.peek();
                if (d != null) {
                    try {
                        writeCharacteristic(d);
                    } catch (Throwable t) {
                        if (currentTransaction != null) {
                            failTransaction(currentTransaction, t);
                        }
                    }
                } else { // all sending done
                    // The last chunk has been confirmed, so the whole request has reached the
                    // device.
                    if (currentTransaction != null) {
                        markSent(currentTransaction);
                        // A transaction that needs an acknowledgement stays current in SENT until
                        // processReceivedData sees matching packets or its timeout fires.
                        if (currentTransaction.isAckRequired() == false) { // if no ack, finish here
                            finishTransaction(currentTransaction);
                        }
                    }
                }
            } else {
                // On a failed write the chunk stays at the head, and failTransaction clears the
                // queue when the transaction is the current one.
                if (currentTransaction != null) {
                    failTransaction(currentTransaction, new IOException("onCharacteristicWrite status[" + status + "]" + gattStatusName(status)));
                }
            }
        }
    }

    /**
     * Calls BluetoothGatt's non-public refresh() by reflection to clear the cached service table.
     * getMethod throws rather than returning null when the method is absent, and the catch then
     * leaves the result false.
     */
    private static boolean refreshGattCache(BluetoothGatt gatt) {
        boolean result = false;
        if (gatt != null) {
            try {
                BluetoothGatt localBluetoothGatt = gatt;
                Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
                if (localMethod != null) {
                    result = (Boolean) localMethod.invoke(localBluetoothGatt);
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }

        return result;
    }

    /**
     * The refresh must come before close, because refresh works on the still-open client; after
     * close the gatt object must not be reused.
     */
    private void closeGatt(BluetoothGatt gatt, boolean refresh) {
        if (gatt == null) {
            return;
        }

        if (refresh) {
            refreshGattCache(gatt);
        }
        gatt.close();
    }

    /**
     * Runs on the main thread through the posted connection-state callback.
     */
    private synchronized void handleConnected(final BluetoothGatt gatt, int status) {
        if (gatt != bluetoothGatt) {
            gatt.disconnect();
            return;
        }

        cancelTask(timeoutTask);
        timeoutTask = null;

        // The MTU goes back to the default only when no service has been found yet on this link.
        if (gattService == null) {
            mtuSize = MIN_MTU_SIZE;
        }
        // Clears flags left from any earlier link so they cannot block the new one.
        pendingFlags = pendingNothing;

        // start service discovery after a short delay
        postTaskDelayed(new Runnable() {
            @Override
            public void run() {
                // The lock is taken again because this runs 200 ms later. If the link was replaced
                // or torn down (bluetoothGatt reset to null by handleDisconnected), discovery is
                // skipped.
                synchronized (Connection.this) {
                    if (gatt == bluetoothGatt) {
                        boolean discoverServices = gatt.discoverServices();
                        Log.i(TAG, gatt.getDevice().getAddress() + ": gatt.discoverServices() has been started = " + discoverServices);
                        // handleConnected has just cleared the slot, so a new discovery timeout is
                        // normally created. Its 8-second expiry goes on with discovery handling
                        // through onDiscoverTimeout.
                        if (timeoutTask == null) {
                            timeoutTask = new DiscoverTimeoutTask(Connection.this, gatt);
                        }
                        postTaskDelayed(timeoutTask, 8000);
                    }
                }
            }
        }, 200);
    }

    /**
     * Reached from the disconnected callback or from the disconnect timeout. All cleanup for the
     * current gatt is done under the lock before any listener is told.
     */
    private synchronized void handleDisconnected(BluetoothGatt gatt, int status) {
        // 释放Gatt
        // 送达传输事务
        boolean closeAndRefresh = true;
        // Links that used service B or C are closed without refreshing the cache; every other case
        // refreshes it before close.
        if (gattService != null) {
            UUID serviceUuid = gattService.getUuid();
            if (serviceUuid.equals(GattUuids.SERVICE_B) || serviceUuid.equals(GattUuids.SERVICE_C)) {
                closeAndRefresh = false;
            }
        }

        // Pending transactions are collected first and reported after the fields are reset, so
        // error handlers see a fully disconnected Connection.
        List<Request2> reportQueue = new ArrayList<>();

        boolean fireStateEvent = true;
        // Only the current gatt resets shared state. A stale gatt is still closed, but no events
        // are fired for it.
        if (gatt == bluetoothGatt) {
            cancelTask(timeoutTask);
            timeoutTask = null;
            state = ConnectionState.DISCONNECTED;
            gattService = null;
            writeGattCharacteristic = notifyGattCharacteristic = null;
            if (currentTransaction != null) {
                reportQueue.add(currentTransaction);
                currentTransaction = null;
            }
            writeQueue.clear();
            reportQueue.addAll(transactionQueue);
            transactionQueue.clear();
            bluetoothGatt = null;
        } else {
            fireStateEvent = false;
        }

        closeGatt(gatt, closeAndRefresh);

        if (fireStateEvent) {
            Log.i(TAG, leDevice.getDevice() + ": disconnected");

            for (Request2 tr : reportQueue) {
                // Called synchronously while the lock is held, unlike failTransaction, which posts
                // its error.
                tr.notifyError(this, new IOException("disconnected"));
            }

            notifyStateChanged(ConnectionState.DISCONNECTED, status);
        }
    }

    /**
     * The END check stops a late write callback from reopening a transaction that has already
     * finished or failed.
     */
    private synchronized void markSent(Request2 tr) {
        if (tr.state == Request2.State.END) return;
        tr.state = Request2.State.SENT;

        // With the state now SENT, armTimeout uses the response timeout instead of firstTimeout.
        armTimeout(tr);
        // Posted so the sent notification runs on the main thread after the current handler
        // returns.
        postTask(new Runnable() {
            @Override
            public void run() {
                tr.notifySent(Connection.this);
            }
        }); // tell outside transaction has been sent
    }

    /**
     * Only the state changes. The gatt, the queues and any pending timer stay in place until
     * handleDisconnected runs.
     */
    private synchronized void handleDisconnecting(BluetoothGatt gatt, int status) {
        // 释放Gatt
        boolean fireStateEvent = true;
        if (gatt == bluetoothGatt) {
            // The gatt and any pending timer stay in place until the disconnected callback arrives.
            state = ConnectionState.DISCONNECTING;
        } else {
            fireStateEvent = false;
        }

        if (fireStateEvent) {
            Log.i(TAG, leDevice.getDevice() + ": disconnecting");

            notifyStateChanged(ConnectionState.DISCONNECTING, status);
        }
    }

    /**
     * For the current gatt, any pending timeout is replaced by a 1.5-second disconnect timeout.
     * disconnect() is called on the given gatt in every case.
     */
    private synchronized void disconnectGatt(BluetoothGatt gatt) {
        if (gatt == bluetoothGatt) { // only handle valid Gatt
            cancelTask(timeoutTask);
            timeoutTask = null;
            timeoutTask = new DisconnectTimeoutTask(this, gatt);
            postTaskDelayed(timeoutTask, 1500);
        }

        gatt.disconnect();
    }

    /**
     * Runs with the lock held, and the listener is called synchronously on the caller's thread.
     */
    private synchronized void notifyStateChanged(ConnectionState state, int status) {
        switch (state) {
            case CONNECTING: {
                if (listener != null)
                    listener.onConnecting(this, status);
            }
            break;
            case CONNECTED: {
                if (listener != null)
                    listener.onConnected(this, status);
            }
            break;
            case DISCONNECTING: {
                if (listener != null)
                    listener.onDisconnecting(this, status);
            }
            break;
            case DISCONNECTED: {
                if (listener != null)
                    listener.onDisconnected(this, status);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Repeat calls are no-ops because of the END check. The next transaction is started before
     * notifyReceived is posted, so its first write may begin before the listener hears of this
     * completion.
     */
    private synchronized void finishTransaction( final Request2 tr) {
        if (tr.state == Request2.State.END) return;

        tr.state = Request2.State.END;

        cancelTimeout(tr);

        com.valbelia.bluetooth.pkt.Packet pkt = tr.getPacket();

        if (pkt instanceof DataPacket2) {
            DataPacket2 dpk = (DataPacket2) pkt;
            Log.d(TAG,
                    String.format("done: 0x%02X 0x%02X 0x%04X: " + tr.getPackets().size(),
                            dpk.getType(), dpk.getSubType(), dpk.getSequence()));
        } else {
            Log.d(TAG,
                    "done: : " + tr.getPackets().size());
        }

        // Finishing a transaction that is not the current one never advances the queue.
        if (tr == currentTransaction) {
            startNextTransaction();
        }

        postTask(new Runnable() {
            @Override
            public void run() {
                tr.notifyReceived(Connection.this);
            }
        }); // tell outside transaction finished
    }

    /**
     * Runs on the notify callback thread. The first feed passes the new bytes, and later
     * feed(null) calls drain further objects from the parser's buffer. A byte[] result is raw
     * data, a DataPacket2 is a parsed packet, and null ends the loop.
     */
    private synchronized void processReceivedData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] data) {
        while (true) {
            Object o = packetParser.feed(data);
            data = null;// feed the data only once, later calls drain the parser

            if (o == null)// nothing more to parse
                break;

            if (o instanceof byte[]) {
                notifyRawData((byte[]) o);
            }else if (o instanceof DataPacket2) {
                DataPacket2 pkt = (DataPacket2) o;

                // Packets that do not match the in-flight transaction are passed to the listener
                // as unsolicited data.
                if (currentTransaction != null && currentTransaction.matches(pkt)) {
                    currentTransaction.addPacket(pkt);
                    if (currentTransaction.isDone()) {
                        finishTransaction(currentTransaction);
                    } else {
                        // A partial matching response extends the timeout instead of finishing the
                        // transaction.
                        rearmTimeout(currentTransaction);
                    }
                } else {
                    notifyPacket(pkt);
                }
            }
        }
        // After draining, a packet the parser is still holding that matches the current
        // transaction also extends the timeout, so a packet spread over many notifications does
        // not expire mid-way.
        if(currentTransaction != null){
            DataPacket2 pkt = packetParser.getPacket();

            if (pkt != null&&currentTransaction.matches(pkt)) {
                rearmTimeout(currentTransaction);
            }
        }
    }

    /**
     * Logs the packet header fields, then hands the packet to the listener on the main thread.
     */
    private synchronized void notifyPacket(final Packet pkt) {
        if (pkt instanceof DataPacket2) {
            DataPacket2 dpk = (DataPacket2) pkt;
            Log.v(TAG,
                    String.format("data: 0x%02X 0x%02X 0x%04X", dpk.getType(), dpk.getSubType(),
                            dpk.getSequence()));
        } else {
            Log.v(TAG,
                    "data: xxx x");
        }

        // The listener is read when the task runs, so a setListener call made in between decides
        // who receives the packet.
        postTask(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onPacketReceived(Connection.this, pkt);
            }
        }); // notify Response data received ,transfer for Request.
    }

    /**
     * Posted like notifyPacket, and the array passed in is the one the listener receives.
     */
    private synchronized void notifyRawData(final byte[] data) {
        Log.v(TAG,
                "data: xxx");

        postTask(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onRawData(Connection.this, data);
            }
        });
    }

    //region CALLBACK 将GATT的子线程切换至主线程调用
    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
        // Logged on the callback thread. The work is posted so that state changes are handled in
        // order on the main thread under the lock.
        Log.v(TAG, gatt.getDevice().getAddress() + ": onConnectionStateChange: status[" + status + "]" + gattStatusName(status) + "; newState[" + newState + "]" + connectionStateName(newState));

        postTask(new Runnable() {
            @Override
            public void run() {
                switch (newState) {
                    case BluetoothProfile.STATE_DISCONNECTED:
                        // 或者由于远程蓝牙Device断开,或者 调用BluetoothGatt.disconnect()
                        handleDisconnected(gatt, status);
                        break;
                    // Only a connecting report from a stale gatt has an effect; the current gatt
                    // is left alone.
                    case BluetoothProfile.STATE_CONNECTING:
                        // 可能指定要释放的GATT不适合当前的
                        disconnectIfStale(gatt, status);
                        break;
                    case BluetoothProfile.STATE_CONNECTED:
                        handleConnected(gatt, status);
                        break;
                    case BluetoothProfile.STATE_DISCONNECTING:
                        // 如果成功断开,则回调会在handleDisconnected中处理
                        handleDisconnecting(gatt, status);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    //当remote device被发现,且提供了subset可用服务及其characteristics后调用
    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
        // Posted so discovery handling is ordered with the connection-state tasks on the main
        // thread.
        Log.v(TAG, gatt.getDevice().getAddress() + ": onServicesDiscovered: status[" + status + "]" + gattStatusName(status));

        postTask(new Runnable() {
            @Override
            public void run() {
                handleServicesDiscovered(gatt, status);
            }
        });
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // The value is read only on success, so a failed read passes null data on.
        byte[] data = null;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            data = characteristic.getValue();
        }

        Log.v(TAG,
                gatt.getDevice().getAddress() + ": onCharacteristicRead: " + " status[" + status + "]" + gattStatusName(status) + " " + ByteUtils.toHexString(data));

        handleCharacteristicRead(gatt, characteristic, status, data);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // After a write, the characteristic still holds the bytes given to setValue, which
        // handleWriteResult compares with the head chunk.
        byte[] data = characteristic.getValue();

        Log.v(TAG,
                gatt.getDevice().getAddress() + ": onCharacteristicWrite: " + ByteUtils.toHexString(data) + " status[" + status + "]" + gattStatusName(status));

        handleWriteResult(gatt, characteristic, status, data);
    }

    //处理由于在远程设备上更新的值而引起的更新characteristics
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Each notification's bytes are parsed on this callback thread under the lock; only
        // listener calls are posted.
        byte[] data = characteristic.getValue();

        Log.v(TAG,
                gatt.getDevice().getAddress() + ": onCharacteristicChanged: " + ByteUtils.toHexString(data));


        processReceivedData(gatt, characteristic, data);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // The value is logged and passed on, but handleDescriptorRead does nothing with it.
        byte[] data = descriptor.getValue();

        Log.v(TAG,
                gatt.getDevice().getAddress() + ": onDescriptorRead: " + " status[" + status + "]" + gattStatusName(status) + " " + ByteUtils.toHexString(data));

        handleDescriptorRead(gatt, descriptor, status, data);
    }

    // status - The result of the write operation
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Passed to handleDescriptorWrite, which checks only the descriptor UUID and ignores the
        // bytes.
        byte[] data = descriptor.getValue();

        Log.v(TAG,
                gatt.getDevice().getAddress() + ": onDescriptorWrite: " + ByteUtils.toHexString(data) + " status[" + status + "]" + gattStatusName(status));

        handleDescriptorWrite(gatt, descriptor, status, data);
    }

    // rssi - The RSSI value for the remote device
    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        // The RSSI value is only logged and never stored. The callback acts as the last setup step
        // after discovery.
        Log.v(TAG,
                gatt.getDevice().getAddress() + ": onReadRemoteRssi: status[" + status + "]" + gattStatusName(status) + " rssi=" + rssi);

        // The bit is cleared whatever the status, so even a failed read lets queued transactions
        // start.
        synchronized (this) {
            pendingFlags &= ~PENDING_RSSI_READ;
            maybeStartNext();
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // The new MTU is applied without checking status. Later enqueueWrite calls cut chunks of
        // mtu - 3 bytes.
        Log.v(TAG,
                "support mtu size = " + mtu);
        synchronized (Connection.this) {
            mtuSize = mtu;
        }
    }

    /**
     * Start condition: no setup step pending and nothing in flight.
     */
    private synchronized void maybeStartNext() {
        if (pendingFlags == pendingNothing && currentTransaction == null) {
            startNextTransaction();
        }
    }

    /**
     * The assignment leaves currentTransaction null when the queue is empty, which makes the
     * connection idle again.
     */
    private synchronized void startNextTransaction() {
        if ((currentTransaction = transactionQueue.poll()) == null) {
            return;
        }

        runCurrentTransaction();
    }

    /**
     * Used for the first attempt and for each retry. The state goes back to INIT so firstTimeout
     * applies again, and the timer is armed before any bytes are written.
     */
    private synchronized void runCurrentTransaction() {
        try {
            currentTransaction.state = Request2.State.INIT;

            rearmTimeout(currentTransaction);
            enqueueWrite(currentTransaction.getBytes());
        } catch (Throwable t) {
            // A write that fails to start goes through failTransaction, which may call this method
            // again for a retry.
            failTransaction(currentTransaction, t);
        }
    }

    /**
     * The END check makes late timeouts or write errors for a transaction that has already ended
     * into no-ops.
     */
    private synchronized void failTransaction(final Request2 tr, final Throwable t) {
        if (tr.state == Request2.State.END) return;

        // END is set even when a retry follows, because runCurrentTransaction resets the state to
        // INIT.
        tr.state = Request2.State.END;

        cancelTimeout(tr);

        Packet pkt = tr.getPacket();

        if (pkt instanceof DataPacket2) {
            DataPacket2 dpk = (DataPacket2) pkt;
            Log.d(TAG,
                    String.format("failure: 0x%02X 0x%02X 0x%04X: " + t.getMessage(),
                            dpk.getType(), dpk.getSubType(), dpk.getSequence()));
        } else {
            Log.d(TAG,
                    "failure: : " + t.getMessage());
        }

        if (tr == currentTransaction) {
            // Leftover chunks from the failed attempt are dropped so a retry writes from the first
            // chunk.
            writeQueue.clear();
            // If incrementRetries returns 1, 2 and 3 on successive failures and getMaxRetries is
            // 2, the first two failures retry and the third moves on and reports the error.
            if (tr.incrementRetries() <= tr.getMaxRetries()) {
                runCurrentTransaction();
                // A retry returns early, so the listener hears only about the final failure.
                return;
            }

            startNextTransaction();
        }

        // The error is posted, so the transaction's error handler runs on the main thread after
        // the queue has moved on.
        postTask(new Runnable() {
            @Override
            public void run() {
                tr.notifyError(Connection.this, t);
            }
        });
    }
    //endregion

    //region 接口
    public interface ConnectionListener {
        /**
         * onRawData and onPacketReceived arrive on the main thread through the handler, while the
         * four state callbacks come synchronously from notifyStateChanged with the lock held.
         */
        void onRawData(Connection connection, byte[] rawData);

        void onPacketReceived(Connection connection, Packet pkt);

        void onConnected(Connection connection, int status);

        void onConnecting(Connection connection, int status);

        void onDisconnected(Connection connection, int status);

        void onDisconnecting(Connection connection, int status);
    }
    //endregion

    //region 获取当前连接信息
    public BluetoothLeDevice getLeDevice() {
        // Returns the descriptor object passed to the constructor, which never changes for this
        // connection.
        return leDevice;
    }

    public BluetoothDevice getDevice() {
        return leDevice.getDevice();
    }

    public String getDeviceName() {
        return leDevice.getName();
    }

    public String getDeviceAddress() {
        return leDevice.getDevice().getAddress();
    }
    //endregion

    //region 管理外部连接回调接口
    public synchronized void setMtu(int size) {
        // Changes only the local chunk size and negotiates nothing with the device. Values are
        // clamped to the range 23 to 512, so 600 becomes 512 and 10 becomes 23.
        if (size > MAX_MTU_SIZE) {
            size = MAX_MTU_SIZE;
        } else if (size < MIN_MTU_SIZE) {
            size = MIN_MTU_SIZE;
        }

        mtuSize = size;
    }

    public synchronized int getMtu() {
        return mtuSize;
    }

    /**
     * Asks the peer for a larger MTU, and the agreed value arrives through onMtuChanged. Returns
     * false without a live gatt or below API 21, where requestMtu is missing.
     */
    public synchronized boolean requestMtu(int size) {
        if (bluetoothGatt == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return false;

        if (size > MAX_MTU_SIZE) {
            size = MAX_MTU_SIZE;
        } else if (size < MIN_MTU_SIZE) {
            size = MIN_MTU_SIZE;
        }

        return bluetoothGatt.requestMtu(size);
    }

    /**
     * Returns this so calls can be chained.
     */
    public synchronized Connection setListener(ConnectionListener l) {
        listener = l;
        return this;
    }
    //endregion

    public synchronized void send(Request2 tr) {//将Transaction委托至Connection
        // Each send gives the request a new timeout action and resets its retry count before
        // queueing it. The request starts at once only when the link is idle and no setup step is
        // pending. Otherwise it waits for the RSSI or descriptor callback, or for the current
        // transaction to end.
        tr.setTimeoutAction(new TransactionTimeout(tr));
        tr.resetRetries();
        transactionQueue.offer(tr);
        maybeStartNext();
    }

    /**
     * Repeat calls while CONNECTING or CONNECTED send the current state to the listener again and
     * open no second link.
     */
    public synchronized void connect() {
        Log.i(TAG, "connect " + leDevice.getDevice());

        if (state == ConnectionState.CONNECTING) {
            Log.i(TAG, "connect " + leDevice.getDevice() + ": already in connecting");
            notifyStateChanged(ConnectionState.CONNECTING, BluetoothGatt.GATT_SUCCESS);
            return;
        } else if (state == ConnectionState.CONNECTED) {
            Log.i(TAG, "connect " + leDevice.getDevice() + ": already connected");
            notifyStateChanged(ConnectionState.CONNECTED, BluetoothGatt.GATT_SUCCESS);
            return;
        }

        Log.i(TAG, "connect " + leDevice.getDevice() + ": connecting");

        // Clears references from any earlier link so discovery starts from scratch.
        gattService = null;
        writeGattCharacteristic = notifyGattCharacteristic = null;
        state = ConnectionState.CONNECTING;
        // The new gatt becomes the reference that every callback checks against, so callbacks from
        // older gatts are treated as stale.
        bluetoothGatt = leDevice.getDevice().connectGatt(context, false, this);//false : establish connection immediately
        //Connect Timeout will disconnect the gatt
        timeoutTask = new ConnectTimeoutTask(this, bluetoothGatt);
        // If no connected callback cancels it within 20 seconds, the connect timeout disconnects
        // this gatt.
        postTaskDelayed(timeoutTask, 20000);
        notifyStateChanged(ConnectionState.CONNECTING, BluetoothGatt.GATT_SUCCESS);//notify task state
    }

    /**
     * With no gatt, the listener is told DISCONNECTED at once. Otherwise the state changes once
     * the disconnect callback or its 1.5-second timeout arrives.
     */
    public synchronized void disconnect() {
        Log.i(TAG, "disconnect " + leDevice.getDevice());
        if(bluetoothGatt != null) {
            Log.i(TAG, "disconnect " + leDevice.getDevice() + ": disconnecting");
            disconnectGatt(bluetoothGatt);
        } else {
            Log.i(TAG, "disconnect " + leDevice.getDevice() + ": already disconnected");
            notifyStateChanged(ConnectionState.DISCONNECTED, BluetoothGatt.GATT_SUCCESS);
        }
    }

    /**
     * Reads are logged by onCharacteristicRead, and nothing else is done with them.
     */
    private synchronized void handleCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status, byte[] data) {
        // nothing
    }

    /**
     * Descriptor reads play no part in setup or transactions.
     */
    private synchronized void handleDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, byte[] data) {
        // nothing
    }

    /**
     * Only the client config descriptor clears the pending bit. The status is not checked, so a
     * failed descriptor write still lets queued transactions start.
     */
    private synchronized void handleDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status, byte[] data) {
        if (descriptor.getUuid().equals(GattUuids.CLIENT_CONFIG_DESCRIPTOR)) {
            pendingFlags &= ~PENDING_DESCRIPTOR_WRITE;
            maybeStartNext();
        }
    }
}
