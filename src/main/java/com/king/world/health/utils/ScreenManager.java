package com.king.world.health.utils;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the 1-pixel keep-alive activity (SinglePixelActivity) while it is shown.
 */
public class ScreenManager {
    private static ScreenManager mScreenManager;
    private WeakReference<Activity> mActivityRef;

    public static synchronized ScreenManager getScreenManagerInstance(Context context) {
        if (mScreenManager == null) {
            mScreenManager = new ScreenManager();
        }
        return mScreenManager;
    }

    /**
     * Weakly held, so the activity can still be collected once it is destroyed.
     */
    public void setSingleActivity(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
    }

    /**
     * Closes the 1-pixel activity if it is still shown.
     */
    public void finishActivity() {
        Activity activity = mActivityRef == null ? null : mActivityRef.get();
        if (activity != null) {
            activity.finish();
        }
    }
}
