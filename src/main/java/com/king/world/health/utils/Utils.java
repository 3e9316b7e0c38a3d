package com.king.world.health.utils;

import android.location.LocationManager;
import android.os.Build;

import com.melrenia.zhbraceletsdk.service.BleConstant;

import java.util.Locale;

/**
 * Unit conversion, formatting and phone information. The version and MAC helpers live in
 * com.king.world.health.kct.Utils.
 */
public class Utils {

    private static final float KG_PER_LB = 0.45359237f;
    private static final float MI_PER_KM = 0.621371192f;

    /**
     * 手机品牌, filled by getPhoneInfo().
     */
    public static String mtyb = "";

    /**
     * KW10 language codes, in the order MainActivity.setLanguagenKw10 indexes them: en, zh_CN,
     * zh_HK, zh_TW, ja, fr, de, it, es, ru, pt, ms, ko, pl.
     */
    public static final int[] item_value = {BleConstant.values_en, BleConstant.values_zh_rCN,
            BleConstant.values_zh_rHK, BleConstant.values_zh_rTW, BleConstant.values_ja,
            BleConstant.values_fr, BleConstant.values_de, BleConstant.values_it,
            BleConstant.values_es, BleConstant.values_ru, BleConstant.values_pt,
            BleConstant.values_ms, BleConstant.values_ko, BleConstant.values_pl};

    /**
     * Pounds to whole kilograms, rounded.
     */
    public static int lbToKg(int lb) {
        return Math.round(lb * KG_PER_LB);
    }

    /**
     * Kilograms to whole pounds, rounded.
     */
    public static int kgToBl(int kg) {
        return Math.round(kg / KG_PER_LB);
    }

    public static float kmToMi(float km) {
        return km * MI_PER_KM;
    }

    /**
     * value with scale decimals, without grouping and with '.' whatever the locale, so the text
     * parses back with Float.parseFloat / Integer.parseInt (scale 0).
     */
    public static String GetFormat(int scale, double value) {
        return String.format(Locale.US, "%." + scale + "f", value);
    }

    /**
     * Language code of the system locale, e.g. "en", "zh".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static void getPhoneInfo() {
        mtyb = Build.BRAND;
    }

    public static boolean isGpsEnabled(LocationManager locationManager) {
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
