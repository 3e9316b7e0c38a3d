/*
 * Describes packets of type 19 as a DataPacket2 subclass that falls back to 6000 ms when no value
 * is given. Sub types come in pairs: 1 with 2, 3 with 4, and so on up to 7 with 8, then 9 with
 * 160, and 161 with 162 up to 167 with 168. The first member of each pair owns the accept list in
 * CODE_LISTS. The second member is the one for which computeResponse returns true.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class TimedPacket extends DataPacket2 {
    public static final int SUBTYPE_1 = 1;
    public static final int SUBTYPE_2 = 2;
    public static final int SUBTYPE_3 = 3;
    public static final int SUBTYPE_4 = 4;
    public static final int SUBTYPE_5 = 5;
    public static final int SUBTYPE_6 = 6;
    public static final int SUBTYPE_7 = 7;
    public static final int SUBTYPE_8 = 8;
    public static final int SUBTYPE_9 = 9;
    public static final int CODE_19 = 19;
    public static final int SUBCODE_160 = 160;
    public static final int SUBCODE_161 = 161;
    public static final int SUBCODE_162 = 162;
    public static final int SUBCODE_163 = 163;
    public static final int SUBCODE_164 = 164;
    public static final int SUBCODE_165 = 165;
    public static final int SUBCODE_166 = 166;
    public static final int SUBCODE_167 = 167;
    public static final int SUBCODE_168 = 168;
    /**
     * Used both when the protected constructor gets a null final argument and after parsing raw
     * bytes.
     */
    private static final long TIMEOUT_MS = 6000L;
    private static final SparseArray<Boolean> FLAGGED_CODES = new SparseArray<Boolean>() {
        {
            Boolean value = true;
            put(SUBTYPE_2, value);
            put(SUBTYPE_4, value);
            put(SUBTYPE_6, value);
            put(SUBTYPE_8, value);
            put(SUBCODE_160, value);
            put(SUBCODE_162, value);
            put(SUBCODE_164, value);
            put(SUBCODE_166, value);
            put(SUBCODE_168, value);
        }
    };
    /**
     * Looking up the second member of a pair, such as 4 or 160, finds no entry and returns null.
     */
    private static final SparseArray<int[]> CODE_LISTS = new SparseArray<int[]>() {
        {
            put(SUBTYPE_1, new int[]{SUBTYPE_1, SUBTYPE_2});
            put(SUBTYPE_3, new int[]{SUBTYPE_3, SUBTYPE_4});
            put(SUBTYPE_5, new int[]{SUBTYPE_5, SUBTYPE_6});
            put(SUBTYPE_7, new int[]{SUBTYPE_7, SUBTYPE_8});
            put(SUBTYPE_9, new int[]{SUBTYPE_9, SUBCODE_160});
            put(SUBCODE_161, new int[]{SUBCODE_161, SUBCODE_162});
            put(SUBCODE_163, new int[]{SUBCODE_163, SUBCODE_164});
            put(SUBCODE_165, new int[]{SUBCODE_165, SUBCODE_166});
            put(SUBCODE_167, new int[]{SUBCODE_167, SUBCODE_168});
        }
    };

    protected TimedPacket(int type, int subType, boolean response, boolean request, boolean secure, Integer sequence,
                          byte[] payload, Boolean ackRequired, Long timestamp) {
        // A null timestamp argument is replaced by TIMEOUT_MS, so the parent receives 6000 rather
        // than null.
        super(type, subType, response, request, secure, sequence, payload, ackRequired, timestamp != null ? timestamp : (long) TIMEOUT_MS);
    }

    public TimedPacket(byte[] data) {
        super(data);
        // Assigned after super(data) returns, so it replaces whatever value timeout held after
        // parsing.
        timeout = TIMEOUT_MS;
    }

    public static DataPacket2.PacketBuilder newBuilder() {
        return new DataPacket2.PacketBuilder().setType(CODE_19);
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
