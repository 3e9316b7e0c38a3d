/*
 * Keeps a static handle to ZhBraceletService. The ServiceConnection below fills it from the
 * service's LocalBinder when a bind succeeds and sets it back to null when the connection drops,
 * so code reading it must expect null before a connection and after a disconnect.
 */
package com.melrenia.zhbraceletsdk.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

public class ZhbraceletApplication extends Application {

    private static ZhBraceletService braceletService;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            braceletService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 当绑定服务成功后，获取访问对象
            ZhBraceletService.LocalBinder binder = (ZhBraceletService.LocalBinder)service;
            // The cast holds because ZhBraceletService.onBind returns its own LocalBinder.
            braceletService = binder.getService();
        }
    };
}
