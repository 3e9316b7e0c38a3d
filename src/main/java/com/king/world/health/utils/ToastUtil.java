package com.king.world.health.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new message replaces the one still showing.
 */
public class ToastUtil {
    private static Toast mToast;

    public static void showToast(Context context, String msg) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
