/*
 * Final step after code verification: the user enters a password twice and, depending on type, the
 * account is either registered or its password is reset. Input is checked in a fixed order (email
 * present, password non-empty, pattern, length, confirmation), and each check stops at the first
 * failure with a toast. Registration calls encryptLocalRegister with the device UUID, then
 * immediately encryptlogin with the same credentials. After login it may start a heart-rate
 * download, opens AddProfileActivity and calls registerOver. Reset sends the email, new password
 * and code to resetPasswordEncrypt, then calls forgetPasswordOver. A progress dialog stays up
 * across each request and is dismissed in every callback.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.utils.DeviceUuidFactory;
import com.king.world.health.R;
import com.king.world.health.application.ActivityManager;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.controller.UserController;
import com.king.world.health.database.HeartRateDao;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompleteRegistrationActivity extends BaseFragmentActivity implements View.OnClickListener{

    private RelativeLayout rlyt_title;
    private RelativeLayout rlyt_bot;
    private TextView tv_title;
    private ImageView iv_back;
    private EditText ed_pwd1;
    private EditText ed_pwd2;
    String email;
    /**
     * Filled only after every check passes. The nested register and login callbacks read it from
     * here.
     */
    String pwssword;
    String code; // 注册验证码或者重置密码验证码
    int type; // 0: register, 1：重置密码
    private MaterialDialog mMaterialDialog;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_complete_registration);
    }

    @Override
    protected void findViews() {
        rlyt_title = (RelativeLayout) findViewById(R.id.include_title_bar);
        rlyt_bot = (RelativeLayout) findViewById(R.id.include_bot_bar);
        tv_title = (TextView) rlyt_title.findViewById(R.id.tv_title);
        // Placeholder title. It is replaced below whenever extras are present.
        tv_title.setText(getString(R.string.title_forget));
        rlyt_bot.findViewById(R.id.iv_back).setOnClickListener(this);
        rlyt_bot.findViewById(R.id.tv_title).setVisibility(View.GONE);
        Button button = (Button) rlyt_bot.findViewById(R.id.btn_right);
        iv_back = (ImageView) rlyt_bot.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        // The bottom bar's right button is reused as the "next" action that submits the form.
        button.setText(getString(R.string.next));
        button.setOnClickListener(this);
        button.setVisibility(View.VISIBLE);
        ed_pwd1 = (EditText)findViewById(R.id.ed_pwd1);
        ed_pwd2 = (EditText)findViewById(R.id.ed_pwd2);

        if(getIntent().getExtras()!=null){
            type = getIntent().getExtras().getInt("type");
            email = getIntent().getExtras().getString("email");
            code = getIntent().getExtras().getString("code");
            if(type == 0){
                tv_title.setText(getString(R.string.register_title));
            }else{
                tv_title.setText(getString(R.string.reset_pwd));
            }
        }

        iv_back.setOnClickListener(this);
        button.setOnClickListener(this);


        init();
    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_right:
                String s1 = ed_pwd1.getText().toString();
                String s2 = ed_pwd2.getText().toString();

                // Accepts 6 to 16 ASCII letters and digits, with at least one of each: the
                // lookaheads reject all-digit or all-letter input. For example, "abc123" passes,
                // "123456" and "abcdef" fail a lookahead, "abc12" is too short, and "abc_123"
                // fails the character class.
                String  regexStr= "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
                Pattern pattern = Pattern.compile(regexStr);
                Matcher mt = pattern.matcher(s1);

                if(TextUtils.isEmpty(email)){
                    Toast.makeText(CompleteRegistrationActivity.this, getString(R.string.email_not_null), Toast.LENGTH_SHORT).show();
                    return;
                }
               if(TextUtils.isEmpty(s1)){
                   Toast.makeText(CompleteRegistrationActivity.this, getString(R.string.pwd_not_null), Toast.LENGTH_SHORT).show();
                   return;
                }
                if(!mt.matches()){
                    Toast.makeText(CompleteRegistrationActivity.this, getString(R.string.pwd_format_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(s1.length()<6){
                    Toast.makeText(CompleteRegistrationActivity.this, getString(R.string.pwd_length_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The confirmation must equal the first entry exactly, so an empty second field
                // always fails here.
                if(TextUtils.isEmpty(s2)||!s2.equals(s1)){
                    Toast.makeText(CompleteRegistrationActivity.this, getString(R.string.two_pwd_not_match), Toast.LENGTH_SHORT).show();
                    return;
                }
                pwssword = s1;

                if(type == 0){
                    final UserController controller = new UserController();
                    // A new dialog is built on each submit. Touching outside cannot dismiss it, so
                    // it stays until a callback closes it.
                    mMaterialDialog = new MaterialDialog(this);
                    View inflate = LayoutInflater.from(CompleteRegistrationActivity.this).inflate(R.layout.progressbar_item, null);
                    mMaterialDialog.setCanceledOnTouchOutside(false);
                    mMaterialDialog.setView(inflate).show();
                    // The device UUID from DeviceUuidFactory is sent with registration and
                    // computed again for the follow-up login.
                    controller.encryptLocalRegister(email, pwssword, new DeviceUuidFactory(getApplicationContext()).getDeviceUuid().toString(),new UserController.UserCallbackListener() {
                        // On registration success the same controller logs in with the same email
                        // and password, so the user reaches the profile screen already signed in.
                        @Override
                        public void onSuccess(Object data) {
                            // 主动调用登录
                            controller.encryptlogin(email, pwssword, new DeviceUuidFactory(getApplicationContext()).getDeviceUuid().toString(), new UserController.UserCallbackListener() {
                                @Override
                                public void onSuccess(Object data) {
                                    if (mMaterialDialog != null) {
                                        mMaterialDialog.dismiss();
                                    }
                                    HeartRateDao heartRateDao = new HeartRateDao(CompleteRegistrationActivity.this);
                                    // Heart rates are fetched from the server only when the local
                                    // table is empty. Both callbacks are empty, so navigation
                                    // below does not wait for the download.
                                    if (!heartRateDao.hasHeartRates()) {
                                        DeviceDataController deviceDataController = new DeviceDataController();
                                        deviceDataController.getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                                            @Override
                                            public void onSuccess(Object data) {

                                            }

                                            @Override
                                            public void onFail(String message) {

                                            }
                                        });
                                    }

                                    Intent intent = new Intent(CompleteRegistrationActivity.this, AddProfileActivity.class);
                                    startActivity(intent);
                                    ActivityManager.getInstance().registerOver();
                                    Toast.makeText(CompleteRegistrationActivity.this, getString(R.string.register_success), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFail(String message) {
                                    if (mMaterialDialog != null) {
                                        mMaterialDialog.dismiss();
                                    }
                                    // Login failure shows the controller's message text directly.
                                    // The dialog is dismissed first so the screen becomes usable
                                    // again.
                                    Toast.makeText(CompleteRegistrationActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        @Override
                        public void onFail(String message) {
                            if (mMaterialDialog != null) {
                                mMaterialDialog.dismiss();
                            }
                            Toast.makeText(CompleteRegistrationActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    final UserController controller = new UserController();
                    mMaterialDialog = new MaterialDialog(this);
                    View inflate = LayoutInflater.from(CompleteRegistrationActivity.this).inflate(R.layout.progressbar_item, null);
                    mMaterialDialog.setCanceledOnTouchOutside(false);
                    mMaterialDialog.setView(inflate).show();
                    // The code passed in from CodeActivity goes with the new password, so the
                    // reset depends on that earlier verification.
                    controller.resetPasswordEncrypt(email, pwssword, code,new UserController.UserCallbackListener() {
                        @Override
                        public void onSuccess(Object data) {
                            if (mMaterialDialog != null) {
                                mMaterialDialog.dismiss();
                            }

                            ActivityManager.getInstance().forgetPasswordOver();

                            Toast.makeText(CompleteRegistrationActivity.this, getString(R.string.reset_success), Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onFail(String message) {
                            if (mMaterialDialog != null) {
                                mMaterialDialog.dismiss();
                            }
                            // Unlike the register path, a reset failure shows the fixed reset_fail
                            // string rather than the controller's message.
                            Toast.makeText(CompleteRegistrationActivity.this, getString(R.string.reset_fail), Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                break;
            default:
                break;
        }
    }

}
