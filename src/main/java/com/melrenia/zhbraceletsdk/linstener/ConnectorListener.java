package com.melrenia.zhbraceletsdk.linstener;

/**
 * Connection events of the bracelet service, delivered on the main thread.
 */
public interface ConnectorListener {
    void onConnect();

    void onDisconnect();

    void onConnectFailed();
}
