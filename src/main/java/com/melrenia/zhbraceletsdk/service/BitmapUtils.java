package com.melrenia.zhbraceletsdk.service;

import android.graphics.Bitmap;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for the screensaver transfer and for checking received frames.
 */
class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    private static final int CHUNK = 20;

    /**
     * The image as RGB565, two bytes per pixel (high byte first), row by row.
     */
    static byte[] toBytes(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] out = new byte[pixels.length * 2];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int rgb565 = ((p >> 8) & 0xF800) | ((p >> 5) & 0x07E0) | ((p >> 3) & 0x001F);
            out[i * 2] = (byte) (rgb565 >> 8);
            out[i * 2 + 1] = (byte) rgb565;
        }
        return out;
    }

    /**
     * Number of 20-byte chunk slots: the full chunks plus one last slot for the remainder (empty
     * when the length is a multiple of 20).
     */
    static int getPacketCount(byte[] data) {
        return data.length / CHUNK + 1;
    }

    static int getRemainderLength(byte[] data) {
        return data.length % CHUNK;
    }

    /**
     * True for a real date written yyyy-MM-dd from the year 2000 on.
     */
    static boolean isValidDate(String date) {
        if (date == null || date.length() != 10) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        format.setLenient(false);
        try {
            format.parse(date);
        } catch (ParseException e) {
            return false;
        }
        return date.compareTo("2000-01-01") >= 0;
    }

    /**
     * True when the list holds at least one value above 0.
     */
    static boolean isValidData(List data) {
        if (data == null) {
            return false;
        }
        for (Object value : data) {
            if (value instanceof Integer && (Integer) value > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The device answers the check request with 1 in byte 13 when it accepts this phone.
     */
    static boolean verifyDevice(byte[] data) {
        return data.length > 13 && data[13] == 1;
    }

    /**
     * True when the frame holds all the bytes its value length (bytes 11-12) announces.
     */
    static boolean checkPacket(byte[] data) {
        if (data.length < 13) {
            return false;
        }
        int valueLength = ((data[11] & 0xFF) << 8) | (data[12] & 0xFF);
        boolean ok = data.length >= 13 + valueLength;
        if (!ok) {
            Log.w(TAG, "short frame: value length " + valueLength);
        }
        return ok;
    }

    /**
     * A keyed string hash; it may be negative.
     */
    static int hash(String line, String key) {
        int h = 17;
        String text = key + line;
        for (int i = 0; i < text.length(); i++) {
            h = h * 31 + text.charAt(i);
        }
        return h;
    }
}
