/*
 * Packet type 0x14 that, besides the usual sub-type tables, offers static builders for two payload
 * layouts. buildSimple and buildWithTime produce SUB_TYPE_ONE packets carrying a key byte, a
 * 32-bit value and an optional 32-bit time. The buildWithPayload and buildWithOffset calls narrow
 * a byte range and end in buildWithLength, which produces a SUB_TYPE_THREE packet with an 8-byte
 * header and a checksum over the copied bytes.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;
import com.valbelia.bluetooth.utils.Crc8;
import com.valbelia.bluetooth.utils.ByteUtils.ByteCodec;

public class DataPacket extends DataPacket2{


   protected DataPacket(int type, int subType, boolean response, boolean flag, boolean directFlag, Integer id, byte[] payload, Boolean logLevel, Long timestamp) {
      super(type, subType, response, flag, directFlag, id, payload, logLevel, timestamp);
   }

   public DataPacket(byte[] data) {
      super(data);
   }



   public static final int COMMAND_TYPE=0x14;
   public static final int SUB_TYPE_ONE=0x01;
   public static final int SUB_TYPE_TWO=0x02;
   public static final int SUB_TYPE_THREE=0x03;
   public static final int SUB_TYPE_FOUR=0x04;
   public static final int SUB_TYPE_FIVE=0x05;
   public static final int SUB_TYPE_SIX=0x06;

   /**
    * Byte offsets into the buildWithLength header; only INDEX_0 and INDEX_2 are used there, and
    * the length and checksum offsets are written as literals.
    */
   public static final int INDEX_0=0;
   public static final int INDEX_1=1;
   public static final int INDEX_2=2;
   public static final int INDEX_3=3;
   public static final int INDEX_3_ALT=3;



   private static final SparseArray<Boolean> FLAG_MAP = new SparseArray<Boolean>() {{
      put(SUB_TYPE_TWO,true);
      put(SUB_TYPE_FOUR,true);
      put(SUB_TYPE_SIX,true);

   }};

   /**
    * Pairs each odd sub-type with the next even one, and the even ones are exactly the sub-types
    * FLAG_MAP marks true. SUB_TYPE_TWO, FOUR and SIX have no entry of their own, so
    * getCompatibleTypes returns null for them.
    */
   private static final SparseArray<int[]> GROUP_MAP = new SparseArray<int[]>() {{
      //			  command sub-type		  outgoing command		incoming command
      put(SUB_TYPE_ONE,			new int[] {SUB_TYPE_ONE,SUB_TYPE_TWO						});
      put(SUB_TYPE_THREE,			new int[] {SUB_TYPE_THREE,SUB_TYPE_FOUR						});
      put(SUB_TYPE_FIVE,			new int[] {SUB_TYPE_FIVE,SUB_TYPE_SIX						});
   }};

   //static helper section
   public static DataPacket2 buildSimple(int key, int value) {
      return buildWithTime(key, value, null);
   }

   /**
    * Layout: byte 0 holds key cut to its low 8 bits, bytes 1-4 hold value, and bytes 5-8 hold
    * updated when it is not null. A null time gives a 5-byte payload; a given time gives 9 bytes.
    */
   public static DataPacket2 buildWithTime(int key, int value, Long updated) {
      byte[] payload;

      // key byte and value, followed by the time when one is given
      if(updated != null) {
         payload = new byte[9];
         ByteCodec.writeUInt32(payload, 5, updated);

      } else {
         payload = new byte[5];
      }

      payload[0] = (byte)key;
      ByteCodec.writeInt32(payload, 1, value);

      return create().setSubType(SUB_TYPE_ONE).setPayload(payload).build();
   }

   public static DataPacket2 buildWithPayload(int cmd, int offset, byte[] data) {
      return buildWithOffset(cmd, offset, data, 0);
   }

   /**
    * Length is data.length - start, so start 0 sends the whole array and start 4 on a 10-byte
    * array sends the last 6 bytes.
    */
   public static DataPacket2 buildWithOffset(int cmd, int offset, byte[] data, int start) {
      return buildWithLength(cmd, offset, data, start, data.length - start);
   }

   public static DataPacket2 buildWithLength(int cmd, int offset, byte[] data, int start, int len) {
      // 8-byte header (command, offset, length, checksum) followed by the data
      byte[] payload = new byte[8 + len];
      // Header fields are 16-bit values at offsets 0, 2, 4 and 6. For len 20 the payload is 28
      // bytes, with the data starting at offset 8.
      ByteCodec.writeUInt16(payload, INDEX_0, cmd);
      ByteCodec.writeUInt16(payload, INDEX_2, offset);
      ByteCodec.writeUInt16(payload, 4, len);
      // The checksum covers only data[start, start+len), the same bytes copied below, not the
      // header.
      ByteCodec.writeUInt16(payload, 6, Crc8.compute(data, start, len));
      // System.arraycopy throws IndexOutOfBoundsException if start+len runs past the end of data.
      System.arraycopy(data, start, payload, 8, len);
      return create().setSubType(SUB_TYPE_THREE).setPayload(payload).build();
   }
   //end static helper section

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
