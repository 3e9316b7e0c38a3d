/*
 * Packet type 0x16 on DataPacket2, with the usual sub-type tables for the response flag and
 * compatible group, plus create() preset to this command type.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class SchedulePacket extends DataPacket2{


	protected SchedulePacket(int type, int subType, boolean response, boolean flag, boolean directFlag, Integer id, byte[] payload, Boolean logLevel, Long timestamp) {
		super(type, subType, response, flag, directFlag, id, payload, logLevel, timestamp);
	}

	public SchedulePacket(byte[] data) {
		super(data);
	}

	public static final int COMMAND_TYPE=0x16;
	public static final int SUB_TYPE_ONE=0x01;
	public static final int SUB_TYPE_TWO=0x02;

	public static final int ALT_ONE =0x01;
	public static final int ALT_TWO =0x02;



	/**
	 * ALT_TWO and SUB_TYPE_TWO are both 0x02, so both puts write the same key: sub-type 0x02 gives
	 * true and every other sub-type gives false.
	 */
	private static final SparseArray<Boolean> FLAG_MAP = new SparseArray<Boolean>() {{
		//		   command sub-type command				flag
		put(ALT_TWO, 							true);
		put(SUB_TYPE_TWO, 						true);
	}};

	/**
	 * ALT_ONE and SUB_TYPE_ONE are both 0x01, so the second put replaces the first with an equal
	 * array {1, 2}. Sub-type 0x02 has no entry and gets null.
	 */
	private static final SparseArray<int[]> GROUP_MAP = new SparseArray<int[]>() {{
		//			  command sub-type		  outgoing command		incoming command
		put(ALT_ONE, 							new int[] {ALT_ONE,ALT_TWO						});//cmd 22 sub 01
		put(SUB_TYPE_ONE, 						new int[] {SUB_TYPE_ONE,SUB_TYPE_TWO			});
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
