package com.melrenia.zhbraceletsdk.service;

import android.util.Log;

import java.util.Locale;

class LogUtils {

    static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * The value with the given number of decimals, e.g. (2, 1.234f) gives "1.23".
     */
    static String formatDecimal(int decimals, float value) {
        return String.format(Locale.ENGLISH, "%." + decimals + "f", value);
    }
}
