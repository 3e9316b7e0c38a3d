/*
 * Defines packet type 7, whose subtype decides both direction and reply matching. Subtype 113 is
 * treated as a reply, and 112 or any other subtype as a request. The base class calls
 * computeResponse while constructing, so built and parsed packets of this type take their
 * direction from the subtype whenever no requestAck override is given. getCompatibleTypes lets a
 * 112 request accept either a 112 or a 113 packet with the same sequence.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

/**
 * 类型 7 的数据包
 */

public class AlarmPacket2 extends DataPacket2 {
    public final static int TYPE = 7;

    public final static int CODE_112 = 112;

    public final static int CODE_113 = 113;


    protected AlarmPacket2(int type, int subType, boolean response, boolean ack, boolean encrypt, Integer sequence, byte[] payload, Boolean requestAck, Long timeout) {
        super(type, subType, response, ack, encrypt, sequence, payload, requestAck, timeout);
    }
    /**
     * 解析
     *
     * @param bytes 完整的包数据
     */
    public AlarmPacket2(byte[] bytes) {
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
        // Subtypes missing from FLAG_MAP default to false, so a packet here is a request unless
        // its subtype is 113.
        return FLAG_MAP.get(getSubType(), false);
    }

    private static final SparseArray<Boolean> FLAG_MAP = new SparseArray<Boolean>() {
        {
            put(AlarmPacket2.CODE_113, true);
        }
    };

    @Override
    protected int[] getCompatibleTypes() {
        // Only 112 has a list; a 113 packet gets null and so matches only another 113.
        return GROUP_MAP.get(getSubType());
    }

    private static final SparseArray<int[]> GROUP_MAP = new SparseArray<int[]>() {
        {
            put(AlarmPacket2.CODE_112, new int[]{AlarmPacket2.CODE_112, AlarmPacket2.CODE_113});
        }
    };
}
