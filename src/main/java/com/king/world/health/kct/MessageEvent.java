package com.king.world.health.kct;

/**
 * EventBus event of the KW11 stack, posted by KCTBluetoothService: "connect_state" (object: the
 * Integer state), "connect_device" (the device), "receive_data" (a Map with "type") or "ota".
 */
public class MessageEvent {

    private final String message;
    private final Object object;

    public MessageEvent(String message) {
        this(message, null);
    }

    public MessageEvent(String message, Object object) {
        this.message = message;
        this.object = object;
    }

    public String getMessage() {
        return message;
    }

    public Object getObject() {
        return object;
    }
}
