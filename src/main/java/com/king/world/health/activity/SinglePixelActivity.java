/*
 * Opens a 300×300 window pinned to the screen corner and registers it with the ScreenManager
 * singleton. When destroyed, it asks SystemUtils whether this app's package is still alive and, if
 * not, starts MainActivity in a new task.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.king.world.health.utils.ScreenManager;
import com.king.world.health.utils.SystemUtils;

/**
 * 保活界面，窗口位于左上角；销毁时若APP已不在运行则重新启动它
 */
public class SinglePixelActivity extends AppCompatActivity{
    private static final String TAG= "SinglePixelActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate--->启动1像素保活");
        Window window = getWindow();
        //放在左上角
        window.setGravity(Gravity.LEFT|Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.x=0;
        lp.y=0;

        // Sizes are in pixels, and x and y offsets of 0 with LEFT|TOP gravity place the window
        // flush in the corner.
        lp.height=300;
        lp.width=300;

        window.setAttributes(lp);
        ScreenManager.getScreenManagerInstance(this).setSingleActivity(this);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG,"onDestroy--->1像素保活被终止");
        // The restart check runs before super.onDestroy, and any exception is only printed, so
        // teardown still completes.
        try {
            boolean isAppAlive = SystemUtils.isAPPALive(this, "com.king.world.health");
            if(!isAppAlive){
                Intent i = new Intent(this, MainActivity.class);
                // NEW_TASK lets MainActivity start in its own task while this activity is being
                // destroyed.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                Log.i(TAG, "SinglePixelActivity---->APP被干掉了，我要重启它");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
