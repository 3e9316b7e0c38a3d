package com.jalrarel.app.notification;

/**
 * An EventBus event: a message name and its data.
 */
public class MessageEventNew {
    private final String message;
    private final Object object;

    public MessageEventNew(String message, Object object) {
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
