/*
 * Packet type 0x0C that uses no sub-type tables; its applyFlags sets flag from the first payload
 * byte instead.
 */
package com.valbelia.bluetooth.pkt.FunDo;

public class ValuePacket extends DataPacket2{


	protected ValuePacket(int type, int subType, boolean response, boolean flag, boolean directFlag, Integer id, byte[] payload, Boolean logLevel, Long timestamp) {
		super(type, subType, response, flag, directFlag, id, payload, logLevel, timestamp);
	}

	public ValuePacket(byte[] data) {
		super(data);
	}



	public static final int COMMAND_TYPE=0x0C;
	public static final int DATA_192=0xC0;
	public static final int DATA_193=0xC1;
	public static final int DATA_194=0xC2;
	public static final int DATA_195=0xC3;
	public static final int DATA_196=0xC4;
	public static final int DATA_197=0xC5;
	public static final int DATA_198=0xC6;
	public static final int DATA_199=0xC7;
	public static final int DATA_200=0xC8;
	public static final int DATA_201=0xC9;
	public static final int DATA_202=0xCA;
	public static final int DATA_203=0xCB;
	public static final int DATA_204=0xCC;
	public static final int DATA_205=0xCD;


	public static PacketBuilder create() {
		return new PacketBuilder().setType(COMMAND_TYPE);
	}

	/**
	 * Acts only when no override is passed and the payload has at least one byte: a first byte of
	 * 0x00 clears flag, and any other value, such as 0x01, sets it. Otherwise flag is not changed
	 * here, and response is never touched.
	 */
	@Override
	protected void applyFlags(Boolean flagOverride) {
		byte[] payload = getPayload();
		if (payload.length > 0 && flagOverride == null)
			flag = payload[0] != 0;
	}

}
