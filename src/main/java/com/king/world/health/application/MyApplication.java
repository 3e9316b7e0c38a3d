package com.king.world.health.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.crrepa.ble.CRPBleClient;
import com.crrepa.ble.conn.CRPBleConnection;
import com.crrepa.ble.conn.CRPBleDevice;
import com.garsavan.library.interfaces.HttpRequestManager;
import com.garsavan.library.interfaces.JsonUtil;
import com.garsavan.library.utils.LogUtil;
import com.jalrarel.main.MainService;
import com.king.world.health.bean.ServiceUrlConfig;
import com.king.world.health.kct.KCTBluetoothService;
import com.king.world.health.utils.AppActivitysLifecycleCallback;
import com.king.world.health.utils.DeviceTools;
import com.king.world.health.utils.LanguageUtil;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valbelia.bluetooth.KCTBluetoothManager;

import org.json.JSONObject;

/**
 * The app's Application. It holds the watch SDK entry points (KW10/KW20 bracelet service, KW11
 * KCT manager, KW19 CRP client) and the process-wide watch flags, and on start fetches the
 * service URL map from entry-config (the stored defaults stay when that fails).
 */
public class MyApplication extends Application {

    public static MyApplication instance;

    /** 上次发送邮箱验证码的时间, for the 60 s throttle */
    public static long codeLastTime;
    /** 6580 watch: last step frame (steps, distance, calories), to skip repeats */
    public static String[] lastStepsBy6580;
    /** KW10 device info, from onResponseDeviceInfo */
    public static String kw10_DeviceType = "";
    public static boolean isSupportBlood;
    public static boolean IsSupportPhysiologicalCycle;
    public static String kw10_ota_version = "";
    public static String kw10_ota_version_name = "";
    public static String kw19_ota_version_name = "";
    /** set while the user unbinds a KW11, so KCTBluetoothService does not reconnect */
    public static boolean isUnbandDevice;
    /** an app screen is in the foreground */
    public static boolean isScreenOn;

    /** KW19 connection, set by MainActivity.connectKW19 */
    public static CRPBleConnection mCRPBleConnection;
    public static CRPBleDevice mCRPBleDevice;

    private static CRPBleClient mCRPBleClient;
    private static ZhBraceletService braceletService;
    private static DeviceTools mDeviceTools;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            braceletService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 当绑定服务成功后，获取访问对象
            if (service instanceof ZhBraceletService.LocalBinder) {
                braceletService = ((ZhBraceletService.LocalBinder) service).getService();
            }
        }
    };

    /** KCTBluetoothService only has to stay bound; it talks through EventBus. */
    private ServiceConnection kctConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.i("wl", "-----KCTBluetoothService connected---");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.i("wl", "-----KCTBluetoothService disconnected---");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mDeviceTools = new DeviceTools(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        AppActivitysLifecycleCallback.init(this);
        mCRPBleClient = CRPBleClient.create(this);
        openBleService();
        // The MTK relay: it carries the app's text frames to the watch and runs the call service.
        startService(new Intent(this, MainService.class));
        // MainActivity registers its DFU listener with the KCT manager whatever the watch type.
        KCTBluetoothManager.getInstance().init(this);
        // A bound KW11 reconnects through the KCT stack, which must be ready before MainActivity.
        if ("13".equals(SharedPreferencesUtils.getWatchType())) {
            initKCT();
        }
        getServiceUrlConfig();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * The KW10/KW20 service, or null until it is bound.
     */
    public static ZhBraceletService getZhBraceletService() {
        return braceletService;
    }

    public static DeviceTools getDeviceTools() {
        return mDeviceTools;
    }

    public static CRPBleClient getCRPBleClient() {
        return mCRPBleClient;
    }

    /**
     * Binds the KW10/KW20 bracelet service.
     */
    public void openBleService() {
        bindService(new Intent(this, ZhBraceletService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Makes the KW11 stack ready for a scan or connect: KCTBluetoothManager and the service that
     * turns its callbacks into MessageEvents.
     */
    public void initKCT() {
        KCTBluetoothManager.getInstance().init(this);
        bindService(new Intent(this, KCTBluetoothService.class), kctConnection, Context.BIND_AUTO_CREATE);
    }

    public boolean isZh() {
        return LanguageUtil.isZh(this);
    }

    /**
     * 获取服务地址配置 (entry-config) and stores it; on failure the stored or default map stays.
     */
    private void getServiceUrlConfig() {
        HttpRequestManager.getInstance(this).getUrlConfig(new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject jsonObject) {
                LogUtil.i("wl", "------getServiceUrlConfig----" + jsonObject.toString());
                try {
                    if ("200".equals(jsonObject.getString("status"))) {
                        ServiceUrlConfig serviceUrlConfig = JsonUtil.toModel(JsonUtil.toJsonObject(jsonObject.toString())
                                .getAsJsonObject("data"), ServiceUrlConfig.class);
                        SharedPreferencesUtils.setServiceUrlConfig(serviceUrlConfig);
                    }
                } catch (Exception e) {
                    LogUtil.e("wl", "------getServiceUrlConfig----" + e.toString());
                }
            }

            @Override
            public void onFail(String errorInfo) {
                LogUtil.e("wl", "------getServiceUrlConfig----" + errorInfo);
            }
        });
    }
}
