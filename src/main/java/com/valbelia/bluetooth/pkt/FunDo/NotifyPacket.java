/*
 * Packet type 0x01 whose sub-types come in consecutive pairs. GROUP_MAP keys the even member of
 * each pair and lists it with the next value, and FLAG_MAP marks that next value as a response.
 * create() gives a builder with this command type already set.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class NotifyPacket extends DataPacket2{


	protected NotifyPacket(int type, int subType, boolean response, boolean flag, boolean directFlag, Integer id, byte[] payload, Boolean logLevel, Long timestamp) {
		super(type, subType, response, flag, directFlag, id, payload, logLevel, timestamp);
	}

	public NotifyPacket(byte[] data) {
		super(data);
	}



	public static final int COMMAND_TYPE = 0x01;
	public static final int KEY_16=0x10;
	public static final int KEY_17=0x11;
	public static final int KEY_18=0x12;
	public static final int KEY_19=0x13;
	public static final int KEY_20=0x14;
	public static final int KEY_21=0x15;
	public static final int KEY_22=0x16;
	public static final int KEY_23=0x17;
	public static final int KEY_24=0x18;
	public static final int KEY_25=0x19;
	public static final int KEY_32=0x20;
	public static final int KEY_33=0x21;
	public static final int KEY_34=0x22;
	public static final int KEY_35=0x23;

	/**
	 * KEY_171 appears in neither table, so it gets a false response flag and a null group.
	 */
	public static final int KEY_171=0xAB;

	/**
	 * Holds the second member of each pair: a sub-type of 0x11 gives true, while 0x10 falls back
	 * to false.
	 */
	private static final SparseArray<Boolean> FLAG_MAP = new SparseArray<Boolean>() {{
		//		   command sub-type command				flag
		put(KEY_17, 							true);
		put(KEY_19, 							true);
		put(KEY_21, 							true);
		put(KEY_23, 							true);
		put(KEY_25, 							true);
		put(KEY_33,									true);
		put(KEY_35,								true);
	}};

	/**
	 * Only the first member of each pair has an entry, so looking up 0x11 returns null.
	 */
	private static final SparseArray<int[]> GROUP_MAP = new SparseArray<int[]>() {{
		//			  command sub-type		  outgoing command		incoming command
		put(KEY_16, 						new int[] {KEY_16,KEY_17			});
		put(KEY_18, 						new int[] {KEY_18,KEY_19			});
		put(KEY_20, 						new int[] {KEY_20,KEY_21		});
		put(KEY_22, 						new int[] {KEY_22,KEY_23		});
		put(KEY_24, 						new int[] {KEY_24,KEY_25		});
		put(KEY_32, 						new int[] {KEY_32,KEY_33		});
		put(KEY_34, 						new int[] {KEY_34,KEY_35		});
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
