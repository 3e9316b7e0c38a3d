/*
 * Holds a message as a list of raw byte chunks and joins them into one array the first time
 * getBytes is called, keeping that array for later calls. The base matches and hasMorePackets both
 * return false, and the timeout stays null unless setTimeout is called. PacketFactory chooses
 * between a DataPacket2 and a plain Packet by looking at the header byte and the length.
 */
package com.valbelia.bluetooth.pkt;

import com.valbelia.bluetooth.pkt.FunDo.DataPacket2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Packet {
    protected static final AtomicInteger ID_COUNTER = new AtomicInteger();
    protected final List<byte[]> chunks = new ArrayList<>();
    protected boolean flag;
    protected byte[] cachedBytes;
    protected Long timeout;

    protected Packet() {
    }

    public Packet(List<byte[]> chunks) {
        this.chunks.addAll(chunks);
    }

    /**
     * A null array leaves the chunk list empty, so getBytes returns a zero-length array.
     */
    public Packet(byte[] bytes) {
        if (bytes != null) {
            this.chunks.add(bytes);
        }
    }

    public void setTimeout(Long timeout) {
        this.timeout = timeout;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean matches(Packet packet) {
        return false;
    }

    public boolean hasMorePackets() {
        return false;
    }

    protected List<byte[]> getChunks() {
        return chunks;
    }


    public boolean isFlagSet() {
        return flag;
    }

    public Long getTimeout() {
        return timeout;
    }

    /**
     * The result is built once under the lock and then returned as the same array every time, so
     * chunks added later are not reflected.
     */
    public synchronized byte[] getBytes() {
        if (cachedBytes != null) {
            return cachedBytes;
        } else if (chunks.isEmpty()) {
            return cachedBytes = new byte[0];
        }
        // For example, chunks of 3 and 5 bytes produce an 8-byte array, with the second chunk
        // copied starting at offset 3.
        int length = 0;
        for (byte[] chunk : chunks) {
            length += chunk.length;
        }
        cachedBytes = new byte[length];
        int start = 0;
        for (int i = 0; i < chunks.size(); i++) {
            byte[] chunk = chunks.get(i);
            System.arraycopy(chunk, 0, cachedBytes, start, chunk.length);
            start += chunk.length;
        }
        return cachedBytes;
    }

    public static class PacketFactory {
        public static Packet parse(byte[] bytes) {
            // bytes[0] is read before the length check, so an empty array throws
            // ArrayIndexOutOfBoundsException instead of falling through to a plain Packet.
            if (bytes[0] == (byte)0xBA && bytes.length >= 13) {
                return DataPacket2.PacketFactory.parse(bytes);
            } else {
                return new Packet(bytes);
            }
        }
    }
}
