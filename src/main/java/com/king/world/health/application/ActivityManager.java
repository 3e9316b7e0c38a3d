/*
 * Keeps a process-wide registry of open screens and closes or notifies groups of them when a flow
 * ends. getInstance lazily creates one instance and caches it in a static field. Its two lists
 * hold screens registered through the addActivity overloads. Each flow method walks those lists,
 * picks screens by instanceof, and calls finish or a screen method. A method reaches a screen only
 * if the screen was registered in the list that method scans and has not been removed.
 */
package com.king.world.health.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.king.world.health.activity.ClockActivity;
import com.king.world.health.activity.DeviceConenectOkActivity;
import com.king.world.health.activity.DeviceScanActivity;
import com.king.world.health.activity.Forget216Activity;
import com.king.world.health.activity.Guide1Activity;
import com.king.world.health.activity.Guide2Activity;
import com.king.world.health.activity.Guide3Activity;
import com.king.world.health.activity.Loging216Activity;
import com.king.world.health.activity.MainActivity;
import com.king.world.health.activity.MyCaptrueActivity;
import com.king.world.health.activity.OtherLoginActivity;
import com.king.world.health.activity.Register216Activity;
import com.king.world.health.activity.SetPasswordActivity;
import com.king.world.health.activity.ShareChannelActivity;
import com.king.world.health.activity.UserGuideActivity;
import com.king.world.health.activity.VerificationCodeActivity;
import com.king.world.health.service.LocationService;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.ArrayList;

public class ActivityManager extends Application {
    private static ActivityManager instance = null;
    /**
     * Screens registered through the plain Activity overload.
     */
    ArrayList<Activity> mylist = new ArrayList<Activity>();
    ArrayList<FragmentActivity> myfragmentlist = new ArrayList<FragmentActivity>();

    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }


    /**
     * Overload choice uses the argument's compile-time type. A FragmentActivity passed as such
     * lands here, while the same object typed as Activity lands in mylist.
     */
    public void addActivity(FragmentActivity activity) {
        myfragmentlist.add(activity);

    }

    public void addActivity(Activity activity) {
        mylist.add(activity);
    }

    public void removeActivity(Activity activity) {
        mylist.remove(activity);
    }

    public void removeActivity(FragmentActivity activity) {
        myfragmentlist.remove(activity);
    }

    public void registerOver() {

        for (Activity activity : myfragmentlist) {
            if (activity instanceof Register216Activity ||
                    activity instanceof VerificationCodeActivity ||
                    activity instanceof SetPasswordActivity) {
                activity.finish();
            }
        }
    }

    /**
     * Clears the first-run flag, then closes the guide screens and the device scan screen in the
     * fragment list and any capture screen in the plain list.
     */
    public void guideOver() {
        SharedPreferencesUtils.setIsFirst(false);
        for (Activity activity : myfragmentlist) {
            if (activity instanceof Guide1Activity ||
                    activity instanceof Guide2Activity |
                            activity instanceof Guide3Activity ||
                    activity instanceof DeviceScanActivity) {
                activity.finish();
            }
        }

        for (Activity activity : mylist) {
            if (activity instanceof MyCaptrueActivity) {
                activity.finish();
            }
        }

    }


    public void finishShareActivity() {
        for (Activity activity : myfragmentlist) {
            if (activity instanceof ShareChannelActivity) {
                activity.finish();
            }
        }
    }

    /**
     * Asks each registered ClockActivity to refresh its display instead of closing it.
     */
    public void refreshClockActivity() {
        for (Activity activity : myfragmentlist) {
            if (activity instanceof ClockActivity) {
                ((ClockActivity) activity).refreshUI();
            }
        }
    }


    public void forgetPasswordOver() {
        for (Activity activity : myfragmentlist) {
            if (activity instanceof Forget216Activity ||
                    activity instanceof VerificationCodeActivity ||
                    activity instanceof SetPasswordActivity) {
                activity.finish();
            }
        }
    }

    public void loginOver() {
        for (Activity activity : myfragmentlist) {
            if (activity instanceof Loging216Activity ||
                    activity instanceof Register216Activity ||
                    activity instanceof DeviceConenectOkActivity ||
                    activity instanceof OtherLoginActivity
            ) {
                activity.finish();
            }
        }

    }


    /**
     * Picks a sync method for each registered MainActivity, first by the stored watch type and
     * then by the Bluetooth protocol type. Types 5, 8 and 10 skip syncing, 11 and 20 use
     * synKW10Data, 13 does nothing, and 14 uses synKW19Data. Other types use synData for protocol
     * 0, synDataVersion1_1 for protocols 1 and 2, and nothing otherwise.
     */
    public void synDeviceData() {

        for (Activity activity : myfragmentlist) {
            if (activity instanceof MainActivity) {
                if (!SharedPreferencesUtils.getWatchType().equals("5") &&
                        !SharedPreferencesUtils.getWatchType().equals("8") &&
                        !SharedPreferencesUtils.getWatchType().equals("10")
                ) {
                    if (SharedPreferencesUtils.getWatchType().equals("11") ||
                            SharedPreferencesUtils.getWatchType().equals("20")
                    ) {
                        ((MainActivity) activity).synKW10Data();
                    } else if (SharedPreferencesUtils.getWatchType().equals("13")
                    ) {
                        // watch type 13 is not synced here
                    } else if (SharedPreferencesUtils.getWatchType().equals("14")
                    ) {
                        ((MainActivity) activity).synKW19Data();
                    } else if (SharedPreferencesUtils.getBtProtocolType().equals("0")
                    ) {
                        ((MainActivity) activity).synData();
                    } else if (SharedPreferencesUtils.getBtProtocolType().equals("1")
                            || SharedPreferencesUtils.getBtProtocolType().equals("2")
                    ) {
                        ((MainActivity) activity).synDataVersion1_1();
                    }
                }
            }
        }

    }

    public void logout() {
        // i counts visited entries so the last one can be recognised; by then isFind has checked
        // every earlier entry.
        int i = 0;
        boolean isFind = false;
        for (Activity activity : myfragmentlist) {
            i++;
            if (activity instanceof UserGuideActivity) {
                isFind = true;
            } else {
                // If no UserGuideActivity is registered, the last entry launches one before it
                // finishes; an empty list does nothing. Every other registered screen is finished,
                // and mylist is left untouched.
                if (i == myfragmentlist.size()) {
                    if (!isFind) {
                        activity.startActivity(new Intent(activity, UserGuideActivity.class));
                    }
                }
                activity.finish();
            }

        }
    }

    /**
     * Finishes every registered screen in both lists. Then, whatever happened, it resets
     * LocationService.isFirst and ends the process with status 0. An exception while finishing is
     * printed and does not stop the exit.
     */
    public void exit() {
        try {
            for (Activity activity : mylist) {
                activity.finish();
            }

            for (FragmentActivity activity : myfragmentlist) {
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LocationService.isFirst = true;
            System.exit(0);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // This only asks the garbage collector to run; the runtime may ignore the request.
        System.gc();
    }
}
