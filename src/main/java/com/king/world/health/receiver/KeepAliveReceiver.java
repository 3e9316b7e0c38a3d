/*
 * Shows short toasts for network changes, chosen by the broadcast's action: Wi-Fi switched on or
 * off, Wi-Fi connected to an access point, and mobile data connected or not. onReceive itself has
 * an empty body.
 */
package com.king.world.health.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.widget.Toast;

public class KeepAliveReceiver extends BroadcastReceiver {
    private static final String TAG = "AliveBroadcastReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    private void getNetworkBroadcast(Context context, Intent intent) {
        // 这个监听wifi的打开与关闭，与wifi的连接无关
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // A missing extra defaults to 0. States other than disabled and enabled, such as the
            // enabling and disabling transitions, show no toast.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    Toast.makeText(context, "wifi关闭", Toast.LENGTH_SHORT).show();
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    Toast.makeText(context, "wifi开启", Toast.LENGTH_SHORT).show();
                    break;
            }

        }

        // 这个监听wifi的连接状态即是否连上了一个有效无线路由

        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {

            Parcelable parcelableExtra = intent

                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

            if (null != parcelableExtra) {

                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;

                NetworkInfo.State state = networkInfo.getState();
                // Only CONNECTED shows a toast; disconnected and in-between states stay silent.
                boolean isConnected = state == NetworkInfo.State.CONNECTED;

                if (isConnected) {
                    Toast.makeText(context, "设备连接到一个有效WIFI路由器", Toast.LENGTH_SHORT).show();
                }

            }

        }

        // 监听移动网络是否打开
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // 获得ConnectivityManager对象
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取移动数据连接的信息
            NetworkInfo dataNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (dataNetworkInfo.isConnected()) {
                Toast.makeText(context, "移动网络打开", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "移动网络关闭", Toast.LENGTH_SHORT).show();
            }

        }

    }
}
