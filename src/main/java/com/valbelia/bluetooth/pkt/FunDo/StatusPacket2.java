/*
 * Defines packet type 6. Its FLAG_MAP is empty, so computeResponse is false for every subtype.
 * Without a requestAck override, each packet of this type becomes a request with flag set,
 * whatever the reply bit in received bytes says.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

/**
 * 类型 6 的数据包
 */
public class StatusPacket2 extends DataPacket2 {
    public final static int TYPE = 6;

    public final static int CODE_96 = 96;
    public final static int CODE_100 = 100;
    public final static int CODE_101 = 101;
    public final static int CODE_102 = 102;

    protected StatusPacket2(int type, int subType, boolean response, boolean ack, boolean encrypt, Integer sequence, byte[] payload, Boolean requestAck, Long timeout) {
        super(type, subType, response, ack, encrypt, sequence, payload, requestAck, timeout);
    }
    /**
     * 解析
     *
     * @param bytes 完整的包数据
     */
    public StatusPacket2(byte[] bytes) {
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
        // Subtypes 96, 100 and 101 each accept only themselves. 102 and any other subtype get
        // null, which matchesKind treats the same way, so every subtype here needs an exact match.
        return GROUP_MAP.get(getSubType());
    }

    private static final SparseArray<int[]> GROUP_MAP = new SparseArray<int[]>() {
        {
            put(StatusPacket2.CODE_96, new int[]{StatusPacket2.CODE_96});
            put(StatusPacket2.CODE_100, new int[]{StatusPacket2.CODE_100});
            put(StatusPacket2.CODE_101, new int[]{StatusPacket2.CODE_101});
        }
    };
}
