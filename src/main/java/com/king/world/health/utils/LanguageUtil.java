package com.king.world.health.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * 语言工具
 */
public class LanguageUtil {
    private static final String SP = "language";
    private static final String KEY_LOCALE = "locale";

    /**
     * Whether the app shows Chinese, judged by the language of the context's current locale.
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return "zh".equals(locale.getLanguage());
    }

    /**
     * Remembers the system locale. When it differs from the one seen last time, the app is
     * restarted from startClass in a fresh task so every screen is rebuilt in the new language.
     * The first call only records the locale.
     */
    public static void isLanguageChanged(Activity activity, Class<?> startClass) {
        SharedPreferences sp = activity.getSharedPreferences(SP, Context.MODE_PRIVATE);
        String current = Locale.getDefault().toString();
        String last = sp.getString(KEY_LOCALE, null);
        sp.edit().putString(KEY_LOCALE, current).commit();
        if (last != null && !last.equals(current)) {
            Intent intent = new Intent(activity, startClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
