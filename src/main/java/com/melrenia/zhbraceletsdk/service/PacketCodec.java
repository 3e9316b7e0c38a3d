/*
 * Builds the byte frames the app writes to the bracelet and decodes the values of frames it
 * receives. Builders collect value bytes from a bean, from DeviceSettings or from arguments and
 * pass them to frame, which adds the header, both lengths and the checksum; many request builders
 * send no value, giving a 13-byte frame. Parsers read the value from byte 13 only as far as
 * available() allows, so a frame that announces more than it holds is read only as far as it goes.
 * Single-record parsers return null when even the fixed part is missing, while list parsers return
 * an empty list. Every method is static and the class holds no state.
 */
package com.melrenia.zhbraceletsdk.service;

import com.melrenia.zhbraceletsdk.bean.AlarmInfo;
import com.melrenia.zhbraceletsdk.bean.ContinuitySpo2Info;
import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.DrinkInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MedicalInfo;
import com.melrenia.zhbraceletsdk.bean.MeetingInfo;
import com.melrenia.zhbraceletsdk.bean.MesureInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.MusicInfo;
import com.melrenia.zhbraceletsdk.bean.OffBpInfo;
import com.melrenia.zhbraceletsdk.bean.OffMotionModleInfo;
import com.melrenia.zhbraceletsdk.bean.OffSpo2Info;
import com.melrenia.zhbraceletsdk.bean.ScreensaverInfo;
import com.melrenia.zhbraceletsdk.bean.SitInfo;
import com.melrenia.zhbraceletsdk.bean.SleepData;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.SwitchInfo;
import com.melrenia.zhbraceletsdk.bean.UserCalibration;
import com.melrenia.zhbraceletsdk.bean.UserInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Frames of the bracelet protocol. Every frame is an 8-byte header (0xAB, 0, length of the rest
 * in bytes 2-3, checksum in 4-5, 0, 0) and a body: group (1 from the app, 3 from the device),
 * version 0, key, value length (2 bytes) and the value from byte 13. Numbers are big-endian,
 * dates are year - 2000, month, day.
 */
class PacketCodec {
    /**
     * Written into byte 8 of every frame built here.
     */
    private static final int GROUP_APP = 1;

    // keys of app frames
    static final int KEY_TIME = 0x01;
    static final int KEY_USER_INFO = 0x02;
    static final int KEY_TARGET_STEP = 0x03;
    static final int KEY_ALARM = 0x04;
    static final int KEY_NOTIFICATION = 0x05;
    static final int KEY_SIT = 0x06;
    static final int KEY_DRINK = 0x07;
    static final int KEY_MEDICAL = 0x08;
    static final int KEY_MEETING = 0x09;
    static final int KEY_MEASURE = 0x0A;
    static final int KEY_MUSIC = 0x0B;
    static final int KEY_SWITCH = 0x0C;
    static final int KEY_CALIBRATION = 0x0D;
    static final int KEY_SCREENSAVER_SETTING = 0x0E;
    static final int KEY_SCREEN_LAYOUT = 0x0F;
    static final int KEY_POSITION = 0x10;
    static final int KEY_SCREENSAVER_INDEX = 0x11;
    static final int KEY_SCREENSAVER_REQUEST = 0x12;
    static final int KEY_DEVICE_INFO_REQUEST = 0x13;
    static final int KEY_DATA_REQUEST = 0x14;
    static final int KEY_HISTORY_REQUEST = 0x15;
    static final int KEY_RECORD_REQUEST = 0x16;
    static final int KEY_FIND_DEVICE = 0x17;
    static final int KEY_CALL_END = 0x18;
    static final int KEY_CAMERA = 0x19;
    static final int KEY_FACTORY_RESET = 0x1A;
    static final int KEY_DFU = 0x1B;
    static final int KEY_CHECK_REQUEST = 0x1C;
    static final int KEY_TIME_FORMAT = 0x1D;
    static final int KEY_CONTINUOUS_HR = 0x1E;
    static final int KEY_NOT_DISTURB = 0x1F;
    static final int KEY_MEASUREMENT = 0x20;
    static final int KEY_REMINDER = 0x21;
    static final int KEY_RECEIPT = 0x22;
    static final int KEY_MUSIC_CONTROL = 0x23;
    static final int KEY_UNIT = 0x24;
    static final int KEY_LANGUAGE = 0x25;
    static final int KEY_TAIWAN = 0x26;
    static final int KEY_CYCLE = 0x27;
    static final int KEY_CONTINUITY_SPO2 = 0x28;

    /**
     * Cap on the UTF-8 text of a notification or music frame, not counting the category byte
     * before it.
     */
    private static final int MAX_TEXT_BYTES = 120;

    /**
     * Example: frame(KEY_CHECK_REQUEST) with no value gives a 13-byte frame with 5 in bytes 2-3,
     * and the checksum is 1 + 0 + 0x1C + 0 + 0 = 29, so bytes 4-5 are 0x00 0x1D.
     */
    static byte[] frame(int key, byte... value) {
        int bodyLength = 5 + value.length;
        byte[] frame = new byte[8 + bodyLength];
        frame[0] = (byte) 0xAB;
        // The body length, value length and checksum each keep only their low 16 bits in their two
        // bytes.
        frame[2] = (byte) (bodyLength >> 8);
        frame[3] = (byte) bodyLength;
        frame[8] = GROUP_APP;
        frame[10] = (byte) key;
        frame[11] = (byte) (value.length >> 8);
        frame[12] = (byte) value.length;
        System.arraycopy(value, 0, frame, 13, value.length);
        int sum = 0;
        // The checksum covers only the body, bytes 8 to the end, and each byte is added unsigned,
        // so 0xFF counts as 255 rather than -1.
        for (int i = 8; i < frame.length; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[4] = (byte) (sum >> 8);
        frame[5] = (byte) sum;
        return frame;
    }

    private static byte b(boolean value) {
        return (byte) (value ? 1 : 0);
    }

    /**
     * Seven bytes: flag, start hour and minute, end hour and minute, then the period big-endian; a
     * period of 90 becomes 0x00 0x5A. Each hour and minute keeps only its low byte.
     */
    private static byte[] window(boolean enable, int startHour, int startMin, int endHour, int endMin, int period) {
        return new byte[]{b(enable), (byte) startHour, (byte) startMin, (byte) endHour, (byte) endMin,
                (byte) (period >> 8), (byte) period};
    }

    // region app frames

    static byte[] buildUserInfoPacket(UserInfo info) {
        // Each field is cast to one byte, so a height of 300 keeps only its low 8 bits and is sent
        // as 44.
        return frame(KEY_USER_INFO, (byte) info.getUserHeight(), (byte) info.getUserWeight(),
                (byte) info.getAge(), b(info.getSex()));
    }

    static byte[] buildCalibrationPacket(UserCalibration c) {
        return frame(KEY_CALIBRATION, (byte) c.getUserCalibrationHR(), (byte) c.getUserCalibrationSBP(),
                (byte) c.getUserCalibrationDBP());
    }

    /**
     * On/off, index, time text colour (RGB, 3 bytes) and position (2 bytes each).
     */
    static byte[] buildScreensaverSettingPacket(DeviceSettings s) {
        int color = s.getScreensaverTextColor();
        int x = s.getScreensaverX();
        int y = s.getScreensaverY();
        // Reads everything from DeviceSettings, so settings must be stored before this frame is
        // built. A colour of 0xFF8800 is sent as FF 88 00 and x = 300 as 0x01 0x2C; colour bits
        // above the lowest 24 are dropped.
        return frame(KEY_SCREENSAVER_SETTING, b(s.getScreensaverEnabled()), (byte) s.getScreensaverIndex(),
                (byte) (color >> 16), (byte) (color >> 8), (byte) color,
                (byte) (x >> 8), (byte) x, (byte) (y >> 8), (byte) y);
    }

    static byte[] buildScreenLayoutPacket(DeviceSettings s) {
        // Each layout value comes from DeviceSettings and is cut to one byte.
        return frame(KEY_SCREEN_LAYOUT, (byte) s.getLineWidth(), (byte) s.getLineBlankHeight(),
                (byte) s.getTimeBlankHeight(), (byte) s.getLayoutSpacing());
    }

    static byte[] buildPositionPacket(int x, int y, byte checksum) {
        // The caller supplies the trailing check byte; it is appended as is after the big-endian x
        // and y.
        return frame(KEY_POSITION, (byte) (x >> 8), (byte) x, (byte) (y >> 8), (byte) y, checksum);
    }

    static byte[] buildIndexPacket(int index) {
        return frame(KEY_SCREENSAVER_INDEX, (byte) index);
    }

    static byte[] buildReminderPacket(boolean enable) {
        return frame(KEY_REMINDER, b(enable));
    }

    static byte[] buildStatusRequestPacket() {
        return frame(KEY_CHECK_REQUEST);
    }

    /**
     * Category, then the UTF-8 text cut at 120 bytes on a character boundary.
     */
    static byte[] buildNotificationPacket(String message, int category) {
        Charset utf8 = Charset.forName("UTF-8");
        String text = message == null ? "" : message;
        byte[] bytes = text.getBytes(utf8);
        int end = text.length();
        // Shortens the text one character at a time until its UTF-8 form fits; for 130 ASCII
        // characters end steps from 130 down to 120. If the character at the new end is a low
        // surrogate, end moves back once more so the whole pair is dropped instead of leaving a
        // lone high surrogate.
        while (bytes.length > MAX_TEXT_BYTES) {
            end--;
            if (end > 0 && Character.isLowSurrogate(text.charAt(end))) {
                end--;
            }
            bytes = text.substring(0, end).getBytes(utf8);
        }
        // The category goes first, cut to one byte; an empty or null message still sends this one
        // byte.
        byte[] value = new byte[1 + bytes.length];
        value[0] = (byte) category;
        System.arraycopy(bytes, 0, value, 1, bytes.length);
        return frame(KEY_NOTIFICATION, value);
    }

    static byte[] buildMeasurePacket(MesureInfo i) {
        return frame(KEY_MEASURE, window(i.getMesureEnable(), i.getMesureStartHour(), i.getMesureStartMin(),
                i.getMesureEndHour(), i.getMesureEndMin(), i.getMesurePeriod()));
    }

    static byte[] buildDrinkPacket(DrinkInfo i) {
        return frame(KEY_DRINK, window(i.getDrinkEnable(), i.getDrinkStartHour(), i.getDrinkStartMin(),
                i.getDrinkEndHour(), i.getDrinkEndMin(), i.getDrinkPeriod()));
    }

    static byte[] buildSitPacket(SitInfo i) {
        return frame(KEY_SIT, window(i.getSitEnable(), i.getSitStartHour(), i.getSitStartMin(),
                i.getSitEndHour(), i.getSitEndMin(), i.getSitPeriod()));
    }

    static byte[] buildMedicalPacket(MedicalInfo i) {
        return frame(KEY_MEDICAL, window(i.getMedicalEnable(), i.getMedicalStartHour(), i.getMedicalStartMin(),
                i.getMedicalEndHour(), i.getMedicalEndMin(), i.getMedicalPeriod()));
    }

    static byte[] buildMeetingPacket(MeetingInfo i) {
        // The year comes as its last two digits (MeetingReminderActivity sends "yy").
        return frame(KEY_MEETING, b(i.getMeetingEnable()), (byte) i.getMeetingYear(),
                (byte) i.getMeetingMonth(), (byte) i.getMeetingDay(), (byte) i.getMeetingHour(), (byte) i.getMeetingMin());
    }

    static byte[] buildMusicPacket(MusicInfo info) {
        String name = info.getMusicName() == null ? "" : info.getMusicName();
        // Reuses the notification encoding and its 120-byte cut, with category 1 while playing and
        // 0 otherwise; copying from byte 13 strips that frame's header and keeps the category byte
        // plus the text as this frame's value.
        byte[] text = buildNotificationPacket(name, info.isPlaying() ? 1 : 0);
        byte[] value = new byte[text.length - 13];
        System.arraycopy(text, 13, value, 0, value.length);
        return frame(KEY_MUSIC, value);
    }

    /**
     * Per alarm: id, hour, minute, day mask, repeat.
     */
    static byte[] buildAlarmPacket(ArrayList<AlarmInfo> alarms) {
        // Five bytes per alarm in list order; an empty list gives an empty value and a 13-byte
        // frame.
        byte[] value = new byte[alarms.size() * 5];
        for (int i = 0; i < alarms.size(); i++) {
            AlarmInfo a = alarms.get(i);
            value[i * 5] = (byte) a.getAlarmId();
            value[i * 5 + 1] = (byte) a.getAlarmtHour();
            value[i * 5 + 2] = (byte) a.getAlarmtMin();
            value[i * 5 + 3] = (byte) a.getAlarmtData();
            value[i * 5 + 4] = b(a.getRepeat());
        }
        return frame(KEY_ALARM, value);
    }

    /**
     * One byte per switch: time format, unit, lift the wrist, continuous heart rate, do not
     * disturb, continuous blood oxygen (an unset switch is 0).
     */
    static byte[] buildSwitchPacket(SwitchInfo info) {
        // Six bytes in this fixed order; on turns a null Boolean into false, so an unset switch
        // goes out as 0.
        return frame(KEY_SWITCH, b(on(info.getTimeFormat())), b(on(info.getUnitProduction())),
                b(on(info.getLiftTheWrist())), b(on(info.getContinuousHR())), b(on(info.getDontDisturb())),
                b(on(info.getContinuousSpo2())));
    }

    private static boolean on(Boolean value) {
        return value != null && value;
    }

    static byte[] buildOptionSwitchPacket(boolean enable) {
        return frame(KEY_NOT_DISTURB, b(enable));
    }

    /**
     * Enter firmware-update mode.
     */
    static byte[] buildInitPacket() {
        return frame(KEY_DFU);
    }

    static byte[] buildModeSwitchPacket(boolean enable) {
        return frame(KEY_TIME_FORMAT, b(enable));
    }

    static byte[] buildStateSwitchPacket(boolean enable) {
        return frame(KEY_MEASUREMENT, b(enable));
    }

    /**
     * The phone's local time: date, hour, minute, second.
     */
    static byte[] buildSetupPacket() {
        // Calendar months start at 0, hence the +1; the year is sent as its offset from 2000 in
        // one byte.
        Calendar c = Calendar.getInstance();
        return frame(KEY_TIME, (byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY),
                (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND));
    }

    static byte[] buildDataRequestPacket() {
        return frame(KEY_DATA_REQUEST);
    }

    static byte[] buildFeatureSwitchPacket(boolean enable) {
        return frame(KEY_CONTINUOUS_HR, b(enable));
    }

    static byte[] buildHistoryRequestPacket() {
        return frame(KEY_HISTORY_REQUEST);
    }

    static byte[] buildScreensaverRequestPacket() {
        return frame(KEY_SCREENSAVER_REQUEST);
    }

    static byte[] buildQueryPacket() {
        return frame(KEY_DEVICE_INFO_REQUEST);
    }

    static byte[] buildControlPacket() {
        return frame(KEY_FACTORY_RESET);
    }

    static byte[] buildTriggerPacket() {
        return frame(KEY_FIND_DEVICE);
    }

    static byte[] buildNoticePacket() {
        return frame(KEY_CALL_END);
    }

    static byte[] buildFlagPacket(boolean isReceipt) {
        return frame(KEY_RECEIPT, b(isReceipt));
    }

    static byte[] buildMusicControlPacket(int index) {
        return frame(KEY_MUSIC_CONTROL, (byte) index);
    }

    static byte[] buildActionPacket() {
        return frame(KEY_CAMERA);
    }

    static byte[] buildRecordRequestPacket() {
        return frame(KEY_RECORD_REQUEST);
    }

    // endregion

    // region device frames

    private static int valueLength(byte[] data) {
        // Reads bytes 11-12, so every parser below needs a frame of at least 13 bytes.
        return ((data[11] & 0xFF) << 8) | (data[12] & 0xFF);
    }

    private static int u8(byte[] data, int index) {
        return data[index] & 0xFF;
    }

    private static int u16(byte[] data, int index) {
        return ((data[index] & 0xFF) << 8) | (data[index + 1] & 0xFF);
    }

    private static String date(byte[] data, int index) {
        // Adds 2000 back to the one-byte year and pads each part with zeros to the yyyy-MM-dd
        // layout.
        return String.format(Locale.ENGLISH, "%04d-%02d-%02d", 2000 + u8(data, index), u8(data, index + 1), u8(data, index + 2));
    }

    private static String dateTime(byte[] data, int index) {
        // Six bytes: the three date bytes, then hour, minute and second, each zero-padded to two
        // digits.
        return date(data, index) + String.format(Locale.ENGLISH, " %02d:%02d:%02d",
                u8(data, index + 3), u8(data, index + 4), u8(data, index + 5));
    }

    /**
     * The value bytes that are really there (at most the announced length).
     */
    private static int available(byte[] data) {
        // A frame announcing 20 value bytes but holding 15 after the header gives 15; one holding
        // more than announced gives the announced length, so trailing bytes are ignored.
        return Math.max(0, Math.min(valueLength(data), data.length - 13));
    }

    /**
     * Battery, type (2 bytes), version number (2 bytes), feature bits (blood pressure,
     * screensaver, weather, physiological cycle), notification tag, version name (ASCII).
     */
    static DeviceInfo parseDeviceInfo(byte[] data) {
        int n = available(data);
        // Bytes 13-19 are the fixed part, so fewer than 7 available gives null; the name then
        // takes the remaining n - 7 bytes from byte 20, possibly none.
        if (n < 7) {
            return null;
        }
        // A feature byte of 0x05 sets bits 0 and 2, giving blood pressure and weather true,
        // screensaver and cycle false.
        int features = u8(data, 18);
        String name = new String(data, 20, n - 7, Charset.forName("US-ASCII"));
        return new DeviceInfo(u8(data, 13), u16(data, 14), u16(data, 16), name,
                (features & 0x01) != 0, (features & 0x02) != 0, (features & 0x04) != 0, (features & 0x08) != 0,
                u8(data, 19));
    }

    /**
     * Heart rate, systolic and diastolic as measured against the standard values 70, 120 and 70;
     * the user's calibration shifts each by its difference from the standard.
     */
    static HeartInfo parseHeartInfo(byte[] data, int calibrationHR, int calibrationSBP, int calibrationDBP) {
        if (available(data) < 3) {
            return null;
        }
        // Raw 75 with a heart-rate calibration of 72 gives 75 + 72 - 70 = 77; a calibration equal
        // to the standard leaves the raw value unchanged, and low raw values with low calibrations
        // can go below 0.
        return new HeartInfo(u8(data, 13) + calibrationHR - 70, u8(data, 14) + calibrationSBP - 120,
                u8(data, 15) + calibrationDBP - 70);
    }

    /**
     * Date, then the steps of each hour (2 bytes each). Distance and calories follow from the
     * steps and the user's height and weight.
     */
    static MotionInfo parseMotionInfo(byte[] data, int height, int weight) {
        int n = available(data);
        if (n < 3) {
            return null;
        }
        List<Integer> hours = new ArrayList<>();
        int total = 0;
        // Reads 2-byte pairs from byte 16 to the end of the available value; an odd trailing byte
        // is skipped, and n = 3 gives no hours and a total of 0.
        for (int i = 16; i + 1 < 13 + n; i += 2) {
            int steps = u16(data, i);
            hours.add(steps);
            total += steps;
        }
        // 10000 steps at height 170 give 10000 × 70.55 / 100000 = 7.055; height × 0.415 is a
        // double, so the product cannot overflow int.
        float distance = (float) (total * (height * 0.415) / 100000.0);
        // The same 10000 steps at weight 65 give (50 × 0.000693 + 0.005895) × 10000 = 405.45.
        float calorie = (float) (((weight - 15.0) * 0.000693 + 0.005895) * total);
        return new MotionInfo(date(data, 13), total, distance, calorie, hours);
    }

    /**
     * Date, stage count, then per stage its type and start (hour, minute). Each stage lasts until
     * the next one starts; types 1 and 2 are light, 3 deep, others awake.
     */
    static SleepInfo parseSleepInfo(byte[] data) {
        int n = available(data);
        if (n < 4) {
            return null;
        }
        // The announced count is capped by the stage triples that fit after the 4-byte
        // date-and-count prefix, so a short frame is never read past its value.
        int count = Math.min(u8(data, 16), (n - 4) / 3);
        List<SleepData> stages = new ArrayList<>();
        int[] starts = new int[count];
        int[] types = new int[count];
        for (int i = 0; i < count; i++) {
            int base = 17 + i * 3;
            types[i] = u8(data, base);
            starts[i] = u8(data, base + 1) * 60 + u8(data, base + 2);
            // The start is kept as zero-padded HH:mm text and the type as its number in text form.
            stages.add(new SleepData(String.format(Locale.ENGLISH, "%02d:%02d", u8(data, base + 1), u8(data, base + 2)),
                    String.valueOf(types[i])));
        }
        int deep = 0;
        int light = 0;
        int awake = 0;
        int wakings = 0;
        // Only a stage with a following stage has a duration, so the last stage adds to no total.
        // The modulo handles midnight: 23:30 to 01:15 is (75 - 1410 + 1440) % 1440 = 105 minutes.
        // Each stage that is neither light nor deep counts as one waking.
        for (int i = 0; i + 1 < count; i++) {
            int minutes = (starts[i + 1] - starts[i] + 24 * 60) % (24 * 60);
            if (types[i] == 3) {
                deep += minutes;
            } else if (types[i] == 1 || types[i] == 2) {
                light += minutes;
            } else {
                awake += minutes;
                wakings++;
            }
        }
        // Passes sleep time as deep + light, then deep, light, awake, wakings, and the full span
        // deep + light + awake.
        return new SleepInfo(date(data, 13), deep + light, deep, light, awake, wakings, deep + light + awake, stages);
    }

    /**
     * Date, sleep max/min/average, day max/min/average, latest, then one value per 5 minutes.
     */
    static WoHeartInfo parseWoHeartInfo(byte[] data) {
        int n = available(data);
        // The date and seven one-byte values fill bytes 13-22, so fewer than 10 gives null;
        // everything after byte 22 is the per-5-minute series, which may be empty.
        if (n < 10) {
            return null;
        }
        List<Integer> values = new ArrayList<>();
        for (int i = 23; i < 13 + n; i++) {
            values.add(u8(data, i));
        }
        return new WoHeartInfo(date(data, 13), u8(data, 16), u8(data, 17), u8(data, 18), u8(data, 19),
                u8(data, 20), u8(data, 21), u8(data, 22), values);
    }

    static ScreensaverInfo parseScreensaverInfo(byte[] data) {
        if (available(data) < 9) {
            return null;
        }
        // One byte, then four 2-byte values from bytes 14-21, nine value bytes in all.
        return new ScreensaverInfo(u8(data, 13), u16(data, 14), u16(data, 16), u16(data, 18), u16(data, 20));
    }

    /**
     * Records of date and time (6 bytes), heart rate, systolic, diastolic.
     */
    static List<OffBpInfo> parseOffBloodPressure(byte[] data) {
        List<OffBpInfo> list = new ArrayList<>();
        int n = available(data);
        // Only whole 9-byte records are read; a trailing partial record is dropped, and a value
        // shorter than 9 bytes gives an empty list, never null.
        for (int i = 13; i + 9 <= 13 + n; i += 9) {
            list.add(new OffBpInfo(dateTime(data, i), u8(data, i + 6), u8(data, i + 7), u8(data, i + 8)));
        }
        return list;
    }

    /**
     * Records of date and time (6 bytes) and saturation.
     */
    static List<OffSpo2Info> parseOffSpo2(byte[] data) {
        List<OffSpo2Info> list = new ArrayList<>();
        int n = available(data);
        // Same scheme with 7-byte records: a 20-byte value yields two records and drops the last 6
        // bytes.
        for (int i = 13; i + 7 <= 13 + n; i += 7) {
            list.add(new OffSpo2Info(dateTime(data, i), u8(data, i + 6)));
        }
        return list;
    }

    /**
     * Records of sport mode, start (6 bytes), duration in seconds, steps, metres and calories
     * (2 bytes each).
     */
    static List<OffMotionModleInfo> parseOffMotion(byte[] data) {
        List<OffMotionModleInfo> list = new ArrayList<>();
        int n = available(data);
        // 15-byte records: mode, 6-byte start, then four 2-byte counters at offsets 7, 9, 11 and
        // 13.
        for (int i = 13; i + 15 <= 13 + n; i += 15) {
            list.add(new OffMotionModleInfo(u8(data, i), dateTime(data, i + 1), u16(data, i + 7),
                    u16(data, i + 9), u16(data, i + 11), u16(data, i + 13)));
        }
        return list;
    }

    /**
     * Date, then one saturation value per measurement.
     */
    static ContinuitySpo2Info parseContinuitySpo2(byte[] data) {
        int n = available(data);
        // A value holding only the 3 date bytes gives an empty series; fewer than 3 bytes gives
        // null.
        if (n < 3) {
            return null;
        }
        List<Integer> values = new ArrayList<>();
        for (int i = 16; i < 13 + n; i++) {
            values.add(u8(data, i));
        }
        return new ContinuitySpo2Info(date(data, 13), values);
    }

    static String describeSettingResult(int result) {
        // Only 0 and 1 have names; any other code, such as 5, gives "unknown(5)".
        switch (result) {
            case 0:
                return "success";
            case 1:
                return "failure";
            default:
                return "unknown(" + result + ")";
        }
    }

    // endregion
}
