/*
 * Describes packets of type 10 by overriding DataPacket2 methods with rules chosen by sub type.
 * Two static tables drive those rules: FLAGGED_CODES decides what computeResponse returns, and
 * CODE_LISTS gives the sub types of another packet that matchesKind accepts. applyFlags sets the
 * response flag itself for sub types 179, 180 and 181 and passes every other sub type to the
 * parent. getSubtype reads a secondary code from the first payload byte, which matchesKind checks
 * for sub type 160.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class ControlPacket2 extends DataPacket2 {
    public static final int CODE_183 = 183;
    public static final int CODE_186 = 186;
    public static final int MASK_NONE = -65536;
    public static final int SUBTYPE_0 = 0;
    public static final int SUBTYPE_1 = 1;
    public static final int SUBTYPE_2 = 2;
    public static final int SUBTYPE_3 = 3;
    public static final int SUBTYPE_4 = 4;
    public static final int SUBTYPE_5 = 5;
    public static final int SUBTYPE_6 = 6;
    public static final int SUBTYPE_7 = 7;
    public static final int MASK_NONE_ALT = -65536;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;
    public static final int CODE_10 = 10;
    public static final int CODE_160 = 160;
    public static final int CODE_161 = 161;
    public static final int CODE_162 = 162;
    public static final int CODE_163 = 163;
    public static final int CODE_164 = 164;
    public static final int CODE_165 = 165;
    public static final int CODE_166 = 166;
    public static final int CODE_167 = 167;
    public static final int CODE_168 = 168;
    public static final int CODE_169 = 169;
    public static final int CODE_170 = 170;
    public static final int CODE_171 = 171;
    public static final int CODE_172 = 172;
    public static final int CODE_177 = 177;
    public static final int CODE_178 = 178;
    public static final int CODE_179 = 179;
    public static final int CODE_180 = 180;
    public static final int CODE_181 = 181;
    public static final int CODE_182 = 182;
    public static final int CODE_175 = 175;
    public static final int CODE_173 = 173;
    public static final int CODE_182_ALT = 182;
    /**
     * Sub types listed here make computeResponse return true; any sub type absent from the table,
     * such as 160, 166 or 179, gives false.
     */
    private static final SparseArray<Boolean> FLAGGED_CODES = new SparseArray<Boolean>() {
        {
            Boolean value = true;
            put(CODE_161, value);
            put(CODE_162, value);
            put(CODE_163, value);
            put(CODE_164, value);
            put(CODE_165, value);
            put(CODE_167, value);
            put(CODE_168, value);
            put(CODE_169, value);
            put(CODE_170, value);
            put(CODE_171, value);
            put(CODE_172, value);
            put(CODE_177, value);
            put(CODE_178, value);
            put(CODE_175, value);
            put(CODE_173, value);
            put(CODE_183, value);
            put(CODE_186, value);
        }
    };
    /**
     * Keyed by this packet's sub type, and each list starts with its own key. Sub types with no
     * entry, such as 180 or 182, get null from getCompatibleTypes.
     */
    private static final SparseArray<int[]> CODE_LISTS = new SparseArray<int[]>() {
        {
            put(CODE_160, new int[]{CODE_160, CODE_161, CODE_162, CODE_164, CODE_163, CODE_165, CODE_182, CODE_183,  CODE_173, CODE_186, CODE_173, CODE_175});
            put(CODE_166, new int[]{CODE_166, CODE_167, CODE_168, CODE_169, CODE_170, CODE_171, CODE_172, CODE_177, CODE_178});
            put(CODE_179, new int[]{CODE_179});
            put(CODE_181, new int[]{CODE_181});
        }
    };

    protected ControlPacket2(int type, int subType, boolean response, boolean request, boolean secure, Integer sequence,
                             byte[] payload, Boolean ackRequired, Long timestamp) {
        super(type, subType, response, request, secure, sequence, payload, ackRequired, timestamp);
    }

    public ControlPacket2(byte[] data) {
        super(data);
    }

    public static DataPacket2.PacketBuilder newBuilder() {
        // Presets type 10 on a fresh builder.
        return new DataPacket2.PacketBuilder().setType(CODE_10);
    }

    @Override
    protected void applyFlags(Boolean enabled) {
        // Sub types 179 and 181 force response to false and 180 forces it to true, in each case
        // ignoring enabled. Any other sub type goes to the parent and returns early, so only these
        // three reach the flag reset below.
        switch(getSubType()) {
            case CODE_179: case CODE_181:
                response = false;
                break;
            case CODE_180:
                response = true;
                break;
            default:
                super.applyFlags(enabled);
                return;
        }

        flag = false;
    }

    @Override
    protected boolean computeResponse() {
        // SparseArray.get with a default yields false for sub types missing from FLAGGED_CODES;
        // for example 167 gives true and 166 gives false.
        return FLAGGED_CODES.get(getSubType(), false);
    }

    @Override
    protected boolean matchesKind(DataPacket2 other) {
        // Checked before the type comparison, so a packet of type 17 and sub type 5 can match even
        // though its type differs. It matches when this sub type is 182, or when it is 160 and
        // getSubtype reads 6 from the first payload byte. Sub type 166 never matches here, even
        // with payload byte 6.
        if (other.getType() == 17 && other.getSubType() == 5) {
            return getSubType() == CODE_182_ALT ||
                    (getSubType() == CODE_160 && getSubtype() == SUBTYPE_6);
        }
        else if (other.getType() != getType()) {
            return false;
        }

        int[] codes = getCompatibleTypes();

        // A missing or empty list puts no limit on the other sub type, so a sub type such as 180,
        // absent from CODE_LISTS, matches any packet of the same type.
        if (codes == null || codes.length == 0) {
            return true;
        }

        // Linear scan; for example, this sub type 166 matches another packet with sub type 170,
        // which is in the 166 list, but not one with sub type 160.
        for (int code : codes) {
            if (other.getSubType() == code) {
                return true;
            }
        }

        return false;
    }

    /**
     * The key is the sub type itself, matching the keys of CODE_LISTS. For example, sub type
     * 160 gives key 160.
     */
    @Override
    protected int[] getCompatibleTypes() {
        // Key is the sub type, as used for the entries of CODE_LISTS
        int key = getSubType();

        return CODE_LISTS .get(key);
    }

    // First payload byte for sub types 160 and 166, otherwise MASK_NONE_ALT
    public int getSubtype() {
        int subType = getSubType();

        if (subType == CODE_160 || subType == CODE_166) {
            byte[] payload = getPayload();

            // An empty payload falls through to MASK_NONE_ALT rather than indexing past the end.
            if (payload.length > 0) {
                // Masking turns the signed byte into 0 to 255, so a byte of -1 reads as 255 and
                // cannot equal the negative MASK_NONE_ALT.
                return payload[0] & 0xFF;
            }
        }

        return MASK_NONE_ALT;
    }
}
