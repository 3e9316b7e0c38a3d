/*
 * Collects a new password, for either account registration or a forgotten-password reset, and
 * submits it. The intent extras choose the mode ("type" 0 means register, any other value means
 * reset) and supply the email and verification code. A text watcher debounces typing, and after a
 * pause the same password rule used on submit enables or greys out the Next button. Clicking Next
 * checks the input again, shows a modal progress dialog, and calls UserController. Registration
 * then logs in, may start a heart-rate download, and opens MainActivity; reset calls
 * resetPasswordEncrypt with the code.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class SetPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView iv_back;
    private EditText ed_pwd;
    private Button btn_next;
    private TextView tv_title, tv_pwd_tip;
    private View v_line;
    private ImageView iv_show_password;
    /**
     * Tracks whether the field shows plain text; the eye button flips it each time it is clicked.
     */
    private boolean showPassword = false;
    /**
     * Holds the progress dialog shown during network calls so every success and failure callback
     * can dismiss it.
     */
    private MaterialDialog mMaterialDialog;
    /**
     * Maps message codes 101, 102 and 103 to the empty-password, bad-format and bad-length toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    Toast.makeText(SetPasswordActivity.this, getString(R.string.pwd_not_null), Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    Toast.makeText(SetPasswordActivity.this, getString(R.string.pwd_format_error), Toast.LENGTH_SHORT).show();
                    break;
                case 103:
                    Toast.makeText(SetPasswordActivity.this, getString(R.string.pwd_length_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Runs on the main-thread handler 800 ms after the last edit and only restyles the UI: an
     * enabled blue button with a black underline, or a disabled grey button with a grey underline.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            String pwd = ed_pwd.getText().toString();
            // Accepts 6 to 16 ASCII letters or digits, but not all digits and not all letters:
            // "abc123" matches, while "123456", "abcdef", "ab12" and "abc_123" do not.
            Pattern pt = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$");
            Matcher mc = pt.matcher(pwd);

            if (TextUtils.isEmpty(pwd)) {
                btn_next.setEnabled(false);
                btn_next.setBackgroundResource(R.drawable.btn_bg_gray2);
                v_line.setBackgroundColor(getResources().getColor(R.color.line_gray));
            } else if (!mc.matches()) {
                btn_next.setEnabled(false);
                btn_next.setBackgroundResource(R.drawable.btn_bg_gray2);
                v_line.setBackgroundColor(getResources().getColor(R.color.line_gray));
            } else {
                if (pwd.length() < 6) {
                    btn_next.setEnabled(false);
                    btn_next.setBackgroundResource(R.drawable.btn_bg_gray2);
                    v_line.setBackgroundColor(getResources().getColor(R.color.line_gray));
                } else {
                    btn_next.setEnabled(true);
                    btn_next.setBackgroundResource(R.drawable.btn_bg_blue2);
                    v_line.setBackgroundColor(getResources().getColor(R.color.black));
                }
            }
        }
    };
    /**
     * Mode taken from the "type" extra; it stays 0 (register) when the intent carries no extras.
     */
    int type;
    String email;
    String code;
    /**
     * Copy of the submitted password, kept in a field so the nested anonymous callbacks can reuse
     * it for the login call.
     */
    String pwssword;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_set_password);
    }

    @Override
    protected void findViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_pwd_tip = (TextView) findViewById(R.id.tv_pwd_tip);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setBackgroundResource(R.drawable.btn_bg_gray2);
        btn_next.setEnabled(false);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        btn_next.setOnClickListener(this);
        btn_next.setVisibility(View.VISIBLE);
        v_line = findViewById(R.id.v_line);
        ed_pwd = (EditText) findViewById(R.id.ed_pwd);
        ed_pwd.setTypeface(Typeface.SANS_SERIF);
        iv_show_password = (ImageView) findViewById(R.id.iv_show_password);

        // Without extras, email stays null and tapping Next only shows the email-required toast.
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getInt("type");
            email = getIntent().getExtras().getString("email");
            code = getIntent().getExtras().getString("code");
            if (type == 0) {
                tv_pwd_tip.setText(getString(R.string.set_password));
                tv_title.setText(getString(R.string.register));
            } else {
                tv_pwd_tip.setText(getString(R.string.reset_pwd));
                tv_title.setText(getString(R.string.retrieve_password));
            }
        }

        iv_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        iv_show_password.setOnClickListener(this);
        init();
    }

    @Override
    public void init() {
        // Text changes only reschedule delayRun and never validate directly. Typing three
        // characters 200 ms apart therefore runs one check, 800 ms after the last one.
        ed_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                //延迟800ms，如果不再输入字符，则执行该线程的run方法
                handler.postDelayed(delayRun, 800);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_next:
                String pwd = ed_pwd.getText().toString();
                // Same rule as delayRun. The button state from the debounce can lag behind the
                // text by up to 800 ms, so the input is checked again here.
                Pattern pt = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$");
                Matcher mc = pt.matcher(pwd);
                // Checks run in order, email first, then empty password, then format, and only the
                // first failure is shown as a toast.
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(SetPasswordActivity.this, getString(R.string.email_not_null), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(SetPasswordActivity.this, getString(R.string.pwd_not_null), Toast.LENGTH_SHORT).show();
                } else if (!mc.matches()) {
                    Toast.makeText(SetPasswordActivity.this, getString(R.string.pwd_format_error), Toast.LENGTH_SHORT).show();
                } else {
                    if (pwd.length() < 6) {
                        Toast.makeText(SetPasswordActivity.this, getString(R.string.pwd_length_error), Toast.LENGTH_SHORT).show();
                    } else {
                        pwssword = pwd;
                        if (type == 0) {
                            final UserController controller = new UserController();
                            mMaterialDialog = new MaterialDialog(SetPasswordActivity.this);
                            View view = LayoutInflater.from(SetPasswordActivity.this).inflate(R.layout.progressbar_item, null);
                            // Touches outside the dialog can't dismiss it, so the user can't act
                            // again until a callback closes it.
                            mMaterialDialog.setCanceledOnTouchOutside(false);
                            mMaterialDialog.setView(view).show();
                            // Both registration and login send the device UUID from
                            // DeviceUuidFactory along with the email and password.
                            controller.encryptLocalRegister(email, pwssword, new DeviceUuidFactory(getApplicationContext()).getDeviceUuid().toString(), new UserController.UserCallbackListener() {
                                @Override
                                public void onSuccess(Object object) {
                                    // Login runs only after registration succeeds, so a new
                                    // account goes straight into a signed-in session. A login
                                    // failure leaves the account registered and only shows the
                                    // server message.
                                    controller.encryptlogin(email, pwssword, new DeviceUuidFactory(getApplicationContext()).getDeviceUuid().toString(), new UserController.UserCallbackListener() {
                                        @Override
                                        public void onSuccess(Object object) {
                                            if (mMaterialDialog != null) {
                                                mMaterialDialog.dismiss();
                                            }
                                            //如果没有数据则同步
                                            HeartRateDao heartRateDao = new HeartRateDao(SetPasswordActivity.this);
                                            // The full heart-rate download starts only when the
                                            // local table is empty. Its result callbacks are
                                            // empty, so navigation below does not wait for it.
                                            if (!heartRateDao.hasHeartRates()) {
                                                DeviceDataController deviceDataController = new DeviceDataController();
                                                deviceDataController.getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                                                    @Override
                                                    public void onSuccess(Object object) {

                                                    }

                                                    @Override
                                                    public void onFail(String msg) {

                                                    }
                                                });
                                            }
                                            // Opens MainActivity with "type" 1 before
                                            // ActivityManager.registerOver() runs, so the new
                                            // screen is already launched when the registration
                                            // flow is wound up.
                                            Intent intent = new Intent(SetPasswordActivity.this, MainActivity.class);
                                            intent.putExtra("type", 1);
                                            startActivity(intent);
                                            ActivityManager.getInstance().registerOver();
                                            Toast.makeText(SetPasswordActivity.this, SetPasswordActivity.this.getString(R.string.register_success), Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFail(String msg) {
                                            if (mMaterialDialog != null) {
                                                mMaterialDialog.dismiss();
                                            }
                                            // In register mode, both failure paths show the
                                            // server's message as it was given.
                                            Toast.makeText(SetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onFail(String msg) {
                                    if (mMaterialDialog != null) {
                                        mMaterialDialog.dismiss();
                                    }
                                    Toast.makeText(SetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            UserController controller = new UserController();
                            mMaterialDialog = new MaterialDialog(SetPasswordActivity.this);
                            View view = LayoutInflater.from(SetPasswordActivity.this).inflate(R.layout.progressbar_item, null);
                            mMaterialDialog.setCanceledOnTouchOutside(false);
                            mMaterialDialog.setView(view).show();
                            // The verification code from the intent extras is sent with the new
                            // password. It may be null if the caller did not supply it.
                            controller.resetPasswordEncrypt(email, pwssword, code, new UserController.UserCallbackListener() {
                                @Override
                                public void onSuccess(Object object) {
                                    if (mMaterialDialog != null) {
                                        mMaterialDialog.dismiss();
                                    }
                                    ActivityManager.getInstance().forgetPasswordOver();
                                    Toast.makeText(SetPasswordActivity.this, getString(R.string.reset_success), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFail(String msg) {
                                    if (mMaterialDialog != null) {
                                        mMaterialDialog.dismiss();
                                    }
                                    // Reset failures show a fixed reset_fail string instead of the
                                    // server message.
                                    Toast.makeText(SetPasswordActivity.this, getString(R.string.reset_fail), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.iv_show_password:
                // Switches between masked and plain text and swaps the eye icon to match the new
                // state.
                if (showPassword) {
                    iv_show_password.setImageDrawable(getResources().getDrawable(R.mipmap.app_btn_no_look));
                    ed_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Puts the cursor back at the end of the text after the transformation method
                    // changes.
                    ed_pwd.setSelection(ed_pwd.getText().toString().length());
                    showPassword = !showPassword;
                } else {
                    iv_show_password.setImageDrawable(getResources().getDrawable(R.mipmap.app_btn_look));
                    ed_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ed_pwd.setSelection(ed_pwd.getText().toString().length());
                    showPassword = !showPassword;
                }
                break;
        }
    }
}
