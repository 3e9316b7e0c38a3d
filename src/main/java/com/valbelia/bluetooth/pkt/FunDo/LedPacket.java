/*
 * Packet type 0x11 on DataPacket2; the sub-type picks the response flag from FLAG_MAP and the
 * compatible sub-types from GROUP_MAP, and create() presets the command type.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class LedPacket extends DataPacket2{


	protected LedPacket(int type, int subType, boolean response, boolean flag, boolean directFlag, Integer id, byte[] payload, Boolean logLevel, Long timestamp) {
		super(type, subType, response, flag, directFlag, id, payload, logLevel, timestamp);
	}

	public LedPacket(byte[] data) {
		super(data);
	}



	public static final int COMMAND_TYPE=0x11;
	public static final int LEVEL_ONE=0x01;
	public static final int LEVEL_TWO=0x02;
	public static final int LEVEL_THREE=0x03;
	public static final int LEVEL_FOUR=0x04;
	public static final int LEVEL_FIVE=0x05;

	/**
	 * Every defined level except LEVEL_ONE makes computeResponse return true; unlisted sub-types
	 * return false.
	 */
	private static final SparseArray<Boolean> FLAG_MAP = new SparseArray<Boolean>() {{
		put(LEVEL_TWO, true);//cmd 17 sub 02
		put(LEVEL_THREE,true);
		put(LEVEL_FOUR,true);
		put(LEVEL_FIVE,true);

	}};

	/**
	 * Only LEVEL_ONE has a group, and it holds just itself; LEVEL_TWO to LEVEL_FIVE get null from
	 * getCompatibleTypes.
	 */
	private static final SparseArray<int[]> GROUP_MAP = new SparseArray<int[]>() {{
		//			  command sub-type		  outgoing command		incoming command
		put(LEVEL_ONE,			new int[] {LEVEL_ONE					});//cmd 17 sub 01
	}};

	public static PacketBuilder create() {
		return new PacketBuilder().setType(COMMAND_TYPE);
	}



	@Override
	protected int[] getCompatibleTypes() {
		return GROUP_MAP.get(getSubType());
	}

	@Override
	protected boolean computeResponse() {
		return FLAG_MAP.get(getSubType(), false);
	}
}
