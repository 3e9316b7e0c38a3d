package com.valbelia.bluetooth.utils.codec;

/**
 * Big-endian 16-bit fields of the packet headers.
 */
public class ByteCodec {

    public static void writeShort(byte[] buffer, int offset, int value) {
        buffer[offset] = (byte) (value >> 8);
        buffer[offset + 1] = (byte) value;
    }

    /**
     * The unsigned 16-bit value at offset.
     */
    public static int readShort(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xFF) << 8) | (buffer[offset + 1] & 0xFF);
    }

    /**
     * The unsigned 16-bit value at offset as an int (the handshake reply carries the MTU in bytes
     * 1-2, before the session type in byte 3).
     */
    public static int readInt(byte[] buffer, int offset) {
        return readShort(buffer, offset);
    }
}
