/*
 * Base activity for this app's screens. onCreate fetches the fragment manager, registers the
 * activity with ActivityManager, then calls the subclass's setContentView and findViews in that
 * order before styling the status bar. Fragments are built by reflection and tagged with their
 * class's simple name, so the add and replace helpers reuse a fragment that already has that tag
 * rather than creating a second one. Between onResume and onPause the activity sends foreground
 * and background command broadcasts and listens for a multi-login broadcast. That broadcast opens
 * a dialog offering to force this login or to log out.
 */
package com.king.world.health.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garsavan.library.interfaces.bean.LoginInfo;
import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.utils.DeviceUuidFactory;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.application.ActivityManager;
import com.king.world.health.application.MyApplication;
import com.king.world.health.controller.UserController;
import com.king.world.health.utils.LanguageUtil;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.utils.StatusBarCompat;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Set in onCreate. Until then the replace, add and show helpers return null.
     */
    protected FragmentManager mFragmentManager;


    /**
     * Filled from the "data" extra of the multi-login broadcast. The dialog's confirm button reads
     * it for the other login's device id.
     */
    private LoginInfo mLoginInfo;
    /**
     * Holds at most one dialog. showDialog dismisses the previous one before building a new one.
     */
    private MaterialDialog mMaterialDialog;

    public  ArrayList<String> hideWhiteTagList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before setContentView and findViews so that a subclass's findViews can already
        // place fragments.
        mFragmentManager = getSupportFragmentManager();
        ActivityManager.getInstance().addActivity(this);
        // The layout must be inflated before findViews, which looks views up in it.
        setContentView();
        findViews();
        StatusBarCompat.compat(this, getResources().getColor(R.color.bg_white), true);
        LanguageUtil.isLanguageChanged(this, StartActivity.class);
    }

    /**
     * The list is created only when it is null, so repeated calls keep its contents.
     */
    public void init() {
        if (hideWhiteTagList == null)
            hideWhiteTagList = new ArrayList<>();
    }


    protected abstract void setContentView();

    protected abstract void findViews();

    public Fragment replaceFragment(int containerResId,
                                    Class cls,
                                    Class<?>[] args,
                                    Object[] values) {
        if (mFragmentManager == null) {
            return null;
        }

        // If a fragment with this class's tag exists, it is returned as is and no transaction
        // runs, even if it sits in another container.
        Fragment f = mFragmentManager.findFragmentByTag(getTag(cls));
        if(f != null) {
            return f;
        }

        f = createFragment(cls, args, values);

        if (f != null) {
            mFragmentManager.beginTransaction().replace(containerResId, f, getTag(cls))
                    .commit();
        }

        return f;
    }

    /**
     * Finds the public constructor whose parameter types match args exactly and calls it with
     * values. For example, args and values both null select and call the no-argument constructor.
     * Any failure is logged and yields null: no matching constructor, bad values, a throwing
     * constructor, or a class that is not a Fragment.
     */
    public Fragment createFragment(Class cls,
                                   Class<?>[] args,
                                   Object[] values) {

        Fragment f = null;
        try {
            Constructor con = cls.getConstructor(args);
            f = (Fragment) con.newInstance(values);
        } catch (Exception e) {
            Log.e("wl", "failed to create instance of class : " + cls.getName());
        }

        return f;
    }

    /**
     * Uses only the simple name, so fragment classes with the same simple name in different
     * packages share one tag.
     */
    protected String getTag(Class cls) {
        return cls.getSimpleName();
    }

    public Fragment showFragment(boolean hideOthers,
                                 List<String> hideWhiteList,
                                 int containerResId,
                                 Class cls,
                                 Class<?>[] args,
                                 Object[] values) {
        // Creates and adds the fragment, or reuses it, in its own commit. The hiding and showing
        // below happen in a second transaction.
        Fragment f = addFragment(containerResId, cls, args, values);
        if (f == null) {
            return null;
        }


        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (hideOthers) {
            List<Fragment> bean = mFragmentManager.getFragments();
            if (bean != null) {
                for (Fragment fragment : bean) {
                    String tag = fragment.getTag();
                    // Fragments with an empty tag are always hidden, and a null whitelist hides
                    // every fragment.
                    if (!TextUtils.isEmpty(tag) && (hideWhiteList != null && hideWhiteList.contains(tag))) {
                        // whitelisted fragments stay visible
                    } else {
                        ft.hide(fragment);
                    }
                }
            }
        }

        // The show follows the hide loop, so f ends up visible even if the loop hid it.
        ft.show(f);
        ft.commit();

        return f;
    }

    public Fragment addFragment(int containerResId, Class cls,
                                Class<?>[] args,
                                Object[] values) {
        if (mFragmentManager == null) {
            return null;
        }

        Fragment f = mFragmentManager.findFragmentByTag(getTag(cls));
        // Unlike replaceFragment, this adds alongside whatever the container already holds.
        if (f == null) {//TAG NOT FOUND
            f = createFragment(cls, args, values);
            if (f != null) {
                mFragmentManager.beginTransaction().add(containerResId, f, getTag(cls))
                        .commit();
            }
        }
        return f;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addActivity call in onCreate.
        ActivityManager.getInstance().removeActivity(this);
    }
   // 广播接收器
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled. The login info is stored before the dialog is shown
            // because the dialog's button reads it.
            if ("com.king.world.MULTIPLAYER_LOGIN_ACTION".equals(intent.getAction())) {
                mLoginInfo = (LoginInfo) intent.getSerializableExtra("data");
                showDialog();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.isScreenOn = true;
        // Paired with sendAppOFF in onPause, so each resume and pause sends one command.
        sendAppON();  
        // Registered here and unregistered in onPause, so only the foreground activity reacts and
        // shows the dialog. RECEIVER_NOT_EXPORTED limits senders to this app and the system.
        IntentFilter intentFilter = new IntentFilter("com.king.world.MULTIPLAYER_LOGIN_ACTION");   
        ContextCompat.registerReceiver(this, myBroadcastReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);

    }

     
    @Override
    protected void onPause() {
        super.onPause();
         //APP退出发送退出指令
        MyApplication.isScreenOn = false;
        sendAppOFF();
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver);
        }
    }


        //APP前台运行指令
    private void  sendAppON(){
        // The resulting text is "KCT_PEDOMETER kct_pedometer 0 0 8 SET,15,1". It is sent as bytes
        // in the platform default charset under EXTRA_DATA.
        String operateKey = "SET,15,1";
        String explicitCommand = "KCT_PEDOMETER kct_pedometer" + " " + "0" + " " + "0" + " "
                + 8 + " " + operateKey;
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", explicitCommand.getBytes());
        sendBroadcast(intent);
        LogUtil.i("wl","APP前台运行指令");
    }

            //APP退出发送退出指令
    private void  sendAppOFF(){
        // Identical to sendAppON except that the last field is 0, giving "KCT_PEDOMETER
        // kct_pedometer 0 0 8 SET,15,0".
        String operateKey = "SET,15,0";
        String explicitCommand = "KCT_PEDOMETER kct_pedometer" + " " + "0" + " " + "0" + " "
                + 8 + " " + operateKey;
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", explicitCommand.getBytes());
        sendBroadcast(intent);
    }

    private void showDialog() {
        // Repeated broadcasts replace the dialog instead of stacking new ones.
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
        }
        mMaterialDialog = new MaterialDialog(this)
                .setTitle(getString(R.string.multiplayer_login_tip))
                .setMessage(getString(R.string.multiplayer_login_tip_content))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Sends the stored user id, this device's UUID and the other login's
                        // device id. On failure only a toast appears and the dialog stays open, so
                        // the user can retry.
                        new UserController().mandatoryLogin(SharedPreferencesUtils.getUserId(), new DeviceUuidFactory(getApplicationContext()).getDeviceUuid().toString(), mLoginInfo.getLoginDevId(), new UserController.UserCallbackListener() {
                            @Override
                            public void onSuccess(Object data) {
                                mMaterialDialog.dismiss();
                                Toast.makeText(getApplicationContext(), getString(R.string.re_login_success), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFail(String message) {
                                Toast.makeText(getApplicationContext(), getString(R.string.re_login_fail), Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Clears the local login state and opens the login screen, then hands over
                        // to ActivityManager.logout.
                        mMaterialDialog.dismiss();
                        SharedPreferencesUtils.setIsLogin(false);
                        SharedPreferencesUtils.setUserId(null);
                        Intent intent = new Intent(BaseFragmentActivity.this, Loging216Activity.class);
                        startActivity(intent);
                        ActivityManager.getInstance().logout();
                    }
                });
        mMaterialDialog.show();

    }

}
