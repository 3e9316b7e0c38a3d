/*
 * Builds each command as a command group and a key in front of a byte payload, handed to
 * PacketCodec.encode, so each method only lays out its payload; requests and controls pass a null
 * payload. Map-based packers read boxed Integer and Boolean values by key; a missing key or a
 * wrong type is caught and logged, and the method returns null instead of throwing. Alarms and
 * sedentary reminders share toRepeatByte for their repeat days. The only outside state written is
 * the height and weight that the information packer puts in preferences.
 */
package com.valbelia.command;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Packs app-to-device commands into whole packets for KCTBluetoothManager.sendCommand_a2d. The
 * payload layouts are the ones the device reports back in the settings reply that
 * KCTBluetoothCommand parses (key 0x2F). Each packer returns null when its arguments are
 * incomplete.
 */
public class BLEBluetoothManager {
    private static final String TAG = "BLEBluetoothManager";

    /**
     * Command groups; each packer pairs one of these with a key below.
     */
    private static final int CMD_SYSTEM = 0x01;
    private static final int CMD_SETTINGS = 0x02;
    private static final int CMD_NOTIFICATION = 0x03;
    private static final int CMD_CONTROL = 0x04;
    private static final int CMD_DATA = 0x0A;

    /**
     * Keys within a group; the history keys (A2 to A4) and the live keys (AB, AC) go out under
     * CMD_DATA.
     */
    private static final int KEY_RESET = 0x18;
    private static final int KEY_TIME = 0x20;
    private static final int KEY_ALARM = 0x27;
    private static final int KEY_SEDENTARY = 0x28;
    private static final int KEY_INFORMATION = 0x29;
    private static final int KEY_AUTO_HEART = 0x2C;
    private static final int KEY_SYSTEM_DATA = 0x2D;
    private static final int KEY_GET_SETTINGS = 0x2F;
    private static final int KEY_GESTURE = 0x31;
    private static final int KEY_NOTIFICATION = 0x30;
    private static final int KEY_FIND_DEVICE = 0x40;
    private static final int KEY_OPEN_CAMERA = 0x46;
    private static final int KEY_CLOSE_CAMERA = 0x48;
    private static final int KEY_HISTORY_SLEEP = 0xA2;
    private static final int KEY_HISTORY_STEP = 0xA3;
    private static final int KEY_HISTORY_HEART = 0xA4;
    private static final int KEY_REAL_HEART = 0xAB;
    private static final int KEY_REAL_STEP = 0xAC;

    private static final int MAX_ALARMS = 5;
    /**
     * Cap on the UTF-8 bytes of a notification's text; with the type byte in front, the payload is
     * at most 241 bytes.
     */
    private static final int MAX_NOTIFICATION_BYTES = 240;

    /**
     * Sets the watch clock to the phone's local time: year - 2000, month, day, hour, minute,
     * second.
     */
    public static byte[] BLE_COMMAND_a2d_settime_pack() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the + 1; every field fits in one byte once the year
        // is reduced by 2000.
        byte[] payload = {(byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY),
                (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)};
        return PacketCodec.encode(CMD_SETTINGS, KEY_TIME, payload);
    }

    /**
     * System data: language, hour format (1 = 24 hours), screen and pair (0: unchanged).
     */
    public static byte[] BLE_COMMAND_a2d_setSystemData_pack(Context context) {
        byte[] payload = {(byte) languageCode(Locale.getDefault()),
                (byte) (DateFormat.is24HourFormat(context) ? 1 : 0), 0, 0};
        return PacketCodec.encode(CMD_SETTINGS, KEY_SYSTEM_DATA, payload);
    }

    /**
     * Maps the phone's locale to the watch's language code: zh gives 1, or 2 in Taiwan or Hong
     * Kong; en gives 0; each other listed language gives its index plus 2, so ja is 3 and ru is
     * 10; any unlisted language falls back to 0.
     */
    private static int languageCode(Locale locale) {
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            return "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()) ? 2 : 1;
        }
        String[] others = {"en", "ja", "ko", "de", "fr", "es", "it", "pt", "ru"};
        for (int i = 0; i < others.length; i++) {
            if (others[i].equals(language)) {
                return i == 0 ? 0 : i + 2;
            }
        }
        return 0;
    }

    /**
     * Asks for the live value: 2 heart rate, 3 steps.
     */
    public static byte[] BLE_COMMAND_a2d_synRealData_pack(int type) {
        int key;
        if (type == 2) {
            key = KEY_REAL_HEART;
        } else if (type == 3) {
            key = KEY_REAL_STEP;
        } else {
            return null;
        }
        // The request carries no payload; the key alone selects heart rate or steps.
        return PacketCodec.encode(CMD_DATA, key, null);
    }

    /**
     * Asks for the records since the given time ("yyyy-MM-dd-HH-mm-ss"): 1 sleep, 2 heart rate,
     * 3 steps.
     */
    public static byte[] BLE_COMMAND_a2d_synData_pack(int type, String time) {
        int key;
        if (type == 1) {
            key = KEY_HISTORY_SLEEP;
        } else if (type == 2) {
            key = KEY_HISTORY_HEART;
        } else if (type == 3) {
            key = KEY_HISTORY_STEP;
        } else {
            return null;
        }
        try {
            // A time with six numeric fields gives six bytes, the first being the year less 2000.
            // Fewer fields, a non-number or a null time throws and gives null, while extra fields
            // are ignored.
            String[] fields = time.split("-");
            byte[] payload = new byte[6];
            payload[0] = (byte) (Integer.parseInt(fields[0]) - 2000);
            for (int i = 1; i < 6; i++) {
                payload[i] = (byte) Integer.parseInt(fields[i]);
            }
            return PacketCodec.encode(CMD_DATA, key, payload);
        } catch (Exception e) {
            Log.w(TAG, "synData: bad time " + time);
            return null;
        }
    }

    /**
     * User information: sex (1 male), age, height (cm), weight (kg), step goal (3 bytes). Height
     * and weight are also kept for the calorie and distance of the step records.
     */
    public static byte[] BLE_COMMAND_a2d_setInformation_pack(Context context, Map<String, Object> params) {
        try {
            // All five values are read before preferences are written, so an incomplete map leaves
            // the stored height and weight unchanged.
            int sex = (Integer) params.get("sex");
            int age = (Integer) params.get("age");
            int height = (Integer) params.get("height");
            int weight = (Integer) params.get("weight");
            int goal = (Integer) params.get("goal");
            SharedPreferences.Editor editor = context.getSharedPreferences(ByteUtils.PREFS, Context.MODE_PRIVATE).edit();
            editor.putInt("height", height).putInt("weight", weight).apply();
            // Sex, age, height and weight keep only their low 8 bits. The goal is written
            // big-endian in three bytes (10000 = 0x002710 gives 00 27 10), followed by a 0 byte.
            byte[] payload = {(byte) sex, (byte) age, (byte) height, (byte) weight,
                    (byte) (goal >> 16), (byte) (goal >> 8), (byte) goal, 0};
            return PacketCodec.encode(CMD_SETTINGS, KEY_INFORMATION, payload);
        } catch (Exception e) {
            Log.w(TAG, "setInformation: incomplete " + params);
            return null;
        }
    }

    public static byte[] BLE_COMMAND_a2d_getBraceletSet_pack() {
        return PacketCodec.encode(CMD_SETTINGS, KEY_GET_SETTINGS, null);
    }

    /**
     * Sedentary reminder: enable, start hour, end hour, repeat, time (minutes, 2 bytes),
     * threshold (steps, 2 bytes).
     */
    public static byte[] BLE_COMMAND_a2d_setSedentary_pack(Map<String, Object> params) {
        try {
            // Time and threshold are big-endian 16-bit values, so 60 minutes gives 00 3C; a null
            // repeat string throws inside toRepeatByte and also gives null.
            int time = (Integer) params.get("time");
            int threshold = (Integer) params.get("threshold");
            byte[] payload = {(byte) ((Boolean) params.get("enable") ? 1 : 0),
                    (byte) (int) (Integer) params.get("start"), (byte) (int) (Integer) params.get("end"),
                    toRepeatByte((String) params.get("repeat")),
                    (byte) (time >> 8), (byte) time, (byte) (threshold >> 8), (byte) threshold};
            return PacketCodec.encode(CMD_SETTINGS, KEY_SEDENTARY, payload);
        } catch (Exception e) {
            Log.w(TAG, "setSedentary: incomplete " + params);
            return null;
        }
    }

    /**
     * Automatic heart-rate measuring: enable, start hour and minute, end hour and minute,
     * interval (minutes).
     */
    public static byte[] BLE_COMMAND_a2d_setAutoHeartData_pack(Map<String, Object> params) {
        try {
            byte[] payload = {(byte) ((Boolean) params.get("enable") ? 1 : 0),
                    (byte) (int) (Integer) params.get("startHour"), (byte) (int) (Integer) params.get("startMin"),
                    (byte) (int) (Integer) params.get("endHour"), (byte) (int) (Integer) params.get("endMin"),
                    (byte) (int) (Integer) params.get("interval")};
            return PacketCodec.encode(CMD_SETTINGS, KEY_AUTO_HEART, payload);
        } catch (Exception e) {
            Log.w(TAG, "setAutoHeartData: incomplete " + params);
            return null;
        }
    }

    /**
     * Up to five alarms, each hour, minute, repeat, type, enable.
     */
    public static byte[] BLE_COMMAND_a2d_setAlarmClock_pack(List<? extends Map<String, Object>> alarms) {
        // A null, empty or over-five list gives null before any alarm is read.
        if (alarms == null || alarms.isEmpty() || alarms.size() > MAX_ALARMS) {
            return null;
        }
        try {
            // Five bytes per alarm in list order, so three alarms give 15 bytes and alarm i starts
            // at i * 5.
            byte[] payload = new byte[alarms.size() * 5];
            for (int i = 0; i < alarms.size(); i++) {
                Map<String, Object> alarm = alarms.get(i);
                payload[i * 5] = (byte) (int) (Integer) alarm.get("hour");
                payload[i * 5 + 1] = (byte) (int) (Integer) alarm.get("minute");
                payload[i * 5 + 2] = toRepeatByte((String) alarm.get("repeat"));
                payload[i * 5 + 3] = (byte) (int) (Integer) alarm.get("type");
                payload[i * 5 + 4] = (byte) ((Boolean) alarm.get("enable") ? 1 : 0);
            }
            return PacketCodec.encode(CMD_SETTINGS, KEY_ALARM, payload);
        } catch (Exception e) {
            Log.w(TAG, "setAlarmClock: incomplete " + alarms);
            return null;
        }
    }

    /**
     * Gesture settings: hand (0 left), raise to light the screen, turn the wrist.
     */
    public static byte[] BLE_COMMAND_a2d_setGesture_pack(int hand, boolean raise, boolean wrist) {
        byte[] payload = {(byte) hand, (byte) (raise ? 1 : 0), (byte) (wrist ? 1 : 0)};
        return PacketCodec.encode(CMD_SETTINGS, KEY_GESTURE, payload);
    }

    /**
     * 1 opens the watch's camera screen, 0 closes it.
     */
    public static byte[] BLE_COMMAND_a2d_setTakePhoto_pack(int state) {
        // Any state other than 1 closes the camera screen.
        return PacketCodec.encode(CMD_CONTROL, state == 1 ? KEY_OPEN_CAMERA : KEY_CLOSE_CAMERA, null);
    }

    public static byte[] BLE_COMMAND_a2d_findDevice_pack() {
        return PacketCodec.encode(CMD_CONTROL, KEY_FIND_DEVICE, null);
    }

    public static byte[] BLE_COMMAND_a2d_sendReset_pack() {
        return PacketCodec.encode(CMD_SYSTEM, KEY_RESET, null);
    }

    /**
     * A notification: its type (1 message, others as the app sends them) and the UTF-8 text, cut
     * at 240 bytes on a character boundary. Null for empty text.
     */
    public static byte[] BLE_COMMAND_a2d_sendNotificationData_pack(int type, String content) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        Charset utf8 = Charset.forName("UTF-8");
        byte[] text = content.getBytes(utf8);
        int end = content.length();
        // Characters are dropped from the end and the text re-encoded until it fits: 100
        // three-byte characters (300 bytes) shrink to 80 (240 bytes).
        while (text.length > MAX_NOTIFICATION_BYTES) {
            end--;
            // When the dropped char is the low half of a surrogate pair, its high half goes too,
            // so no lone surrogate is encoded.
            if (Character.isLowSurrogate(content.charAt(end)) && end > 0) {
                end--;
            }
            text = content.substring(0, end).getBytes(utf8);
        }
        byte[] payload = new byte[1 + text.length];
        payload[0] = (byte) type;
        System.arraycopy(text, 0, payload, 1, text.length);
        return PacketCodec.encode(CMD_NOTIFICATION, KEY_NOTIFICATION, payload);
    }

    /**
     * The inverse of ByteUtils.parseRepeat: character i ('1' or '0') is bit i.
     */
    private static byte toRepeatByte(String repeat) {
        int value = 0;
        // Only the first seven characters count, and any character other than '1' leaves its bit
        // clear: "1000001" sets bits 0 and 6, giving 0x41.
        for (int i = 0; i < repeat.length() && i < 7; i++) {
            if (repeat.charAt(i) == '1') {
                value |= 1 << i;
            }
        }
        return (byte) value;
    }
}
