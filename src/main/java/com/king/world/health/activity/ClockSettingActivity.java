/*
 * Edits a single alarm clock: the user picks the hour and minute on two wheels, chooses repeat
 * days in a popup, then saves, deletes or cancels. The clock arrives as a serialized "data" extra,
 * along with its list position as "index", or is created from the current time. showRepeatStatus
 * turns the clock's circulation and week mask into a label and an eight-slot flag array. Save
 * writes the clock to WatchClockDao first and only then calls setClock, which reads stored clocks
 * back and sends them through the Bluetooth stack picked by the saved watch type string.
 * setClockByKW11 and setClockByKW19 serve the "13" and "14" types.
 */
package com.king.world.health.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crrepa.ble.conn.bean.CRPAlarmClockInfo;
import com.garsavan.library.utils.LogUtil;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.command.BLEBluetoothManager;
import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.bean.Clock;
import com.king.world.health.database.WatchClockDao;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.view.ChooseWeekPopupWindow;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;
import com.melrenia.zhbraceletsdk.bean.AlarmInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ClockSettingActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Button btn_cancel;
    private Button btn_save;
    private Button btn_delete;
    private WheelView hour_wheelview;
    private WheelView min_wheelview;
    private RelativeLayout rlyt_repeat;
    private TextView tv_repeat_status;
    private TextView tv_title;

    /**
     * The clock being edited; the wheel listeners, the repeat popup and every send path read and
     * change this one object.
     */
    private Clock mClock;
    /**
     * Assigned only inside the delete and save click branches, so setClock and setClockByKW19,
     * which read stored clocks through it, depend on save having run first.
     */
    private WatchClockDao mWatchClockDao;

    /**
     * Held in a field so the save callback handed to the popup can dismiss the popup that created
     * it.
     */
    private ChooseWeekPopupWindow chooseWeekPopupWindow;

    /**
     * Position of the edited clock in the stored list, read from the "index" extra with 0 as
     * default; the ZhBracelet paths use it both as the alarm id and to pick which list entry comes
     * from mClock instead of the database.
     */
    private int index = 0;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_clock_setting);
    }

    /**
     * Runs the setup in a fixed order: bind the buttons, build the wheels in initView, then load
     * the clock in initData. initData moves the wheels, so it needs them to exist, and the wheel
     * listeners read mClock, which only initData assigns.
     */
    @Override
    protected void findViews() {
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_save = (Button) findViewById(R.id.btn_save);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_repeat_status = (TextView) findViewById(R.id.tv_repeat_status);
        tv_title.setText(getString(R.string.alarm_setting));
        rlyt_repeat = (RelativeLayout) findViewById(R.id.rlyt_repeat);
        btn_delete = (Button) findViewById(R.id.btn_delete);

        btn_save.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        rlyt_repeat.setOnClickListener(this);
        btn_delete.setOnClickListener(this);

        initView();

        initData();
    }

    /**
     * Fills the two wheels, gives them one shared style and reads the list position, then
     * registers listeners that copy each new selection into mClock.
     */
    private void initView() {
        hour_wheelview = (WheelView) findViewById(R.id.hour_wheelview);
        min_wheelview = (WheelView) findViewById(R.id.min_wheelview);

        // The hour list holds "0" to "23" and the minute list "0" to "59", both starting at zero,
        // so a wheel position is also its value; initData relies on this when it passes an hour or
        // minute straight to setSelection.
        hour_wheelview.setWheelAdapter(new ArrayWheelAdapter(this));
        hour_wheelview.setSkin(WheelView.Skin.Holo);
        hour_wheelview.setWheelData(createHour());
        hour_wheelview.setWheelSize(5);

        min_wheelview.setWheelAdapter(new ArrayWheelAdapter(this));
        min_wheelview.setSkin(WheelView.Skin.Holo);
        min_wheelview.setWheelData(createMin());
        min_wheelview.setWheelSize(5);

        // One style object serves both wheels, so a change here changes both.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = Color.parseColor("#ffffff");
        style.selectedTextColor = 0xff1b1b1b;
        style.textColor = Color.parseColor("#999999");
        style.selectedTextZoom = 1.2f;
        style.holoBorderColor = 0xfff2f2f2;
        hour_wheelview.setStyle(style);
        min_wheelview.setStyle(style);

        index = getIntent().getIntExtra("index", 0);

        // The selected item is the string shown on the wheel, so parsing it gives the hour itself;
        // for example, position 7 holds "7" and sets hour 7.
        hour_wheelview.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                mClock.setHour(Integer.parseInt(hour_wheelview.getSelectionItem().toString()));
            }
        });

        min_wheelview.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                mClock.setMinute(Integer.parseInt(min_wheelview.getSelectionItem().toString()));
            }
        });
    }

    /**
     * Loads the clock passed in, or builds a new one when none was given, then moves both wheels
     * to its time and refreshes the repeat label and flags.
     */
    private void initData() {
        mClock = (Clock) getIntent().getSerializableExtra("data");
        // A new clock starts at the current hour and minute and today's date, switched off, with
        // week 0 and circulation 1, the pair showRepeatStatus shows as not repeating.
        if (mClock == null) {
            mClock = new Clock();
            Calendar calendar = Calendar.getInstance();

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            int currentYear = calendar.get(Calendar.YEAR);
            int currentMonth = calendar.get(Calendar.MONTH) + 1;
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

            mClock.setHour(hour);
            mClock.setMinute(minute);
            mClock.setWeek(0);
            mClock.setCirculation(1);
            mClock.setTurnOn(false);

            mClock.setYear(currentYear);
            mClock.setMonth(currentMonth);
            mClock.setDay(currentDay);

            hour_wheelview.setSelection(hour);
            min_wheelview.setSelection(minute);
        }

        // Runs for passed-in and new clocks alike, so a passed-in clock shows its stored time; a
        // new clock is selected twice with the same values.
        hour_wheelview.setSelection(mClock.getHour());
        min_wheelview.setSelection(mClock.getMinute());

        showRepeatStatus();
    }

    /**
     * Derives both the label text and the clock's eight-slot flag array from circulation and week.
     * Slot 0 carries the on/off state, slots 1 to 6 Monday to Saturday, and slot 7 Sunday. The
     * flag array is rebuilt on every call, so it must run again after any change to week or
     * circulation, as the popup callback does.
     */
    private void showRepeatStatus() {
        StringBuffer repeatStatus = new StringBuffer();
        // Circulation 1 splits on the week value: 0 means no repeat days, and any other value
        // marks all seven days.
        if (mClock.getCirculation() == 1) {
            if (mClock.getWeek() == 0) {
                tv_repeat_status.setText(getString(R.string.not_repeating));
                // Slot 0 copies the on/off state here and in the every-day branch, while slots 1
                // to 7 are cleared.
                boolean[] boolean_data = new boolean[8];
                if (mClock.isTurnOn()) {
                    boolean_data[0] = true;
                } else {
                    boolean_data[0] = false;
                }
                boolean_data[1] = false;
                boolean_data[2] = false;
                boolean_data[3] = false;
                boolean_data[4] = false;
                boolean_data[5] = false;
                boolean_data[6] = false;
                boolean_data[7] = false;
                mClock.setBoolean_data(boolean_data);
            } else {
                // Reached only when the clock arrives with circulation 1 and a nonzero week,
                // because the popup in this class pairs a nonzero week with circulation 7.
                repeatStatus.append(getString(R.string.every_day));
                boolean[] boolean_data = new boolean[8];
                if (mClock.isTurnOn()) {
                    boolean_data[0] = true;
                } else {
                    boolean_data[0] = false;
                }
                boolean_data[1] = true;
                boolean_data[2] = true;
                boolean_data[3] = true;
                boolean_data[4] = true;
                boolean_data[5] = true;
                boolean_data[6] = true;
                boolean_data[7] = true;
                mClock.setBoolean_data(boolean_data);
                tv_repeat_status.setText(repeatStatus.toString());
            }

        } else {
            // week mask padded to 8 binary digits: digit 1 is Sunday, digits 2-7 are Monday to Saturday
            String binary = Integer.toBinaryString(mClock.getWeek());
            boolean[] boolean_data = new boolean[8];
            // Left-pads the mask to eight digits. Week 96 gives "1100000", seven digits, which
            // becomes "01100000", so digit 1 sets Sunday and digit 2 sets Monday.
            if (binary.length() != 8) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < 8 - binary.length(); i++) {
                    sb.append(0);
                }
                binary = sb.append(binary).toString();
            }
            char[] array = binary.toCharArray();
            // A mask wider than eight bits is not padded and fails this check, so no day is added,
            // the label is set empty and every flag stays false; digit 0 is never read.
            if (array.length == 8) {
                // The string order and the array order differ: Sunday is digit 1 of the string but
                // slot 7 of the flag array, while Monday to Saturday go to slots 1 to 6.
                if (array[1] - '0' == 1) {
                    repeatStatus.append(getString(R.string.sun));
                    boolean_data[7] = true;
                }
                if (array[2] - '0' == 1) {
                    // A comma goes in only when a day is already in the buffer, so Monday alone
                    // reads as just the Monday label with no comma before it.
                    if (!TextUtils.isEmpty(repeatStatus.toString())) {
                        repeatStatus.append(",");
                    }
                    repeatStatus.append(getString(R.string.mon));
                    boolean_data[1] = true;
                }
                if (array[3] - '0' == 1) {
                    if (!TextUtils.isEmpty(repeatStatus.toString())) {
                        repeatStatus.append(",");
                    }
                    repeatStatus.append(getString(R.string.tues));
                    boolean_data[2] = true;
                }
                if (array[4] - '0' == 1) {
                    if (!TextUtils.isEmpty(repeatStatus.toString())) {
                        repeatStatus.append(",");
                    }
                    repeatStatus.append(getString(R.string.wed));
                    boolean_data[3] = true;
                }
                if (array[5] - '0' == 1) {
                    if (!TextUtils.isEmpty(repeatStatus.toString())) {
                        repeatStatus.append(",");
                    }
                    repeatStatus.append(getString(R.string.thur));
                    boolean_data[4] = true;
                }
                if (array[6] - '0' == 1) {
                    if (!TextUtils.isEmpty(repeatStatus.toString())) {
                        repeatStatus.append(",");
                    }
                    repeatStatus.append(getString(R.string.fri));
                    boolean_data[5] = true;
                }
                if (array[7] - '0' == 1) {
                    if (!TextUtils.isEmpty(repeatStatus.toString())) {
                        repeatStatus.append(",");
                    }
                    repeatStatus.append(getString(R.string.sat));
                    boolean_data[6] = true;

                }
            }
            // Slot 0 is not set in this branch, so the on/off flag is false here until a send path
            // writes isTurnOn into it.
            mClock.setBoolean_data(boolean_data);
            tv_repeat_status.setText(repeatStatus.toString());
        }
    }

    /**
     * Handles the four clickable views; delete and save both end the activity, and only save sends
     * anything to a watch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_delete:
                // Removes the row whose id matches mClock; a new clock has had no id set in this
                // class.
                mWatchClockDao = new WatchClockDao(ClockSettingActivity.this);
                mWatchClockDao.deleteWatchClockById(mClock.getId());
                finish();
                break;
            case R.id.btn_save:
                // The order matters: the dao must exist before setClock reads stored clocks
                // through it, and the clock must be stored before it is read back.
                mWatchClockDao = new WatchClockDao(ClockSettingActivity.this);

                // Saving switches the clock on whatever its previous state, so setClock's flag
                // writes and the stored row both carry an enabled alarm.
                mClock.setTurnOn(true);
                if (mWatchClockDao.isExist(mClock.getId())) {
                    mWatchClockDao.updateWatchClockById(mClock);
                } else {
                    // The id returned by the insert is cast down to int and kept on mClock, so the
                    // stored row and the object in memory share an id.
                    int addId = (int) mWatchClockDao.addWatchClock(mClock);
                    mClock.setId(addId);
                }
                // setClock runs before finish, so each send path completes or shows its
                // no-connection toast while the activity is still present.
                setClock();
                this.finish();
                break;
            case R.id.rlyt_repeat:
                // The popup gets mClock to show its current days and reports the chosen days back
                // as one int mask.
                chooseWeekPopupWindow = new ChooseWeekPopupWindow(ClockSettingActivity.this, mClock, new ChooseWeekPopupWindow.onSaveClickListener() {
                    @Override
                    public void onSave(int pressDays) {
                        LogUtil.i("wl", "----onSave------" + pressDays);
                        chooseWeekPopupWindow.dismiss();
                        // A mask of 0 sets circulation 1, no repeat, and any other mask sets
                        // circulation 7; the mask is stored as week and the label and flags are
                        // rebuilt to match.
                        if (pressDays == 0) {
                            mClock.setCirculation(1);
                        } else {
                            mClock.setCirculation(7);
                        }

                        mClock.setWeek(pressDays);
                        showRepeatStatus();
                    }
                });
                chooseWeekPopupWindow.showAtLocation((View) findViewById(R.id.llyt_content), Gravity.TOP | Gravity.LEFT, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Sends this one clock to a watch on the KCTBluetoothManager link as a single-entry list of
     * key/value maps, packed into a command by BLEBluetoothManager.
     */
    private void setClockByKW11(Clock mClock) {
        // The command is built only when the connect state equals 3; any other state shows the
        // no-connection toast and sends nothing.
        if (KCTBluetoothManager.getInstance().getConnectState() == 3) {
            StringBuffer sb = new StringBuffer();
            boolean[] boolean_data = mClock.getBoolean_data();
            // Flag slots 1 to 7 become a seven-digit string in order Monday to Saturday, then
            // Sunday; a clock set for Monday and Sunday gives "1000001".
            for (int i = 1; i < boolean_data.length; i++) {
                if (boolean_data[i]) {
                    sb.append(1);
                } else {
                    sb.append(0);
                }
            }
            LogUtil.i("wl", "---setClockByKW11-----" + sb.toString());
            // Each map carries the enabled flag, the hour, the minute, the repeat string and a
            // fixed type of 1.
            ArrayList<HashMap<String, Object>> completeClockList = new ArrayList<>();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("enable", mClock.isTurnOn());
            hashMap.put("hour", mClock.getHour());
            hashMap.put("minute", mClock.getMinute());
            hashMap.put("repeat", sb.toString());
            hashMap.put("type", 1);

            completeClockList.add(hashMap);

            // The packer can return null, and in that case nothing is sent and no message is
            // shown.
            byte[] lim_a2d_completionClock_pack = BLEBluetoothManager.BLE_COMMAND_a2d_setAlarmClock_pack(completeClockList);
            if (lim_a2d_completionClock_pack != null)
                KCTBluetoothManager.getInstance().sendCommand_a2d(lim_a2d_completionClock_pack);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends every stored clock, not only the edited one, over MyApplication.mCRPBleConnection, one
     * CRPAlarmClockInfo per clock.
     */
    private void setClockByKW19() {
        List<Clock> clockList = mWatchClockDao.getWatchClock();
        // Needs both the connection object and the kw19IsConnected flag from MainActivity;
        // otherwise a toast appears and nothing is sent.
        if (MyApplication.mCRPBleConnection != null && MainActivity.kw19IsConnected) {
            for (int i = 0; i < clockList.size(); i++) {
                CRPAlarmClockInfo clockInfo = new CRPAlarmClockInfo();

                // Only the first three list positions get an explicit id of 0, 1 or 2; later
                // clocks keep the id the info object starts with.
                if (i == 0) {
                    clockInfo.setId(0);
                } else if (i == 1) {
                    clockInfo.setId(1);
                } else if (i == 2) {
                    clockInfo.setId(2);
                }
                boolean[] boolean_data = clockList.get(i).getBoolean_data();
                int repeatMode = 0;
                // Converts flag slots into a bit mask with Sunday as bit 0 and Monday to Saturday
                // as bits 1 to 6. Monday plus Sunday gives 2 + 1 = 3, and every day gives 127.
                for (int j = 1; j < boolean_data.length; j++) {
                    if (boolean_data[j] && j == 1) {
                        repeatMode += 2;
                    } else if (boolean_data[j] && j == 2) {
                        repeatMode += 4;
                    } else if (boolean_data[j] && j == 3) {
                        repeatMode += 8;
                    } else if (boolean_data[j] && j == 4) {
                        repeatMode += 16;
                    } else if (boolean_data[j] && j == 5) {
                        repeatMode += 32;
                    } else if (boolean_data[j] && j == 6) {
                        repeatMode += 64;
                    } else if (boolean_data[j] && j == 7) {
                        repeatMode += 1;
                    }
                }
                LogUtil.i("wl", "kw19闹钟重复日期：" + repeatMode);
                clockInfo.setHour(clockList.get(i).getHour());
                clockInfo.setMinute(clockList.get(i).getMinute());
                clockInfo.setRepeatMode(repeatMode);
                // Each info is stamped with the current time, whatever date the stored clock
                // holds.
                clockInfo.setDate(new Date());
                clockInfo.setEnable(clockList.get(i).isTurnOn());


                // One send call is made for each stored clock, in list order.
                MyApplication.mCRPBleConnection.sendAlarmClock(clockInfo);
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Builds a full alarm list for the ZhBracelet service from clockList, with the edited clock
     * taking the place at index. It does this only when the watch type is "11"; for other types it
     * does nothing.
     */
    private void setClockByKW10(List<Clock> clockList) {
        if (mClock.getCirculation() == 1) {
            if (mClock.getWeek() == 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.get(Calendar.HOUR_OF_DAY);
                calendar.get(Calendar.MINUTE);
                if (SharedPreferencesUtils.getWatchType().equals("11")) {

                    // Writes the on state into flag slot 0 before the clock's alarm data is read
                    // for the list.
                    mClock.getBoolean_data()[0] = mClock.isTurnOn();

                    ArrayList<AlarmInfo> alarmDatalist = new ArrayList<>();
                    for (int i = 0; i < clockList.size(); i++) {
                        // The entry at index comes from mClock instead of the list and is written
                        // back through a new WatchClockDao. When index is not below the list size,
                        // the list holds only stored clocks.
                        if (index == i) {
                            AlarmInfo alarmInfo = new AlarmInfo();
                            alarmInfo.setAlarmId(index);
                            alarmInfo.setAlarmtHour(mClock.getHour());
                            alarmInfo.setAlarmtMin(mClock.getMinute());
                            alarmInfo.setAlarmtData(mClock.getAlarmtData());
                            alarmInfo.setRepeat(false);
                            alarmDatalist.add(alarmInfo);

                            WatchClockDao watchClockDao = new WatchClockDao(this);
                            watchClockDao.updateWatchClockById(mClock);
                        } else {
                            AlarmInfo alarmInfo = new AlarmInfo();
                            alarmInfo.setAlarmId(i);
                            alarmInfo.setAlarmtHour(clockList.get(i).getHour());
                            alarmInfo.setAlarmtMin(clockList.get(i).getMinute());
                            alarmInfo.setAlarmtData(clockList.get(i).getAlarmtData());

                            // Other entries repeat when their stored week is nonzero; the edited
                            // entry repeats only in the branches that follow, not in this
                            // no-repeat branch.
                            if (clockList.get(i).getWeek() != 0) {
                                alarmInfo.setRepeat(true);
                            } else {
                                alarmInfo.setRepeat(false);
                            }
                            alarmDatalist.add(alarmInfo);
                        }
                    }
                    // Sends only when the service exists and kw10IsConnected is set; each entry is
                    // logged before the send.
                    if (MyApplication.getZhBraceletService() != null && MainActivity.kw10IsConnected) {
                        for (AlarmInfo alarmInfo : alarmDatalist) {
                            Log.e("alarmdebug", "设置的当前各闹钟的状态1为:-----" + alarmInfo.toString());
                        }
                        MyApplication.getZhBraceletService().setAlarmData(alarmDatalist);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();

                    }
                }

            } else {
                // Same list as the branch above, except the edited entry is marked as repeating.
                if (SharedPreferencesUtils.getWatchType().equals("11")) {


                    mClock.getBoolean_data()[0] = mClock.isTurnOn();

                    ArrayList<AlarmInfo> alarmDatalist = new ArrayList<>();
                    for (int i = 0; i < clockList.size(); i++) {
                        if (index == i) {
                            AlarmInfo alarmInfo = new AlarmInfo();
                            alarmInfo.setAlarmId(index);
                            alarmInfo.setAlarmtHour(mClock.getHour());
                            alarmInfo.setAlarmtMin(mClock.getMinute());
                            alarmInfo.setAlarmtData(mClock.getAlarmtData());
                            alarmInfo.setRepeat(true);
                            alarmDatalist.add(alarmInfo);

                            WatchClockDao watchClockDao = new WatchClockDao(this);
                            watchClockDao.updateWatchClockById(mClock);
                        } else {
                            AlarmInfo alarmInfo = new AlarmInfo();
                            alarmInfo.setAlarmId(i);
                            alarmInfo.setAlarmtHour(clockList.get(i).getHour());
                            alarmInfo.setAlarmtMin(clockList.get(i).getMinute());
                            alarmInfo.setAlarmtData(clockList.get(i).getAlarmtData());

                            if (clockList.get(i).getWeek() != 0) {
                                alarmInfo.setRepeat(true);
                            } else {
                                alarmInfo.setRepeat(false);
                            }
                            alarmDatalist.add(alarmInfo);
                        }
                    }
                    if (MyApplication.getZhBraceletService() != null && MainActivity.kw10IsConnected) {
                        for (AlarmInfo alarmInfo : alarmDatalist) {
                            Log.e("alarmdebug", "设置的当前各闹钟的状态2为:-----" + alarmInfo.toString());
                        }
                        MyApplication.getZhBraceletService().setAlarmData(alarmDatalist);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();

                    }
                }


            }
        } else {
            // The circulation-7 branch builds the same list as the every-day branch, with the
            // edited entry marked as repeating.
            if (SharedPreferencesUtils.getWatchType().equals("11")) {

                mClock.getBoolean_data()[0] = mClock.isTurnOn();

                ArrayList<AlarmInfo> alarmDatalist = new ArrayList<>();
                for (int i = 0; i < clockList.size(); i++) {
                    if (index == i) {
                        AlarmInfo alarmInfo = new AlarmInfo();
                        alarmInfo.setAlarmId(index);
                        alarmInfo.setAlarmtHour(mClock.getHour());
                        alarmInfo.setAlarmtMin(mClock.getMinute());
                        alarmInfo.setAlarmtData(mClock.getAlarmtData());
                        alarmInfo.setRepeat(true);
                        alarmDatalist.add(alarmInfo);

                        WatchClockDao watchClockDao = new WatchClockDao(this);
                        watchClockDao.updateWatchClockById(mClock);
                    } else {
                        AlarmInfo alarmInfo = new AlarmInfo();
                        alarmInfo.setAlarmId(i);
                        alarmInfo.setAlarmtHour(clockList.get(i).getHour());
                        alarmInfo.setAlarmtMin(clockList.get(i).getMinute());
                        alarmInfo.setAlarmtData(clockList.get(i).getAlarmtData());

                        if (clockList.get(i).getWeek() != 0) {
                            alarmInfo.setRepeat(true);
                        } else {
                            alarmInfo.setRepeat(false);
                        }
                        alarmDatalist.add(alarmInfo);
                    }
                }
                if (MyApplication.getZhBraceletService() != null && MainActivity.kw10IsConnected) {
                    for (AlarmInfo alarmInfo : alarmDatalist) {
                        Log.e("alarmdebug", "设置的当前各闹钟的状态3为:-----" + alarmInfo.toString());
                    }
                    MyApplication.getZhBraceletService().setAlarmData(alarmDatalist);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * Picks the send path from circulation, week and the saved watch type. "11" and "20" send
     * every stored clock to the ZhBracelet service, "13" goes to setClockByKW11 and "14" to
     * setClockByKW19. Only the one-shot branch has a fallback for other types, which works out a
     * date for the alarm.
     */
    private void setClock() {
        if (mClock.getCirculation() == 1) {
            if (mClock.getWeek() == 0) {
                Calendar calendar = Calendar.getInstance();
                int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                int currentMin = calendar.get(Calendar.MINUTE);

                int currentYear = calendar.get(Calendar.YEAR);
                int currentMonth = calendar.get(Calendar.MONTH) + 1;
                int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                // Any type matched here skips the date work below.
                if (SharedPreferencesUtils.getWatchType().equals("11")
                        || SharedPreferencesUtils.getWatchType().equals("20")) {

                    ArrayList<AlarmInfo> alarmDatalist = new ArrayList<>();
                    // Read after save has stored mClock, so this list already holds its new
                    // values; the entry at index is still rebuilt from mClock.
                    List<Clock> clocks = mWatchClockDao.getWatchClock();
                    for (int i = 0; i < clocks.size(); i++) {
                        if (i == index) {
                            // Slot 0 gets the on state that save set, before the clock's alarm
                            // data is read.
                            mClock.getBoolean_data()[0] = mClock.isTurnOn();

                            AlarmInfo alarmInfo = new AlarmInfo();
                            alarmInfo.setAlarmId(index);
                            alarmInfo.setAlarmtHour(mClock.getHour());
                            alarmInfo.setAlarmtMin(mClock.getMinute());
                            alarmInfo.setAlarmtData(mClock.getAlarmtData());
                            alarmInfo.setRepeat(false);
                            alarmDatalist.add(alarmInfo);
                        } else {
                            AlarmInfo alarmInfo = new AlarmInfo();
                            alarmInfo.setAlarmId(i);
                            alarmInfo.setAlarmtHour(clocks.get(i).getHour());
                            alarmInfo.setAlarmtMin(clocks.get(i).getMinute());
                            alarmInfo.setAlarmtData(clocks.get(i).getAlarmtData());
                            // In all three branches of setClock, every AlarmInfo is sent with
                            // repeat false, including the other stored clocks.
                            alarmInfo.setRepeat(false);
                            alarmDatalist.add(alarmInfo);
                        }
                    }
                    // Sends only when the service exists and kw10IsConnected is set; otherwise a
                    // toast appears and the saved clock goes unsent.
                    if (MyApplication.getZhBraceletService() != null && MainActivity.kw10IsConnected) {
                        MyApplication.getZhBraceletService().setAlarmData(alarmDatalist);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();

                    }
                } else if (SharedPreferencesUtils.getWatchType().equals("13")) {
                    setClockByKW11(mClock);
                } else if (SharedPreferencesUtils.getWatchType().equals("14")) {
                    setClockByKW19();
                } else {
                    // An alarm time at or before now counts as tomorrow. At 14:30, an alarm for
                    // 9:00 or for 14:30 moves the calendar one day ahead and reloads year, month
                    // and day into the locals. An alarm for 14:45 stores today's date on mClock.
                    // An alarm in a later hour changes nothing.
                    if (currentHour > mClock.getHour()) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        currentYear = calendar.get(Calendar.YEAR);
                        currentMonth = calendar.get(Calendar.MONTH) + 1;
                        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                    } else if (currentHour == mClock.getHour()) {
                        if (currentMin >= mClock.getMinute()) {
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                            currentYear = calendar.get(Calendar.YEAR);
                            currentMonth = calendar.get(Calendar.MONTH) + 1;
                            currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                        } else {
                            mClock.setYear(currentYear);
                            mClock.setMonth(currentMonth);
                            mClock.setDay(currentDay);
                        }
                    }
                }

            } else {
                // The every-day case uses the same dispatch as the one-shot case but has no
                // fallback for other watch types.
                if (SharedPreferencesUtils.getWatchType().equals("11")
                        || SharedPreferencesUtils.getWatchType().equals("20")) {
                    ArrayList<AlarmInfo> alarmDatalist = new ArrayList<>();
                    List<Clock> clocks = mWatchClockDao.getWatchClock();
                    for (int i = 0; i < clocks.size(); i++) {
                        if (i == index) {
                            mClock.getBoolean_data()[0] = mClock.isTurnOn();

                            AlarmInfo alarmInfo = new AlarmInfo();
                            alarmInfo.setAlarmId(index);
                            alarmInfo.setAlarmtHour(mClock.getHour());
                            alarmInfo.setAlarmtMin(mClock.getMinute());
                            alarmInfo.setAlarmtData(mClock.getAlarmtData());
                            alarmInfo.setRepeat(false);
                            alarmDatalist.add(alarmInfo);
                        } else {
                            AlarmInfo alarmInfo = new AlarmInfo();
                            alarmInfo.setAlarmId(i);
                            alarmInfo.setAlarmtHour(clocks.get(i).getHour());
                            alarmInfo.setAlarmtMin(clocks.get(i).getMinute());
                            alarmInfo.setAlarmtData(clocks.get(i).getAlarmtData());
                            alarmInfo.setRepeat(false);
                            alarmDatalist.add(alarmInfo);
                        }
                    }
                    if (MyApplication.getZhBraceletService() != null && MainActivity.kw10IsConnected) {
                        MyApplication.getZhBraceletService().setAlarmData(alarmDatalist);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();

                    }
                } else if (SharedPreferencesUtils.getWatchType().equals("13")) {
                    setClockByKW11(mClock);
                } else if (SharedPreferencesUtils.getWatchType().equals("14")) {
                    setClockByKW19();
                }
            }
        } else {
            // The repeat-days case dispatches the same way; the week mask does not reach the
            // ZhBracelet list, since each entry is sent with repeat false.
            if (SharedPreferencesUtils.getWatchType().equals("11")
                    || SharedPreferencesUtils.getWatchType().equals("20")) {

                ArrayList<AlarmInfo> alarmDatalist = new ArrayList<>();
                List<Clock> clocks = mWatchClockDao.getWatchClock();
                for (int i = 0; i < clocks.size(); i++) {
                    if (i == index) {
                        mClock.getBoolean_data()[0] = mClock.isTurnOn();

                        AlarmInfo alarmInfo = new AlarmInfo();
                        alarmInfo.setAlarmId(index);
                        alarmInfo.setAlarmtHour(mClock.getHour());
                        alarmInfo.setAlarmtMin(mClock.getMinute());
                        alarmInfo.setAlarmtData(mClock.getAlarmtData());
                        alarmInfo.setRepeat(false);
                        alarmDatalist.add(alarmInfo);
                    } else {
                        AlarmInfo alarmInfo = new AlarmInfo();
                        alarmInfo.setAlarmId(i);
                        alarmInfo.setAlarmtHour(clocks.get(i).getHour());
                        alarmInfo.setAlarmtMin(clocks.get(i).getMinute());
                        alarmInfo.setAlarmtData(clocks.get(i).getAlarmtData());
                        alarmInfo.setRepeat(false);
                        alarmDatalist.add(alarmInfo);
                    }
                }
                if (MyApplication.getZhBraceletService() != null && MainActivity.kw10IsConnected) {
                    MyApplication.getZhBraceletService().setAlarmData(alarmDatalist);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();

                }
            } else if (SharedPreferencesUtils.getWatchType().equals("13")) {
                setClockByKW11(mClock);
            } else if (SharedPreferencesUtils.getWatchType().equals("14")) {
                setClockByKW19();
            }
        }
    }


    /**
     * Hour labels "0" to "23" with no leading zero, so the wheel's position equals the hour.
     */
    private ArrayList<String> createHour() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Minute labels "0" to "59" with no leading zero, so the wheel's position equals the minute.
     */
    private ArrayList<String> createMin() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }
}
