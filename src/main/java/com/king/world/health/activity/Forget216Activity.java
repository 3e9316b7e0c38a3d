/*
 * Password-recovery screen where one text field takes either an email address or a phone number,
 * chosen by the int extra "type" (1 for phone, anything else for email). Each edit is debounced by
 * 800 ms through handler and delayRun, which checks the text for the current mode and turns the
 * next button, the underline and the clear icon on or off. Pressing next checks the trimmed text
 * again, shows a progress dialog and asks UserController.checkEmail whether the account exists. A
 * reply of "0" opens VerificationCodeActivity. The email and phone buttons switch mode, clear the
 * field and reset the shared MyApplication.codeLastTime.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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

public class Forget216Activity extends BaseFragmentActivity implements View.OnClickListener {
    private Button btn_next, btn_email, btn_phone;//下一步、邮箱、手机号
    private EditText ed_email;
    private ImageView iv_back, iv_del_email;
    private View v_line;
    private TextView tv_title;
    private MaterialDialog mMaterialDialog;
    private String email;
    /**
     * Current mode, read by onClick, delayRun and the toast choice; showForgetByType overwrites it
     * from the intent once the views are found.
     */
    private int type = 0;//切换coding的状态   0 邮箱  1 手机

    /**
     * Carries no message cases; it only serves as the main-thread queue that delays and cancels
     * delayRun.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_register216);
    }

    @Override
    protected void findViews() {
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.retrieve_password));
        tv_title.setVisibility(View.VISIBLE);

        btn_next = (Button) this.findViewById(R.id.btn_next);
        iv_back = this.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        btn_next.setOnClickListener(this);
        // The next button starts gray and disabled, and only delayRun enables it once the text
        // passes the check for the current mode.
        btn_next.setBackgroundResource(R.drawable.btn_bg_gray2);
        btn_next.setEnabled(false);
        iv_del_email = findViewById(R.id.iv_del_email);
        btn_email = this.findViewById(R.id.btn_email);
        btn_phone = this.findViewById(R.id.btn_phone);
        v_line = this.findViewById(R.id.v_line);
        // The phone button is hidden, so on this screen phone mode can only be entered through the
        // "type" extra.
        btn_phone.setVisibility(View.GONE);
        ed_email = this.findViewById(R.id.ed_email);
        iv_back.setOnClickListener(this);
        btn_email.setOnClickListener(this);
        btn_phone.setOnClickListener(this);
        iv_del_email.setOnClickListener(this);
        // init attaches the watcher before showForgetByType changes the hint and input type;
        // neither call sets text, so no check is queued yet.
        init();
        showForgetByType();
    }

    private void showForgetByType() {
        // The current value (0) is passed as the default, so an intent without the extra stays in
        // email mode.
        type = getIntent().getIntExtra("type", type);
        if (type == 1) {
            //如果是手机找回，显示手机号
            ed_email.setHint(R.string.enter_phone_num);
            ed_email.setInputType(InputType.TYPE_CLASS_PHONE);
            btn_email.setTextColor(getResources().getColor(R.color.text_light_black));
            btn_phone.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            ed_email.setHint(R.string.plz_input_email);
            ed_email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            btn_email.setTextColor(getResources().getColor(R.color.text_black));
            btn_phone.setTextColor(getResources().getColor(R.color.text_light_black));
        }
    }

    @Override
    public void init() {
        ed_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (delayRun != null) {
                    handler.removeCallbacks(delayRun);
                }
                // The raw, untrimmed text is kept in the field for delayRun, so a trailing space
                // fails its check while onClick trims before checking.
                email = editable.toString();
                handler.postDelayed(delayRun, 800);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_email:
                // The field is cleared only when the mode really changes, and that clear goes back
                // through the watcher, so the button is disabled again.
                if (type == 1) {
                    type = 0;
                    ed_email.setText("");
                }
                ed_email.setHint(R.string.plz_input_email);
                ed_email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                btn_email.setTextColor(getResources().getColor(R.color.text_black));
                btn_phone.setTextColor(getResources().getColor(R.color.text_light_black));
                // Switching to either mode always resets this application-wide value to 0.
                MyApplication.codeLastTime = 0;
                break;
            case R.id.btn_next:
                //检验邮箱是否可以用
                String email = ed_email.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    if (type == 0) {
                        Toast.makeText(this, getString(R.string.email_not_null), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getString(R.string.phone_not_null), Toast.LENGTH_SHORT).show();
                    }
                } else if (!emailFormat(email) && type == 0) {
                    Toast.makeText(this, getString(R.string.email_error), Toast.LENGTH_SHORT).show();
                } else if (!checkPhoneNum(email) && type == 1) {
                    Toast.makeText(this, getString(R.string.phone_error), Toast.LENGTH_SHORT).show();
                } else {

                    //检验邮箱接口，如果没有问题就跳转到验证码界面
                    mMaterialDialog = new MaterialDialog(this);
                    View inflate = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
                    mMaterialDialog.setCanceledOnTouchOutside(false);
                    mMaterialDialog.setView(inflate).show();
                    UserController userController = new UserController();
                    // The same check is called in phone mode, with the phone number passed as the
                    // email argument.
                    userController.checkEmail(email, new UserController.UserCallbackListener() {
                        @Override
                        public void onSuccess(Object result) {
                            //等于0表示已注册
                            if (mMaterialDialog != null) {
                                mMaterialDialog.dismiss();
                            }
                            String res = (String) result;
                            // Comparing from the literal side means a null result falls into the
                            // not-registered toast rather than throwing.
                            if ("0".equals(res)) {
                                Intent intent = new Intent(Forget216Activity.this, VerificationCodeActivity.class);
                                intent.putExtra("email", email);
                                // The extra "type" sent onward is always 1 here, whatever mode
                                // this screen is in.
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.email_not_registered), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFail(String err) {
                            // On failure the dialog closes and the error text is shown, and the
                            // user can press next again.
                            if (mMaterialDialog != null) {
                                mMaterialDialog.dismiss();
                            }
                            Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.btn_phone:
                if (type == 0) {
                    type = 1;
                    ed_email.setText("");
                }
                ed_email.setHint(R.string.enter_phone_num);
                ed_email.setInputType(InputType.TYPE_CLASS_PHONE);
                btn_email.setTextColor(getResources().getColor(R.color.text_light_black));
                btn_phone.setTextColor(getResources().getColor(R.color.text_black));
                MyApplication.codeLastTime = 0;
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_del_email:
                ed_email.setText("");
                break;
        }
    }

    /**
     * Runs on the main thread after the 800 ms pause and sets the next button, the line colour and
     * the clear icon from the latest text and mode.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            if (type == 0){
                if (emailFormat(email)) {
                    btn_next.setEnabled(true);
                    btn_next.setBackgroundResource(R.drawable.btn_bg_blue2);
                    v_line.setBackgroundColor(getResources().getColor(R.color.black));
                    iv_del_email.setVisibility(View.VISIBLE);
                } else {
                    btn_next.setEnabled(false);
                    // Invalid but non-empty text still shows the clear icon; only an empty field
                    // hides it.
                    if (TextUtils.isEmpty(email)) {
                        iv_del_email.setVisibility(View.GONE);
                    } else {
                        iv_del_email.setVisibility(View.VISIBLE);
                    }
                    btn_next.setBackgroundResource(R.drawable.btn_bg_gray2);
                    v_line.setBackgroundColor(getResources().getColor(R.color.line_gray));
                }
            }else{
                if (checkPhoneNum(email)) {
                    btn_next.setEnabled(true);
                    btn_next.setBackgroundResource(R.drawable.btn_bg_blue2);
                    v_line.setBackgroundColor(getResources().getColor(R.color.black));
                    iv_del_email.setVisibility(View.VISIBLE);
                } else {
                    btn_next.setEnabled(false);
                    if (TextUtils.isEmpty(email)) {
                        iv_del_email.setVisibility(View.GONE);
                    } else {
                        iv_del_email.setVisibility(View.VISIBLE);
                    }
                    btn_next.setBackgroundResource(R.drawable.btn_bg_gray2);
                    v_line.setBackgroundColor(getResources().getColor(R.color.line_gray));
                }
            }

        }
    };
    private boolean checkPhoneNum(String email) {
        // Matches exactly 11 digits: an allowed three-digit prefix followed by any 8 digits. For
        // example, "13812345678" matches through 138, while "14612345678" fails because 146 is not
        // listed.
        String str = "^((13[0-9])|(14[5|7|9])|(15([0-3]|[5-9]))|(17[0135678])|(18[0,1,3,5-9])|(19[8,9]))\\d{8}$";
        return Pattern.compile(str).matcher(email).matches();
    }

    private boolean emailFormat(String email) {
        // Cheap checks run before the regex: empty input, no "@", more than 50 characters, a
        // trailing dot, and any "..".
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        if (!email.contains("@")) {
            return false;
        }
        if (email.length() > 50) {
            return false;
        }
        if (email.endsWith(".")) {
            return false;
        }
        if (email.contains("..")) {
            return false;
        }
        Pattern p = Pattern.compile("^([a-z0-9_\\.-]+)@([\\da-z\\.-]+)\\.([a-z\\.]{2,6})$", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(email);
        return m.matches();
    }
}
