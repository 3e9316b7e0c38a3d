package com.valbelia.command;

/**
 * Parsed device-to-app commands. type is the command key (or a composed identifier), value the
 * parsed fields, whose layout depends on type.
 */
public interface IReceiveListener {
    void onReceive(int type, boolean is_success, Object... value);
}
