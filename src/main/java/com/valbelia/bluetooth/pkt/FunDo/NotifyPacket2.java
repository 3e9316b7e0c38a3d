/*
 * Defines packet type 23 as two request and reply pairs. Subtypes 2 and 4 count as replies, and 1,
 * 3 and any other subtype as requests, when no requestAck is given. A request with subtype 1
 * accepts 1 or 2, and one with subtype 3 accepts 3 or 4, at the same sequence.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

/**
 * 类型 23 的数据包
 */
public class NotifyPacket2 extends DataPacket2 {
    public final static int TYPE = 23;

    public final static int CODE_1 = 1;

    public final static int CODE_2 = 2;

    public final static int CODE_3 = 3;

    public final static int CODE_4 = 4;

    protected NotifyPacket2(int type, int subType, boolean response, boolean ack, boolean encrypt, Integer sequence, byte[] payload, Boolean requestAck, Long timeout) {
        super(type, subType, response, ack, encrypt, sequence, payload, requestAck, timeout);
    }
    /**
     * 解析
     *
     * @param bytes 完整的包数据
     */
    public NotifyPacket2(byte[] bytes) {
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
        // Subtypes absent from FLAG_MAP give false, which makes the packet a request.
        return FLAG_MAP.get(getSubType(), false);
    }

    private static final SparseArray<Boolean> FLAG_MAP = new SparseArray<Boolean>() {
        {
            put(NotifyPacket2.CODE_2, true);
            put(NotifyPacket2.CODE_4, true);
        }
    };

    @Override
    protected int[] getCompatibleTypes() {
        return GROUP_MAP.get(getSubType());
    }

    private static final SparseArray<int[]> GROUP_MAP = new SparseArray<int[]>() {
        {
            // Reply subtypes 2 and 4 have no list of their own, so they match only an equal
            // subtype.
            put(NotifyPacket2.CODE_1, new int[]{NotifyPacket2.CODE_1, NotifyPacket2.CODE_2});
            put(NotifyPacket2.CODE_3, new int[]{NotifyPacket2.CODE_3, NotifyPacket2.CODE_4});
        }
    };
}
