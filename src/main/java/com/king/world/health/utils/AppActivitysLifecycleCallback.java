/*
 * Tracks whether any activity of the app is visible by counting started activities minus stopped
 * ones, and sends a broadcast when that count leaves zero or returns to it. It also remembers the
 * most recently resumed activity for static lookup. getLastActivity returns null until init has
 * run with the Application, and later calls to init return the same registered instance.
 */
package com.king.world.health.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class AppActivitysLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "AppActivitysLifecycleCallback";
    private static AppActivitysLifecycleCallback instance;
    /**
     * Started activities minus stopped ones. The step from 0 to 1 sends the foreground broadcast,
     * and the step from 1 to 0 sends the background broadcast.
     */
    private int count = 0;
    private Activity lastActivity;

    public static AppActivitysLifecycleCallback init(Application application){
        if (instance == null) {
            instance = new AppActivitysLifecycleCallback();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static Activity getLastActivity(){
        if (instance!=null) {
            return instance.lastActivity;
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (count == 0) {
            //"应用从后台切换至前台"
            Log.e("MyLifecycleHandler",">>>>>>>>>>>>>>>>>>>App切到前台" );
            activity.sendBroadcast(new Intent("notification_action_qiantai"));
        }
        count++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

        // The reference is kept after the activity pauses or is destroyed, so it may point to an
        // activity that is no longer on screen.
        this.lastActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        count--;
        if (0 == count) {
            Log.e("MyLifecycleHandler", ">>>>>>>>>>>>>>>>>>>App切到后台");
            //"应用从前台切换到后台"
            activity.sendBroadcast(new Intent("notification_action_toutai"));
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

}
