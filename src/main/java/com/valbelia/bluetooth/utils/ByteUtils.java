/*
 * Hex dumps for logs, and big-endian writers that fill bytes at an offset in the caller's buffer,
 * most significant byte first.
 */
package com.valbelia.bluetooth.utils;

public class ByteUtils {

    /**
     * "null" for null, otherwise space-separated upper-case hex bytes, e.g. "BA 00 0A".
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "null";
        }
        // Two digits and one separator per byte.
        StringBuilder builder = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) builder.append(' ');
            // The mask keeps a negative byte to two digits, so -1 prints as FF, not FFFFFFFF.
            builder.append(String.format("%02X", data[i] & 0xFF));
        }
        return builder.toString();
    }

    /**
     * Big-endian writers for packet payloads.
     */
    public static class ByteCodec {
        public static void writeUInt16(byte[] buffer, int offset, int value) {
            buffer[offset] = (byte) (value >> 8);
            buffer[offset + 1] = (byte) value;
        }

        public static void writeInt32(byte[] buffer, int offset, int value) {
            buffer[offset] = (byte) (value >> 24);
            buffer[offset + 1] = (byte) (value >> 16);
            buffer[offset + 2] = (byte) (value >> 8);
            buffer[offset + 3] = (byte) value;
        }

        public static void writeUInt32(byte[] buffer, int offset, long value) {
            // Only the low 32 bits are written: 0xFFFFFFFFL becomes FF FF FF FF, and larger values
            // lose their upper bits.
            writeInt32(buffer, offset, (int) (value & 0xFFFFFFFFL));
        }
    }
}
