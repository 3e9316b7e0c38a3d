/*
 * Entry screen offering three paths: register, log in through OtherLoginActivity, or go on without
 * an account. The last path logs in with the device UUID through UserController.otherLogin behind
 * a modal progress dialog. Success opens MainActivity and ends this screen, and failure shows the
 * returned message. onDestroy clears the dialog so late login callbacks do nothing.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.utils.DeviceUuidFactory;
import com.king.world.health.R;
import com.king.world.health.application.ActivityManager;
import com.king.world.health.controller.UserController;
import com.king.world.health.utils.StatusBarCompat;

public class UserGuideActivity extends BaseFragmentActivity {

    private Button btn_login;
    private Button btn_register;
    private TextView tv_no_register;
    private MaterialDialog mMaterialDialog;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_guide_health);
    }

    @Override
    protected void findViews() {
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_no_register = (TextView) findViewById(R.id.tv_no_register);
        tv_no_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserGuideActivity.this, Register216Activity.class);
                startActivity(intent);
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserGuideActivity.this, OtherLoginActivity.class);
                startActivity(intent);
            }
        });
        tv_no_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device UUID serves as the account, so no registration is needed.
                String uuid = new DeviceUuidFactory(getApplicationContext()).getDeviceUuid().toString();
                loginLocal(uuid);
            }
        });
        StatusBarCompat.compatImage(this);
    }

    @Override
    protected void onDestroy() {
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
            mMaterialDialog = null;
        }
        super.onDestroy();
    }

    /**
     * The progress dialog cannot be closed by touching outside it. otherLogin gets the UUID in
     * both account positions with the fixed value "9".
     */
    private void loginLocal(String account) {
        mMaterialDialog = new MaterialDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
        mMaterialDialog.setCanceledOnTouchOutside(false);
        mMaterialDialog.setView(view).show();

        new UserController().otherLogin(account, "9", account, new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object result) {
                // onDestroy sets the dialog to null, so a callback that arrives after the screen
                // is gone returns without touching the UI.
                if (mMaterialDialog == null) {
                    return;
                }
                mMaterialDialog.dismiss();
                startHomeActivity();
            }

            @Override
            public void onFail(String info) {
                if (mMaterialDialog == null) {
                    return;
                }
                mMaterialDialog.dismiss();
                Toast.makeText(UserGuideActivity.this, info, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a success toast, opens MainActivity and finishes this screen, then calls loginOver on
     * the ActivityManager.
     */
    private void startHomeActivity() {
        Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        ActivityManager.getInstance().loginOver();
    }
}
