/*
 * Represents one outgoing packet together with the bookkeeping needed to track its reply: whether
 * an acknowledgement is expected, the timeouts, a retry counter, a listener and the reply packets
 * gathered so far. Every constructor ends in the five-argument Packet constructor; the fluent
 * RequestBuilder, obtained through the of(...) factories, feeds that same constructor. The public
 * state field is advanced outside this class, replies are fed in through addPacket, and isDone
 * combines ackRequired, the packet's flag and the latest reply's more-packets bit to decide
 * completion. Each notify method forwards to the listener and does nothing when none is set.
 */
package com.valbelia.bluetooth.conn;

import com.valbelia.bluetooth.pkt.FunDo.DataPacket2;
import com.valbelia.bluetooth.pkt.Packet;

import java.util.ArrayList;
import java.util.List;

public class Request2 {

    public enum State {
        INIT, SENT, END
    }

    /**
     * No-op defaults, so a subclass overrides only the events it cares about.
     */
    public abstract static class CallbackAdapter implements Callback {
        @Override
        public void onSent(Connection conn, Request2 request) {
        }

        @Override
        public void onError(Connection conn, Request2 request, Throwable e) {
        }

        @Override
        public void onReceived(Connection conn, Request2 request, List<Packet> packets) {
        }
    }

    public interface Callback {
        void onSent(Connection conn, Request2 request);

        void onError(Connection conn, Request2 request, Throwable e);

        void onReceived(Connection conn, Request2 request, List<Packet> packets);
    }

    /**
     * A timeout or retry count that is left unset stays null here and is replaced by the defaults
     * in the Request2 constructor.
     */
    public static class RequestBuilder {
        private Packet packet;
        private boolean ackRequired;
        private Long timeout;
        private Integer retries;
        private Callback listener;

        public RequestBuilder(DataPacket2.PacketBuilder builder) {
            this.packet = builder.build();
            // A DataPacket2 source always starts with ackRequired true, while the Packet and
            // byte[] constructors set it only when the packet is a DataPacket2 and otherwise leave
            // the field false.
            ackRequired = true;
        }

        public RequestBuilder(DataPacket2 packet) {
            this.packet = packet;
            ackRequired = true;
        }

        public RequestBuilder(Packet packet) {
            this.packet = packet;
            if (packet instanceof DataPacket2) {
                ackRequired = true;
            }
        }

        public RequestBuilder(byte[] bytes) {
            // Parsing reads bytes[0], so an empty array throws before any builder setting applies.
            this.packet = Packet.PacketFactory.parse(bytes);
            if (packet instanceof DataPacket2) {
                ackRequired = true;
            }
        }

        public RequestBuilder setMaxRetries(int maxRetries) {
            this.retries = maxRetries;
            return this;
        }
        public RequestBuilder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * CallbackAdapter implements Callback, so both overloads store into the same field.
         */
        public RequestBuilder setListener(CallbackAdapter listener) {
            this.listener = listener;
            return this;
        }

        public RequestBuilder setListener(Callback listener) {
            this.listener = listener;
            return this;
        }

        public RequestBuilder setAckRequired(boolean ackRequired) {
            this.ackRequired = ackRequired;
            return this;
        }

        public Request2 build() {
            return new Request2(packet, ackRequired, timeout, retries, listener);
        }
    }



    private static final int DEFAULT_MAX_RETRIES = 2;
    private static final long DEFAULT_TIMEOUT = 3000;
    /**
     * Fixed first-attempt timeout; no constructor or builder setting changes it.
     */
    private static final long DEFAULT_FIRST_TIMEOUT = 2000;
    public State state = State.INIT;
    private final Packet packet;
    private final boolean ackRequired;
    private boolean finalFlag; // 是否还有后续包
    /**
     * Starts at 0, is raised by incrementRetries and is cleared by resetRetries; comparing it with
     * maxRetries is left to the caller.
     */
    private int retryCount;
    private final int maxRetries;
    private Callback listener;
    final long timeout;
    final long firstTimeout;
    private Runnable timeoutAction;
    private final List<Packet> packets = new ArrayList<>();

    public Request2(DataPacket2.PacketBuilder builder, Callback listener) {
        this(builder, true, listener);
    }

    public Request2(DataPacket2.PacketBuilder builder, boolean ackRequired, Callback listener) {
        this(builder, ackRequired, null, listener);
    }

    public Request2(DataPacket2.PacketBuilder builder, boolean ackRequired, Long timeout, Callback listener) {
        this(builder.build(), ackRequired, timeout, listener);
    }

    public Request2(DataPacket2.PacketBuilder builder, boolean ackRequired, Long timeout, Integer maxRetries, Callback listener) {
        this(builder.build(), ackRequired, timeout, maxRetries, listener);
    }

    public Request2(DataPacket2 packet, Callback listener) {
        this(packet, true, listener);
    }

    public Request2(Packet packet, boolean ackRequired, Callback listener) {
        this(packet, ackRequired, null, listener);
    }

    public Request2(Packet packet, boolean ackRequired, Long timeout, Callback listener) {
        this(packet, ackRequired, timeout, null, listener);
    }

    public Request2(Packet packet, boolean ackRequired, Long timeout, Integer maxRetries, Callback listener) {
        this.packet = packet;
        this.ackRequired = ackRequired;
        this.firstTimeout = DEFAULT_FIRST_TIMEOUT;
        // Timeout precedence is explicit argument, then the packet's own timeout, then 3000 ms;
        // for example, a null argument and a packet timeout of 5000 give 5000, and both null give
        // 3000.
        timeout = timeout == null ? packet.getTimeout() : timeout;
        this.timeout = timeout == null ? DEFAULT_TIMEOUT : timeout;
        // Setting this to ackRequired means a flagged, ack-required request is not done until a
        // reply arrives whose hasMorePackets is false.
        this.finalFlag = ackRequired;
        this.listener = listener;
        // A null maxRetries falls back to 2.
        this.maxRetries = maxRetries == null ? DEFAULT_MAX_RETRIES : maxRetries;
    }

    public Request2(byte[] bytes, boolean ackRequired, Callback listener) {
        this(bytes, ackRequired, null, listener);
    }

    public Request2(byte[] bytes, boolean ackRequired, Long timeout, Callback listener) {
        this(bytes, ackRequired, timeout, null, listener);
    }

    public Request2(byte[] bytes, boolean ackRequired, Long timeout, Integer maxRetries, Callback listener) {
        // The factory returns a DataPacket2 for arrays starting with 0xBA that are at least 13
        // bytes long, and a plain Packet otherwise.
        this(Packet.PacketFactory.parse(bytes), ackRequired,timeout, maxRetries, listener);
    }

    public static RequestBuilder of(DataPacket2.PacketBuilder builder) {
        return new RequestBuilder(builder);
    }

    public static RequestBuilder of(DataPacket2 packet) {
        return new RequestBuilder(packet);
    }

    public static RequestBuilder of(byte[] bytes) {
        return new RequestBuilder(bytes);
    }

    public static RequestBuilder of(Packet packet) {
        return new RequestBuilder(packet);
    }

    public void setListener(CallbackAdapter listener) {
        this.listener = listener;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    void notifySent(Connection conn) {
        if (listener != null) {
            listener.onSent(conn, this);
        }
    }

    void notifyError(Connection conn, Throwable e) {
        if (listener != null) {
            listener.onError(conn, this, e);
        }
    }

    public void setTimeoutAction(Runnable timeoutAction) {
        this.timeoutAction = timeoutAction;
    }

    public boolean isAckRequired() {
        return ackRequired;
    }

    public boolean matches(Packet packet) {
        // A request that needs no ack never matches a reply; otherwise the decision belongs to the
        // sent packet's matches, which is false in the base Packet.
        return ackRequired && this.packet.matches(packet);
    }

    public Callback getListener() {
        return listener;
    }

    void notifyReceived(Connection conn) {
        if (listener != null) {
            // The listener receives the internal list itself, so it sees every reply added so far.
            listener.onReceived(conn, this, packets);
        }
    }

    public void addPacket(Packet packet) {
        // Each reply overwrites the flag, so only the most recent reply decides whether more are
        // expected.
        this.finalFlag = packet.hasMorePackets();
        packets.add(packet);
    }

    public Callback getCallback() {
        return listener;
    }

    public Packet getPacket() {
        return packet;
    }

    public byte[] getBytes() {
        return packet.getBytes();
    }

    public Runnable getTimeoutAction() {
        return timeoutAction;
    }

    public void resetRetries() {
        retryCount = 0;
    }

    public int incrementRetries() {
        // Pre-increment returns the new count: the first call after a reset returns 1.
        return ++retryCount;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    /**
     * 需要ack且packet的标志被设置时，没有后续包即完成；
     * 否则状态至少为sent即完成。
     * @return bool
     */
    public boolean isDone() {
        // For example, with an ack required and the packet flag set, no reply yet leaves finalFlag
        // true and the request not done; a reply whose hasMorePackets is false makes it done
        // whatever the state is.
        if (ackRequired) {
            if (packet.isFlagSet()) {
                return !finalFlag;
            }
            return state.ordinal() >= State.SENT.ordinal();
        }
        return state.ordinal() >= State.SENT.ordinal();
    }

    /**
     * Returns the same mutable list that addPacket appends to.
     */
    public List<Packet> getPackets() {
        return packets;
    }

}
