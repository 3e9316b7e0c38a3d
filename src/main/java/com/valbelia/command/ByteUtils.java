/*
 * Static helpers for the command parser: big-endian readers built on readInt (unsigned, float and
 * kilocalorie variants), a multi-byte fold, conversions between epoch seconds and the default-zone
 * calendar, a repeat mask turned into a bit string, a hex dump, and a lookup of ints in the
 * command's private preferences. The save methods store device facts in process-wide volatile
 * slots that hold -1 until set.
 */
package com.valbelia.command;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * Field readers for device data (big-endian) and the stored values the parser keeps.
 */
class ByteUtils {
    static final String PREFS = "kct_command";

    /**
     * volatile makes a value saved on one thread visible to readers on another.
     */
    private static volatile int firmwareVersion = -1;
    private static volatile int firmwareSystem = -1;
    private static volatile int firmwareRestart = -1;
    private static volatile long secondaryVersion = -1L;
    private static volatile int deviceMtu = -1;
    private static volatile int gpsType = -1;
    private static volatile int weatherProto = -1;
    private static volatile int flashTransmitMode = -1;

    static String toHexString(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            // Masking keeps a negative byte to two digits, so -1 prints as FF; the trim below
            // drops the last space, giving e.g. "0A FF".
            builder.append(String.format("%02X ", b & 0xFF));
        }
        return builder.toString().trim();
    }

    /**
     * A user value stored by the information command (e.g. "height", "weight"), or null.
     */
    static Object getPreference(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // contains tells a missing key, answered with null, apart from a stored 0.
        return preferences.contains(key) ? (Object) preferences.getInt(key, 0) : null;
    }

    /**
     * The repeat byte as seven '0'/'1' characters, bit 0 first.
     */
    static String parseRepeat(byte repeat) {
        StringBuilder builder = new StringBuilder(7);
        for (int i = 0; i < 7; i++) {
            // Bit 7 is ignored; e.g. 0x05 gives "1010000".
            builder.append((repeat >> i & 0x01) == 1 ? '1' : '0');
        }
        return builder.toString();
    }

    /**
     * Needs offset + 3 within the array; e.g. 00 00 01 02 reads 258.
     */
    static int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }

    static long readLong(byte[] data, int offset) {
        // The mask yields the unsigned value: FF FF FF FF gives 4294967295, not -1.
        return readInt(data, offset) & 0xFFFFFFFFL;
    }

    static float readFloat(byte[] data, int offset) {
        return Float.intBitsToFloat(readInt(data, offset));
    }

    /**
     * Calories are sent in calories; the result is kilocalories.
     */
    static float readCalorie(byte[] data, int offset) {
        // Signed read, then scaled: 12500 becomes 12.5.
        return readInt(data, offset) / 1000f;
    }

    static int toInt(byte[] data) {
        int value = 0;
        for (byte b : data) {
            // Each byte shifts the earlier ones up, so {01, 00} gives 256; beyond four bytes the
            // first ones are shifted out, and an empty array gives 0.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /**
     * A time in seconds since 1970 as a calendar of the default zone.
     */
    static Calendar toCalendar(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000L);
        return calendar;
    }

    /**
     * Seconds since 1970 of a local date and time (month 1-12).
     */
    static long toTimestamp(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the milliseconds and other fields so the result is a whole second; Calendar
        // months are 0-based, hence month - 1.
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis() / 1000L;
    }

    static void saveFirmwareInfo(int version, int system, int restart) {
        firmwareVersion = version;
        firmwareSystem = system;
        firmwareRestart = restart;
    }

    static void saveSecondaryVersion(long version) {
        secondaryVersion = version;
    }

    static void saveDeviceMtu(int mtu) {
        deviceMtu = mtu;
    }

    static void saveGpsType(int type) {
        gpsType = type;
    }

    static void saveWeatherProto(int proto) {
        weatherProto = proto;
    }

    static void saveFlashTransmitMode(int mode) {
        flashTransmitMode = mode;
    }
}
