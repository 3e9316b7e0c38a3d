package com.king.world.health.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.garsavan.library.system.widget.TabView;
import com.garsavan.library.system.widget.TabViewChild;
import com.garsavan.library.utils.LogUtil;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.fragment.DailyStepsFragment;
import com.king.world.health.fragment.DataFragment;
import com.king.world.health.fragment.DeviceFragment;
import com.king.world.health.fragment.HealthFragment;
import com.king.world.health.fragment.MonthlyStepsFragment;
import com.king.world.health.fragment.NewProfileFragment;
import com.king.world.health.fragment.StepsDataFragment;
import com.king.world.health.fragment.WeeklyStepsFragment;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.utils.StatusBarCompat;
import com.mediatek.ctrl.fota.common.FotaOperator;
import com.mediatek.wearable.WearableManager;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseFragmentActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    private LinearLayout llyt_mask3;
    private ImageView iv_right;
    private LinearLayout llyt_title;

    private TabView tabView;
    private TextView tv_title;
    private boolean isConnectBT;
    private boolean isRefreshUi = true;
    private boolean isFinish = false;
    /**
     * Shared static intents are reused for every startActivity call. Neither is modified after
     * creation.
     */
    public static final Intent ACCESSIBILITY_INTENT = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
    public static final Intent NOTIFICATION_LISTENER_INTENT = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
    public static int showIndex;

    public static boolean r08IsConnected = false;
    public static boolean aWatchIsConnected = false;
    public static boolean kw10IsConnected = false;
    public static boolean kw11IsConnected = false;
    public static boolean kw19IsConnected = false;

    /**
     * Starts three independent requests for today's date, formatted yyyy-MM-dd. Each success
     * refreshes every attached data fragment, so the same fragments may refresh up to three times.
     * Each failure shows its own toast.
     */
    private void getDeviceDataByServer() {
        final DeviceDataController mDeviceDataController = new DeviceDataController();
        String date = DateTool.DateToStr(new Date(), "yyyy-MM-dd");

        mDeviceDataController.getPedometers(date, new DeviceDataController.DeviceDataCallbackListener() {
            @Override
            public void onSuccess(Object o) {
                if (getSupportFragmentManager().getFragments() != null) {
                    for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                        // getFragments() can hold null slots for removed fragments. instanceof is
                        // false for null, so those slots are skipped without a cast.
                        if (getSupportFragmentManager().getFragments().get(i) instanceof DataFragment)
                            ((DataFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                        if (getSupportFragmentManager().getFragments().get(i) instanceof StepsDataFragment)
                            ((StepsDataFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                        if (getSupportFragmentManager().getFragments().get(i) instanceof HealthFragment)
                            ((HealthFragment) getSupportFragmentManager().getFragments().get(i)).refreshData();
                    }
                }
                // Only the pedometer request resets isRefreshUi, on both success and failure. The
                // sleep and heart-rate callbacks never touch it.
                isRefreshUi = true;
            }

            @Override
            public void onFail(String errorMsg) {
                isRefreshUi = true;
                Toast.makeText(getApplicationContext(), getString(R.string.refresh_fail), Toast.LENGTH_SHORT).show();
            }
        });
        mDeviceDataController.getSleeps(date, new DeviceDataController.DeviceDataCallbackListener() {
            @Override
            public void onSuccess(Object o) {
                if (getSupportFragmentManager().getFragments() != null) {
                    for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                        if (getSupportFragmentManager().getFragments().get(i) instanceof DataFragment)
                            ((DataFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                        if (getSupportFragmentManager().getFragments().get(i) instanceof StepsDataFragment)
                            ((StepsDataFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                        if (getSupportFragmentManager().getFragments().get(i) instanceof HealthFragment)
                            ((HealthFragment) getSupportFragmentManager().getFragments().get(i)).refreshData();
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Toast.makeText(getApplicationContext(), getString(R.string.refresh_fail), Toast.LENGTH_SHORT).show();
            }
        });
        mDeviceDataController.getHeatRates(date, new DeviceDataController.DeviceDataCallbackListener() {
            @Override
            public void onSuccess(Object o) {
                if (getSupportFragmentManager().getFragments() != null) {
                    for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                        if (getSupportFragmentManager().getFragments().get(i) instanceof DataFragment)
                            ((DataFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                        if (getSupportFragmentManager().getFragments().get(i) instanceof StepsDataFragment)
                            ((StepsDataFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                        if (getSupportFragmentManager().getFragments().get(i) instanceof HealthFragment)
                            ((HealthFragment) getSupportFragmentManager().getFragments().get(i)).refreshData();
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Toast.makeText(getApplicationContext(), getString(R.string.refresh_fail), Toast.LENGTH_SHORT).show();
            }
        });

        // Shown as soon as the requests are issued, before any callback has run.
        Toast.makeText(getApplicationContext(), getString(R.string.refresh_data), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only dismisses on cancel. On OK it dismisses and then opens the system accessibility
     * settings.
     */
    private void showAccessibilityPrompt() {
        AlertDialog.Builder accessibilityDialog = new AlertDialog.Builder(this);
        accessibilityDialog.setTitle(R.string.accessibility_prompt_title);
        accessibilityDialog.setMessage(R.string.accessibility_prompt_content);
        accessibilityDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        accessibilityDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(ACCESSIBILITY_INTENT);
            }
        });
        accessibilityDialog.create().show();
    }

    /**
     * Same dialog pattern as the accessibility prompt, but OK opens the notification-listener
     * settings.
     */
    private void showNotifiListnerPrompt() {
        AlertDialog.Builder accessibilityDialog = new AlertDialog.Builder(this);
        accessibilityDialog.setTitle(R.string.notificationlistener_prompt_title);
        accessibilityDialog.setMessage(R.string.notificationlistener_prompt_content);
        accessibilityDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        accessibilityDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(NOTIFICATION_LISTENER_INTENT);
            }
        });
        accessibilityDialog.create().show();
    }

    /**
     * Returns without doing anything when the intent is null or lacks the extra. Otherwise it only
     * logs the address formatted by convertToAddress.
     */
    public void handleIntent(Intent data) {
        Log.d("[HotKnot]", "[handleIntent] begin");
        if (data == null || !data.hasExtra("com.mediatek.hotknot.extra.DATA")) {
            return;
        } else {
            byte[] targetAddressInIntent =
                    data.getByteArrayExtra("com.mediatek.hotknot.extra.DATA");
            Log.d("[HotKnot]", "[onStartCommand] TARGET_ADDRESS = "
                    + convertToAddress(targetAddressInIntent));
        }
    }

    /**
     * Formats a byte array as upper-case hex pairs joined by colons, for example {0x0A, 0xFF,
     * 0x01} gives "0A:FF:01". A null or empty array gives "". Upper-case output with colons is the
     * form BluetoothAdapter.checkBluetoothAddress accepts.
     */
    private String convertToAddress(byte[] macAddress) {

        String tempAddress = "";
        if (macAddress == null) {
            return tempAddress;
        }

        for (int i = 0; i < macAddress.length; i++) {
            // %X on a Byte prints negative values as unsigned, so (byte) -1 becomes "FF" rather
            // than a sign-extended int. Values below 16 come out as one digit, such as "A".
            String data = String.format("%X", macAddress[i]);

            // Pads single digits so every pair is two characters, keeping the result a fixed 17
            // characters for a 6-byte address.
            if (data.length() == 1) {
                data = "0" + data;
            }

            tempAddress += data;

            // A colon goes between bytes but never after the last one.
            if (i != (macAddress.length - 1)) {
                tempAddress += ":";
            }
        }

        return tempAddress;
    }

    /**
     * Automatically connect to a device by its Bluetooth address.
     *
     * @param addr The Bluetooth address of the remote device.
     */
    private void autoConnectDevice(String addr) {
        // Watch types 5, 8, 10, 9, 13 and 14 do nothing here. Only 11 and 20 and the default
        // branch try to connect.
        if (SharedPreferencesUtils.getWatchType().equals("5")
                ||
                SharedPreferencesUtils.getWatchType().equals("8")
                ||
                SharedPreferencesUtils.getWatchType().equals("10")) {

        } else if (SharedPreferencesUtils.getWatchType().equals("9")) {

        } else if (SharedPreferencesUtils.getWatchType().equals("11")
                || SharedPreferencesUtils.getWatchType().equals("20")) {
            // Types 11 and 20 ignore addr and connect to the MAC stored in preferences, but only
            // while the user has not chosen to unpair.
            if (!SharedPreferencesUtils.getClickUnpair()) {
                LogUtil.e("tracer822", "autoConnectDevice---kw10重连---开始---222");
                if (MyApplication.getZhBraceletService() != null) {
                    String mac = SharedPreferencesUtils.getDeviceMacAddress();
                    MyApplication.getZhBraceletService().connectDevice(mac);
                } else {
                    LogUtil.e("tracer822", "autoConnectDevice---kw10重连---MyApplication.getZhBraceletService() 为空了");
                }
            } else {
                LogUtil.e("tracer822", "autoConnectDevice---kw10不需要重连");
            }

        } else if (SharedPreferencesUtils.getWatchType().equals("13")) {

        } else if (SharedPreferencesUtils.getWatchType().equals("14")) {

        } else {
            Log.i("[HotKnot]", "[autoConnectDevice] begin");

            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // The address is validated only on the default branch, before the adapter is used.
            if (false == BluetoothAdapter.checkBluetoothAddress(addr)) {
                Log.i("[HotKnot]", "[autoConnectDevice] invalid BT address");
                return;
            }
            Boolean isNeedReconnect = mBluetoothAdapter.isEnabled();
            if (false == isNeedReconnect) {
                Log.i("[HotKnot]", "[autoConnectDevice] BT is off");
                Toast.makeText(getApplicationContext(),
                        R.string.pls_switch_bt_on,
                        Toast.LENGTH_LONG).show();
                return;
            }

            // Returns without a second connect while a connection is in progress or already
            // available, so calling this repeatedly is harmless.
            if (WearableManager.getInstance().isConnecting() ||
                    WearableManager.getInstance().isAvailable()) {
                BluetoothDevice remoteDevice =
                        WearableManager.getInstance().getRemoteDevice();
                if (remoteDevice != null) {
                    Log.i("[HotKnot]", "[autoConnectDevice] Connected -> " +
                            remoteDevice.getName());
                }

                return;
            }
            // The remote device must be set on WearableManager before connect(), which uses it as
            // the target.
            BluetoothDevice remoteDevice = mBluetoothAdapter.getRemoteDevice(addr);
            // set the remote device
            WearableManager.getInstance().setRemoteDevice(remoteDevice);
            Log.i("[HotKnot]", "[autoConnectDevice] connectToRemoteDevice");
            WearableManager.getInstance().connect();
        }


    }


    /**
     * 初始化四个Fragment
     */
    private void initFragments() {

        // The order in which the children are added fixes the tab positions 0 to 3. The title
        // switch in the click listener and the position != 2 checks depend on that order.
        List<TabViewChild> tabViewChildList = new ArrayList<>();
        TabViewChild tabViewChild01 = new TabViewChild(R.mipmap.tab_btn_pedometer_selected, R.mipmap.tab_btn_pedometer_default, getString(R.string.track), StepsDataFragment.newInstance());
        TabViewChild tabViewChild02 = new TabViewChild(R.mipmap.tab_btn_data_selected, R.mipmap.tab_btn_data_default, getString(R.string.step_counter), HealthFragment.newInstance());
        TabViewChild tabViewChild03 = new TabViewChild(R.mipmap.tab_btn_equipment_selected, R.mipmap.tab_btn_equipment_default, getString(R.string.health_data), DeviceFragment.newInstance());
        TabViewChild tabViewChild04 = new TabViewChild(R.mipmap.tab_btn_me_selected, R.mipmap.tab_btn_me_default, getString(R.string.profile), NewProfileFragment.newInstance());

        // 添加图标到TabView
        tabViewChildList.add(tabViewChild01);
        tabViewChildList.add(tabViewChild02);
        tabViewChildList.add(tabViewChild03);
        tabViewChildList.add(tabViewChild04);

        tabView.setShowImg(true);
        tabView.setTabViewDefaultPosition(0);
        tabView.setTabViewChild(tabViewChildList, getSupportFragmentManager());

        // With no remote device, or one that is not available, the device icon starts in its
        // disconnected state. Only otherwise is getInitInfo called.
        if (WearableManager.getInstance().getRemoteDevice() == null || !WearableManager.getInstance().isAvailable()) {
            tabView.changeImageViewRes(R.mipmap.bar_device_n);
            LogUtil.i("wl", "22222222");
        } else
            getInitInfo();

        showDeviceStatus();

        StatusBarCompat.compat(this, getResources().getColor(R.color.progress_bg_default), true);

        tabView.setOnTabChildClickListener(new TabView.OnTabChildClickListener() {
            @Override
            public void onTabChildClick(int position, ImageView iconView, TextView textView) {
                // Stored in a static field, so the last clicked position is visible to other code
                // without a reference to this activity.
                showIndex = position;

                // Each watch-type group reads its own static connection flag. Those flags are only
                // read here, so whatever sets them decides the icon.
                if (SharedPreferencesUtils.getWatchType().equals("5")
                        ||
                        SharedPreferencesUtils.getWatchType().equals("8")
                        ||
                        SharedPreferencesUtils.getWatchType().equals("10")) {
                    if (!r08IsConnected) {
                        // Clicking position 2 never changes the device icon. Every other position
                        // resets it to match the connection flag.
                        if (position != 2)
                            tabView.changeImageViewRes(R.mipmap.bar_device_n);
                    } else {
                        if (position != 2)
                            tabView.changeImageViewRes(R.mipmap.bar_device_d);
                    }
                } else if (SharedPreferencesUtils.getWatchType().equals("9")) {
                    if (!aWatchIsConnected) {
                        if (position != 2)
                            tabView.changeImageViewRes(R.mipmap.bar_device_n);
                    } else {
                        if (position != 2)
                            tabView.changeImageViewRes(R.mipmap.bar_device_d);
                    }
                } else if (SharedPreferencesUtils.getWatchType().equals("11")
                        || SharedPreferencesUtils.getWatchType().equals("20")) {
                    if (!kw10IsConnected) {
                        if (position != 2)
                            tabView.changeImageViewRes(R.mipmap.bar_device_n);
                    } else {
                        if (position != 2)
                            tabView.changeImageViewRes(R.mipmap.bar_device_d);
                    }
                } else if (SharedPreferencesUtils.getWatchType().equals("13")) {
                    if (!kw11IsConnected) {
                        if (position != 2)
                            tabView.changeImageViewRes(R.mipmap.bar_device_n);
                    } else {
                        if (position != 2)
                            tabView.changeImageViewRes(R.mipmap.bar_device_d);
                    }
                } else if (SharedPreferencesUtils.getWatchType().equals("14")) {
                    if (!kw19IsConnected) {
                        if (position != 2) {
                            tabView.changeImageViewRes(R.mipmap.bar_device_n);
                            LogUtil.i("wl", "33333333");
                        }
                    } else {
                        if (position != 2)
                            tabView.changeImageViewRes(R.mipmap.bar_device_d);
                    }
                } else {

                    // The default watch type has no flag of its own. Its state is read from
                    // WearableManager on every click and cached in isConnectBT.
                    if (WearableManager.getInstance().getRemoteDevice() == null || !WearableManager.getInstance().isAvailable()) {
                        isConnectBT = false;
                        if (position != 2) {
                            tabView.changeImageViewRes(R.mipmap.bar_device_n);
                            LogUtil.i("wl", "44444444");
                        }
                    } else {
                        isConnectBT = true;
                        if (position != 2)
                            tabView.changeImageViewRes(R.mipmap.bar_device_d);
                    }


                }


                StatusBarCompat.compat(MainActivity.this, getResources().getColor(R.color.progress_bg_default), true);
                llyt_title.setBackgroundResource(R.color.bg_black_new);

                switch (position) {
                    case 0:
                        iv_right.setVisibility(View.VISIBLE);
                        tv_title.setText(getString(R.string.track));
                        break;
                    case 1:
                        iv_right.setVisibility(View.VISIBLE);
                        tv_title.setText(getString(R.string.step_counter));
                        // The overlay is only ever made visible here and is never hidden, so it
                        // stays visible until some other code hides it.
                        if (SharedPreferencesUtils.getMask3Status())
                            llyt_mask3.setVisibility(View.VISIBLE);
                        if (getSupportFragmentManager().getFragments() != null) {
                            for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                                // An else-if chain, so each fragment is refreshed at most once
                                // even if it matched more than one type.
                                if (getSupportFragmentManager().getFragments().get(i) instanceof DailyStepsFragment)
                                    ((DailyStepsFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                                else if (getSupportFragmentManager().getFragments().get(i) instanceof WeeklyStepsFragment)
                                    ((WeeklyStepsFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                                else if (getSupportFragmentManager().getFragments().get(i) instanceof MonthlyStepsFragment)
                                    ((MonthlyStepsFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                            }
                        }
                        break;
                    case 2:
                        iv_right.setVisibility(View.VISIBLE);
                        tv_title.setText(getString(R.string.health_data));
                        break;
                    case 3:
                        iv_right.setVisibility(View.GONE);
                        tv_title.setText(getString(R.string.profile));
                        break;
                }

            }
        });

    }

    /**
     * Sends the FOTA type-check command through the FotaOperator instance obtained for this
     * context.
     */
    private void sendFotaCheckCommand() {
        FotaOperator mFotaOperator = FotaOperator.getInstance(this);
        mFotaOperator.sendFotaTypeCheckCommand();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtil.i("wl", "---------onDestroy--------");

        // The listener is unregistered after super.onDestroy(), so callbacks may still arrive
        // during the superclass teardown.
        WearableManager.getInstance().unregisterWearableListener(mWearableListener);

        if (excdControllerReceiver != null) {
            unregisterReceiver(excdControllerReceiver);
        }

        if (mNotificationReceiver != null) {
            unregisterReceiver(mNotificationReceiver);
        }


        // The app-exit broadcast is sent while mReceiver is still registered. It is unregistered
        // on the next call.
        sendBroadcast(new Intent("notification_action_appexit"));
        Log.e("tracer", "发送app退出的广播了");
        unregisterReceiver(mReceiver);

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. These two are guarded by the catch. If the first one throws, the second is
        // not unregistered.
        try {
            unregisterReceiver(mDeviceScanReceiver);
            unregisterReceiver(stateChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        KCTBluetoothManager.getInstance().unregisterDFUProgressListener();
        EventBus.getDefault().unregister(this);
        // The service can be null, so its listeners are only removed when it exists.
        if (MyApplication.getZhBraceletService() != null) {
            MyApplication.getZhBraceletService().removeConnectorListener(mConnectorListener);
            MyApplication.getZhBraceletService().removeSimplePerformerListenerLis(mPerformerListener);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only logs when a hardware keyboard is exposed. Otherwise the change is handled entirely
        // by super.
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            LogUtil.i("wl", "---------onConfigurationChanged--------");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result for request 101 only sets isFinish. Nothing in this class reads it.
        if (requestCode == 101 && resultCode == RESULT_CANCELED) {
            this.isFinish = true;
        }

        // For request 1000 a non-OK result is only logged, and the result is still passed to
        // super.
        if (requestCode == 1000 && resultCode != RESULT_OK) {
            Log.i("AppManager/MainActivity", "调用解决方案发生错误");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    public boolean isNotificationListenerActived() {
        // This secure setting holds the enabled listener components separated by colons, or null
        // when none are enabled, which yields false.
        String notificationList = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        boolean notificationFlag = false;
        if (notificationList != null) {
            // contains() is a substring match, so any enabled entry that contains this whole
            // component name counts as a match.
            notificationFlag = notificationList.contains("com.jalrarel.btnotification/com.jalrarel.app.notification.NotificationReceiver1818");
        }
        return notificationFlag;
    }


    public void synStepData() {
        // Builds a space-separated command, here "KCT_PEDOMETER kct_pedometer 0 0 5 GET,2". In all
        // three sync commands the number before the last field equals that field's length: 5 for
        // "GET,2" and 6 for "PS,GET".
        String command = "KCT_PEDOMETER" + " " + "kct_pedometer"
                + " " + 0
                + " " + 0
                + " " + 5
                + " " + "GET,2";

        LogUtil.i("wl", "synStepData：" + command);

        Intent excdControllerIntent = new Intent();
        excdControllerIntent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        // getBytes() uses the platform default charset. The command is pure ASCII, so the bytes
        // are the same in any ASCII-compatible charset.
        excdControllerIntent.putExtra("EXTRA_DATA", command.getBytes());

        // The command goes out as a broadcast on this action, and nothing waits for a reply here.
        sendBroadcast(excdControllerIntent);
    }

    public void synSleepData() {
        // Same layout as synStepData with "GET,3" as the last field.
        String command = "KCT_PEDOMETER" + " " + "kct_pedometer"
                + " " + 0
                + " " + 0
                + " " + 5
                + " " + "GET,3";

        LogUtil.i("wl", "synSleepData：" + command);

        Intent excdControllerIntent = new Intent();
        excdControllerIntent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        excdControllerIntent.putExtra("EXTRA_DATA", command.getBytes());

        sendBroadcast(excdControllerIntent);
    }

    public void synUserInfo() {
        // Same layout, but the number is 6 because the last field "PS,GET" has six characters.
        String command = "KCT_PEDOMETER" + " " + "kct_pedometer"
                + " " + 0
                + " " + 0
                + " " + 6
                + " " + "PS,GET";

        LogUtil.i("wl", "synUserInfo：" + command);

        Intent excdControllerIntent = new Intent();
        excdControllerIntent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        excdControllerIntent.putExtra("EXTRA_DATA", command.getBytes());

        sendBroadcast(excdControllerIntent);
    }


}
