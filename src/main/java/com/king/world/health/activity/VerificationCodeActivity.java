/*
 * Handles the email verification-code step: it sends a code to the email in the extras and accepts
 * the typed code. Type 0 uses getEmailCode and any other type uses getResetEmailCode, both on
 * opening and on resend. MyApplication.codeLastTime, a static timestamp, limits sends to one per
 * 60 seconds across screens, and handler message 101 ticks once a second to show the countdown on
 * the resend button. Typed input is checked 800 ms after the last edit, and only a 4-character
 * code enables next. Next calls checkCode, and a "0" reply opens SetPasswordActivity with the
 * code, email and type.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.controller.UserController;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCodeActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView tv_sent_tip;
    private TextView tv_title;
    private ImageView iv_back;
    private Button btn_resent, btn_next;//重新发送，下一步
    private EditText ed_code;
    private View v_line;
    String email;
    /**
     * The type picks the send method (0 calls getEmailCode, anything else calls getResetEmailCode)
     * and is passed on unchanged to checkCode and SetPasswordActivity.
     */
    int type;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_verification_code);
    }

    @Override
    protected void findViews() {
        btn_resent = (Button) findViewById(R.id.btn_resent);
        tv_sent_tip = (TextView) findViewById(R.id.tv_sent_tip);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.code_verification));
        tv_title.setVisibility(View.VISIBLE);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        v_line = findViewById(R.id.v_line);
        btn_next = (Button) findViewById(R.id.btn_next);
        ed_code = (EditText) findViewById(R.id.ed_code);

        // Next stays disabled until delayRun sees a code of exactly 4 characters.
        btn_next.setEnabled(false);

        // Without extras no code is sent, email stays null and type stays 0.
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getInt("type");
            email = getIntent().getExtras().getString("email");
            tv_sent_tip.setText(getString(R.string.verification_code_sent) + email);
            if (type == 0) {
                sendEmailCode();
            } else {
                sendResetEmailCode();
            }
        }

        iv_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        init();
    }

    /**
     * The controller's data is treated as a String, and only "0" counts as accepted; any other
     * value or a failure shows the code-error toast.
     */
    private void checkVerificationCode() {
        UserController controller = new UserController();
        controller.checkCode(email, ed_code.getText().toString(), type, new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                // Putting "0" first makes a null result fall into the error toast instead of
                // throwing.
                if ("0".equals(((String) data))) {
                    Intent intent = new Intent(VerificationCodeActivity.this, SetPasswordActivity.class);
                    intent.putExtra("code", ed_code.getText().toString());
                    intent.putExtra("email", email);
                    intent.putExtra("type", type);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.code_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String error) {
                Toast.makeText(getApplicationContext(), getString(R.string.code_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns true only when more than 60000 ms have passed since the last successful send; at
     * 45000 ms it returns false. Because the timestamp is static, reopening the screen does not
     * reset the wait.
     */
    private boolean checkSendTime() {
        long currentTime = System.currentTimeMillis();
        boolean isSend = currentTime - MyApplication.codeLastTime > 60000;
        return isSend;
    }

    private void sendEmailCode() {

        if (!checkSendTime()) {
            // The remaining whole seconds are computed by integer division; with 45000 ms gone,
            // (60000 − 45000) / 1000 gives 15, and the handler tick starts the button countdown.
            Toast.makeText(VerificationCodeActivity.this, (MyApplication.codeLastTime + 60000 - System.currentTimeMillis()) / 1000 + getString(R.string.not_repeat_code), Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(101, 1000);
            return;
        }

        UserController controller = new UserController();
        controller.getEmailCode(email, new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                // The timestamp is set only after a successful send, so a failed request does not
                // start the 60-second wait.
                MyApplication.codeLastTime = System.currentTimeMillis();
                handler.sendEmptyMessageDelayed(101, 1000);

                Toast.makeText(VerificationCodeActivity.this, getString(R.string.email_send_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(String error) {
                try {
                    // If the error is not JSON, the JSONException skips the status check and only
                    // the failure toast is shown.
                    JSONObject json = new JSONObject(error);
                    Toast.makeText(VerificationCodeActivity.this, getString(R.string.email_send_fail), Toast.LENGTH_SHORT).show();
                    // A "21003" status closes the screen after the failure toast, and any other
                    // status keeps it open.
                    if (json.getString("status").equals("21003")) {
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(VerificationCodeActivity.this, getString(R.string.email_send_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void sendResetEmailCode() {

        // The same 60-second gate and countdown apply as for sendEmailCode, and they share the
        // same timestamp.
        if (!checkSendTime()) {
            Toast.makeText(VerificationCodeActivity.this, (MyApplication.codeLastTime + 60000 - System.currentTimeMillis()) / 1000 + getString(R.string.not_repeat_code), Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(101, 1000);
            return;
        }

        UserController controller = new UserController();
        controller.getResetEmailCode(email, new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                MyApplication.codeLastTime = System.currentTimeMillis();
                handler.sendEmptyMessageDelayed(101, 1000);
                Toast.makeText(VerificationCodeActivity.this, getString(R.string.email_send_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(String error) {
                try {
                    JSONObject json = new JSONObject(error);
                    Toast.makeText(VerificationCodeActivity.this, getString(R.string.email_send_fail), Toast.LENGTH_SHORT).show();
                    // A "21004" status closes the screen after the failure toast, and any other
                    // status keeps it open.
                    if (json.getString("status").equals("21004")) {
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(VerificationCodeActivity.this, getString(R.string.email_send_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void init() {
        btn_resent.setOnClickListener(this);
        ed_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                // Typing "1234" quickly runs delayRun once, 800 ms after the last key, instead of
                // once per character.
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
            case R.id.btn_resent:
                // Resend follows the same type rule and is still blocked by checkSendTime while
                // the countdown runs.
                if (type == 0) {
                    sendEmailCode();
                } else {
                    sendResetEmailCode();
                }
                break;
            case R.id.btn_next:
                checkVerificationCode();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes queued countdown ticks and any pending delayRun, so neither runs after the
        // screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Each message 101 recomputes the seconds left; with 59400 ms remaining it shows "59s", keeps
     * the button gray and disabled, and queues the next tick. Under 1000 ms left rounds down to 0,
     * which restores the resend text and colour and enables the button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                long currentTime = System.currentTimeMillis();
                long last_time = (MyApplication.codeLastTime + 60000 - currentTime) / 1000;//距离可再次发送邮箱验证码的剩余秒数
                if (last_time > 0) {
                    btn_resent.setText(last_time + "s");
                    handler.sendEmptyMessageDelayed(101, 1000);
                    btn_resent.setTextColor(getResources().getColor(R.color.text_hint_gray));
                    btn_resent.setEnabled(false);
                } else {
                    btn_resent.setText(getString(R.string.resent));
                    btn_resent.setTextColor(getResources().getColor(R.color.text_blue2));
                    btn_resent.setEnabled(true);
                }
            }
        }
    };
    /**
     * Enables next with a blue background and a black underline only for exactly 4 characters, and
     * any other length disables it and turns both gray.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(ed_code.getText().toString()) && (ed_code.getText().toString().length() == 4)) {
                btn_next.setEnabled(true);
                btn_next.setBackgroundResource(R.drawable.btn_bg_blue2);
                v_line.setBackgroundColor(getResources().getColor(R.color.black));
            } else {
                btn_next.setEnabled(false);
                btn_next.setBackgroundResource(R.drawable.btn_bg_gray2);
                v_line.setBackgroundColor(getResources().getColor(R.color.line_gray));
            }
        }
    };
}
