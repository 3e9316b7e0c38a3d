/*
 * Packet type 0x05 on DataPacket2, where the sub-type chosen at build time picks both the response
 * flag from FLAG_MAP and the compatible sub-types from GROUP_MAP.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class BrightnessPacket extends DataPacket2{


	protected BrightnessPacket(int type, int subType, boolean response, boolean flag, boolean directFlag, Integer id, byte[] payload, Boolean logLevel, Long timestamp) {
		super(type, subType, response, flag, directFlag, id, payload, logLevel, timestamp);
	}

	public BrightnessPacket(byte[] data) {
		super(data);
	}



	public static final int COMMAND_TYPE=0x05;
	public static final int MODE_80=0x50;
	public static final int MODE_81=0x51;
	public static final int MODE_82=0x52;

	/**
	 * Only MODE_82 reports a response; MODE_80 and MODE_81 fall back to false.
	 */
	private static final SparseArray<Boolean> FLAG_MAP = new SparseArray<Boolean>() {{
		put(MODE_82,true);

	}};

	/**
	 * Only MODE_80 has a group, and it holds just itself; for MODE_81 or MODE_82,
	 * getCompatibleTypes returns null.
	 */
	private static final SparseArray<int[]> GROUP_MAP = new SparseArray<int[]>() {{
		//			  command sub-type		  outgoing command		incoming command
		put(MODE_80,			new int[] {MODE_80							});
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
