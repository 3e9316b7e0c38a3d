/*
 * Builds the device-settings tab for a paired watch. It reads the stored watch-type code and the
 * per-family connection flags on MainActivity, picks one of three settings panels (default, kr02,
 * android), and sends each switch change or row tap either to the matching Bluetooth stack or to
 * another activity. findViews must run before initViews and refreshUI, because both use the view
 * fields it fills. refreshUI runs again on resume and whenever the tab is shown again, and it can
 * schedule an OTA lookup through handler1. Stored preferences are the shared state: most actions
 * write them after sending a device command, and refreshUI reads them back.
 */
package com.king.world.health.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.crrepa.ble.conn.bean.CRPPeriodTimeInfo;
import com.crrepa.ble.nrf.dfu.DfuProgressListener;
import com.garsavan.library.module.updates.UpdateInfo;
import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.system.widget.camera.CameraActivity;
import com.garsavan.library.utils.LogUtil;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.command.BLEBluetoothManager;
import com.king.world.health.R;
import com.king.world.health.activity.AddDeviceActivity;
import com.king.world.health.activity.ClockActivity;
import com.king.world.health.activity.DeviceSwitchActivity;
import com.king.world.health.activity.DialDownloadActivity;
import com.king.world.health.activity.DialSelectionActivity;
import com.king.world.health.activity.DrinkingReminderActivity;
import com.king.world.health.activity.HeartRateMonitoringActivity;
import com.king.world.health.activity.HoutaiActivity;
import com.king.world.health.activity.MainActivity;
import com.king.world.health.activity.MedicationReminderActivity;
import com.king.world.health.activity.MeetingReminderActivity;
import com.king.world.health.activity.NotificationAppListActivity;
import com.king.world.health.activity.PhysiologicalReminderActivity;
import com.king.world.health.activity.SedentaryReminderActivity;
import com.king.world.health.application.MyApplication;
import com.king.world.health.bean.FunctionStatistics;
import com.king.world.health.bean.OtaInfo;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.controller.UserController;
import com.king.world.health.database.WatchClockDao;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.mediatek.leprofiles.PxpFmStatusRegister;
import com.mediatek.wearable.WearableManager;
import com.jalrarel.bluetoothle.LocalPxpFmpController;
import com.jalrarel.main.MainService;
import com.melrenia.zhbraceletsdk.bean.PhysiologicalCycleInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Objects;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implements DfuProgressListener so a firmware-install session can report its progress into pBar.
 * It also implements View.OnClickListener, so the single onClick switch serves every row
 * registered in initViews.
 */
public class DeviceFragment extends BaseFragment implements DfuProgressListener,
        View.OnClickListener {

    /**
     * Toggle switches. findViews seeds their checked state from preferences, and refreshUI and the
     * settings broadcast receiver sync it again later. The kr02 and android variants live in the
     * alternative panels. screen_switch and screen_switch_kr02 share one handler, while each
     * do-not-disturb switch has its own.
     */
    private Switch call_notice_switch, screen_switch, not_disturb_switch, not_disturb_switch_kr02,
            screen_switch_kr02, screen_switch_android;
    /**
     * Set from the stored OTA file path when the update button of the pending-OTA dialog in
     * refreshUI is pressed.
     */
    protected String mSavePath;
    /**
     * Tappable rows and containers. Each one registered in initViews is routed through onClick by
     * its view id. The first three panel containers among them are shown or hidden by refreshUI
     * according to the watch type.
     */
    private RelativeLayout include_title_bar, rlyt_screen, rlyt_bind_new_device, rlyt_download_dial,
            rlyt_period, rlyt_unbound, rlyt_firmware_update, rlyt_notify,
            rlyt_notify_android, rlyt_download_dial_kw19, rlyt_unbound_kr02, rlyt_unbound_android,
            rlyt_find_device_kr02, rlyt_firmware_update_kr02, rlyt_reset_device_kr02,
            rlyt_heart_rate_kr02, rlyt_camera_kr02, rlyt_sedentary_kr02, rlyt_find_device,
            rlyt_find_device_android, rlyt_alarm_clock_kr02, rlyt_notify_kr02,
            rlyt_dial_download, rlyt_houtai_center;
    /**
     * Created in onCreateView on the main thread. scanLeDevice posts a delayed Runnable on it that
     * clears the scan flag 3500 ms after a scan starts.
     */
    private Handler ScanfHandler;
    /**
     * Set by startSCanf and cleared by stopSCanf. stopSCanf runs directly, after the 3500 ms delay
     * posted by scanLeDevice, or from update before disconnecting.
     */
    private boolean isBLEScanning = false;


    /**
     * Status labels. refreshUI sets most of them to the localized open or close string from
     * preferences. The firmware tips and tv_device_version are filled by the OTA lookup, the DFU
     * callbacks and handler1.
     */
    private TextView tv_status, tv_device_name, tv_notify_status, tv_firmware_tip,
            tv_firmware_tip_kr02, tv_sedentary_status, tv_title, tv_medication_status,
            tv_drinking_status, tv_meeting_status, tv_period_status, tv_clock_status, tv_heart_rate_status,
    tv_device_version;
    /**
     * Image-based toggles for call, clock and assist reminders. Their switch-on or switch-off icon
     * is chosen in initViews and flipped in onClick together with the matching preference.
     */
    private ImageView iv_status, iv_device, iv_switch_call, iv_switch_clock, iv_switch_assist;
    /**
     * Gates the firmware-update row: onClick opens an update dialog only while this is true. It
     * starts true, checkOtaByKw10 sets it from the lookup result, and onDfuCompleted clears it.
     */
    private boolean isUpdate = true;
    /**
     * Counts DFU errors reported to onError. Only when it exceeds 3 is it reset to 0 and the
     * progress dialog torn down, so the fourth error since the last reset is the one the user
     * sees.
     */
    private int errorNum = 0;
    /**
     * Absolute path of ota.zip in the root of external storage, built in the constructor. downFile
     * writes a file of the same name into the same directory.
     */
    private String otaPath;
    /**
     * Rebuilt on every refreshUI call, only to ask whether any alarm clock is switched on.
     */
    private WatchClockDao clockDao;
    /**
     * Row containers. refreshUI shows or hides the medication, drinking and meeting rows by watch
     * type, and the firmware backgrounds switch between a highlight drawable and transparent as
     * update availability changes.
     */
    private LinearLayout llyt_medication, llyt_drinking, llyt_firmware_bg, llyt_firmware_bg_kr02,
            llyt_meeting, llyt_device_kr02, llyt_device_android, llyt_device_default;
    /**
     * Overlay on the connected panel. It is shown while the stored click-link flag is set and
     * kw10IsConnected is true. Tapping it hides it and clears that flag, so it stays hidden on
     * later resumes.
     */
    private LinearLayout iv_mask_houtai;
    /**
     * Single dialog slot shared by the pending-OTA prompt, the find-device dialog, the reset
     * dialog and the do-not-disturb notices. The find and OTA prompts are only built while the
     * slot is null, so the find, reset and do-not-disturb buttons set it back to null after
     * dismissing.
     */
    private MaterialDialog mMaterialDialog;
    /**
     * Progress dialog used for both download and install. It is created by the update paths. The
     * DFU callbacks and the download thread call it directly, so it must exist before they run.
     */
    private ProgressDialog pBar;
    private LinearLayout llyt_connected_content;
    private View v_line_dial, v_line_heart_rate;
    private String firmwareRevision, modelNumber, addr;
    /**
     * Created in onCreateView through initBroadcast. onDestroy unregisters it when it is non-null.
     */
    private GattUpdateReceiver mGattUpdateReceiver;
    /**
     * Update descriptors checked in order by the firmware-update row: updateInfo wins when both
     * are set. otaInfo is filled by a successful checkOtaByKw10 lookup.
     */
    private UpdateInfo updateInfo;
    private OtaInfo otaInfo;


    /**
     * The framework recreates fragments through a public no-argument constructor, so nothing here
     * may need arguments. The Bluetooth adapter is resolved later, in onCreateView.
     */
    public DeviceFragment() {
        this.otaPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ota.zip";
        this.mBluetoothAdapter = null;
    }

    /**
     * Factory used in place of the constructor. It takes no arguments, so the new instance carries
     * no Bundle.
     */
    public static DeviceFragment newInstance() {
        DeviceFragment fragment = new DeviceFragment();
        return fragment;
    }

    /**
     * Prepares the receiver object, the Bluetooth adapter and the scan handler before inflating.
     * They then exist by the time refreshUI can call scanLeDevice. Inflating with a null parent
     * means the root's layout parameters are not resolved against the container.
     */
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initBroadcast();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        ScanfHandler = new Handler();
        return inflater.inflate(R.layout.fragment_health_device, null);
    }

    /**
     * Binds every view field and seeds the switches from stored preferences. Each switch gets its
     * checked state before its listener is attached, so the seeding does not fire a handler and
     * resend commands to the watch.
     */
    protected void findViews(View view) {
        this.tv_title = ((TextView) view.findViewById(R.id.tv_title));
        this.iv_device = ((ImageView) view.findViewById(R.id.iv_device));
        this.iv_status = ((ImageView) view.findViewById(R.id.iv_status));
        this.tv_device_name = ((TextView) view.findViewById(R.id.tv_device_name));
        this.tv_status = ((TextView) view.findViewById(R.id.tv_status));
        this.tv_firmware_tip = ((TextView) view.findViewById(R.id.tv_firmware_tip));
        this.iv_switch_call = ((ImageView) view.findViewById(R.id.iv_switch_call));
        this.iv_switch_clock = ((ImageView) view.findViewById(R.id.iv_switch_clock));
        this.iv_switch_assist = ((ImageView) view.findViewById(R.id.iv_switch_assist));
        this.rlyt_notify = ((RelativeLayout) view.findViewById(R.id.rlyt_notify));
        this.rlyt_find_device = ((RelativeLayout) view.findViewById(R.id.rlyt_find_device));
        this.rlyt_dial_download = ((RelativeLayout) view.findViewById(R.id.rlyt_dial_download));
        this.rlyt_unbound = ((RelativeLayout) view.findViewById(R.id.rlyt_unbound));
        this.rlyt_firmware_update = ((RelativeLayout) view.findViewById(R.id.rlyt_firmware_update));
        this.rlyt_screen = ((RelativeLayout) view.findViewById(R.id.rlyt_screen));
        this.include_title_bar = ((RelativeLayout) view.findViewById(R.id.include_title_bar));
        // Tints the included title bar with the default progress background color, so this tab's
        // header matches the rest of the screen.
        this.include_title_bar.setBackgroundColor(getResources().getColor(R.color.progress_bg_default));
        this.rlyt_bind_new_device = ((RelativeLayout) view.findViewById(R.id.rlyt_bind_new_device));
        this.llyt_connected_content = ((LinearLayout) view.findViewById(R.id.llyt_connected_content));
        this.llyt_firmware_bg = ((LinearLayout) view.findViewById(R.id.llyt_firmware_bg));
        this.llyt_device_android = ((LinearLayout) view.findViewById(R.id.llyt_device_android));
        this.llyt_device_default = ((LinearLayout) view.findViewById(R.id.llyt_device_default));
        this.llyt_device_kr02 = ((LinearLayout) view.findViewById(R.id.llyt_device_kr02));
        this.rlyt_houtai_center = ((RelativeLayout) view.findViewById(R.id.rlyt_houtai_center));
        this.iv_mask_houtai = ((LinearLayout) view.findViewById(R.id.iv_mask_houtai));
        this.call_notice_switch = ((Switch) view.findViewById(R.id.call_notice_switch));
        this.call_notice_switch.setChecked(SharedPreferencesUtils.getCallNotifySettings());
        this.rlyt_notify_kr02 = ((RelativeLayout) view.findViewById(R.id.rlyt_notify_kr02));
        this.tv_notify_status = ((TextView) view.findViewById(R.id.tv_notify_status));
        this.rlyt_find_device_kr02 = ((RelativeLayout) view.findViewById(R.id.rlyt_find_device_kr02));
        this.rlyt_firmware_update_kr02 = ((RelativeLayout) view.findViewById(R.id.rlyt_firmware_update_kr02));
        this.tv_firmware_tip_kr02 = ((TextView) view.findViewById(R.id.tv_firmware_tip_kr02));
        this.rlyt_unbound_kr02 = ((RelativeLayout) view.findViewById(R.id.rlyt_unbound_kr02));
        this.rlyt_sedentary_kr02 = ((RelativeLayout) view.findViewById(R.id.rlyt_sedentary_kr02));
        this.tv_sedentary_status = ((TextView) view.findViewById(R.id.tv_sedentary_status));
        this.rlyt_heart_rate_kr02 = ((RelativeLayout) view.findViewById(R.id.rlyt_heart_rate_kr02));
        this.llyt_firmware_bg_kr02 = ((LinearLayout) view.findViewById(R.id.llyt_firmware_bg_kr02));
        this.rlyt_camera_kr02 = ((RelativeLayout) view.findViewById(R.id.rlyt_camera_kr02));
        this.rlyt_reset_device_kr02 = ((RelativeLayout) view.findViewById(R.id.rlyt_reset_device_kr02));
        this.rlyt_period = ((RelativeLayout) view.findViewById(R.id.rlyt_period));
        this.rlyt_download_dial_kw19 = ((RelativeLayout) view.findViewById(R.id.rlyt_download_dial_kw19));
        this.v_line_dial = view.findViewById(R.id.v_line_dial);
        this.v_line_heart_rate = view.findViewById(R.id.v_line_heart_rate);
        this.rlyt_notify_android = ((RelativeLayout) view.findViewById(R.id.rlyt_notify_android));
        this.rlyt_download_dial = ((RelativeLayout) view.findViewById(R.id.rlyt_download_dial));
        this.rlyt_find_device_android = ((RelativeLayout) view.findViewById(R.id.rlyt_find_device_android));
        this.rlyt_unbound_android = ((RelativeLayout) view.findViewById(R.id.rlyt_unbound_android));
        this.llyt_medication = ((LinearLayout) view.findViewById(R.id.llyt_medication));
        this.llyt_drinking = ((LinearLayout) view.findViewById(R.id.llyt_drinking));
        this.llyt_meeting = ((LinearLayout) view.findViewById(R.id.llyt_meeting));
        this.rlyt_alarm_clock_kr02 = ((RelativeLayout) view.findViewById(R.id.rlyt_alarm_clock_kr02));
        this.tv_clock_status = ((TextView) view.findViewById(R.id.tv_clock_status));
        this.tv_heart_rate_status = ((TextView) view.findViewById(R.id.tv_heart_rate_status));
        this.tv_meeting_status = ((TextView) view.findViewById(R.id.tv_meeting_status));
        this.tv_medication_status = ((TextView) view.findViewById(R.id.tv_medication_status));
        this.tv_drinking_status = ((TextView) view.findViewById(R.id.tv_drinking_status));
        this.tv_period_status = ((TextView) view.findViewById(R.id.tv_period_status));
        this.tv_device_version = ((TextView) view.findViewById(R.id.tv_device_version));
        // Starts on the default panel. refreshUI swaps to the kr02 or android panel once the watch
        // type and its connection flag allow it.
        this.llyt_device_default.setVisibility(View.VISIBLE);
        this.llyt_device_kr02.setVisibility(View.GONE);
        this.not_disturb_switch = ((Switch) view.findViewById(R.id.not_disturb_switch));
        this.screen_switch_android = ((Switch) view.findViewById(R.id.screen_switch_android));
        this.screen_switch_android.setChecked(SharedPreferencesUtils.getScreenSettingsBy6580());
        this.not_disturb_switch_kr02 = ((Switch) view.findViewById(R.id.not_disturb_switch_kr02));
        this.not_disturb_switch_kr02.setChecked(SharedPreferencesUtils.getNotDisturb());

        this.screen_switch = (Switch) view.findViewById(R.id.screen_switch);
        this.screen_switch_kr02 = (Switch) view.findViewById(R.id.screen_switch_kr02);
        this.screen_switch.setChecked(SharedPreferencesUtils.getScreenSettings());
        this.screen_switch_kr02.setChecked(SharedPreferencesUtils.getScreenSettings());
        // Both screen switches feed setScreenSettings, which chooses the command path from the
        // stored watch type. Toggling either one therefore sends the same command.
        this.screen_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                setScreenSettings(isChecked);
            }
        });
        this.screen_switch_kr02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                setScreenSettings(isChecked);
            }
        });
        // The android-panel screen switch has its own handler, separate from setScreenSettings.
        this.screen_switch_android.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                setScreenSwitchBy6580(isChecked);
            }
        });
        this.not_disturb_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                setNotDisturbBy6580(isChecked);
            }
        });
        // Watch type "14" sends a do-not-disturb period over the CRP connection. Every other type
        // goes through setNotDisturbByKW10 and the bracelet service.
        this.not_disturb_switch_kr02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (SharedPreferencesUtils.getWatchType().equals("14")) {
                    setNotDisturbByKW19(isChecked);
                } else {
                    setNotDisturbByKW10(isChecked);
                }
            }
        });
        // Turning this on may send the user to the system notification-access screen instead of
        // saving. onActivityResult with code 101 then sets the switch to match the real
        // permission.
        this.call_notice_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                setCallNotifySettings(isChecked);
            }
        });
        return;
    }

    /**
     * Registers the settings receiver only while resumed, paired with the unregister in onPause,
     * and then rebuilds the screen. From API 33, registering a receiver for non-system broadcasts
     * takes an exported flag, and this one is registered as exported.
     */
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.king.world.SMART_DEVICE_SETTINGS");
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(this.mBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(this.mBroadcastReceiver, filter);
        }
        // The call-notify listener is attached by now, so a stored value that differs from the
        // switch runs setCallNotifySettings again.
        this.call_notice_switch.setChecked(SharedPreferencesUtils.getCallNotifySettings());
        refreshUI();
        // Shows the overlay again after returning to the tab, but only while the click-link flag
        // is set and kw10IsConnected is true. For watch types "11" and "20", refreshUI has already
        // applied the same rule.
        if (SharedPreferencesUtils.getIsClickLink())
            if (MainActivity.kw10IsConnected) {
                if (!(iv_mask_houtai.getVisibility() == View.VISIBLE)) {
                    iv_mask_houtai.setVisibility(View.VISIBLE);
                }
            }

    }

    /**
     * Balances the registration in onResume. Skipping it would leak the receiver, and a second
     * register on the next resume would duplicate deliveries.
     */
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(this.mBroadcastReceiver);
    }

    /**
     * A fragment shown through hide and show gets no onResume, so the screen is rebuilt here when
     * it becomes visible again.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshUI();
        }
    }

    /**
     * Sends the screen setting on the stack picked by the stored watch type, and saves it only
     * when a command path was used. Type "13" needs connect state 3 and kw11IsConnected. Type "14"
     * needs kw19IsConnected. Types "11" and "20" need the bracelet service and kw10IsConnected. A
     * disconnected watch gets a no-connect toast. Any other type is ignored, with no toast and no
     * save.
     */
    private void setScreenSettings(boolean enabled) {
        if (!(SharedPreferencesUtils.getWatchType().equals("11")) &&
                !(SharedPreferencesUtils.getWatchType().equals("20"))) {
            if (SharedPreferencesUtils.getWatchType().equals("13")) {
                if (KCTBluetoothManager.getInstance()
                        .getConnectState() == 3 && MainActivity.kw11IsConnected) {

                    // The packer's first argument is 0 and both flags are the new value. It may
                    // return null; the send is then skipped but the preference is still saved.
                    byte[] data = BLEBluetoothManager.BLE_COMMAND_a2d_setGesture_pack(0, enabled, enabled);
                    if (data != null)
                        KCTBluetoothManager.getInstance().sendCommand_a2d(data);
                    SharedPreferencesUtils.setScreenSettings(enabled);
                } else {
                    Toast.makeText(this.getActivity(), this.getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                }
            } else if (SharedPreferencesUtils.getWatchType().equals("14")) {
                if (MainActivity.kw19IsConnected) {

                    // Before the on/off flag, the watch gets a fixed window from 07:00 to 22:00.
                    // Only the flag comes from the switch.
                    CRPPeriodTimeInfo info = new CRPPeriodTimeInfo();
                    info.setStartHour(7);
                    info.setStartMinute(0);
                    info.setEndHour(22);
                    info.setEndMinute(0);
                    MyApplication.mCRPBleConnection.sendQuickViewTime(info);

                    MyApplication.mCRPBleConnection.sendQuickView(enabled);
                    SharedPreferencesUtils.setScreenSettings(enabled);
                } else {
                    Toast.makeText(this.getActivity(), this.getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                }
            }
        } else if ((MyApplication.getZhBraceletService() != null) && (MainActivity.kw10IsConnected)) {
            MyApplication.getZhBraceletService().setTaiWan(enabled);
            SharedPreferencesUtils.setScreenSettings(enabled);
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saving true requires notification-listener access. Without it the user is sent to settings,
     * and the stored value stays unchanged until onActivityResult settles it. Saving false never
     * needs the permission.
     */
    private void setCallNotifySettings(boolean enabled) {
        if (enabled) {
            if (isNotificationEnabled(getActivity())) {
                SharedPreferencesUtils.setCallNotifySettings(enabled);
            } else {
                goNotificationSetting();
            }
        } else {
            SharedPreferencesUtils.setCallNotifySettings(enabled);
        }
    }

    /**
     * Rebuilds the screen from preferences and connection flags in four steps. First the reminder
     * status texts, then the device image and panel for the watch type, then the connected header,
     * and last a pending-OTA prompt. It returns early when the fragment is not attached, because
     * getString would throw IllegalStateException.
     */
    public void refreshUI() {
        if (!isAdded()) return;
        if (SharedPreferencesUtils.getSedentaryReminder()) {
            this.tv_sedentary_status.setText(getString(R.string.open));
        } else {
            this.tv_sedentary_status.setText(getString(R.string.close));
        }
        if (SharedPreferencesUtils.getMedicationReminder()) {
            this.tv_medication_status.setText(getString(R.string.open));
        } else {
            this.tv_medication_status.setText(getString(R.string.close));
        }
        if (SharedPreferencesUtils.getDrinkingReminder()) {
            this.tv_drinking_status.setText(getString(R.string.open));
        } else {
            this.tv_drinking_status.setText(getString(R.string.close));
        }
        if (SharedPreferencesUtils.getSedentaryReminder()) {
            this.tv_sedentary_status.setText(getString(R.string.open));
        } else {
            this.tv_sedentary_status.setText(getString(R.string.close));
        }
        if (isNotificationEnabled(getActivity())) {
            this.tv_notify_status.setText(getString(R.string.open));
        } else {
            this.tv_notify_status.setText(getString(R.string.close));
        }
        // A fresh DAO on each refresh, so an alarm changed in ClockActivity shows up when the user
        // comes back.
        this.clockDao = new WatchClockDao(getActivity());
        if (this.clockDao.isOpenClock()) {
            this.tv_clock_status.setText(getString(R.string.open));
        } else {
            this.tv_clock_status.setText(getString(R.string.close));
        }
        if (SharedPreferencesUtils.getHeartRateMonitoring()) {
            this.tv_heart_rate_status.setText(getString(R.string.open));
        } else {
            this.tv_heart_rate_status.setText(getString(R.string.close));
        }
        if (SharedPreferencesUtils.getPhysiologicalReminder()) {
            this.tv_period_status.setText(getString(R.string.open));
        } else {
            this.tv_period_status.setText(getString(R.string.close));
        }
        // A meeting time of 0 or below counts as off. A positive epoch-millisecond value is shown
        // as "yyyy-MM-dd HH:mm" followed by the open label.
        if (SharedPreferencesUtils.getMeetingTime() > 0L) {
            this.tv_meeting_status.setText(DateTool.DateToStr(new Date(SharedPreferencesUtils.getMeetingTime()), "yyyy-MM-dd HH:mm") + " " + getString(R.string.open));
        } else {
            this.tv_meeting_status.setText(getString(R.string.close));
        }
        // The listeners are attached by this point. Any switch whose state changes here runs
        // setScreenSettings and resends the command to the watch.
        if (SharedPreferencesUtils.getScreenSettings()) {
            this.screen_switch.setChecked(true);
            this.screen_switch_kr02.setChecked(true);
        } else {
            this.screen_switch.setChecked(false);
            this.screen_switch_kr02.setChecked(false);
        }
        if (SharedPreferencesUtils.getNotDisturb()) {
            this.not_disturb_switch.setChecked(true);
        } else {
            this.not_disturb_switch.setChecked(false);
        }
        // The period row is shown only when the bracelet supports cycles and the stored gender
        // equals the localized female string. Either way the cycle info is pushed to the bracelet
        // service, with the reminder flag forced to false when the row is hidden. parseInt needs
        // both stored cycle values to be decimal strings; any other value throws
        // NumberFormatException out of refreshUI.
        if ((MyApplication.IsSupportPhysiologicalCycle) && (SharedPreferencesUtils.getGender().equals(getString(R.string.female)))) {
            this.rlyt_period.setVisibility(View.VISIBLE);
            if (MyApplication.getZhBraceletService() != null) {
                MyApplication.getZhBraceletService().setPhysiologicalCycleInfo(new PhysiologicalCycleInfo(SharedPreferencesUtils.getPhysiologicalReminder(), SharedPreferencesUtils.getLastMenstruation(), Integer.parseInt(SharedPreferencesUtils.getPhysiologicalCycleDays()), Integer.parseInt(SharedPreferencesUtils.getPhysiologicalCycle())));
            }
        } else {
            this.rlyt_period.setVisibility(View.GONE);
            if (MyApplication.getZhBraceletService() != null) {
                MyApplication.getZhBraceletService().setPhysiologicalCycleInfo(new PhysiologicalCycleInfo(false, SharedPreferencesUtils.getLastMenstruation(), Integer.parseInt(SharedPreferencesUtils.getPhysiologicalCycleDays()), Integer.parseInt(SharedPreferencesUtils.getPhysiologicalCycle())));
            }
        }
        // Maps the connected WearableManager device name to a stored watch type before the type is
        // read below. QSW-12 or SW018 gives "1", QSW-13 or SW019 gives "7", and KW05 or SW600
        // gives "12", ignoring case. Any other name leaves the stored type as it was.
        if (WearableManager.getInstance().getRemoteDevice() != null) {
            if (!TextUtils.isEmpty(WearableManager.getInstance().getRemoteDevice().getName())) {
                if (WearableManager.getInstance().getRemoteDevice().getName().equalsIgnoreCase("QSW-12") || WearableManager.getInstance().getRemoteDevice().getName().equalsIgnoreCase("SW018")) {
                    SharedPreferencesUtils.setWatchType("1");
                } else if (WearableManager.getInstance().getRemoteDevice().getName().equalsIgnoreCase("QSW-13") || WearableManager.getInstance().getRemoteDevice().getName().equalsIgnoreCase("SW019")) {
                    SharedPreferencesUtils.setWatchType("7");
                } else if (WearableManager.getInstance().getRemoteDevice().getName().equalsIgnoreCase("KW05") || WearableManager.getInstance().getRemoteDevice().getName().equalsIgnoreCase("SW600")) {
                    SharedPreferencesUtils.setWatchType("12");
                }
            }
        }
        // Chooses the device image and panel from the stored watch type. Types "5", "8", "10",
        // "9", "11", "20", "14" and "13" also need their own connection flag. When that flag is
        // false they fall through to the final else, which restores the default panel and image.
        if (SharedPreferencesUtils.getWatchType().equals("1")) {
            this.iv_device.setImageResource(R.mipmap.w2);
            if (WearableManager.getInstance().getRemoteDevice() != null)
                if (!TextUtils.isEmpty(WearableManager.getInstance().getRemoteDevice().getName())) {
                    this.tv_device_name.setText(WearableManager.getInstance().getRemoteDevice().getName());
                }
        } else if (SharedPreferencesUtils.getWatchType().equals("7")) {
            this.iv_device.setImageResource(R.mipmap.w8);
            if (WearableManager.getInstance().getRemoteDevice() != null)
                if (!TextUtils.isEmpty(WearableManager.getInstance().getRemoteDevice().getName())) {
                    this.tv_device_name.setText(WearableManager.getInstance().getRemoteDevice().getName());
                }
        } else if (SharedPreferencesUtils.getWatchType().equals("12")) {
            this.iv_device.setImageResource(R.mipmap.kw05);
            if (WearableManager.getInstance().getRemoteDevice() != null)
                if (!TextUtils.isEmpty(WearableManager.getInstance().getRemoteDevice().getName())) {
                    this.tv_device_name.setText(WearableManager.getInstance().getRemoteDevice().getName());
                }
        } else if (SharedPreferencesUtils.getWatchType().equals("2")) {
            this.iv_device.setImageResource(R.mipmap.w4);
            if (WearableManager.getInstance().getRemoteDevice() != null)
                if (!TextUtils.isEmpty(WearableManager.getInstance().getRemoteDevice().getName())) {
                    this.tv_device_name.setText(WearableManager.getInstance().getRemoteDevice().getName());
                }
        } else if (SharedPreferencesUtils.getWatchType().equals("3")) {
            this.iv_device.setImageResource(R.mipmap.w3);
            if (WearableManager.getInstance().getRemoteDevice() != null)
                if (!TextUtils.isEmpty(WearableManager.getInstance().getRemoteDevice().getName())) {
                    this.tv_device_name.setText(WearableManager.getInstance().getRemoteDevice().getName());
                }
        } else if (SharedPreferencesUtils.getWatchType().equals("4")) {
            this.iv_device.setImageResource(R.mipmap.w5);
        } else if (SharedPreferencesUtils.getWatchType().equals("5") && MainActivity.r08IsConnected) {
            this.rlyt_screen.setVisibility(View.VISIBLE);
            this.iv_device.setImageResource(R.mipmap.w7);
            this.rlyt_firmware_update.setVisibility(View.VISIBLE);
            checkFirmware();
        } else if (SharedPreferencesUtils.getWatchType().equals("8") && MainActivity.r08IsConnected) {
            this.iv_device.setImageResource(R.mipmap.w9);
            this.llyt_device_default.setVisibility(View.GONE);
            this.llyt_device_kr02.setVisibility(View.VISIBLE);
            this.llyt_device_android.setVisibility(View.GONE);
            this.llyt_medication.setVisibility(View.GONE);
            this.llyt_drinking.setVisibility(View.GONE);
            this.llyt_meeting.setVisibility(View.GONE);
            checkFirmware();
        } else if (SharedPreferencesUtils.getWatchType().equals("10") && MainActivity.r08IsConnected) {
            this.iv_device.setImageResource(R.mipmap.w11);
            this.llyt_device_default.setVisibility(View.GONE);
            this.llyt_device_kr02.setVisibility(View.VISIBLE);
            this.llyt_device_android.setVisibility(View.GONE);
            this.llyt_medication.setVisibility(View.GONE);
            this.llyt_drinking.setVisibility(View.GONE);
            this.llyt_meeting.setVisibility(View.GONE);
            checkFirmware();
        } else if (SharedPreferencesUtils.getWatchType().equals("6")) {
            this.iv_device.setImageResource(R.mipmap.w6);
            if (WearableManager.getInstance().getRemoteDevice() != null)
                if (!TextUtils.isEmpty(WearableManager.getInstance().getRemoteDevice().getName())) {
                    this.tv_device_name.setText(WearableManager.getInstance().getRemoteDevice().getName());
                }
        } else if (SharedPreferencesUtils.getWatchType().equals("9") && MainActivity.aWatchIsConnected) {
            this.iv_device.setImageResource(R.mipmap.w10);
            this.llyt_device_default.setVisibility(View.GONE);
            this.llyt_device_kr02.setVisibility(View.GONE);
            this.llyt_device_android.setVisibility(View.VISIBLE);
        } else if (SharedPreferencesUtils.getWatchType().equals("11") && MainActivity.kw10IsConnected) {
            // KW10 family. This starts the scan-flag cycle and shows the stored device name, or
            // "KW10" when it is empty. It reveals the three reminder rows and schedules message 1
            // on handler1 in 3000 ms, which runs checkOtaByKw10 on the main thread.
            scanLeDevice(true);
            this.iv_device.setImageResource(R.mipmap.w12);
            this.tv_device_name.setText(TextUtils
                    .isEmpty(SharedPreferencesUtils.getDeviceName()) ? "KW10" : SharedPreferencesUtils
                    .getDeviceName());
            this.llyt_device_default.setVisibility(View.GONE);

            this.llyt_device_kr02.setVisibility(View.VISIBLE);
            this.llyt_device_android.setVisibility(View.GONE);
            this.llyt_medication.setVisibility(View.VISIBLE);
            this.llyt_drinking.setVisibility(View.VISIBLE);
            this.llyt_meeting.setVisibility(View.VISIBLE);

            handler1.sendEmptyMessageDelayed(1, 3000);
            if (SharedPreferencesUtils.getIsClickLink() && MainActivity.kw10IsConnected) {
                if (!(iv_mask_houtai.getVisibility() == View.VISIBLE)) {
                    iv_mask_houtai.setVisibility(View.VISIBLE);
                }
            } else {
                this.iv_mask_houtai.setVisibility(View.GONE);
            }
        } else if (SharedPreferencesUtils.getWatchType().equals("20") && MainActivity.kw10IsConnected) {
            // Type "20" repeats the KW10 branch with its own image, including the "KW10" fallback
            // name and the delayed OTA lookup.
            scanLeDevice(true);
            this.iv_device.setImageResource(R.mipmap.kw20);
            this.tv_device_name.setText(TextUtils
                    .isEmpty(SharedPreferencesUtils.getDeviceName()) ? "KW10" : SharedPreferencesUtils
                    .getDeviceName());
            this.llyt_device_default.setVisibility(View.GONE);

            this.llyt_device_kr02.setVisibility(View.VISIBLE);
            this.llyt_device_android.setVisibility(View.GONE);
            this.llyt_medication.setVisibility(View.VISIBLE);
            this.llyt_drinking.setVisibility(View.VISIBLE);
            this.llyt_meeting.setVisibility(View.VISIBLE);

            handler1.sendEmptyMessageDelayed(1, 3000);
            if (SharedPreferencesUtils.getIsClickLink() && MainActivity.kw10IsConnected) {
                if (!(iv_mask_houtai.getVisibility() == View.VISIBLE)) {
                    iv_mask_houtai.setVisibility(View.VISIBLE);
                }
            } else {
                this.iv_mask_houtai.setVisibility(View.GONE);
            }
        } else if (SharedPreferencesUtils.getWatchType().equals("14") && MainActivity.kw19IsConnected) {
            // KW19. The kr02 panel is shown without the heart-rate, reset and reminder rows, and
            // with the dial-selection row and its divider. Message 2 after 1000 ms writes "v "
            // plus the stored KW19 version name into tv_device_version.
            this.iv_device.setImageResource(R.mipmap.kw19);
            this.tv_device_name.setText(TextUtils.isEmpty(SharedPreferencesUtils
                    .getDeviceName()) ? "KW19" : SharedPreferencesUtils
                    .getDeviceName());
            this.llyt_device_default.setVisibility(View.GONE);
            this.llyt_device_kr02.setVisibility(View.VISIBLE);
            this.llyt_device_android.setVisibility(View.GONE);
            this.llyt_medication.setVisibility(View.GONE);
            this.llyt_drinking.setVisibility(View.GONE);
            this.llyt_meeting.setVisibility(View.GONE);

            this.rlyt_heart_rate_kr02.setVisibility(View.GONE);
            this.rlyt_reset_device_kr02.setVisibility(View.GONE);
            this.rlyt_download_dial_kw19.setVisibility(View.VISIBLE);
            this.v_line_dial.setVisibility(View.VISIBLE);
            this.v_line_heart_rate.setVisibility(View.GONE);
            handler1.sendEmptyMessageDelayed(2, 1000);
        } else if (SharedPreferencesUtils.getWatchType().equals("13") && MainActivity.kw11IsConnected) {
            // KW11. The kr02 panel without the reminder rows, with "KW11" as the fallback name. No
            // OTA or version lookup is scheduled for this type.
            this.iv_device.setImageResource(R.mipmap.kw11);
            this.tv_device_name.setText(TextUtils.isEmpty(SharedPreferencesUtils
                    .getDeviceName()) ? "KW11" : SharedPreferencesUtils
                    .getDeviceName());
            this.llyt_device_default.setVisibility(View.GONE);
            this.llyt_device_kr02.setVisibility(View.VISIBLE);
            this.llyt_device_android.setVisibility(View.GONE);
            this.llyt_medication.setVisibility(View.GONE);
            this.llyt_drinking.setVisibility(View.GONE);
            this.llyt_meeting.setVisibility(View.GONE);
        } else {
            // Fallback for unknown types, and for known types whose connection flag is false. It
            // shows the remote device name when there is one, the default image and the default
            // panel, and hides the screen and firmware rows.
            if (WearableManager.getInstance().getRemoteDevice() != null)
                if (!TextUtils.isEmpty(WearableManager.getInstance().getRemoteDevice().getName())) {
                    this.tv_device_name.setText(WearableManager.getInstance().getRemoteDevice().getName());
                }
            this.iv_device.setImageResource(R.mipmap.device_default);
            this.rlyt_screen.setVisibility(View.GONE);
            this.rlyt_firmware_update.setVisibility(View.GONE);
            this.llyt_device_default.setVisibility(View.VISIBLE);
            this.llyt_device_kr02.setVisibility(View.GONE);
            this.llyt_device_android.setVisibility(View.GONE);
        }


        // Connection header. Each watch-type group checks its own flag: r08IsConnected,
        // aWatchIsConnected, kw10IsConnected, kw11IsConnected or kw19IsConnected. Connected hides
        // the bind-new-device row and shows the connected content; disconnected does the opposite.
        if ((SharedPreferencesUtils.getWatchType().equals("5")) || SharedPreferencesUtils
                .getWatchType().equals("8") ||
                SharedPreferencesUtils
                        .getWatchType().equals("10")) {
            if (MainActivity.r08IsConnected) {
                this.tv_status.setText(getString(R.string.bt_connected));
                this.iv_status.setImageResource(R.mipmap.equ_icon_green);
                this.rlyt_bind_new_device.setVisibility(View.GONE);
                this.llyt_connected_content.setVisibility(View.VISIBLE);
            } else {
                this.tv_status.setText(getString(R.string.bt_not_connect));
                this.iv_status.setImageResource(R.mipmap.equ_icon_red);
                this.rlyt_bind_new_device.setVisibility(View.VISIBLE);
                this.llyt_connected_content.setVisibility(View.GONE);
            }
        } else if (SharedPreferencesUtils.getWatchType().equals("9")) {
            if (!MainActivity.aWatchIsConnected) {
                this.tv_status.setText(getString(R.string.bt_not_connect));
                this.iv_status.setImageResource(R.mipmap.equ_icon_red);
                this.rlyt_bind_new_device.setVisibility(View.VISIBLE);
                this.llyt_connected_content.setVisibility(View.GONE);
            } else {
                this.tv_status.setText(getString(R.string.bt_connected));
                this.iv_status.setImageResource(R.mipmap.equ_icon_green);
                this.rlyt_bind_new_device.setVisibility(View.GONE);
                this.llyt_connected_content.setVisibility(View.VISIBLE);
            }
        } else if (SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
            if (!MainActivity.kw10IsConnected) {
                this.tv_status.setText(getString(R.string.bt_not_connect));
                this.iv_status.setImageResource(R.mipmap.equ_icon_red);
                this.rlyt_bind_new_device.setVisibility(View.VISIBLE);
                this.llyt_connected_content.setVisibility(View.GONE);
            } else {
                this.tv_status.setText(getString(R.string.bt_connected));
                this.iv_status.setImageResource(R.mipmap.equ_icon_green);
                this.rlyt_bind_new_device.setVisibility(View.GONE);
                this.llyt_connected_content.setVisibility(View.VISIBLE);
            }
        } else if (SharedPreferencesUtils.getWatchType().equals("13")) {
            if (!MainActivity.kw11IsConnected) {
                this.tv_status.setText(getString(R.string.bt_not_connect));
                this.iv_status.setImageResource(R.mipmap.equ_icon_red);
                this.rlyt_bind_new_device.setVisibility(View.VISIBLE);
                this.llyt_connected_content.setVisibility(View.GONE);
            } else {
                this.tv_status.setText(getString(R.string.bt_connected));
                this.iv_status.setImageResource(R.mipmap.equ_icon_green);
                this.rlyt_bind_new_device.setVisibility(View.GONE);
                this.llyt_connected_content.setVisibility(View.VISIBLE);
            }
        } else if (SharedPreferencesUtils.getWatchType().equals("14")) {
            if (!MainActivity.kw19IsConnected) {
                this.tv_status.setText(getString(R.string.bt_not_connect));
                this.iv_status.setImageResource(R.mipmap.equ_icon_red);
                this.rlyt_bind_new_device.setVisibility(View.VISIBLE);
                this.llyt_connected_content.setVisibility(View.GONE);
            } else {
                this.tv_status.setText(getString(R.string.bt_connected));
                this.iv_status.setImageResource(R.mipmap.equ_icon_green);
                this.rlyt_bind_new_device.setVisibility(View.GONE);
                this.llyt_connected_content.setVisibility(View.VISIBLE);
            }
        } else {
            // Every other type relies on WearableManager. No remote device, or a device that is
            // not available, counts as not connected.
            if (WearableManager.getInstance().getRemoteDevice() == null) {
                this.tv_status.setText(getString(R.string.bt_not_connect));
                this.iv_status.setImageResource(R.mipmap.equ_icon_red);
                this.rlyt_bind_new_device.setVisibility(View.VISIBLE);
                this.llyt_connected_content.setVisibility(View.GONE);
            } else if (!WearableManager.getInstance().isAvailable()) {
                this.tv_status.setText(getString(R.string.bt_not_connect));
                this.iv_status.setImageResource(R.mipmap.equ_icon_red);
                this.rlyt_bind_new_device.setVisibility(View.VISIBLE);
                this.llyt_connected_content.setVisibility(View.GONE);
            } else if (WearableManager.getInstance().isAvailable()) {

                this.tv_status.setText(getString(R.string.bt_connected));
                this.iv_status.setImageResource(R.mipmap.equ_icon_green);
                this.rlyt_bind_new_device.setVisibility(View.GONE);
                this.llyt_connected_content.setVisibility(View.VISIBLE);
            }
        }

        // Pending-OTA prompt for types "5", "8" and "10". It appears only when the OTA flag is
        // stored, no progress dialog is showing and the shared dialog slot is empty. This keeps
        // the prompt from stacking on every refresh.
        if (SharedPreferencesUtils
                .getWatchType().equals("5") ||
                SharedPreferencesUtils
                        .getWatchType().equals("8") ||
                SharedPreferencesUtils.getWatchType()
                        .equals("10")) {
            if (SharedPreferencesUtils.isOTA()) {
                if (((this.pBar == null) || (!this.pBar.isShowing())) && (this.mMaterialDialog == null)) {
                    this.mMaterialDialog = new MaterialDialog(getActivity());
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ota, null);
                    Button btnKnow = (Button) view.findViewById(R.id.btn_know);
                    Button btnUpdate = (Button) view.findViewById(R.id.btn_update);
                    btnKnow.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                        }
                    });
                    btnUpdate.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The update button opens a non-cancelable horizontal progress dialog
                            // capped at 100. It records the stored OTA file path in mSavePath and
                            // closes the prompt.
                            pBar = new ProgressDialog(getActivity());
                            pBar.setProgressStyle(1);
                            pBar.setTitle(getString(R.string.downloading));
                            pBar.setMessage(getString(R.string.plz_wait));
                            pBar.setMax(100);
                            pBar.setCancelable(false);
                            pBar.show();
                            pBar.setProgress(99);


                            mSavePath = SharedPreferencesUtils.getOTAFilePath();
                            mMaterialDialog.dismiss();
                        }
                    });
                    this.mMaterialDialog.setContentView(view);
                    this.mMaterialDialog.setBackgroundResource(R.mipmap.device_undone);
                    this.mMaterialDialog.show();
                }
            }
        }
    }

    /**
     * Paints the three image toggles from preferences and registers this fragment as the click
     * listener for every row onClick handles. A row not registered here never reaches onClick.
     */
    protected void initViews() {
        this.tv_title.setText(getString(R.string.kw_device));
        if (SharedPreferencesUtils.getCallReminder()) {
            this.iv_switch_call.setImageResource(R.mipmap.device_switchon);
        } else {
            this.iv_switch_call.setImageResource(R.mipmap.device_switchoff);
        }
        if (SharedPreferencesUtils.getClockReminder()) {
            this.iv_switch_clock.setImageResource(R.mipmap.device_switchon);
        } else {
            this.iv_switch_clock.setImageResource(R.mipmap.device_switchoff);
        }
        if (SharedPreferencesUtils.getAssistReminder()) {
            this.iv_switch_assist.setImageResource(R.mipmap.device_switchon);
        } else {
            this.iv_switch_assist.setImageResource(R.mipmap.device_switchoff);
        }

        this.iv_switch_call.setOnClickListener(this);
        this.iv_switch_clock.setOnClickListener(this);
        this.iv_switch_assist.setOnClickListener(this);
        this.rlyt_notify.setOnClickListener(this);
        this.rlyt_find_device.setOnClickListener(this);
        this.rlyt_dial_download.setOnClickListener(this);
        this.rlyt_unbound.setOnClickListener(this);
        this.rlyt_bind_new_device.setOnClickListener(this);
        this.rlyt_firmware_update.setOnClickListener(this);
        this.rlyt_notify_kr02.setOnClickListener(this);
        this.rlyt_alarm_clock_kr02.setOnClickListener(this);
        this.rlyt_find_device_kr02.setOnClickListener(this);
        this.rlyt_firmware_update_kr02.setOnClickListener(this);
        this.rlyt_unbound_kr02.setOnClickListener(this);
        this.rlyt_sedentary_kr02.setOnClickListener(this);
        this.rlyt_heart_rate_kr02.setOnClickListener(this);
        this.rlyt_camera_kr02.setOnClickListener(this);
        this.rlyt_reset_device_kr02.setOnClickListener(this);
        this.rlyt_period.setOnClickListener(this);
        this.rlyt_download_dial_kw19.setOnClickListener(this);
        this.rlyt_notify_android.setOnClickListener(this);
        this.rlyt_download_dial.setOnClickListener(this);
        this.rlyt_find_device_android.setOnClickListener(this);
        this.rlyt_unbound_android.setOnClickListener(this);
        this.llyt_medication.setOnClickListener(this);
        this.llyt_drinking.setOnClickListener(this);
        this.llyt_meeting.setOnClickListener(this);
        this.rlyt_houtai_center.setOnClickListener(this);

        this.iv_mask_houtai.setOnClickListener(this);

    }

    /**
     * Code 101 returns from goNotificationSetting. The switch and stored value follow the real
     * permission rather than the user's earlier tap. Code 2001 returns from the camera screen
     * opened by openCamera and needs no action. Code 102 with RESULT_OK clears local data through
     * DeviceDataController.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 101) {
            if (isNotificationEnabled(getActivity())) {
                call_notice_switch.setChecked(true);
                SharedPreferencesUtils.setCallNotifySettings(true);
            } else {
                call_notice_switch.setChecked(false);
                SharedPreferencesUtils.setCallNotifySettings(false);
            }
        } else if (requestCode == 2001) {

        } else if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {

                new DeviceDataController().clearLocalData(getActivity());
            }
        }
    }


    /**
     * Dispatches taps by view id. An id with no case is ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlyt_reset_device_kr02:
                resetDevice();
                break;
            // Hides the overlay and clears the click-link flag, so onResume and refreshUI no
            // longer show it again.
            case R.id.iv_mask_houtai:
                iv_mask_houtai.setVisibility(View.GONE);
                SharedPreferencesUtils.setIsClickLink(false);
                break;
            case R.id.rlyt_bind_new_device:
                startActivity(new Intent(getActivity(), AddDeviceActivity.class));
                break;
            case R.id.iv_switch_call:
                //1.判断是否获取了通知权限
                if (isNotificationEnabled(getActivity())) {
                    if (SharedPreferencesUtils.getCallReminder()) {
                        SharedPreferencesUtils.setCallReminder(false);
                        iv_switch_call.setImageResource(R.mipmap.device_switchoff);
                        MainService.getInstance().stopCallService();
                    } else {
                        SharedPreferencesUtils.setCallReminder(true);
                        iv_switch_call.setImageResource(R.mipmap.device_switchon);
                        MainService.getInstance().startCallService();
                    }
                } else {
                    goNotificationSetting();
                }
                break;
            case R.id.iv_switch_clock:
                if (SharedPreferencesUtils.getClockReminder()) {
                    SharedPreferencesUtils.setClockReminder(false);
                    iv_switch_clock.setImageResource(R.mipmap.device_switchoff);
                } else {
                    SharedPreferencesUtils.setClockReminder(true);
                    iv_switch_clock.setImageResource(R.mipmap.device_switchon);
                }
                break;
            case R.id.iv_switch_assist:
                if (SharedPreferencesUtils.getAssistReminder()) {
                    SharedPreferencesUtils.setAssistReminder(false);
                    iv_switch_assist.setImageResource(R.mipmap.device_switchoff);
                } else {
                    SharedPreferencesUtils.setAssistReminder(true);
                    iv_switch_assist.setImageResource(R.mipmap.device_switchon);
                }
                break;
            case R.id.rlyt_find_device:
            case R.id.rlyt_find_device_kr02:
            case R.id.rlyt_find_device_android:
                // While isR08DataSyning is set, all three find rows are refused with a device-busy
                // toast instead of opening the find dialog.
                if (!MainActivity.isR08DataSyning) {
                    showFindDialog();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.device_busy), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rlyt_download_dial:
                startActivity(new Intent(getActivity(), DialDownloadActivity.class));
                break;
            case R.id.rlyt_download_dial_kw19:
                startActivity(new Intent(getActivity(), DialSelectionActivity.class));
                break;
            case R.id.rlyt_unbound:
            case R.id.rlyt_unbound_kr02:
            case R.id.rlyt_unbound_android:
                startActivity(new Intent(getActivity(), DeviceSwitchActivity.class));
                break;
            case R.id.rlyt_firmware_update:
            case R.id.rlyt_firmware_update_kr02:
                // Opens an update dialog only while isUpdate is true. updateInfo is preferred,
                // otaInfo is used otherwise, and when both are null the tap does nothing.
                if (isUpdate) {
                    if (updateInfo != null) {
                        showUpdateDialog(updateInfo);
                    } else if (otaInfo != null) {
                        showUpdateDialog(otaInfo);
                    }
                }
                break;
            case R.id.rlyt_notify:
            case R.id.rlyt_notify_kr02:
            case R.id.rlyt_notify_android:
                // The app-list screen opens only with notification access. Without it the tap does
                // nothing and does not redirect to settings.
                if (isNotificationEnabled(getActivity())) {
                    startActivity(new Intent(getActivity(), NotificationAppListActivity.class));
                }
                break;
            case R.id.rlyt_sedentary_kr02:
                startActivity(new Intent(getActivity(), SedentaryReminderActivity.class));
                break;
            case R.id.llyt_medication:
                startActivity(new Intent(getActivity(), MedicationReminderActivity.class));
                break;
            case R.id.llyt_drinking:
                startActivity(new Intent(getActivity(), DrinkingReminderActivity.class));
                break;
            case R.id.llyt_meeting:
                startActivity(new Intent(getActivity(), MeetingReminderActivity.class));
                break;
            case R.id.rlyt_alarm_clock_kr02:
                startActivity(new Intent(getActivity(), ClockActivity.class));
                break;
            case R.id.rlyt_heart_rate_kr02:
                startActivity(new Intent(getActivity(), HeartRateMonitoringActivity.class));
                break;
            case R.id.rlyt_camera_kr02:
                openCamera();
                break;
            case R.id.rlyt_period:
                startActivity(new Intent(getActivity(), PhysiologicalReminderActivity.class));
                break;
            case R.id.rlyt_houtai_center:
                startActivity(new Intent(getActivity(), HoutaiActivity.class));
                break;
        }
    }

    /**
     * First tells the watch to enter camera mode on the stack for its type: the bracelet service
     * for "11" and "20", a KCT packet for "13", and the CRP connection for "14". Other types skip
     * the command. In every case the camera screen is then opened with SINGLE_TOP, so a repeated
     * tap reuses the activity already on top. Its result returns under code 2001.
     */
    private void openCamera() {
        if (SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
            MyApplication.getZhBraceletService().sendShowPhoto();
        }
        if (SharedPreferencesUtils.getWatchType().equals("13")) {
            openCamereByKW11();
        }
        if (SharedPreferencesUtils.getWatchType().equals("14")) {
            MyApplication.mCRPBleConnection.switchCameraView();
        }

        Intent intent = new Intent(getActivity(), CameraActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 2001);
    }



    /**
     * Packs a take-photo command with argument 1 and sends it on the KCT link, but only when the
     * packer returned a packet.
     */
    private void openCamereByKW11() {
        byte[] data = BLEBluetoothManager.BLE_COMMAND_a2d_setTakePhoto_pack(1);
        if (data != null)
            KCTBluetoothManager.getInstance()
                    .sendCommand_a2d(data);

    }

    /**
     * 判断本应用是否已开启通知使用权（通知监听）
     */
    public static boolean isNotificationEnabled(Context context) {
        // Reads the secure setting that lists the enabled notification listeners as flattened
        // component names joined by colons. For example, "pkg.one/pkg.one.Listener:pkg.two/.Svc"
        // is split into two entries. Each entry is parsed back into a ComponentName, and the
        // method returns true as soon as one belongs to this package. An empty or missing setting,
        // or entries that fail to parse, give false.
        String pkgName = context.getPackageName();
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                ComponentName componentName = ComponentName.unflattenFromString(names[i]);
                if (componentName != null && TextUtils.equals(pkgName, componentName.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Active only between onResume and onPause. On the SMART_DEVICE_SETTINGS action it syncs both
     * screen switches and the heart-rate label with preferences, and it ignores other actions. A
     * switch that changes state here fires its listener and resends the command to the watch.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("com.king.world.SMART_DEVICE_SETTINGS".equals(intent.getAction())) {
                if (SharedPreferencesUtils.getScreenSettings()) {
                    DeviceFragment.this.screen_switch.setChecked(true);
                    DeviceFragment.this.screen_switch_kr02.setChecked(true);
                } else {
                    DeviceFragment.this.screen_switch.setChecked(false);
                    DeviceFragment.this.screen_switch_kr02.setChecked(false);
                }
                if (SharedPreferencesUtils.getHeartRateMonitoring()) {
                    DeviceFragment.this.tv_heart_rate_status.setText(getString(R.string.open));
                } else {
                    DeviceFragment.this.tv_heart_rate_status.setText(getString(R.string.close));
                }
            }
        }
    };

    /**
     * Opens the system notification-listener access screen. Request code 101 routes the return to
     * onActivityResult, which settles the call-notify switch.
     */
    protected void goNotificationSetting() {
        startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 101);
    }

    /**
     * Starts the find alert on the stack for the stored watch type and stores a usage statistic
     * with sWatch set to 1 when the command goes out. It then shows the stop dialog if the slot is
     * empty. A disconnected watch gets the no-connect toast first, and the dialog still opens
     * afterwards.
     */
    private void showFindDialog() {
        if ((SharedPreferencesUtils.getWatchType().equals("5")) || SharedPreferencesUtils
                .getWatchType().equals("8") ||
                SharedPreferencesUtils
                        .getWatchType().equals("10")) {
            // no find command is sent for these watch types; only the dialog is shown
        } else if (SharedPreferencesUtils.getWatchType().equals("9")) {
            findDeviceBy6580(true);
            FunctionStatistics statistics = new FunctionStatistics();
            statistics.setsWatch(1);
            SharedPreferencesUtils.setFunctionStatistics(statistics);

        } else if ((SharedPreferencesUtils.getWatchType().equals("11")) || SharedPreferencesUtils.getWatchType().equals("20")) {
            // Types "11" and "20" need both the bracelet service and kw10IsConnected. Type "13"
            // below needs KCT connect state 3 plus kw11IsConnected. Type "14" needs
            // kw19IsConnected.
            if ((MyApplication.getZhBraceletService() != null) && (MainActivity.kw10IsConnected)) {
                MyApplication.getZhBraceletService().findDevice();
                FunctionStatistics statistics = new FunctionStatistics();
                statistics.setsWatch(1);
                SharedPreferencesUtils.setFunctionStatistics(statistics);
            } else {
                Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
            }
        } else if (SharedPreferencesUtils.getWatchType().equals("13")) {
            if (KCTBluetoothManager.getInstance()
                    .getConnectState() == 3 && MainActivity.kw11IsConnected) {
                findDeviceByKW11();
                FunctionStatistics statistics = new FunctionStatistics();
                statistics.setsWatch(1);
                SharedPreferencesUtils.setFunctionStatistics(statistics);
            } else {
                Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
            }
        } else if (SharedPreferencesUtils.getWatchType().equals("14")) {
            if (MainActivity.kw19IsConnected) {
                findDeviceByKW19();
                FunctionStatistics statistics = new FunctionStatistics();
                statistics.setsWatch(1);
                SharedPreferencesUtils.setFunctionStatistics(statistics);
            } else {
                Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
            }
        } else {
            // WearableManager devices must be present and available. When the current find-me
            // status reads 2 the controller is called with 0; otherwise it is called with 2.
            if (WearableManager.getInstance().getRemoteDevice() != null && WearableManager.getInstance().isAvailable()) {
                if (PxpFmStatusRegister.getInstance().getFindMeStatus() == 2) {
                    LocalPxpFmpController.findTargetDevice(0);
                } else {
                    LocalPxpFmpController.findTargetDevice(2);
                }
                FunctionStatistics statistics = new FunctionStatistics();
                statistics.setsWatch(1);
                SharedPreferencesUtils.setFunctionStatistics(statistics);
            } else {
                Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
            }
        }
        // "Yes" stops the alert through stopFind before dismissing. "No" only dismisses, leaving
        // the watch alerting. Both buttons free the slot so the next find can open a new dialog.
        if (mMaterialDialog == null) {
            this.mMaterialDialog = new MaterialDialog(getActivity()).setTitle(
                    getString(R.string.find_device)).setMessage(getString(R.string.find_device_tip)).setPositiveButton(
                    getString(R.string.yes), new View.OnClickListener() {
                        public void onClick(View v) {
                            DeviceFragment.this.stopFind();
                            DeviceFragment.this.mMaterialDialog.dismiss();
                            DeviceFragment.this.mMaterialDialog = null;
                        }
                    }).setNegativeButton(getString(R.string.no), new View.OnClickListener() {
                public void onClick(View v) {
                    DeviceFragment.this.mMaterialDialog.dismiss();
                    DeviceFragment.this.mMaterialDialog = null;
                }
            });
            this.mMaterialDialog.show();
        }
    }

    /**
     * Packs the find command and sends it on the KCT link. The caller has already checked connect
     * state 3 and kw11IsConnected.
     */
    private void findDeviceByKW11() {
        byte[] data = BLEBluetoothManager.BLE_COMMAND_a2d_findDevice_pack();
        KCTBluetoothManager.getInstance()
                .sendCommand_a2d(data);
    }

    /**
     * Asks the CRP connection to make the watch alert. The caller has already checked
     * kw19IsConnected.
     */
    private void findDeviceByKW19() {
        MyApplication.mCRPBleConnection.findDevice();
    }

    /**
     * Always replaces whatever dialog is in the slot. On confirm, type "13" sends the KCT reset
     * packet when connected, and any other type calls restore_factory on the bracelet service.
     * Local data is cleared only after a command is sent, so a disconnected watch keeps its local
     * history. Both buttons free the slot.
     */
    private void resetDevice() {
        this.mMaterialDialog = new MaterialDialog(getActivity()).setTitle(
                getString(R.string.reset_device)).setMessage(getString(R.string.reset_device_tip)).setPositiveButton(
                getString(R.string.yes), new View.OnClickListener() {
                    public void onClick(View v) {
                        if (SharedPreferencesUtils.getWatchType().equals("13")) {
                            if (KCTBluetoothManager.getInstance()
                                    .getConnectState() == 3 && MainActivity.kw11IsConnected) {
                                KCTBluetoothManager.getInstance().sendCommand_a2d(BLEBluetoothManager.BLE_COMMAND_a2d_sendReset_pack());
                                new DeviceDataController().clearLocalData(getActivity());
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if ((MyApplication.getZhBraceletService() != null) && (MainActivity.kw10IsConnected)) {
                                MyApplication.getZhBraceletService().restore_factory();
                                new DeviceDataController().clearLocalData(getActivity());
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                            }
                        }
                        mMaterialDialog.dismiss();
                        mMaterialDialog = null;
                    }
                }).setNegativeButton(getString(R.string.no), new View.OnClickListener() {
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                mMaterialDialog = null;
            }
        });
        this.mMaterialDialog.show();
    }

    /**
     * Sends the value when the bracelet service exists but saves it in all cases. Turning it on
     * also shows an informational dialog whose single button, placed in the negative slot, only
     * dismisses and frees the slot.
     */
    private void setNotDisturbByKW10(boolean enabled) {
        if (MyApplication.getZhBraceletService() != null)
            MyApplication.getZhBraceletService().setNotDisturb(enabled);
        SharedPreferencesUtils.setNotDisturb(enabled);
        if (enabled) {
            this.mMaterialDialog = new MaterialDialog(getActivity()).setTitle(
                    getString(R.string.not_disturb_reminder)).setMessage(getString(R.string.not_disturb_reminder_tip)).setNegativeButton(
                    getString(R.string.yes), new View.OnClickListener() {
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                            mMaterialDialog = null;
                        }
                    });
            this.mMaterialDialog.show();
        }
    }

    /**
     * Turning it on builds a period from hour 22 to hour 8, so it spans midnight. Turning it off
     * sends a period from hour 0 to hour 0. Without a CRP connection nothing is sent, but the
     * preference is saved in both cases, followed by the same notice as the KW10 path.
     */
    private void setNotDisturbByKW19(boolean enabled) {
        if (MyApplication.mCRPBleConnection != null) {
            CRPPeriodTimeInfo info;
            if (enabled) {
                info = new CRPPeriodTimeInfo();
                info.setStartHour(22);
                info.setEndMinute(0);
                info.setEndHour(8);
                info.setEndMinute(0);
            } else {
                info = new CRPPeriodTimeInfo();
                info.setStartHour(0);
                info.setEndMinute(0);
                info.setEndHour(0);
                info.setEndMinute(0);
            }
            MyApplication.mCRPBleConnection.sendDoNotDistrubTime(info);
        }
        SharedPreferencesUtils.setNotDisturb(enabled);
        if (enabled) {
            this.mMaterialDialog = new MaterialDialog(getActivity()).setTitle(
                    getString(R.string.not_disturb_reminder)).setMessage(getString(R.string.not_disturb_reminder_tip)).setNegativeButton(
                    getString(R.string.yes), new View.OnClickListener() {
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                            mMaterialDialog = null;
                        }
                    });
            this.mMaterialDialog.show();
        }
    }

    /**
     * Counterpart of showFindDialog. Types "5", "8" and "10" stop nothing, and type "9" calls
     * findDeviceBy6580(false). Every other type, including "11", "13", "14" and "20", stops the
     * alert through LocalPxpFmpController for WearableManager's remote device.
     */
    private void stopFind() {
        if ((SharedPreferencesUtils
                .getWatchType().equals("5")) || SharedPreferencesUtils
                .getWatchType().equals("8") ||
                SharedPreferencesUtils
                        .getWatchType().equals("10")) {
            // nothing to stop for these watch types
        } else if (SharedPreferencesUtils.getWatchType().equals("9")) {
            findDeviceBy6580(false);
        } else {
            LocalPxpFmpController.stopRemotePxpAlert(WearableManager.getInstance().getRemoteDevice());
        }
    }

    /**
     * Most DFU callbacks only log under tag "wl". Only Started, ProgressChanged, Completed and
     * Error act on pBar or the UI.
     */
    public void onDeviceConnecting(String deviceAddress) {
        LogUtil.i("wl", "----onDeviceConnecting-----" + deviceAddress);
    }

    public void onDeviceConnected(String deviceAddress) {
        LogUtil.i("wl", "----onDeviceConnected-----" + deviceAddress);
    }

    public void onDfuProcessStarting(String deviceAddress) {
        LogUtil.i("wl", "----onDfuProcessStarting-----" + deviceAddress);
    }

    /**
     * Reuses the open progress dialog for the install phase: the title switches to installing and
     * progress goes back to 0 of 100. pBar must already exist.
     */
    public void onDfuProcessStarted(String deviceAddress) {
        LogUtil.i("wl", "----onDfuProcessStarted-----" + deviceAddress);
        this.pBar.setMax(100);
        this.pBar.setTitle(getString(R.string.installing));
        this.pBar.setProgress(0);
    }

    public void onEnablingDfuMode(String deviceAddress) {
        LogUtil.i("wl", "----onEnablingDfuMode-----" + deviceAddress);
    }

    /**
     * The percent value goes straight into the bar. This works because onDfuProcessStarted set the
     * maximum to 100, so 37 shows as 37 of 100.
     */
    public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
        LogUtil.i("wl", "----onProgressChanged-----" + percent);
        this.pBar.setProgress(percent);
    }

    public void onFirmwareValidating(String deviceAddress) {
        LogUtil.i("wl", "----onFirmwareValidating-----" + deviceAddress);
    }

    public void onDeviceDisconnecting(String deviceAddress) {
        LogUtil.i("wl", "----onDeviceDisconnecting-----" + deviceAddress);
    }

    public void onDeviceDisconnected(String deviceAddress) {
        LogUtil.i("wl", "----onDeviceDisconnected-----" + deviceAddress);
    }

    /**
     * Fills and cancels the bar, clears isUpdate and the stored OTA flag, and toasts success.
     * isUpdate is false when the branch below is checked, so the firmware rows always get the
     * transparent background and the no-update text.
     */
    public void onDfuCompleted(String deviceAddress) {
        LogUtil.i("wl", "----onDfuCompleted-----" + deviceAddress);
        this.pBar.setProgress(this.pBar.getMax());
        this.pBar.cancel();
        this.isUpdate = false;
        SharedPreferencesUtils.setIsOTA(false);
        if (this.isUpdate) {
            this.llyt_firmware_bg.setBackgroundResource(R.drawable.firmware_tip_bg);
            this.llyt_firmware_bg_kr02.setBackgroundResource(R.drawable.firmware_tip_bg);
            this.tv_firmware_tip.setText(getString(R.string.find_new_firmware));
            this.tv_firmware_tip.setTextColor(getResources().getColor(R.color.text_white));
            this.tv_firmware_tip_kr02.setText(getString(R.string.find_new_firmware));
            this.tv_firmware_tip_kr02.setTextColor(getResources().getColor(R.color.text_white));
        } else {
            this.llyt_firmware_bg.setBackgroundResource(R.color.transparent);
            this.llyt_firmware_bg_kr02.setBackgroundResource(R.color.transparent);
            this.tv_firmware_tip.setText(getString(R.string.no_firmware_update));
            this.tv_firmware_tip.setTextColor(getResources().getColor(R.color.text_light_black));
            this.tv_firmware_tip_kr02.setText(getString(R.string.no_firmware_update));
            this.tv_firmware_tip_kr02.setTextColor(getResources().getColor(R.color.text_light_black));
        }
        Toast.makeText(getActivity(), getString(R.string.update_success), Toast.LENGTH_SHORT).show();

    }

    public void onDfuAborted(String deviceAddress) {
        LogUtil.i("wl", "-------onDfuAborted------");
    }

    /**
     * Errors one to three only log. On the fourth, the counter goes back to 0, any progress dialog
     * is cancelled and dropped, and the dialog slot is freed. The failure toast shows only while
     * attached.
     */
    public void onError(String deviceAddress, int error, int errorType, String message) {
        LogUtil.i("wl", "-------onError------" + message);
        this.errorNum += 1;
        if (this.errorNum > 3) {
            this.errorNum = 0;
            if ((this.pBar != null)) {
                this.pBar.cancel();
                this.pBar = null;
            }
            this.mMaterialDialog = null;
            if (getActivity() != null) {
                Toast.makeText(getActivity(), getString(R.string.update_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Confirmation dialog. OK with external storage mounted opens a non-cancelable horizontal
     * progress dialog at 0 and stores it in pBar. Without mounted storage it toasts a storage
     * message instead. Cancel just closes.
     */
    private void showUpdateDialog(UpdateInfo updateInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(this.getString(R.string.firmware_update));
        builder.setMessage(this.getString(R.string.firmware_update_tip));
        builder.setCancelable(true);
        builder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                if (Environment.getExternalStorageState().equals("mounted")) {
                    DeviceFragment.this.pBar = new ProgressDialog(DeviceFragment.this.getActivity());
                    DeviceFragment.this.pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    DeviceFragment.this.pBar.setTitle(DeviceFragment.this.getString(R.string.downloading));
                    DeviceFragment.this.pBar.setMessage(DeviceFragment.this.getString(R.string.plz_wait));
                    DeviceFragment.this.pBar.setProgress(0);
                    DeviceFragment.this.pBar.setCancelable(false);
                    DeviceFragment.this.pBar.show();
                    return;
                }
                Toast.makeText(DeviceFragment.this.getActivity(), "Lack of storage space", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // -1 and -2 are AlertDialog's positive and negative button ids. getButton returns them
        // only after show(), which is why the colors are set here and not on the builder.
        Button positiveButton = dialog.getButton(-1);
        Button negativeButton = dialog.getButton(-2);
        positiveButton.setTextColor(this.getResources().getColor(R.color.bg_black_new));
        negativeButton.setTextColor(this.getResources().getColor(R.color.bg_black_new));
    }

    /**
     * Same dialog as the UpdateInfo version, but OK with mounted storage starts downFile with the
     * OTA package URL.
     */
    private void showUpdateDialog(OtaInfo otaInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(this.getString(R.string.firmware_update));
        builder.setMessage(this.getString(R.string.firmware_update_tip));
        builder.setCancelable(true);
        builder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                if (Environment.getExternalStorageState().equals("mounted")) {
                    downFile(otaInfo.getDownload_url());
                    return;
                }
                Toast.makeText(DeviceFragment.this.getActivity(), "Lack of storage space", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        Button positiveButton = dialog.getButton(-1);
        Button negativeButton = dialog.getButton(-2);
        positiveButton.setTextColor(this.getResources().getColor(R.color.bg_black_new));
        negativeButton.setTextColor(this.getResources().getColor(R.color.bg_black_new));
    }

    /**
     * Shows a non-cancelable progress dialog on the calling thread, then downloads on a new thread
     * into ota.zip at the root of external storage. The bar counts bytes: its maximum is the
     * Content-Length, so a 250000-byte file climbs to 250000 in reads of at most 1024 bytes.
     * Success calls down() and a protocol or I/O failure calls downFail(). Both post to handler1,
     * which brings the final UI work back to the main thread.
     */
    void downFile(final String url) {
        this.pBar = new ProgressDialog(getActivity());
        this.pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.pBar.setTitle(getString(R.string.downloading));
        this.pBar.setMessage(getString(R.string.plz_wait));
        this.pBar.setProgress(0);
        this.pBar.setCancelable(false);
        this.pBar.show();
        new Thread() {
            public void run() {
                FileOutputStream fos = null;
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = new HttpGet(url);
                    HttpEntity entity = client.execute(get).getEntity();
                    // HttpEntity reports a negative length when the server sends no
                    // Content-Length.
                    int length = (int) entity.getContentLength();
                    // 获得文件的总大小
                    DeviceFragment.this.pBar.setMax(length);
                    InputStream is = entity.getContent();
                    if (is != null) {
                        File file = new File(Environment.getExternalStorageDirectory(), "ota.zip");
                        fos = new FileOutputStream(file);
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        int count = 0;
                        // read returns -1 at end of stream. Each pass writes exactly the ch bytes
                        // read, because the last chunk is usually shorter than the buffer.
                        while ((ch = is.read(buf)) != -1) {
                            fos.write(buf, 0, ch);
                            count += ch;
                            DeviceFragment.this.pBar.setProgress(count);
                        }
                    }
                    fos.flush();
                    // 关闭文件输出流
                    if (fos != null) {
                        fos.close();
                    }
                    down();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    downFail();
                } catch (IOException e) {
                    e.printStackTrace();
                    downFail();
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Posted to handler1, so it runs on the main thread after the download thread fails. The
     * failure toast is shown only while the fragment is attached.
     */
    private void downFail() {
        this.handler1.post(new Runnable() {
            public void run() {
                if (DeviceFragment.this.pBar != null) {
                    DeviceFragment.this.pBar.cancel();
                }
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.update_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posted to the main thread after a successful download. It closes the progress dialog and
     * then runs update().
     */
    void down() {
        this.handler1.post(new Runnable() {
            public void run() {
                DeviceFragment.this.pBar.cancel();
                DeviceFragment.this.update();
            }
        });
    }

    /**
     * Clears the scan flag before disconnecting, so the pending 3500 ms stop has nothing left to
     * change.
     */
    public void update() {
        stopSCanf();
        disconnectBle();
    }

    void disconnectBle() {
    }

    /**
     * With true, this turns the adapter on if it is off (enable() works asynchronously), posts a
     * stop 3500 ms later, and sets the flag at once. Each call posts its own delayed stop, so
     * repeated refreshes queue several. With false, the flag is cleared right away.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
            // Stops scanning after a pre-defined scan period.
            ScanfHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.out.println("停止扫描=");
                    stopSCanf();
                }
            }, 3500);
            startSCanf();
        } else {
            System.out.println("停止扫描=");
            stopSCanf();
        }
    }

    void stopSCanf() {
        isBLEScanning = false;
    }

    void startSCanf() {
        isBLEScanning = true;
    }


    /**
     * Null after construction, then set to the default adapter in onCreateView. scanLeDevice
     * dereferences it.
     */
    public BluetoothAdapter mBluetoothAdapter;

    /**
     * Bound to the looper of the thread that constructs the fragment. Message 1, sent from
     * refreshUI for types "11" and "20", runs checkOtaByKw10. Message 2, sent for type "14",
     * writes "v " plus the KW19 version name. Other values are ignored.
     */
    private Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    DeviceFragment.this.checkOtaByKw10();
                    break;
                case 2:
                    tv_device_version.setText("v " + MyApplication.kw19_ota_version_name);
                    break;
                default:
                    break;

            }
        }
    };


    /**
     * Shows the KW10 firmware version, then asks the server whether newer firmware exists. The
     * device type maps to a server type: "163" gives "6", "324" gives "13", "468" gives "46",
     * "462" gives "49", "469" gives "57" and "533" gives "78". "226" gives "8" with blood support,
     * otherwise "7" with cycle support, otherwise "". For example, "226" without blood support but
     * with cycle support sends "7". Any unknown type sends "".
     */
    private void checkOtaByKw10() {
        tv_device_version.setText("v " + MyApplication.kw10_ota_version_name);

        DeviceDataController controller = new DeviceDataController();
        String type = "";
        if (MyApplication.kw10_DeviceType.equals("163")) {
            type = "6";
        } else if (MyApplication.kw10_DeviceType.equals("226")) {
            if (MyApplication.isSupportBlood) {
                type = "8";
            } else if (MyApplication.IsSupportPhysiologicalCycle) {
                type = "7";
            } else {
                type = "";
            }
        } else if (MyApplication.kw10_DeviceType.equals("324")) {
            type = "13";
        } else if (MyApplication.kw10_DeviceType.equals("468")) {
            type = "46";
        } else if (MyApplication.kw10_DeviceType.equals("462")) {
            type = "49";
        } else if (MyApplication.kw10_DeviceType.equals("469")) {
            type = "57";
        } else if (MyApplication.kw10_DeviceType.equals("533")) {
            type = "78";
        } else {
            type = "";
        }

        controller.getOTA("1", type, "0", MyApplication.kw10_ota_version, new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object data) {

                // Non-null data is the OTA descriptor: it is stored and isUpdate is set. Null
                // clears isUpdate. Both fields change even when the fragment is detached; the
                // styling below waits for isAdded.
                if (data != null) {
                    otaInfo = (OtaInfo) data;
                    isUpdate = true;

                } else {
                    isUpdate = false;
                }
                if (isAdded()) {
                    if (isUpdate) {
                        llyt_firmware_bg.setBackgroundResource(R.drawable.firmware_tip_bg);
                        llyt_firmware_bg_kr02.setBackgroundResource(R.drawable.firmware_tip_bg);
                        tv_firmware_tip.setText(getString(R.string.find_new_firmware));
                        tv_firmware_tip.setTextColor(getResources().getColor(R.color.text_white));
                        tv_firmware_tip_kr02.setText(getString(R.string.find_new_firmware));
                        tv_firmware_tip_kr02.setTextColor(getResources().getColor(R.color.text_white));
                    } else {
                        llyt_firmware_bg.setBackgroundResource(R.color.transparent);
                        llyt_firmware_bg_kr02.setBackgroundResource(R.color.transparent);
                        tv_firmware_tip.setText(getString(R.string.no_firmware_update));
                        tv_firmware_tip.setTextColor(getResources().getColor(R.color.text_light_black));
                        tv_firmware_tip_kr02.setText(getString(R.string.no_firmware_update));
                        tv_firmware_tip_kr02.setTextColor(getResources().getColor(R.color.text_light_black));
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if (isAdded()) {
                    isUpdate = false;
                    llyt_firmware_bg.setBackgroundResource(R.color.transparent);
                    llyt_firmware_bg_kr02.setBackgroundResource(R.color.transparent);
                    tv_firmware_tip.setText(getString(R.string.no_firmware_update));
                    tv_firmware_tip.setTextColor(getResources().getColor(R.color.text_light_black));
                    tv_firmware_tip_kr02.setText(getString(R.string.no_firmware_update));
                    tv_firmware_tip_kr02.setTextColor(getResources().getColor(R.color.text_light_black));
                }
            }
        });
    }


    public void onStart() {
        super.onStart();
    }


    /**
     * Unregisters the receiver when it is set. Any exception from that call, such as the one
     * Android throws for a receiver that was never registered, is caught and printed.
     */
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mGattUpdateReceiver != null)
                getActivity().unregisterReceiver(mGattUpdateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setScreenSwitchBy6580(boolean isChecked) {
    }

    private void findDeviceBy6580(boolean isOpen) {
    }

    private void setNotDisturbBy6580(boolean isChecked) {
    }

    private void checkFirmware() {
    }

    /**
     * Its onReceive only requires a non-null action. Objects.requireNonNull throws
     * NullPointerException for an intent without one.
     */
    class GattUpdateReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            Objects.requireNonNull(intent.getAction());
        }
    }

    private IntentFilter mGattIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        return intentFilter;
    }

    /**
     * Called from onCreateView, so the receiver field is set before onDestroy checks it.
     */
    private void initBroadcast() {
        mGattUpdateReceiver = new GattUpdateReceiver();
    }
}
