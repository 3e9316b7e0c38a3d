/*
 * Defines packet type 8 as one request and reply pair. Subtype 129 is read as a reply and every
 * other subtype as a request when no requestAck is given. A request with subtype 128 accepts a 128
 * or 129 packet with the same sequence.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

/**
 * 类型 8 的数据包
 */
public class ToggleAckPacket extends DataPacket2 {
    public final static int TYPE = 8;

    public final static int CODE_128 = 128;

    public final static int CODE_129 = 129;


    protected ToggleAckPacket(int type, int subType, boolean response, boolean ack, boolean encrypt, Integer sequence, byte[] payload, Boolean requestAck, Long timeout) {
        super(type, subType, response, ack, encrypt, sequence, payload, requestAck, timeout);
    }
    /**
     * 解析
     *
     * @param bytes 完整的包数据
     */
    public ToggleAckPacket(byte[] bytes) {
        super(bytes);

    }

    // region Builder

    public static PacketBuilder newBuilder() {
        return new PacketBuilder()
                .setType(TYPE);
    }

    // endregion

    @Override
    protected boolean computeResponse() {
        // The base constructors call this during construction; the static maps are already loaded
        // then, because Java initializes the class before any of its constructors run.
        return FLAG_MAP.get(getSubType(), false);
    }

    private static final SparseArray<Boolean> FLAG_MAP = new SparseArray<Boolean>() {
        {
            put(ToggleAckPacket.CODE_129, true);
        }
    };


    @Override
    protected int[] getCompatibleTypes() {
        return GROUP_MAP.get(getSubType());
    }

    private static final SparseArray<int[]> GROUP_MAP = new SparseArray<int[]>() {
        {
            // 129 has no entry, so a 129 packet matches only another 129.
            put(ToggleAckPacket.CODE_128, new int[]{CODE_128, CODE_129});
        }
    };
}
