/*
 * Big-endian 16- and 32-bit readers that mask each byte with 0xFF; readShort and readUInt32 reuse
 * the others and change only the sign.
 */
package com.valbelia.command.util;

/**
 * Big-endian readers for the record fields of device data.
 */
public class ByteReader {

    public static int readUInt16(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }

    public static short readShort(byte[] data, int offset) {
        // The cast keeps 16 bits, so FF FE reads as -2.
        return (short) readUInt16(data, offset);
    }

    public static int readInt32(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }

    public static long readUInt32(byte[] data, int offset) {
        return readInt32(data, offset) & 0xFFFFFFFFL;
    }
}
