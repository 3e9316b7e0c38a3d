/*
 * Defines packet type 0xFE (254) with subtypes 0xF1 (241) and 0xF2 (242). Only 242 is read as a
 * reply when applyFlags runs without a requestAck override. A 241 request matches a 241 or 242
 * packet that shares its sequence, and any other subtype matches only itself.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

/**
 * 类型 0xFE 的数据包
 */
public class ReplyPacket extends DataPacket2 {
    public final static int TYPE = 0xFE;

    public final static int CODE_241 = 0xF1;
    public final static int CODE_242 = 0xF2;

    protected ReplyPacket(int type, int subType, boolean response, boolean ack, boolean encrypt, Integer sequence, byte[] payload, Boolean requestAck, Long timeout) {
        super(type, subType, response, ack, encrypt, sequence, payload, requestAck, timeout);
    }
    /**
     * 解析
     *
     * @param bytes 完整的包数据
     */
    public ReplyPacket(byte[] bytes) {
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
        // For example, subtype 0xF2 gives true, so applyFlags sets response to true and flag to
        // false.
        return FLAG_MAP.get(getSubType(), false);
    }

    private static final SparseArray<Boolean> FLAG_MAP = new SparseArray<Boolean>() {
        {
            put(ReplyPacket.CODE_242, true);
        }
    };

    @Override
    protected int[] getCompatibleTypes() {
        return GROUP_MAP.get(getSubType());
    }

    private static final SparseArray<int[]> GROUP_MAP = new SparseArray<int[]>() {
        {
            put(ReplyPacket.CODE_241, new int[]{ReplyPacket.CODE_241, ReplyPacket.CODE_242});
        }
    };
}
