/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.CRPBleDevice (vendor SDK, not served):
 * one watch by address. connect() returns the connection and then reports to its state listener
 * BluetoothProfile.STATE_CONNECTED for a watch the client's scan found in range, or
 * BluetoothProfile.STATE_DISCONNECTED, as a failed connect does, for any other.
 */
package com.crrepa.ble.conn;

public class CRPBleDevice {

    private final String address;
    private final boolean inRange;
    private CRPBleConnection connection;

    public CRPBleDevice(String address) {
        this(address, false);
    }

    public CRPBleDevice(String address, boolean inRange) {
        this.address = address;
        this.inRange = inRange;
    }

    public String getAddress() {
        return address;
    }

    public CRPBleConnection connect() {
        connection = new CRPBleConnection(address);
        if (inRange) {
            connection.connected();
        } else {
            connection.connectFailed();
        }
        return connection;
    }

    public void disconnect() {
        if (connection != null) {
            connection.close();
        }
    }

    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }
}
