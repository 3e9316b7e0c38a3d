/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.bean.CRPMessageInfo (vendor SDK, not
 * served): a notification (text, type, protocol version) the app pushes to the watch.
 */
package com.crrepa.ble.conn.bean;

public class CRPMessageInfo {

    private String message;
    private int type;
    private int versionCode;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
