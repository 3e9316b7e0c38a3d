/*
 * Packet type 0x0D that uses no sub-type tables and instead overrides applyFlags to clear response
 * and flag.
 */
package com.valbelia.bluetooth.pkt.FunDo;

public class ResetPacket extends DataPacket2{


	protected ResetPacket(int type, int subType, boolean response, boolean flag, boolean directFlag, Integer id, byte[] payload, Boolean logLevel, Long timestamp) {
		super(type, subType, response, flag, directFlag, id, payload, logLevel, timestamp);
	}

	public ResetPacket(byte[] data) {
		super(data);
	}



	public static final int COMMAND_TYPE=0x0D;
	public static final int OPTION_ONE = 0x01;
	public static final int OPTION_TWO = 0x02;
	public static final int OPTION_THREE = 0x03;
	public static final int OPTION_FOUR = 0x04;
	public static final int OPTION_FIVE=0x05;
	public static final int OPTION_SIX=0x06;
	public static final int OPTION_SEVEN=0x07;

	public static PacketBuilder create() {
		return new PacketBuilder().setType(COMMAND_TYPE);
	}

	/**
	 * Ignores flagOverride, so the argument cannot set response or flag for this type.
	 */
	@Override
	protected void applyFlags(Boolean flagOverride) {
		response = false;
		flag = false;
	}
}
