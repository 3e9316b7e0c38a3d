package com.valbelia.bluetooth.bean;

import java.util.UUID;

/**
 * The GATT services the watch may offer. In each, the characteristic named *_UUID_* identifies the
 * service variant and is used for notifications; the WRITE_CHAR_* beside it takes the writes.
 */
public class GattUuids {
    public static final UUID SERVICE_A = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE_CHAR_UUID_A = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE_CHAR_A = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");

    public static final UUID SERVICE_B = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_CHAR_UUID_B = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_CHAR_B = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    public static final UUID SERVICE_C = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID SERVICE_D = UUID.fromString("0000ffd0-0000-1000-8000-00805f9b34fb");
    /**
     * Services C and D use one characteristic for both directions.
     */
    public static final UUID NOTIFY_CHAR_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_CHAR = NOTIFY_CHAR_UUID;

    public static final UUID CLIENT_CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
