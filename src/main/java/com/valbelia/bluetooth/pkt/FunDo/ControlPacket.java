/*
 * Defines packet type 14 with subtypes 224 and 225. Its FLAG_MAP is empty, so computeResponse
 * returns false for every subtype. When no requestAck override is given, the base class therefore
 * marks each packet of this type as a request with flag set, even one parsed from bytes whose
 * reply bit is on.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

/**
 * 类型 14 的数据包
 */
public class ControlPacket extends DataPacket2 {
    public final static int TYPE = 14;

    public final static int CODE_224 = 224;
    public final static int CODE_225 = 225;

    protected ControlPacket(int type, int subType, boolean response, boolean ack, boolean encrypt, Integer sequence, byte[] payload, Boolean requestAck, Long timeout) {
        super(type, subType, response, ack, encrypt, sequence, payload, requestAck, timeout);
    }

    /**
     * 解析
     *
     * @param bytes 完整的包数据
     */
    public ControlPacket(byte[] bytes) {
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
        return FLAG_MAP.get(getSubType(), false);
    }

    private static final SparseArray<Boolean> FLAG_MAP = new SparseArray<Boolean>() {
    };

    @Override
    protected int[] getCompatibleTypes() {
        // Each listed subtype accepts only a packet of the same subtype. Any other subtype gets
        // null, which matchesKind also treats as requiring an equal subtype.
        return GROUP_MAP.get(getSubType());
    }

    private static final SparseArray<int[]> GROUP_MAP = new SparseArray<int[]>() {
        {
            put(ControlPacket.CODE_224, new int[]{ControlPacket.CODE_224});
            put(ControlPacket.CODE_225, new int[]{ControlPacket.CODE_225});
        }
    };
}
