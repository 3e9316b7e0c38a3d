/*
 * Describes packets of type 3 as a DataPacket2 subclass whose response flag and accepted sub types
 * come from two static tables looked up by this packet's sub type.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class DataRequestPacket extends DataPacket2 {
    public static final int CODE_48 = 48;
    public static final int CODE_49 = 49;
    public static final int CODE_50 = 50;
    public static final int CODE_51 = 51;
    public static final int CODE_52 = 52;
    public static final int CODE_3 = 3;
    public static final int CODE_53 = 53;
    public static final int CODE_54 = 54;
    public static final int CODE_55 = 55;
    /**
     * Only sub types 50, 52 and 54 make computeResponse return true; every other sub type, such as
     * 48 or 55, gives false.
     */
    private static final SparseArray<Boolean> FLAGGED_CODES = new SparseArray<Boolean>() {
        {
            Boolean value = true;
            put(CODE_50, value);
            put(CODE_52, value);
            put(CODE_54, value);
        }
    };
    /**
     * Sub types 49, 51 and 53 each accept themselves and the next number up, so 49 accepts 50. Sub
     * types 48 and 55 accept only themselves. Sub types 50, 52 and 54 have no entry, so
     * getCompatibleTypes returns null for them.
     */
    private static final SparseArray<int[]> CODE_LISTS = new SparseArray<int[]>() {
        {
            put(CODE_48, new int[]{CODE_48});
            put(CODE_49, new int[]{CODE_49, CODE_50});
            put(CODE_51, new int[]{CODE_51, CODE_52});
            put(CODE_53, new int[]{CODE_53, CODE_54});
            put(CODE_55, new int[]{CODE_55});
        }
    };

    protected DataRequestPacket(int type, int subType, boolean response, boolean request, boolean secure, Integer sequence,
                    byte[] payload, Boolean ackRequired, Long timestamp) {
        super(type, subType, response, request, secure, sequence, payload, ackRequired, timestamp);
    }

    public DataRequestPacket(byte[] data) {
        super(data);
    }

    public static DataPacket2.PacketBuilder newBuilder() {
        return new DataPacket2.PacketBuilder()
                .setType(CODE_3);
    }

    @Override
    protected boolean computeResponse() {
        return FLAGGED_CODES.get(getSubType(), false);
    }

    @Override
    protected int[] getCompatibleTypes() {
        return CODE_LISTS .get(getSubType());
    }

}
