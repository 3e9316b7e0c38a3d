/*
 * Lists the alarms, shows each one's time and repeat rule, and keeps a per-row on/off switch in
 * step with the local database and the connected watch. getView builds the repeat label with
 * getRepeatStr and the time with getTimeStr. It also switches off a one-time alarm whose moment
 * has passed and saves that change. Toggling a switch updates the Clock, saves it through
 * WatchClockDao and calls setClock, which picks a send path from the stored watch type. The Clock
 * objects in data are changed in place, so the caller's list sees every change.
 */
package com.king.world.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.utils.LogUtil;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.command.BLEBluetoothManager;
import com.king.world.health.R;
import com.king.world.health.activity.MainActivity;
import com.king.world.health.application.MyApplication;
import com.king.world.health.bean.Clock;
import com.king.world.health.database.WatchClockDao;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.melrenia.zhbraceletsdk.bean.AlarmInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 闹钟
 */
public class ClockListAdapter extends BaseAdapter {
    /**
     * The alarms shown by this adapter; both getView and the switch listener change its elements
     * directly.
     */
    private List<Clock> data;
    private Context mContext;

    public ClockListAdapter(List<Clock> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null || data.size() <= position ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_clock, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_repeat = (TextView) convertView.findViewById(R.id.tv_repeat);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.switch1 = (Switch) convertView.findViewById(R.id.switch1);
            convertView.setFocusable(false);
            convertView.setTag(viewHolder);
        }
        // For a recycled row, this is the holder that was stored when the row was inflated.
        viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.tv_repeat.setText(getRepeatStr(data.get(position)));
        viewHolder.tv_time.setText(getTimeStr(data.get(position).getHour(), data.get(position).getMinute()));
        // Detach the listener from any previous bind before the switch state is set.
        viewHolder.switch1.setOnCheckedChangeListener(null);

        // Only alarms that are on are checked for expiry; an alarm that is off just shows an
        // unchecked switch.
        if (data.get(position).isTurnOn()) {
            // A zero year, month or day means the date was never set, so today's value is filled
            // in. Calendar months start at 0, which is why 1 is added to the month.
            if (data.get(position).getYear() == 0) {
                data.get(position).setYear(Calendar.getInstance().get(Calendar.YEAR));
            }

            if (data.get(position).getMonth() == 0) {
                data.get(position).setMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
            }

            if (data.get(position).getDay() == 0) {
                data.get(position).setDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            }

            // The fields are joined without padding, so hour 7 and minute 5 become "7:5" and day 1
            // stays "1". The text is then parsed with the "yyyy-MM-dd HH:mm" pattern.
            String clockTimeStr = data.get(position).getYear() + "-" + data.get(position).getMonth() + "-" + data.get(position).getDay()
                    + " " + data.get(position).getHour() + ":" + data.get(position).getMinute();
            long clockTime = DateTool.StrToDate(clockTimeStr, "yyyy-MM-dd HH:mm").getTime();

            // 只有在不重复且已过闹钟时间的时候，才需修改
            if (viewHolder.tv_repeat.getText().toString().equals(mContext.getString(R.string.not_repeating))
                    && System.currentTimeMillis() > clockTime) {
                // A one-time alarm is recognised by comparing the label that getRepeatStr just
                // set. It is unchecked while no listener is attached, so only the database changes
                // and the watch is not contacted.
                viewHolder.switch1.setChecked(false);
                data.get(position).setTurnOn(false);
                /**
                 * 更新数据库
                 */
                WatchClockDao watchSettingDao = new WatchClockDao(mContext);
                // Saves the switched-off state so it is still there when the list is loaded again.
                watchSettingDao.updateWatchClockById(data.get(position));
            } else {
                viewHolder.switch1.setChecked(true);
            }
        } else {
            viewHolder.switch1.setChecked(false);
        }
        // The row's list index travels in the tag and becomes the alarm id that setClock sends to
        // the watch.
        viewHolder.switch1.setTag(position);
        // Attached only after the switch state is set, so only user toggles reach the database and
        // the watch.
        viewHolder.switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both this tag and the captured position hold this row's index.
                int tag = (int) buttonView.getTag();
                /**
                 * 数据库保存设置
                 */
                WatchClockDao watchSettingDao = new WatchClockDao(mContext);
                // The Clock is changed in place, saved and then sent, so the list, the database
                // and the watch get the same on/off state.
                Clock clock = data.get(position);
                clock.setTurnOn(isChecked);
                watchSettingDao.updateWatchClockById(clock);
                /**
                 * 同步数据到设备
                 */
                setClock(clock, tag);
            }
        });
        return convertView;
    }

    /**
     * 获取时间字串
     */
    private String getTimeStr(int hour, int minute) {
        // Pads each part to two digits: hour 7 and minute 5 give "07:05", while 14 and 30 give
        // "14:30".
        StringBuffer sb = new StringBuffer();
        if (hour < 10) {
            sb.append("0");
            sb.append(hour);
        } else {
            sb.append(hour);
        }
        sb.append(":");
        if (minute < 10) {
            sb.append("0");
            sb.append(minute);
        } else {
            sb.append(minute);
        }
        return sb.toString();
    }

    /**
     * Sends one alarm through the a2d command path, and only when getConnectState() returns 3. Any
     * other state shows the "no connect" toast and sends nothing.
     */
    private void setClockByKW11(Clock clock) {
        if (KCTBluetoothManager.getInstance().getConnectState() == 3) {
            StringBuffer repeatByte = new StringBuffer();
            boolean boolean_data[] = clock.getBoolean_data();
            // Index 0 is skipped, so the repeat text has one character per remaining flag. For
            // flags {x, true, false, false, false, false, false, true} the text becomes "1000001".
            for (int i = 1; i < boolean_data.length; i++) {
                if (boolean_data[i]) {
                    repeatByte.append(1);
                } else {
                    repeatByte.append(0);
                }
            }
            LogUtil.i("wl", "---setClockByKW11-----" + repeatByte.toString());

            ArrayList<HashMap<String, Object>> item = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> alarmClock = new HashMap<String, Object>();
            // 开关
            alarmClock.put("enable", clock.isTurnOn());
            // 时
            alarmClock.put("hour", clock.getHour());
            // 分
            alarmClock.put("minute", clock.getMinute());
            // 重复
            alarmClock.put("repeat", repeatByte.toString());
            // 闹铃类型
            alarmClock.put("type", 1);
            item.add(alarmClock);

            // If the packer returns null, no command is sent.
            byte[] data = BLEBluetoothManager.BLE_COMMAND_a2d_setAlarmClock_pack(item);
            if (data != null) {
                KCTBluetoothManager.getInstance().sendCommand_a2d(data);
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes one alarm to the watch by its circulation, its week and the stored watch type, with
     * position used as the alarm id. For types "11" and "20" it fills one AlarmInfo and calls
     * setAlarmData on the bracelet service. For type "13" it hands off to setClockByKW11.
     */
    private void setClock(Clock clock, int position) {
        // 不重复或每天
        if (clock.getCirculation() == 1) {
            // week 0 marks a one-time alarm, matching the "not repeating" label from getRepeatStr.
            if (clock.getWeek() == 0) {
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                if (SharedPreferencesUtils.getWatchType().equals("11")
                        || SharedPreferencesUtils.getWatchType().equals("20")) {
                    // Index 0 of the boolean data carries the switch state, while setClockByKW11
                    // builds its repeat text from index 1 onward.
                    clock.getBoolean_data()[0] = clock.isTurnOn();
                    ArrayList<AlarmInfo> items = new ArrayList<AlarmInfo>();
                    AlarmInfo alarmInfo = new AlarmInfo();
                    // 要设置闹钟的id
                    alarmInfo.setAlarmId(position);
                    // 时
                    alarmInfo.setAlarmtHour(clock.getHour());
                    // 分
                    alarmInfo.setAlarmtMin(clock.getMinute());
                    // 提醒周期
                    alarmInfo.setAlarmtData(clock.getAlarmtData());
                    items.add(alarmInfo);
                    // Sending needs both the service and the static connection flag; in this
                    // one-time branch, a missing connection is reported with a toast.
                    if (MyApplication.getZhBraceletService() != null && MainActivity.kw10IsConnected) {
                        MyApplication.getZhBraceletService().setAlarmData(items);
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                    }

                } else if (SharedPreferencesUtils.getWatchType().equals("13")) {
                    setClockByKW11(clock);
                } else {
                    if (hour > clock.getHour()) {
                        calendar.add(Calendar.DATE, 1);
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                    } else if (hour == clock.getHour()) {
                        if (minute >= clock.getMinute()) {
                            calendar.add(Calendar.DATE, 1);
                            int year = calendar.get(Calendar.YEAR);
                            int month = calendar.get(Calendar.MONTH) + 1;
                            int day = calendar.get(Calendar.DAY_OF_MONTH);

                        }
                    }
                }
                // 每天
            } else {
                // Every-day alarm: the same single AlarmInfo as above is sent, but a missing
                // connection is skipped without a toast.
                if (SharedPreferencesUtils.getWatchType().equals("11")
                        || SharedPreferencesUtils.getWatchType().equals("20")) {
                    clock.getBoolean_data()[0] = clock.isTurnOn();
                    ArrayList<AlarmInfo> items = new ArrayList<AlarmInfo>();
                    AlarmInfo alarmInfo = new AlarmInfo();
                    // 要设置闹钟的id
                    alarmInfo.setAlarmId(position);
                    // 时
                    alarmInfo.setAlarmtHour(clock.getHour());
                    // 分
                    alarmInfo.setAlarmtMin(clock.getMinute());
                    // 提醒周期
                    alarmInfo.setAlarmtData(clock.getAlarmtData());
                    items.add(alarmInfo);
                    if (MyApplication.getZhBraceletService() != null && MainActivity.kw10IsConnected) {
                        MyApplication.getZhBraceletService().setAlarmData(items);
                    }
                } else if (SharedPreferencesUtils.getWatchType().equals("13")) {
                    setClockByKW11(clock);
                }
            }
            // 周期性
        } else {
            // Weekly alarms, where circulation is not 1, use the same per-type paths as the
            // every-day case, again with no toast when the watch is not connected.
            if (SharedPreferencesUtils.getWatchType().equals("11")
                    || SharedPreferencesUtils.getWatchType().equals("20")) {
                clock.getBoolean_data()[0] = clock.isTurnOn();
                ArrayList<AlarmInfo> items = new ArrayList<AlarmInfo>();
                AlarmInfo alarmInfo = new AlarmInfo();
                // 要设置闹钟的id
                alarmInfo.setAlarmId(position);
                // 时
                alarmInfo.setAlarmtHour(clock.getHour());
                // 分
                alarmInfo.setAlarmtMin(clock.getMinute());
                // 提醒周期
                alarmInfo.setAlarmtData(clock.getAlarmtData());
                items.add(alarmInfo);
                if (MyApplication.getZhBraceletService() != null && MainActivity.kw10IsConnected) {
                    MyApplication.getZhBraceletService().setAlarmData(items);
                }
            } else if (SharedPreferencesUtils.getWatchType().equals("13")) {
                setClockByKW11(clock);
            }
        }
    }

    /**
     * 重复
     */
    private String getRepeatStr(Clock clock) {
        StringBuffer sb = new StringBuffer();
        // When circulation is 1, the method returns before reading the bitmask: week 0 gives "not
        // repeating" and any other week gives "every day".
        if (clock.getCirculation() == 1) {
            if (clock.getWeek() == 0) {
                return mContext.getString(R.string.not_repeating);
            } else {
                return mContext.getString(R.string.every_day);
            }
        }

        // week is a bitmask written in binary and left-padded with zeros to 8 characters.
        // Characters 1 to 7 stand for Sunday to Saturday, so value 64 is Sunday and value 1 is
        // Saturday, and character 0 (value 128) is never shown.
        String str_week = Integer.toBinaryString(clock.getWeek());
        StringBuffer sb1;
        if (str_week.length() != 8) {
            sb1 = new StringBuffer();
            for (int i = 0; i < 8 - str_week.length(); i++) {
                sb1.append(0);
            }
            str_week = sb1.append(str_week).toString();
        }
        char[] cs = str_week.toCharArray();
        // A negative week, or one above 255, has more than 8 binary digits, so no day is added and
        // the label is empty. A week of zero with a circulation other than 1 also gives an empty
        // label.
        if (cs.length == 8) {
            // Subtracting 48 turns the digit character into 0 or 1. For example, week 65 is
            // "1000001", padded to "01000001", which yields Sunday and Saturday joined by a comma.
            if (cs[1] - 48 == 1) {
                sb.append(mContext.getString(R.string.sun));
            }
            if (cs[2] - 48 == 1) {
                // A comma is added only when a day is already present, so the label never starts
                // with a separator.
                if (!TextUtils.isEmpty(sb.toString())) {
                    sb.append(",");
                }
                sb.append(mContext.getString(R.string.mon));
            }
            if (cs[3] - 48 == 1) {
                if (!TextUtils.isEmpty(sb.toString())) {
                    sb.append(",");
                }
                sb.append(mContext.getString(R.string.tues));
            }
            if (cs[4] - 48 == 1) {
                if (!TextUtils.isEmpty(sb.toString())) {
                    sb.append(",");
                }
                sb.append(mContext.getString(R.string.wed));
            }
            if (cs[5] - 48 == 1) {
                if (!TextUtils.isEmpty(sb.toString())) {
                    sb.append(",");
                }
                sb.append(mContext.getString(R.string.thur));
            }
            if (cs[6] - 48 == 1) {
                if (!TextUtils.isEmpty(sb.toString())) {
                    sb.append(",");
                }
                sb.append(mContext.getString(R.string.fri));
            }
            if (cs[7] - 48 == 1) {
                if (!TextUtils.isEmpty(sb.toString())) {
                    sb.append(",");
                }
                sb.append(mContext.getString(R.string.sat));
            }
        }
        return sb.toString();
    }

    /**
     * Holds the row's child views, so getView looks them up only once per inflated row.
     */
    class ViewHolder {
        public TextView tv_time, tv_repeat;
        public Switch switch1;
    }
}
