/*
 * Packet type 0x10 built on DataPacket2, where the sub-type drives two static lookups: FLAG_MAP
 * feeds computeResponse and GROUP_MAP feeds getCompatibleTypes. create() returns a PacketBuilder
 * with this command type already set, so callers only add the sub-type and payload.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class AlarmPacket extends DataPacket2{


	protected AlarmPacket(int type, int subType, boolean response, boolean flag, boolean directFlag, Integer id, byte[] payload, Boolean logLevel, Long timestamp) {
		super(type, subType, response, flag, directFlag, id, payload, logLevel, timestamp);
	}

	public AlarmPacket(byte[] data) {
		super(data);
	}

	public static final int COMMAND_TYPE=0x10;
	public static final int STATE_ONE=0x01;
	public static final int STATE_TWO=0x02;
	public static final int STATE_THREE=0x03;
	public static final int STATE_FOUR=0x04;
	public static final int STATE_FIVE=0x05;

	/**
	 * Sub-types listed here make computeResponse return true. Any other sub-type, including
	 * STATE_ONE, STATE_TWO and STATE_FIVE, gets false from the default passed to get.
	 */
	private static final SparseArray<Boolean> FLAG_MAP = new SparseArray<Boolean>() {{
		put(STATE_THREE,true);
		put(STATE_FOUR,true);

	}};

	/**
	 * Each entry lists the sub-types grouped with its key, so STATE_TWO groups with STATE_THREE
	 * and STATE_FOUR. A sub-type with no entry, such as STATE_THREE itself, makes
	 * getCompatibleTypes return null.
	 */
	private static final SparseArray<int[]> GROUP_MAP = new SparseArray<int[]>() {{
		//			  command sub-type		  outgoing command		incoming command
		put(STATE_ONE,			new int[] {STATE_ONE						});
		put(STATE_TWO,			new int[] {STATE_TWO,STATE_THREE,STATE_FOUR						});
		put(STATE_FIVE,			new int[] {STATE_FIVE						});
	}};

	public static PacketBuilder create() {
		return new PacketBuilder().setType(COMMAND_TYPE);
	}

	@Override
	protected boolean computeResponse() {
		return FLAG_MAP.get(getSubType(), false);
	}



	@Override
	protected int[] getCompatibleTypes() {
		return GROUP_MAP.get(getSubType());
	}
}
