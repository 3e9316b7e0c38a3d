/*
 * Describes packets of type 18 as a DataPacket2 subclass with one sub type that computeResponse
 * flags and one accept list.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class PairingPacket extends DataPacket2 {
    public static final int SUBTYPE_1 = 1;
    public static final int CODE_18 = 18;
    public static final int SUBTYPE_2_ALT = 2;
    public static final int SUBTYPE_2 = 2;
    /**
     * Sub type 2 is the only one for which computeResponse returns true.
     */
    private static final SparseArray<Boolean> FLAGGED_CODES = new SparseArray<Boolean>() {
        {
            put(SUBTYPE_2, true);
        }
    };
    /**
     * Only sub type 1 has a list, accepting sub types 1 and 2. Any other sub type, including 2,
     * gets null from getCompatibleTypes.
     */
    private static final SparseArray<int[]> CODE_LISTS = new SparseArray<int[]>() {
        {
            put(SUBTYPE_1, new int[]{SUBTYPE_1, SUBTYPE_2});
        }
    };

    protected PairingPacket(int type, int subType, boolean response, boolean request, boolean secure, Integer sequence,
                       byte[] payload, Boolean ackRequired, Long timestamp) {
        super(type, subType, response, request, secure, sequence, payload, ackRequired, timestamp);
    }

    public PairingPacket(byte[] data) {
        super(data);
    }

    public static DataPacket2.PacketBuilder newBuilder() {
        return new DataPacket2.PacketBuilder().setType(CODE_18);
    }

    @Override
    protected boolean computeResponse() {
        return FLAGGED_CODES.get(getSubType(), false);
    }

    @Override
    protected int[] getCompatibleTypes() {
        return CODE_LISTS.get(getSubType());
    }
}
