/*
 * Shows an unbind screen whose switch button opens a confirmation dialog. Confirming starts a
 * device data sync, shows a progress dialog that cannot be closed by touching outside it, and
 * posts message 101 to mHandler five seconds later. That message disconnects the device through
 * the SDK picked by the stored watch type, clears the saved device details, resets MainActivity's
 * connection flags and closes the activity. mMaterialDialog is shared by the confirmation and
 * progress dialogs, so the handler dismisses whichever one it holds at that moment.
 */
package com.king.world.health.activity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.utils.LogUtil;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.king.world.health.R;
import com.king.world.health.application.ActivityManager;
import com.king.world.health.application.MyApplication;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableManager;

public class DeviceSwitchActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private Button btn_switch;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_device_switch);
    }

    @Override
    protected void findViews() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.unbound));
        iv_back.setImageResource(R.mipmap.all_back);
        iv_back.setVisibility(View.VISIBLE);
        btn_switch = findViewById(R.id.btn_switch);

        iv_back.setOnClickListener(this);
        btn_switch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_switch:
                showDialog();
                break;
        }
    }

    /**
     * Holds the confirmation dialog first, then is replaced by the progress dialog once the user
     * confirms.
     */
    private MaterialDialog mMaterialDialog;

    private void showDialog() {
        mMaterialDialog = new MaterialDialog(this)
                .setTitle(getString(R.string.unbound_tip))
                .setMessage(getString(R.string.switch_tip2))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMaterialDialog.dismiss();
                        mMaterialDialog = null;
                        // The sync is requested before the progress dialog appears and before the
                        // delayed unbind message is queued.
                        ActivityManager.getInstance().synDeviceData();

                        // Show a progress dialog; the actual unbinding runs after a delay in mHandler
                        mMaterialDialog = new MaterialDialog(DeviceSwitchActivity.this);
                        View mView = LayoutInflater.from(DeviceSwitchActivity.this).inflate(R.layout.progressbar_item, null);
                        mMaterialDialog.setCanceledOnTouchOutside(false);
                        mMaterialDialog.setView(mView).show();
                        // The 5000 ms delay makes 101 arrive while the progress dialog is showing,
                        // and 101 is the only code the handler acts on.
                        mHandler.sendEmptyMessageDelayed(101, 5000);


                        // 舟海手环主动断开连接
                        if (SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
                            // For watch types 11 and 20 the stored BLE MAC is cleared and the
                            // bracelet disconnected at once, before the delay; the handler repeats
                            // these same steps when 101 arrives.
                            MyApplication.getDeviceTools().set_ble_mac("");
                            MyApplication.getZhBraceletService().disconnectDevice();
                            LogUtil.e("unbind_tag", "DeviceSwitchActivity--kw10--disconnectDevice---舟海手环断开连接---000");
                        }


                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling only closes the dialog; no stored device data is touched.
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();
    }

    /**
     * Built with no Looper argument, so it handles messages on the thread that creates the
     * activity, where dialog and finish calls can run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                if (mMaterialDialog != null) {
                    mMaterialDialog.dismiss();
                }

                // Resets MainActivity's reconnect counter before any disconnect.
                MainActivity.reconnectNum = 0;

                // Types 5, 8, 9 and 10 make no disconnect call and go straight to clearing the
                // stored data.
                if (!SharedPreferencesUtils.getWatchType().equals("5") && !SharedPreferencesUtils.getWatchType().equals("8")
                        && !SharedPreferencesUtils.getWatchType().equals("10") && !SharedPreferencesUtils.getWatchType().equals("9")) {
                    if (SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
                        MyApplication.getDeviceTools().set_ble_mac("");
                        MyApplication.getZhBraceletService().disconnectDevice();
                        LogUtil.e("unbind_tag", "DeviceSwitchActivity--kw10--disconnectDevice---舟海手环断开连接");
                    } else if (SharedPreferencesUtils.getWatchType().equals("13")) {
                        MyApplication.isUnbandDevice = true;
                        KCTBluetoothManager.getInstance().disConnect_a2d();
                        KCTBluetoothManager.getInstance().destroy();
                    } else if (SharedPreferencesUtils.getWatchType().equals("14")) {
                        MyApplication.mCRPBleDevice.disconnect();
                    } else {
                        WearableManager.getInstance().disconnect();
                    }
                }

                // Stored values are cleared after the branches above, since every check there
                // reads the watch type that setWatchType("") erases.
                SharedPreferencesUtils.setDeviceName("");
                SharedPreferencesUtils.setDeviceMacAddress("");
                SharedPreferencesUtils.setWatchType("");

                // Clears the connected and needs-reconnect flags so MainActivity treats the device
                // as gone.
                MainActivity.r08IsConnected = false;
                MainActivity.isNeedReconnect = false;

                // Records that unpairing was chosen, then closes this screen.
                SharedPreferencesUtils.setIsClickUnpair(true);
                finish();

            }
        }
    };
}
