/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.CRPBleDevice (vendor SDK, not served):
 * one watch by address. No watch exists here: connect() returns the connection and then reports
 * BluetoothProfile.STATE_DISCONNECTED to its state listener, as a failed connect does.
 */
package com.crrepa.ble.conn;

public class CRPBleDevice {

    private final String address;
    private CRPBleConnection connection;

    public CRPBleDevice(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public CRPBleConnection connect() {
        connection = new CRPBleConnection(address);
        connection.connectFailed();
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
