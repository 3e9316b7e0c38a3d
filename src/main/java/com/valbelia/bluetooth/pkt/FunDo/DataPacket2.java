/*
 * Encodes and decodes the framed packets drawn above: an 8-byte fixed header (magic, segm bits,
 * body length, CRC-8 of the body, sequence), then a 5-byte business header and the payload. One
 * constructor writes the bytes from fields; the other reads the fields back from received bytes
 * and leaves the byte-slice getters to fill lazily. Both end in applyFlags, where a subclass's
 * computeResponse, keyed by subtype, can override the request or reply direction. PacketParser
 * joins incoming chunks into a frame through PacketFactory, which picks the subclass by type byte,
 * and matches then pairs a request with a reply by sequence, type and compatible subtypes.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.Log;
import android.util.SparseArray;

import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.Crc8;
import com.valbelia.bluetooth.utils.codec.ByteCodec;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 封包
 * <pre>
 *         0        1        2 3      4 5      6 7      8        9        10       11 12     13
 *      +--------+--------+--------+--------+--------+--------+--------+--------+--------+--------+
 *      |  0xBA  |  segm  |  len   |  crc   |  seq   |  type  |  flags |  code  |  len_t |  data  |
 *      +--------+--------+--------+--------+--------+--------+--------+--------+--------+--------+
 *
 *      segm
 *          低4位: 版本
 *          0x10: 判断包类型(0请求包，1回复包)
 *          0x20, 0x40: 标志位
 *
 *      固定头长度8，业务头长度5
 * </pre>
 *
 */

public class DataPacket2 extends Packet {
    private static final int ZERO = 0x00;

    /**
     * segm byte1的低4位
     */
    private static final int LOW_NIBBLE_MASK = 0x0F;
    /**
     * Bits of segm: 0x10 marks a reply, and 0x20 and 0x40 are the two flag bits kept as secure and
     * ackRequired.
     */
    private static final int FLAG_10 = 0x10;
    private static final int FLAG_20 = 0x20;
    private static final int FLAG_40 = 0x40;

    private static final int FLAG_NONE = 0x00;
    /**
     * Keeps the low six bits of the flags byte when parsing, dropping the top two.
     */
    private static final int FLAGS_MASK = 0x3F;

    /**
     * 包头 0xBA，byte 类型是 -70
     */
    public final static byte MAGIC = (byte) 0xBA;

    /**
     * 固定头长度
     * +-------+------+-------+-------+-------+
     * | 0xBA  | segm | len   | crc   | seq   |
     * +-------+------+-------+-------+-------+
     */
    public final static int FIXED_HEADER_SIZE = 8;

    /**
     * 业务头长度
     * +--------+--------+--------+--------+
     * | type   | flags  | code   | len_t  |
     * +--------+--------+--------+--------+
     */
    public final static int HEADER_SIZE = 5;

    /**
     * segm 0x20 位
     */
    private final boolean secure;

    /**
     * segm 的低4位
     */
    private final int version;

    /**
     * 是否是应答
     * 0 - 请求包
     * 1 - 应答包
     */
    protected boolean response;

    /**
     * segm 0x40 位
     */
    private final boolean ackRequired;

    /**
     * 封包长度（业务头＋正文）
     */
    private final int frameLength;

    /**
     * 校验码checkSum
     */
    private final int checksum;

    /**
     * sequence number－－既包序列增长
     */
    private final int sequence;

    /**
     * 主类型
     */
    private final int type;

    /**
     * 参数标识
     */
    private final int flags;

    /**
     * 子类型
     */
    private final int subType;

    /**
     * 正文长度
     */
    private final int payloadLength;

    /**
     * <pre>
     *    protocol 固定头
     *    64位固定头
     * </pre>
     */
    private byte[] fixedHeader;

    /**
     * <pre>
     *          业务头
     *        40位业务头
     * </pre>
     */
    private byte[] header;
    /**
     * Set when building; after parsing it stays null until getPayload or getBody slices it from
     * getBytes().
     */
    private byte[] payload;
    private byte[] body;

    /**
     * Builds a packet from fields. The payload is copied, the business header and body are
     * assembled, the direction is settled by applyFlags, and then the fixed header is written. The
     * whole frame is stored in cachedBytes and queued as one chunk. A null payload gives a length
     * of 0.
     */
    protected DataPacket2(int type, int subType, boolean response, boolean ack, boolean encrypt,
                          Integer sequence, byte[] payload,
                          Boolean requestAck, Long timeout) {

        this.payloadLength = payload == null ? 0 : payload.length;

        // region payload
        this.payload = new byte[this.payloadLength];
        if (this.payloadLength > 0) {
            // Copies the caller's array, so later changes to it do not alter the encoded bytes.
            System.arraycopy(payload, 0, this.payload, 0, this.payload.length);
        }
        // endregion

        // region header
        this.header = new byte[HEADER_SIZE];
        //  region compute flags
        this.type = type;
        // Built packets always carry a flags byte of 0.
        this.flags = FLAG_NONE;
        // endregion

        // region set header properties
        this.header[0] = (byte) (this.type & 0xFF);
        this.header[1] = (byte) (this.flags & 0xFF);
        this.subType = (subType);
        this.header[2] = (byte) (this.subType & 0xFF);
        // len_t counts only the payload, while the fixed header's len counts header plus payload,
        // so len = len_t + 5. PacketParser drops frames where that does not hold.
        ByteCodec.writeShort(this.header, 3, this.payload.length);
        // endregion

        // endregion

        // region body
        this.body = new byte[this.header.length + this.payload.length];
        System.arraycopy(this.header, 0, this.body, 0, this.header.length);
        System.arraycopy(this.payload, 0, this.body, HEADER_SIZE, this.payload.length);
        // endregion

        // region fixed header and packet
        this.version = ZERO;
        this.response = response;
        // The ack argument drives the 0x20 bit and secure, and encrypt drives the 0x40 bit and
        // ackRequired. This matches how the parsing constructor reads those bits back.
        this.secure = ack;
        this.ackRequired = encrypt;
        this.frameLength = this.body.length;
        // A null sequence draws the next value from ID_COUNTER.
        this.sequence = sequence != null
                ? sequence
                : ID_COUNTER.getAndIncrement();

        // By default a request sets flag and a reply clears it. A non-null requestAck overrides
        // this and also stops applyFlags from changing anything.
        this.flag = !this.response;
        if (requestAck != null) {
            this.flag = requestAck;
        }

        if (timeout != null) {
            this.timeout = timeout;
        }

        // Must run after subType is set, because subclass computeResponse reads it. It must also
        // run before segm is written below, so that bit 0x10 reflects the settled direction.
        // Example: AlarmPacket2 built with response=false, subtype 113 and requestAck null ends
        // with response true, flag false and bit 0x10 set.
        applyFlags(requestAck);

        this.fixedHeader = new byte[FIXED_HEADER_SIZE];
        this.fixedHeader[0] = MAGIC;
        // Version nibble is always 0 for built packets.
        this.fixedHeader[1] = (byte) (ZERO & LOW_NIBBLE_MASK);
        if (this.response) {
            this.fixedHeader[1] |= FLAG_10;
        }
        if (ack) {
            this.fixedHeader[1] |= FLAG_20;
        }
        if (encrypt) {
            this.fixedHeader[1] |= FLAG_40;
        }
        ByteCodec.writeShort(this.fixedHeader, 2, this.body.length);

        // The CRC-8 covers only the body (business header plus payload), not the fixed header.
        this.checksum = Crc8.compute(this.body);
        ByteCodec.writeShort(this.fixedHeader, 4, this.checksum);
        ByteCodec.writeShort(this.fixedHeader, 6, this.sequence);

        // Full frame is the fixed header then the body; for a 4-byte payload that is 8 + 5 + 4 =
        // 17 bytes.
        this.cachedBytes = new byte[this.fixedHeader.length + this.body.length];
        System.arraycopy(this.fixedHeader, 0, this.cachedBytes, 0, this.fixedHeader.length);
        System.arraycopy(this.body, 0, this.cachedBytes, this.fixedHeader.length, this.body.length);
        // endregion

        // region add packet
        chunks.add(cachedBytes);
        // endregion
    }

    /**
     * 解析
     *
     * @param bytes 完整的包数据，以 0xBA 开头
     */
    public DataPacket2(byte[] bytes) {
        // Reads fields straight from a full frame starting with 0xBA. The stored lengths and
        // checksum are read but not checked here, since PacketParser does those checks.
        // fixedHeader, header, body and payload stay null until their getters slice them.
        super(bytes);

        // region parse pkt
        if (bytes.length < 13 || bytes[0] != MAGIC) {
            throw new RuntimeException("invalid Pkt data");
        }

        byte hv = bytes[1];
        this.version = hv & 0x0F;
        this.response = (hv & 0x10) != 0;
        this.secure = (hv & 0x20) != 0;
        this.ackRequired = (hv & 0x40) != 0;
        // len sits at offset 2, crc at 4 and seq at 6, each a two-byte value read through
        // ByteCodec.
        this.frameLength = ByteCodec.readShort(bytes, 2);
        this.checksum = ByteCodec.readShort(bytes, 4);
        this.sequence = ByteCodec.readShort(bytes, 6);

        // Type is at offset 8 and subtype at 10, directly after the fixed header.
        this.type = bytes[8] & 0xFF;
        this.flags = bytes[9] & FLAGS_MASK;
        this.subType = bytes[10] & 0xFF;
        this.payloadLength = ByteCodec.readShort(bytes, 11);

        this.flag = !this.response;

        // As in the building constructor, this lets a subclass replace the reply bit read from
        // segm with its subtype rule.
        applyFlags(null);
    }

    // region Builder

    public static PacketBuilder builder() {
        return new PacketBuilder();
    }

    // endregion

    protected void applyFlags(Boolean requestAck) {
        // With requestAck null, computeResponse decides the direction: true gives a reply with
        // flag cleared, and false gives a request with flag set. The base computeResponse returns
        // the current response, so for a plain DataPacket2 this keeps response and sets flag =
        // !response. A non-null requestAck leaves both untouched.
        if (requestAck == null) {
            if (computeResponse()) {
                this.response = true;
                this.flag = false;
            } else {
                this.response = false;
                this.flag = true;
            }
        }
    }

    public void replaceQueue(List<byte[]> chunks) {
        // Swaps the outgoing chunk list for the given chunks; the arrays are shared, not copied.
        this.chunks.clear();
        this.chunks.addAll(chunks);
    }

    protected boolean computeResponse() {
        return response;
    }

    /**
     * 是否同一类型
     *
     * @param pkt 数据包
     * @return {@literal true} - 同一大类
     */
    protected boolean matchesKind(DataPacket2 pkt) {
        // Types must be equal. If this packet's subtype has no compatibility list, the subtypes
        // must be equal; otherwise pkt's subtype must appear in the list. Example: a GroupPacket
        // with subtype 144 accepts 144 or 145, but one with subtype 145 has no list and accepts
        // only 145.
        if (pkt.getType() != getType()) {
            return false;
        }

        if (getCompatibleTypes() == null
                || getCompatibleTypes().length == 0) {
            return pkt.getSubType() == getSubType();
        }

        for (int code : getCompatibleTypes()) {
            if (pkt.getSubType() == code) return true;
        }

        return false;
    }

    /**
     * @return {@literal true} - pkt 是本请求包的应答
     */
    @Override
    public boolean matches(Packet pkt) {
        if (pkt instanceof DataPacket2) {
            DataPacket2 data = (DataPacket2) pkt;
            // True only when this packet is a request with its flag set and pkt has the same
            // sequence and a compatible kind. The direction of pkt itself is not checked.
            return isRequest()
                    && isFlagSet()
                    && data.getSequence() == getSequence()
                    && matchesKind(data);
        }

        return false;
    }

    /**
     * 兼容回调子类型
     *
     * @return 为空时要求子类型相同
     */
    protected int[] getCompatibleTypes() {
        // null means no alternative subtypes. The lists returned by the subclasses here always
        // include the subtype itself.
        return null;
    }

    /**
     * @return {@literal true} - 应答包
     */
    public boolean isResponse() {
        return this.response;
    }

    /**
     * @return {@literal true} - 请求包
     */
    public boolean isRequest() {
        return !this.isResponse();
    }

    public boolean isAckRequired() {
        return ackRequired;
    }

    // region Properties

    public int getFrameLength() {
        return this.frameLength;
    }

    public int getChecksum() {
        return checksum;
    }

    public int getSequence() {
        return this.sequence;
    }



    public int getType() {
        return this.type;
    }

    public int getSubType() {
        return this.subType;
    }

    // endregion

    public int getPayloadLength() {
        return this.payloadLength;
    }

    /**
     * 8个字节
     *
     * @return 获取固定头信息
     */
    synchronized public byte[] getFixedHeader() {
        // Built packets already hold fixedHeader. Parsed ones copy the first 8 bytes of getBytes()
        // on the first call and cache them, or an empty array if the frame is shorter.
        if (null != fixedHeader) {
            return fixedHeader;
        }

        byte[] bytes = getBytes();
        if (bytes.length < FIXED_HEADER_SIZE) {
            this.fixedHeader = new byte[]{};
        } else {
            fixedHeader = new byte[FIXED_HEADER_SIZE];
            System.arraycopy(bytes, 0, fixedHeader, 0, fixedHeader.length);
        }

        return fixedHeader;
    }

    /**
     * 5个字节
     *
     * @return 获取业务头信息
     */
    synchronized public byte[] getHeader() {
        if (null != header) {
            return header;
        }

        // Slices bytes 8 to 12 on first use and caches them, or an empty array below 13 bytes.
        byte[] bytes = getBytes();
        if (bytes.length < FIXED_HEADER_SIZE + HEADER_SIZE) {
            this.header = new byte[]{};
        } else {
            header = new byte[HEADER_SIZE];
            System.arraycopy(bytes, FIXED_HEADER_SIZE, header, 0, header.length);
        }

        return this.header;
    }

    synchronized public byte[] getBody() {
        if (null != body) {
            return body;
        }

        // Everything after the fixed header, including any bytes past the declared payload length.
        byte[] bytes = getBytes();
        if (bytes.length < FIXED_HEADER_SIZE) {
            this.body = new byte[]{};
        } else {
            body = new byte[bytes.length - FIXED_HEADER_SIZE];
            System.arraycopy(bytes, FIXED_HEADER_SIZE, body, 0, body.length);
        }

        return this.body;
    }

    synchronized public byte[] getPayload() {
        if (null != payload) {
            return payload;
        }

        // Takes all bytes after offset 13 rather than trimming to payloadLength.
        byte[] bytes = getBytes();
        if (bytes.length < FIXED_HEADER_SIZE + HEADER_SIZE) {
            this.payload = new byte[]{};
        } else {
            payload = new byte[bytes.length - (FIXED_HEADER_SIZE + HEADER_SIZE)];
            System.arraycopy(bytes, FIXED_HEADER_SIZE + HEADER_SIZE, payload, 0, payload.length);
        }

        return this.payload;
    }

    /**
     * 解析：把收到的 chunk 拼成完整的包
     */
    public static class PacketParser {
        private static final String TAG;

        /**
         * Queued chunks are kept in arrival order with their byte total in len; feed keeps the two
         * in step on every add and remove.
         */
        private final List<byte[]> chunks = new ArrayList<>();
        private DataPacket2 pkt;
        private int len;
        private byte[] bytes;

        static {
            TAG = "c";
        }

        public synchronized DataPacket2 getPacket() {
            return pkt;
        }

        /**
         * Returns null when more data is needed, the dropped first chunk (a byte[]) when queued
         * data cannot start a valid frame, or the completed DataPacket2. A null chunk only retries
         * with what is already queued. Each failure drops the whole first chunk rather than one
         * byte, and the next call starts again from the new first chunk.
         */
        public synchronized Object feed(byte[] chunk) {
            if (null != chunk) {
                chunks.add(chunk);
                len += chunk.length;
            }

            if (chunks.isEmpty()) {
                return null;
            }

            int index = 0;
            // 每次都从第一个 chunk 重新拼接，避免重复追加已拼接过的 chunk
            bytes = chunks.get(index);
            index++;

            // A first chunk that does not open with 0xBA is discarded and handed back to the
            // caller.
            if (bytes[0] != MAGIC) {
                Log.v(TAG, "try: invalid protocol");
                chunk = chunks.remove(0);
                len -= chunk.length;

                pkt = null;
                bytes = null;
                return chunk;
            }

            // Joins the following chunks only until the 13 header bytes are present. For example,
            // chunks of 6 and 10 bytes become one 16-byte array; the payload is not needed yet.
            while (bytes.length < FIXED_HEADER_SIZE + HEADER_SIZE) {
                if (chunks.size() <= index) {
                    Log.v(TAG, "try: need more");
                    return null;
                }

                chunk = chunks.get(index);
                byte[] buff = new byte[bytes.length + chunk.length];
                System.arraycopy(bytes, 0, buff, 0, bytes.length);
                System.arraycopy(chunk, 0, buff, bytes.length, chunk.length);
                bytes = buff;
                index++;
            }

            try {
                // May return a subclass chosen by the type byte. Any exception thrown while
                // parsing drops the first chunk.
                pkt = PacketFactory.parse(bytes);
            } catch (Exception ex) {
                Log.v(TAG, "try: invalid data", ex);
                chunk = chunks.remove(0);
                len -= chunk.length;

                pkt = null;
                bytes = null;
                return chunk;
            }

            // The fixed-header len must equal len_t + 5; for example, a 4-byte payload needs len
            // 9.
            if (pkt.getFrameLength() != pkt.getPayloadLength() + HEADER_SIZE) {
                Log.v(TAG, "try: invalid len1 or len2");
                chunk = chunks.remove(0);
                len -= chunk.length;

                pkt = null;
                bytes = null;
                return chunk;
            }

            Log.v(TAG, "try: len1=" + pkt.getFrameLength() + ", len2=" + pkt.getPayloadLength() + ", len=" + len);

            // Full frame size is 13 + payload, for example 17 for a 4-byte payload. len counts all
            // queued bytes, which may already include the start of the next frame.
            int aimLen = FIXED_HEADER_SIZE + HEADER_SIZE + pkt.getPayloadLength();
            if (len < aimLen) {
                Log.v(TAG, "try: need more");
                return null;
            }

            // 获取请求包的所有chunk
            int readLen = 0;
            List<byte[]> list = new ArrayList<>();
            index = 0;
            // Takes whole chunks from the front until they cover aimLen bytes. Any bytes after
            // aimLen in the last chunk are taken with it.
            while (index < chunks.size()) {
                chunk = chunks.get(index);

                readLen += chunk.length;
                list.add(chunk);

                index++;

                if (readLen >= aimLen) {
                    break;
                }
            }

            // 从第 FIXED_HEADER_SIZE 个字节开始校验
            int crc8 = Crc8.compute(list.get(0), FIXED_HEADER_SIZE);
            // Folds each further chunk into the running CRC, so the value covers the body even
            // when it is split across chunks.
            for (int i = 1; i < list.size(); i++) {
                crc8 = Crc8.update(crc8, list.get(i));
            }

            // A stored checksum of 0 skips this check.
            if (crc8 != pkt.getChecksum() && pkt.getChecksum() != 0) {
                Log.v(TAG, "try: the c is error: getC=" + pkt.getChecksum() + ", c=" + crc8);
                chunk = chunks.remove(0);
                len -= chunk.length;

                pkt = null;
                bytes = null;
                return chunk;
            }

            // Removes exactly the chunks collected into list and keeps len in step.
            for (int i = 0; i < index; i++) {
                chunk = chunks.remove(0);
                len -= chunk.length;
            }

            // The packet keeps its raw received chunks as its queue.
            pkt.replaceQueue(list);

            DataPacket2 pkt = this.pkt;

            // Clears the scratch fields so the next feed starts fresh.
            this.pkt = null;
            this.bytes = null;

            return pkt;
        }
    }

    public static class PacketFactory {
        /**
         * Maps the type byte to its subclass; types not listed here fall back to a plain
         * DataPacket2.
         */
        private static final SparseArray<Class<? extends DataPacket2>> PACKET_CLASSES = new SparseArray<Class<? extends DataPacket2>>() {
            {
                put(1, NotifyPacket.class);
                put(SettingsPacket.TYPE, SettingsPacket.class);
                put(3, DataRequestPacket.class);
                put(4, SensorDataPacket.class);
                put(5, BrightnessPacket.class);
                put(StatusPacket2.TYPE, StatusPacket2.class);
                put(AlarmPacket2.TYPE, AlarmPacket2.class);
                put(ToggleAckPacket.TYPE, ToggleAckPacket.class);
                put(GroupPacket.TYPE, GroupPacket.class);
                put(10, ControlPacket2.class);
                put(12, ValuePacket.class);
                put(13, ResetPacket.class);
                put(ControlPacket.TYPE, ControlPacket.class);
                put(15, ConfigPacket.class);
                put(16, AlarmPacket.class);
                put(17, LedPacket.class);
                put(18, PairingPacket.class);
                put(19, TimedPacket.class);
                put(20, DataPacket.class);
                put(21, StatusPacket.class);
                put(22, SchedulePacket.class);
                put(NotifyPacket2.TYPE, NotifyPacket2.class);
                put(ReplyPacket.TYPE, ReplyPacket.class);
            }
        };

        public static DataPacket2 createPacket(int code, int extra, boolean response, boolean ack, boolean encrypt, Integer seq, byte[] payload, Boolean requestAck, Long timeout) {
            // Calls the subclass's protected nine-argument constructor by reflection. If the type
            // is not listed, or reflection fails (which is logged), a base DataPacket2 is built
            // instead, and it keeps the given response rather than applying a subtype rule.
            Class<? extends DataPacket2> packetClazz = PACKET_CLASSES.get(code);
            if (packetClazz != null) {
                try {
                    Constructor<? extends DataPacket2> constructor = packetClazz.getDeclaredConstructor(
                            int.class, int.class, boolean.class, boolean.class, boolean.class, Integer.class, byte[].class, Boolean.class, Long.class);
                    return constructor.newInstance(code, extra, response, ack, encrypt, seq, payload, requestAck, timeout);
                } catch (Exception ex) {
                    Log.w("Pkt", String.format("newInstance: 0x%02X", code), ex);
                }
            }

            return new DataPacket2(code, extra, response, ack, encrypt, seq, payload, requestAck, timeout);
        }

        /**
         * 按业务头＋正文创建数据包
         *
         * @param body 业务头＋正文
         */
        public static DataPacket2 createPacketOfType(boolean response, boolean ack, int packetType, byte[] body) {
            // Sequence, requestAck and timeout are left null, so the sequence comes from
            // ID_COUNTER and applyFlags settles the direction.
            return createFromFlags(response, ack, false, null, body, null, null);
        }

        public static DataPacket2 createFromFlags(boolean response, boolean ack, boolean encrypt, Integer seq, byte[] bytes, Boolean requestAck, Long timeout) {
            // bytes holds the business header plus payload, with type at 0 and subtype at 2. Its
            // flags byte and len_t are ignored, and the length is recomputed from the array.
            int code = bytes[0] & 0xFF;
            int extra = bytes[2] & 0xFF;
            byte[] payload = null;
            if (bytes.length > HEADER_SIZE) {
                int payloadLen = bytes.length - HEADER_SIZE;
                payload = new byte[payloadLen];
                System.arraycopy(bytes, HEADER_SIZE, payload, 0, payloadLen);
            }

            return createPacket(code, extra, response, ack, encrypt, seq, payload, requestAck, timeout);
        }

        /**
         * 按完整的包数据解析
         */
        public static DataPacket2 parse(byte[] bytes) {
            // The type byte sits directly after the 8-byte fixed header.
            int code = bytes[8] & 0xFF;
            Class<? extends DataPacket2> clazz = PACKET_CLASSES.get(code);
            if (clazz != null) {
                try {
                    // Uses the public byte[] constructor. Failures are logged and fall back to
                    // base parsing.
                    Constructor<? extends DataPacket2> constructor = clazz.getConstructor(
                            byte[].class);
                    return constructor.newInstance((Object) bytes);
                } catch (Exception ex) {
                    Log.w("Pkt", String.format("newInstance: 0x%02X", code), ex);
                }
            }

            return new DataPacket2(bytes);
        }

        public static DataPacket2 parseWithFlag(byte[] bytes, boolean ackRequired) {
            // Builds a packet from business header plus payload, with response false and the 0x20
            // bit set. The boolean becomes requestAck, so flag is fixed and applyFlags makes no
            // change.
            return createFromFlags(false, true, false, null, bytes, ackRequired, null);
        }

        public static DataPacket2 parseDefault(byte[] bytes) {
            // Same as parseWithFlag except requestAck is null, so a subclass's subtype rule sets
            // the direction.
            return createFromFlags(false, true, false, null, bytes, null, null);
        }

    }

    public static class PacketBuilder {
        /**
         * Defaults to true; build passes it as ack, so built packets set the 0x20 bit unless it is
         * cleared.
         */
        private boolean checked = true;
        private Integer type;
        private Integer subType;
        private boolean response;
        /**
         * build passes it as encrypt, so it sets the 0x40 bit and ackRequired.
         */
        private boolean request;
        private Integer sequence;
        private byte[] payload;
        /**
         * Becomes requestAck; it stays null until setFlag is called.
         */
        private Boolean flag;
        /**
         * Becomes the packet's timeout.
         */
        private Long timestamp;

        public PacketBuilder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        private boolean isResponse() {
            return this.response;
        }

        private boolean hasResponse() {
            return this.response;
        }

        private boolean isRequest() {
            return this.request;
        }

        private Integer getSequence() {
            return this.sequence;
        }

        private Integer getType() {
            return this.type;
        }

        private Integer getSubType() {
            return this.subType;
        }

        private byte[] getPayload() {
            return this.payload;
        }

        public PacketBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public PacketBuilder setSubType(int subType) {
            this.subType = subType;
            return this;
        }

        public PacketBuilder setSequence(int id) {
            this.sequence = id;
            return this;
        }

        public PacketBuilder setRequest(boolean isRequest) {
            this.request = isRequest;
            return this;
        }

        public PacketBuilder setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public PacketBuilder setResponse(boolean isResponse) {
            this.response = isResponse;
            return this;
        }

        public PacketBuilder setPayload(byte[] payload) {
            this.payload = payload;
            return this;
        }

        public PacketBuilder setFlag(boolean flag) {
            this.flag = flag;
            return this;
        }

        public DataPacket2 build() {
            // type and subType are unboxed here, so both must be set first; the subclass
            // newBuilder methods preset only type.
            return PacketFactory.createPacket(type,
                    subType, response,
                    checked, request,
                    sequence, payload, flag, timestamp);
        }

        public byte[] toBytes() {
            // Builds a new packet on each call, so an unset sequence draws a fresh ID_COUNTER
            // value every time.
            return build().getBytes();
        }
    }

}
