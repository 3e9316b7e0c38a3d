/*
 * Defines packet type 2, whose many subtypes carry their own request and reply rules. Only 45 and
 * 47 are taken as replies when applyFlags runs with no requestAck override; every other subtype
 * becomes a request. Most listed subtypes match only a packet of the same subtype, while 44 also
 * accepts 45 and 46 also accepts 47, pairing each request with its reply subtype.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

/**
 * 类型 2 的数据包
 */
public class SettingsPacket extends DataPacket2 {
    /**
     * PacketFactory registers this class under this key.
     */
    public final static int TYPE = 2;

    public final static int CODE_1 = 1;

    public final static int CODE_32 = 32;

    public final static int CODE_33 = 33;

    public final static int CODE_34 = 34;

    public final static int CODE_35 = 35;

    public final static int CODE_36 = 36;

    public final static int CODE_37 = 37;

    public final static int CODE_38 = 38;

    public final static int CODE_39 = 39;

    public final static int CODE_40 = 40;

    public final static int CODE_41 = 41;

    public final static int CODE_44 = 44;

    public final static int CODE_45 = 45;

    public final static int CODE_46 = 46;

    public final static int CODE_47 = 47;

    public final static int CODE_48 = 48;

    public final static int CODE_49 = 49;

    public final static int CODE_50 = 50;

    public final static int CODE_51 = 51;


    protected SettingsPacket(int type, int subType, boolean response, boolean ack, boolean encrypt, Integer sequence, byte[] payload, Boolean requestAck, Long timeout) {
        super(type, subType, response, ack, encrypt, sequence, payload, requestAck, timeout);
    }

    /**
     * 解析
     *
     * @param bytes 完整的包数据
     */
    public SettingsPacket(byte[] bytes) {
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
        // Looks the subtype up with a default of false. For example, 47 gives true, 46 gives
        // false, and an unknown subtype such as 42 also gives false.
        return FLAG_MAP.get(getSubType(), false);
    }

    private static final SparseArray<Boolean> FLAG_MAP = new SparseArray<Boolean>() {
        {
            put(SettingsPacket.CODE_45, true);
            put(SettingsPacket.CODE_47, true);
        }
    };


    @Override
    protected int[] getCompatibleTypes() {
        // For a request of subtype 44, the list {44, 45} lets matchesKind accept 44 or 45.
        // Subtypes 45, 47 and any unlisted code get null and need an equal subtype.
        return GROUP_MAP.get(getSubType());
    }

    private static final SparseArray<int[]> GROUP_MAP = new SparseArray<int[]>() {
        {
            // A single-element list behaves the same as no entry, since matchesKind then requires
            // an equal subtype.
            put(SettingsPacket.CODE_1, new int[]{SettingsPacket.CODE_1});
            put(SettingsPacket.CODE_32, new int[]{SettingsPacket.CODE_32});
            put(SettingsPacket.CODE_33, new int[]{SettingsPacket.CODE_33});
            put(SettingsPacket.CODE_34, new int[]{SettingsPacket.CODE_34});
            put(SettingsPacket.CODE_35, new int[]{SettingsPacket.CODE_35});
            put(SettingsPacket.CODE_36, new int[]{SettingsPacket.CODE_36});
            put(SettingsPacket.CODE_37, new int[]{SettingsPacket.CODE_37});
            put(SettingsPacket.CODE_38, new int[]{SettingsPacket.CODE_38});
            put(SettingsPacket.CODE_39, new int[]{SettingsPacket.CODE_39});
            put(SettingsPacket.CODE_39, new int[]{SettingsPacket.CODE_39});
            put(SettingsPacket.CODE_40, new int[]{SettingsPacket.CODE_40});
            put(SettingsPacket.CODE_41, new int[]{SettingsPacket.CODE_41});
            // Pairs each request subtype with the reply subtype that FLAG_MAP marks true.
            put(SettingsPacket.CODE_44, new int[]{SettingsPacket.CODE_44, SettingsPacket.CODE_45});
            put(SettingsPacket.CODE_46, new int[]{SettingsPacket.CODE_46, SettingsPacket.CODE_47});
            put(SettingsPacket.CODE_48, new int[]{SettingsPacket.CODE_48});
            put(SettingsPacket.CODE_49, new int[]{SettingsPacket.CODE_49});
            put(SettingsPacket.CODE_50, new int[]{SettingsPacket.CODE_50});
            put(SettingsPacket.CODE_51, new int[]{SettingsPacket.CODE_51});
        }
    };
}
