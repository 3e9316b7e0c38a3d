/*
 * Registration entry screen: the user types an email address, or a mobile number in phone mode,
 * and taps Next to have it checked by the server before moving on to code verification. A
 * TextWatcher runs emailFormat and checkPhoneNum on every edit to enable Next and show the clear
 * icon. On Next the trimmed text is validated again, a progress dialog is shown, and
 * UserController.checkEmail decides between an already-registered toast and opening
 * VerificationCodeActivity. The mode buttons swap hint, input type and length limit, and the right
 * title button opens the privacy policy page.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.system.widget.MaterialDialog;
import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.controller.UserController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 选择注册方式
 */
public class Register216Activity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView iv_back, iv_del_email;
    private Button btn_next, btn_email, btn_phone, btn_right;
    private TextView tv_title;
    private EditText ed_email;
    private View llyt_content, v_line;
    private MaterialDialog mMaterialDialog;

    /**
     * Used by the mode buttons: each compares against it so the field is cleared only when the
     * mode really changes.
     */
    private int type = 0;//当前的注册方式 0是邮箱，1是手机号
    /**
     * Latest input, rewritten by the watcher on each edit and by Next with the trimmed text.
     */
    private String email;

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int type = msg.what;
        }

        ;
    };

    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            if (emailFormat(email)) {//是邮箱格式，再判断邮箱是否注册
                UserController userController = new UserController();
                userController.checkEmail(email, new UserController.UserCallbackListener() {

                    @Override
                    public void onSuccess(Object data) {
                        String isRegister = (String) data;
                        if ("0".equals(isRegister)) {//邮箱被注册，不能使用
                            btn_next.setEnabled(false);
                            btn_next.setBackgroundResource(R.drawable.btn_bg_gray2);
                            v_line.setBackgroundColor(getResources().getColor(R.color.line_gray));
                            Toast.makeText(getApplicationContext(), getString(R.string.email_registered),//邮箱被注册
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            btn_next.setEnabled(true);
                            btn_next.setBackgroundResource(R.drawable.btn_bg_blue2);
                            v_line.setBackgroundColor(getResources().getColor(R.color.black));
                        }
                    }

                    @Override
                    public void onFail(String message) {
                    }
                });
            } else if (checkPhoneNum(email)) {//是手机格式，再判断手机号是否注册
                UserController userController = new UserController();
                userController.checkEmail(email, new UserController.UserCallbackListener() {

                    @Override
                    public void onSuccess(Object data) {
                        String isRegister = (String) data;
                        if ("0".equals(isRegister)) {//手机号被注册，不能使用
                            btn_next.setEnabled(false);
                            btn_next.setBackgroundResource(R.drawable.btn_bg_gray2);
                            v_line.setBackgroundColor(getResources().getColor(R.color.line_gray));
                            Toast.makeText(getApplicationContext(), getString(R.string.phone_registered),//手机被注册
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            btn_next.setEnabled(true);
                            btn_next.setBackgroundResource(R.drawable.btn_bg_blue2);
                            v_line.setBackgroundColor(getResources().getColor(R.color.black));
                        }
                    }

                    @Override
                    public void onFail(String message) {
                    }
                });
            } else {
                btn_next.setEnabled(false);
                btn_next.setBackgroundResource(R.drawable.btn_bg_gray2);
                v_line.setBackgroundColor(getResources().getColor(R.color.line_gray));
            }
        }

        ;
    };

    @Override
    protected void setContentView() {
        llyt_content = LayoutInflater.from(this).inflate(R.layout.activity_register216, null);
        setContentView(llyt_content);
    }

    @Override
    protected void findViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.register));
        tv_title.setVisibility(View.VISIBLE);

        btn_next = (Button) findViewById(R.id.btn_next);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        btn_next.setOnClickListener(this);
        // Next starts disabled and grey until the watcher sees text that passes emailFormat or
        // checkPhoneNum.
        btn_next.setBackgroundResource(R.drawable.btn_bg_gray2);
        btn_next.setEnabled(false);
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText(getString(R.string.private_policy));
        iv_del_email = (ImageView) findViewById(R.id.iv_del_email);
        btn_email = (Button) findViewById(R.id.btn_email);
        btn_phone = (Button) findViewById(R.id.btn_phone);
        v_line = findViewById(R.id.v_line);
        // With the phone button gone, the phone-mode branch of onClick cannot be reached from this
        // layout's buttons.
        btn_phone.setVisibility(View.GONE);//手机号注册隐藏
        ed_email = (EditText) findViewById(R.id.ed_email);
        iv_back.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_email.setOnClickListener(this);
        btn_phone.setOnClickListener(this);
        iv_del_email.setOnClickListener(this);
        // init runs after every view is bound because its watcher touches btn_next, v_line and
        // iv_del_email.
        init();
    }

    @Override
    public void init() {
        ed_email.addTextChangedListener(new TextWatcher() {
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

                // The watcher tests the untrimmed text while Next trims first, so an address with
                // a trailing space keeps Next disabled here even though Next itself would accept
                // it.
                email = s.toString();
                if (emailFormat(email)) {
                    btn_next.setEnabled(true);
                    btn_next.setBackgroundResource(R.drawable.btn_bg_blue2);
                    v_line.setBackgroundColor(getResources().getColor(R.color.black));
                    iv_del_email.setVisibility(View.VISIBLE);
                } else if (checkPhoneNum(email)) {
                    btn_next.setEnabled(true);
                    btn_next.setBackgroundResource(R.drawable.btn_bg_blue2);
                    v_line.setBackgroundColor(getResources().getColor(R.color.black));
                    iv_del_email.setVisibility(View.VISIBLE);
                } else {
                    btn_next.setEnabled(false);
                    btn_next.setBackgroundResource(R.drawable.btn_bg_gray2);
                    v_line.setBackgroundColor(getResources().getColor(R.color.line_gray));
                    // For invalid text the clear icon still shows whenever there is something to
                    // clear; only an empty field hides it.
                    if (TextUtils.isEmpty(email))
                        iv_del_email.setVisibility(View.GONE);
                    else
                        iv_del_email.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_right://隐私政策
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.btn_email://切换邮箱注册
                // Clearing the text goes through the watcher, which greys Next and hides the clear
                // icon; the 50 limit matches the length cap in emailFormat.
                if (type == 1) {
                    type = 0;
                    ed_email.setText("");
                    ed_email.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                }
                ed_email.setHint(R.string.plz_input_email);
                ed_email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                btn_email.setTextColor(getResources().getColor(R.color.text_black));
                btn_phone.setTextColor(getResources().getColor(R.color.text_light_black));
                // The application-wide codeLastTime is reset to 0 on every tap of either mode
                // button, even when the mode does not change.
                MyApplication.codeLastTime = 0;
                break;
            case R.id.btn_phone://切换手机号注册
                if (type == 0) {
                    type = 1;
                    ed_email.setText("");
                    // The 11 limit matches the 3-digit prefix plus 8 digits that checkPhoneNum
                    // requires.
                    ed_email.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                }
                ed_email.setHint(R.string.enter_phone_num);
                ed_email.setInputType(InputType.TYPE_CLASS_PHONE);
                btn_email.setTextColor(getResources().getColor(R.color.text_light_black));
                btn_phone.setTextColor(getResources().getColor(R.color.text_black));
                MyApplication.codeLastTime = 0;
                break;
            case R.id.iv_del_email://清除邮箱
                // Emptying the field goes through the watcher, which greys Next and hides this
                // icon.
                ed_email.setText("");
                break;
            case R.id.btn_next://下一步
                // Validation repeats on the trimmed text, so padding spaces do not make a valid
                // address fail, and an empty result gets its own message.
                email = ed_email.getText().toString().trim();

                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(this, getString(R.string.email_not_null), Toast.LENGTH_SHORT).show();
                } else if (emailFormat(email) || checkPhoneNum(email)) {
                    // A final copy is captured for the callback, since the email field keeps
                    // changing with further edits while the request runs.
                    final String email2 = email;
                    mMaterialDialog = new MaterialDialog(this);
                    View view = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
                    // Tapping outside does not close the progress dialog; it stays until onSuccess
                    // or onFail dismisses it.
                    mMaterialDialog.setCanceledOnTouchOutside(false);
                    mMaterialDialog.setView(view)
                            .show();
                    UserController userController = new UserController();
                    userController.checkEmail(email2, new UserController.UserCallbackListener() {

                        @Override
                        public void onSuccess(Object data) {
                            if (mMaterialDialog != null)
                                mMaterialDialog.dismiss();

                            String isRegister = (String) data;
                            // The reply is cast to String; only the exact value 0 counts as
                            // registered, and any other reply, including null, moves on to
                            // verification.
                            if ("0".equals(isRegister)) {//邮箱被注册，不能使用
                                Toast.makeText(getApplicationContext(), getString(R.string.email_registered),//邮箱被注册
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(Register216Activity.this, VerificationCodeActivity.class);
                                // The verification screen receives the checked address and type 0.
                                intent.putExtra("email", email2);
                                intent.putExtra("type", 0);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onFail(String message) {
                            if (mMaterialDialog != null)
                                mMaterialDialog.dismiss();
                            // Failure shows the controller's message as is, and the user stays on
                            // this screen to try again.
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    Toast.makeText(this, getString(R.string.email_error), Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }


    /**
     * 验证邮箱格式是否合法
     */
    private boolean emailFormat(String email) {
        // Checks run cheapest first and each returns false on its first failure; flag matters only
        // for the final regex test.
        boolean flag = true;
        if (TextUtils.isEmpty(email))
            return false;

        if (!email.contains("@")) {
            return false;
        }
        if (email.length() > 50) {
            flag = false;
            return false;
        }
        if (email.endsWith(".")) {
            flag = false;
            return false;
        }
        if (email.contains("..")) {
            flag = false;
            return false;
        }
        String reg = "^([a-z0-9_\\.-]+)@([\\da-z\\.-]+)\\.([a-z\\.]{2,6})$";
        Pattern pattern = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        if (!matcher.matches()) {
            flag = false;
        }
        return flag;
    }

    /**
     * 判断手机号码是否合法
     *
     * @param num
     */
    private boolean checkPhoneNum(String num) {
        // Matches exactly 11 digits: a 3-digit prefix from the listed 13x to 19x groups followed
        // by any 8 digits. For example 13812345678 passes through 13[0-9], 12012345678 fails at
        // the prefix, and a 10-digit number fails on length.
        String telRegex = "^((13[0-9])|(14[5|7|9])|(15([0-3]|[5-9]))|(17[0135678])|(18[0,1,3,5-9])|(16[6])|(19[8,9]))\\d{8}$";
        return Pattern.compile(telRegex).matcher(num).matches();//matches()整体匹配
    }
}
