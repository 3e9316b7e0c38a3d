/*
 * A splash screen that waits two seconds and then routes the user. findViews posts a delayed
 * message to the handler. When the message arrives, a logged-in user is checked with
 * UserController.isBindWatch and sent to MainActivity, with "type" 1 added when that check fails.
 * A logged-out user goes to UserGuideActivity instead. The splash finishes itself after each
 * route, and onDestroy drops any message that is still pending.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.king.world.health.R;
import com.king.world.health.controller.UserController;
import com.king.world.health.utils.SharedPreferencesUtils;

/**
 * @Description: 启动页
 */
public class StartActivity extends BaseFragmentActivity {
    /**
     * Created while the activity is being built, so handleMessage runs on the main thread.
     * Messages 101 and 102 go through identical steps and differ only in which launch posted them.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    if (SharedPreferencesUtils.isLogin()) {
                        UserController mController = new UserController();
                        mController.isBindWatch(new UserController.UserCallbackListener() {
                            @Override
                            public void onSuccess(Object data) {
                                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onFail(String msg) {
                                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                                // Only the failed bind check adds type 1 to the MainActivity
                                // intent, and both results open MainActivity.
                                intent.putExtra("type",1);
                                startActivity(intent);
                                finish();
                            }
                        });

                    } else {
                        Intent intent = new Intent(StartActivity.this, UserGuideActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case 102:
                    if (SharedPreferencesUtils.isLogin()) {
                        UserController mController = new UserController();
                        mController.isBindWatch(new UserController.UserCallbackListener() {
                            @Override
                            public void onSuccess(Object data) {
                                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onFail(String msg) {
                                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                                intent.putExtra("type",1);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        Intent intent = new Intent(StartActivity.this, UserGuideActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void setContentView() {
        // 应用已在运行时被带到前台，直接关闭启动页
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);
    }

    @Override
    protected void findViews() {
        // A first launch posts 101 and records the current time through setComeTime, and every
        // later launch posts 102. Both messages fire after 2000 ms.
        if (SharedPreferencesUtils.isFirst()) {
            mHandler.sendEmptyMessageDelayed(101, 2000);
            SharedPreferencesUtils.setComeTime(System.currentTimeMillis());
        } else
            mHandler.sendEmptyMessageDelayed(102, 2000);
    }

    @Override
    protected void onDestroy() {
        // Removing every pending message stops a delayed 101 or 102 from starting another screen
        // after this one is gone, for example when the user leaves during the two-second wait.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
