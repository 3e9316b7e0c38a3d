package com.valbelia.command;

import com.valbelia.bluetooth.pkt.FunDo.DataPacket2;
import com.valbelia.bluetooth.utils.Crc8;

/**
 * Converts between whole packets (8-byte fixed header starting 0xBA, then the body) and their
 * level-2 data, the body: command id, flags, key, 2-byte payload length, payload.
 */
class PacketCodec {
    private static final int FIXED_HEADER_SIZE = DataPacket2.FIXED_HEADER_SIZE;
    private static final int HEADER_SIZE = DataPacket2.HEADER_SIZE;

    /**
     * The body of a packet, or null when the data is not one whole packet: wrong start byte, a
     * length field that does not match, or a checksum that does not match (0 is not checked).
     */
    static byte[] decode(byte[] data) {
        if (data == null || data.length < FIXED_HEADER_SIZE + HEADER_SIZE || data[0] != DataPacket2.MAGIC) {
            return null;
        }
        int length = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
        if (length != data.length - FIXED_HEADER_SIZE) {
            return null;
        }
        int checksum = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
        if (checksum != 0 && checksum != Crc8.compute(data, FIXED_HEADER_SIZE)) {
            return null;
        }
        byte[] body = new byte[length];
        System.arraycopy(data, FIXED_HEADER_SIZE, body, 0, length);
        return body;
    }

    /**
     * A whole request packet for command id and key with the payload (null for none).
     */
    static byte[] encode(int command, int key, byte[] payload) {
        return DataPacket2.builder().setType(command).setSubType(key).setPayload(payload).toBytes();
    }
}
