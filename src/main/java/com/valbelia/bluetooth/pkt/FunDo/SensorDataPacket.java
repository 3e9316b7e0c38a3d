/*
 * Packet type 0x04 with the largest sub-type table. Most sub-types stand alone, while six are
 * paired with a neighbouring value that FLAG_MAP marks as a response. The sub-type set at build
 * time drives both computeResponse and getCompatibleTypes, and create() presets the command type.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class SensorDataPacket extends DataPacket2{


	protected SensorDataPacket(int type, int subType, boolean response, boolean flag, boolean directFlag, Integer id, byte[] payload, Boolean logLevel, Long timestamp) {
		super(type, subType, response, flag, directFlag, id, payload, logLevel, timestamp);
	}

	public SensorDataPacket(byte[] data) {
		super(data);
	}

	public static final int COMMAND_TYPE=0x04;
	public static final int MODE_64=0x40;
	public static final int MODE_65=0x41;
	public static final int MODE_66=0x42;
	public static final int MODE_67=0x43;
	public static final int MODE_68=0x44;
	public static final int MODE_69=0x45;
	public static final int MODE_70=0x46;
	public static final int MODE_71=0x47;
	public static final int MODE_72=0x48;
	public static final int MODE_73=0x49;
	public static final int MODE_74=0x4A;
	public static final int MODE_75=0x4B;
	public static final int MODE_76=0x4C;
	public static final int MODE_77=0x4D;
	public static final int MODE_78=0x4E;
	public static final int MODE_79=0x4F;
	public static final int MODE_80=0x50;
	public static final int MODE_81=0x51;
	public static final int MODE_82=0x52;
	public static final int MODE_83=0x53;
	public static final int MODE_84=0x54;
	/**
	 * MODE_21 (0x15) lies outside the 0x40-0x54 range of the other modes, but GROUP_MAP handles it
	 * like the single-member ones.
	 */
	public static final int MODE_21=0x15;

	/**
	 * These are exactly the second members of the six pairs in GROUP_MAP: 65, 67, 69, 80, 82 and
	 * 84 decimal.
	 */
	private static final SparseArray<Boolean> FLAG_MAP = new SparseArray<Boolean>() {{
		put(MODE_65,true);
		put(MODE_67,true);
		put(MODE_69,true);
		put(MODE_80,true);
		put(MODE_82,true);
		put(MODE_84,true);

	}};


	/**
	 * A sub-type that is only the second member of a pair, such as 0x41, has no entry and gets
	 * null.
	 */
	private static final SparseArray<int[]> GROUP_MAP = new SparseArray<int[]>() {{
		//			 command sub-type		 		outgoing command		incoming command
		put(MODE_64,							new int[] {MODE_64,MODE_65						});
		put(MODE_66,							new int[] {MODE_66,MODE_67						});
		put(MODE_68,							new int[] {MODE_68,MODE_69						});
		// From 0x46 to 0x4E each mode forms a group of one and reports no response.
		put(MODE_70,							new int[] {MODE_70											});
		put(MODE_71,							new int[] {MODE_71											});
		put(MODE_72,							new int[] {MODE_72											});
		put(MODE_73,							new int[] {MODE_73											});
		put(MODE_74,							new int[] {MODE_74											});
		put(MODE_75,							new int[] {MODE_75											});
		put(MODE_76,							new int[] {MODE_76											});
		put(MODE_77,							new int[] {MODE_77											});
		put(MODE_78,							new int[] {MODE_78											});

		// Pairing resumes at 0x4F after the single modes, so here the odd value is the key and the
		// even value is the response, as with 0x4F and 0x50.
		put(MODE_79,							new int[] {MODE_79,MODE_80						});
		put(MODE_81,							new int[] {MODE_81,MODE_82						});
		put(MODE_83,							new int[] {MODE_83,MODE_84						});

		put(MODE_21,							new int[] {MODE_21											});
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
