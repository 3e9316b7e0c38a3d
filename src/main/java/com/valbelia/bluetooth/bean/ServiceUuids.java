package com.valbelia.bluetooth.bean;

import java.util.UUID;

/**
 * Service UUIDs in advertisements that mark a supported watch: LE watches advertise one of their
 * GATT services, wearable (MTK) watches their wearable service, and some watches a service whose
 * manufacturer data carries the real device address.
 */
public class ServiceUuids {
    public static final UUID LE_SERVICE_UUID_1 = GattUuids.SERVICE_A;
    public static final UUID LE_SERVICE_UUID_2 = GattUuids.SERVICE_B;
    public static final UUID LE_SERVICE_UUID_3 = GattUuids.SERVICE_C;
    public static final UUID LE_SERVICE_UUID_4 = GattUuids.SERVICE_D;

    public static final UUID WEARABLE_SERVICE_UUID_1 = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID WEARABLE_SERVICE_UUID_2 = UUID.fromString("0000ff10-0000-1000-8000-00805f9b34fb");
    public static final UUID WEARABLE_SERVICE_UUID_3 = UUID.fromString("0000ff20-0000-1000-8000-00805f9b34fb");

    public static final UUID ADDRESS_SERVICE_UUID = UUID.fromString("0000ffa0-0000-1000-8000-00805f9b34fb");
}
