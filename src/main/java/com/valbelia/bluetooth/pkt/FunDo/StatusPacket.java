/*
 * Packet type 0x15 with a single pair: SUB_TYPE_ONE groups itself with SUB_TYPE_TWO, and
 * SUB_TYPE_TWO is the only sub-type with a response flag.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class StatusPacket extends DataPacket2{


	protected StatusPacket(int type, int subType, boolean response, boolean flag, boolean directFlag, Integer id, byte[] payload, Boolean logLevel, Long timestamp) {
		super(type, subType, response, flag, directFlag, id, payload, logLevel, timestamp);
	}

	public StatusPacket(byte[] data) {
		super(data);
	}



	public static final int COMMAND_TYPE=0x15;
	public static final int SUB_TYPE_ONE=0x01;
	public static final int SUB_TYPE_TWO=0x02;

	/**
	 * Any sub-type other than SUB_TYPE_TWO falls back to false.
	 */
	private static final SparseArray<Boolean> FLAG_MAP = new SparseArray<Boolean>() {{
		put(SUB_TYPE_TWO,true);

	}};

	/**
	 * SUB_TYPE_TWO has no entry of its own, so getCompatibleTypes returns null for it.
	 */
	private static final SparseArray<int[]> GROUP_MAP = new SparseArray<int[]>() {{
		//			  command sub-type		  outgoing command		incoming command
		put(SUB_TYPE_ONE,			new int[] {SUB_TYPE_ONE,SUB_TYPE_TWO						});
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
