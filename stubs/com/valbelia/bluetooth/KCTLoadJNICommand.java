/*
 * Stand-in for the KCT watch stack's KCTLoadJNICommand, which loads a native library (not
 * available) that hands out hidden strings: the request signing magic and the addresses and JSON
 * field names of the firmware (DFU), flash and AGPS downloads. Those strings stay hidden: every
 * getter answers "" (no value), so the callers in BluetoothConnectionManager take their own path
 * for a missing value (nothing is appended to a signature, a download address is malformed and
 * the call throws the exception it declares).
 */
package com.valbelia.bluetooth;

public class KCTLoadJNICommand {
    private static KCTLoadJNICommand instance;

    private KCTLoadJNICommand() {
    }

    public static synchronized KCTLoadJNICommand a() {
        if (instance == null) {
            instance = new KCTLoadJNICommand();
        }
        return instance;
    }

    public String getMagic() {
        return "";
    }

    public String getDFUCommand() {
        return "";
    }

    public String getDFUVersion() {
        return "";
    }

    public String getDFUData() {
        return "";
    }

    public String getFlashData() {
        return "";
    }

    public String getAGPSData() {
        return "";
    }
}
