/*
 * Defines packet type 9 with subtypes 144, 145 and 146. Subtype 145 is the only one
 * computeResponse reports as a reply, so with no requestAck override it becomes a reply and the
 * others become requests. A 144 request matches a 144 or 145 packet with the same sequence, while
 * 146 matches only 146.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

/**
 * 类型 9 的数据包
 */
public class GroupPacket extends DataPacket2 {
    public final static int TYPE = 9;

    public final static int CODE_144 = 144;
    public final static int CODE_145 = 145;
    public final static int CODE_146 = 146;

    protected GroupPacket(int type, int subType, boolean response, boolean ack, boolean encrypt, Integer sequence, byte[] payload, Boolean requestAck, Long timeout) {
        super(type, subType, response, ack, encrypt, sequence, payload, requestAck, timeout);
    }
    /**
     * 解析
     *
     * @param bytes 完整的包数据
     */
    public GroupPacket(byte[] bytes) {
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
        // For example, subtype 145 gives true, and 144, 146 or any unknown subtype gives false.
        return FLAG_MAP.get(getSubType(), false);
    }

    private static final SparseArray<Boolean> FLAG_MAP = new SparseArray<Boolean>() {
        {
            put(GroupPacket.CODE_145, true);
        }
    };

    @Override
    protected int[] getCompatibleTypes() {
        return GROUP_MAP.get(getSubType());
    }

    private static final SparseArray<int[]> GROUP_MAP = new SparseArray<int[]>() {
        {
            // 145 has no entry, so a 145 packet matches only another 145.
            put(GroupPacket.CODE_144, new int[]{GroupPacket.CODE_144, GroupPacket.CODE_145});
            put(GroupPacket.CODE_146, new int[]{GroupPacket.CODE_146});
        }
    };
}
