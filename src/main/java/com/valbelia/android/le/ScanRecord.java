/*
 * Splits an LE advertisement into its parts in one pass: parseFromBytes walks the structures,
 * hands UUID lists to parseUuids (which widens 16 and 32 bit UUIDs onto BASE_UUID), and stores the
 * name and the manufacturer data by company id. It is the only way to build an instance, and it
 * returns null rather than throwing on malformed input. The getters just return what parsing
 * stored.
 */
package com.valbelia.android.le;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * An LE advertisement split into its AD structures: each structure is a length byte, a type byte
 * and length - 1 data bytes. A length of 0 ends the record.
 */
public class ScanRecord {
    private static final int TYPE_UUID16_PARTIAL = 0x02;
    private static final int TYPE_UUID16_COMPLETE = 0x03;
    private static final int TYPE_UUID32_PARTIAL = 0x04;
    private static final int TYPE_UUID32_COMPLETE = 0x05;
    private static final int TYPE_UUID128_PARTIAL = 0x06;
    private static final int TYPE_UUID128_COMPLETE = 0x07;
    private static final int TYPE_NAME_SHORT = 0x08;
    private static final int TYPE_NAME_COMPLETE = 0x09;
    private static final int TYPE_MANUFACTURER_DATA = 0xFF;

    private static final UUID BASE_UUID = UUID.fromString("00000000-0000-1000-8000-00805F9B34FB");

    private final List<ParcelUuid> serviceUuids;
    private final SparseArray<byte[]> manufacturerData;
    private final String deviceName;
    private final byte[] bytes;

    private ScanRecord(List<ParcelUuid> serviceUuids, SparseArray<byte[]> manufacturerData, String deviceName, byte[] bytes) {
        this.serviceUuids = serviceUuids;
        this.manufacturerData = manufacturerData;
        this.deviceName = deviceName;
        this.bytes = bytes;
    }

    /**
     * Returns null for null input or a record whose structures run past its end.
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        int pos = 0;
        List<ParcelUuid> uuids = new ArrayList<>();
        SparseArray<byte[]> manufacturer = new SparseArray<>();
        String name = null;
        try {
            while (pos < scanRecord.length) {
                // The length counts the type byte plus the data, so a structure spans length + 1
                // bytes.
                int length = scanRecord[pos++] & 0xFF;
                // A zero length is padding, and what was gathered so far is kept.
                if (length == 0) {
                    break;
                }
                int dataLength = length - 1;
                // A length byte at the very end of the array makes this read throw, and the catch
                // turns that into null.
                int type = scanRecord[pos++] & 0xFF;
                // Example: 03 03 0D 18 gives dataLength 2 and ends exactly at the array end; a
                // length of 4 there would overrun and give null.
                if (pos + dataLength > scanRecord.length) {
                    return null;
                }
                switch (type) {
                    case TYPE_UUID16_PARTIAL:
                    case TYPE_UUID16_COMPLETE:
                        parseUuids(scanRecord, pos, dataLength, 2, uuids);
                        break;
                    case TYPE_UUID32_PARTIAL:
                    case TYPE_UUID32_COMPLETE:
                        parseUuids(scanRecord, pos, dataLength, 4, uuids);
                        break;
                    case TYPE_UUID128_PARTIAL:
                    case TYPE_UUID128_COMPLETE:
                        parseUuids(scanRecord, pos, dataLength, 16, uuids);
                        break;
                    case TYPE_NAME_SHORT:
                    case TYPE_NAME_COMPLETE:
                        // A later name structure replaces an earlier one.
                        name = new String(scanRecord, pos, dataLength, "UTF-8");
                        break;
                    case TYPE_MANUFACTURER_DATA:
                        if (dataLength >= 2) {
                            // the company id is little-endian, the rest is the company's data
                            int id = ((scanRecord[pos + 1] & 0xFF) << 8) | (scanRecord[pos] & 0xFF);
                            byte[] data = new byte[dataLength - 2];
                            System.arraycopy(scanRecord, pos + 2, data, 0, data.length);
                            // Example: data 34 12 AA gives id 0x1234 and the array {AA}; a
                            // repeated id overwrites the earlier entry.
                            manufacturer.put(id, data);
                        }
                        break;
                    default:
                        break;
                }
                pos += dataLength;
            }
        } catch (Exception e) {
            return null;
        }
        // A record with no UUIDs gives a null list, while the manufacturer map is always present;
        // the input array itself is kept as the raw bytes.
        return new ScanRecord(uuids.isEmpty() ? null : uuids, manufacturer, name, scanRecord);
    }

    /**
     * UUIDs in advertisements are little-endian; 16 and 32 bit ones sit on the Bluetooth base UUID.
     */
    private static void parseUuids(byte[] data, int start, int length, int size, List<ParcelUuid> out) {
        // Only whole units are read: 5 data bytes at size 2 give two UUIDs, and the last byte is
        // ignored.
        for (int i = start; i + size <= start + length; i += size) {
            if (size == 16) {
                long lsb = 0;
                long msb = 0;
                // Counting k down makes the first byte the lowest, so bytes 0-7 form the low half
                // and bytes 8-15 the high half.
                for (int k = 7; k >= 0; k--) {
                    lsb = (lsb << 8) | (data[i + k] & 0xFF);
                    msb = (msb << 8) | (data[i + 8 + k] & 0xFF);
                }
                out.add(new ParcelUuid(new UUID(msb, lsb)));
            } else {
                long value = 0;
                for (int k = size - 1; k >= 0; k--) {
                    value = (value << 8) | (data[i + k] & 0xFF);
                }
                // Example: bytes 0D 18 give 0x180D, which, shifted left 32, fills the zero top
                // bits of the base and gives 0000180d-0000-1000-8000-00805f9b34fb.
                out.add(new ParcelUuid(new UUID(BASE_UUID.getMostSignificantBits() | (value << 32),
                        BASE_UUID.getLeastSignificantBits())));
            }
        }
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public byte[] getManufacturerSpecificData(int manufacturerId) {
        return manufacturerData.get(manufacturerId);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
