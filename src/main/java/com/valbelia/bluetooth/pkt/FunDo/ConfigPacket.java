/*
 * Packet type 0x0F on DataPacket2 whose sub-type tables are almost empty, so nearly every sub-type
 * resolves to no response and no compatible group.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class ConfigPacket extends DataPacket2{


	protected ConfigPacket(int type, int subType, boolean response, boolean flag, boolean directFlag, Integer id, byte[] payload, Boolean logLevel, Long timestamp) {
		super(type, subType, response, flag, directFlag, id, payload, logLevel, timestamp);
	}

	public ConfigPacket(byte[] data) {
		super(data);
	}



	public static final int COMMAND_TYPE=0x0F;
	public static final int ALT_COMMAND_TYPE=0xF0;

	/**
	 * Empty, so computeResponse returns false for every sub-type.
	 */
	private static final SparseArray<Boolean> FLAG_MAP = new SparseArray<Boolean>() {{
	}};

	/**
	 * Keyed by ALT_COMMAND_TYPE used as a sub-type value: a ConfigPacket whose sub-type is 0xF0
	 * gets {0xF0}, and every other sub-type gets null.
	 */
	private static final SparseArray<int[]> GROUP_MAP = new SparseArray<int[]>() {{
		//			  command sub-type		  outgoing command		incoming command
		put(ALT_COMMAND_TYPE,			new int[] {ALT_COMMAND_TYPE							});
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
