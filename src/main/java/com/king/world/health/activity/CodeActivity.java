/*
 * Collects the emailed verification code for registration or password reset and hands it to the
 * next step. On open, the type and email extras pick the title and request the first code; tapping
 * tv_get_code asks for another one. Both senders share the static MyApplication.codeLastTime,
 * which is set only after a successful send, so there is a single 60-second window no matter which
 * path sent the code. When SeparatedEditText reports a completed entry, checkCode runs with email,
 * code and type. A reply of "0" opens CompleteRegistrationActivity with those three values.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.system.widget.SeparatedEditText;
import com.king.world.health.R;
import com.king.world.health.application.ActivityManager;
import com.king.world.health.application.MyApplication;
import com.king.world.health.controller.UserController;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RelativeLayout rlyt_title;
    private RelativeLayout rlyt_bot;
    private TextView tv_title;
    private ImageView iv_back;
    private TextView tv_get_code;
    SeparatedEditText edit_underline;
    String email;
    int type; // 0: 注册验证，1：修改密码邮箱验证

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_code);
    }

    @Override
    protected void findViews() {
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        edit_underline = (SeparatedEditText)findViewById(R.id.edit_underline);
        edit_underline.setShowCursor(false);

        rlyt_title = (RelativeLayout) findViewById(R.id.include_title_bar);
        rlyt_bot = (RelativeLayout) findViewById(R.id.include_bot_bar);
        tv_title = (TextView) rlyt_title.findViewById(R.id.tv_title);
        rlyt_bot.findViewById(R.id.iv_back).setOnClickListener(this);
        rlyt_bot.findViewById(R.id.tv_title).setVisibility(View.GONE);
        Button button = (Button) rlyt_bot.findViewById(R.id.btn_right);
        iv_back = (ImageView) rlyt_bot.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        // Without extras, type stays 0 and email stays null, and no code is requested on open; a
        // later tap on tv_get_code would take the registration path.
        if(getIntent().getExtras()!=null){
            type = getIntent().getExtras().getInt("type");
            email = getIntent().getExtras().getString("email");
            if(type == 0){
                tv_title.setText(getString(R.string.code_verification));
                sendEmailCode();
            }else{
                tv_title.setText(getString(R.string.title_forget));
                sendResetEmailCode();
            }
        }
        iv_back.setOnClickListener(this);

        // Only textCompleted acts. textChanged is empty, so partial input never reaches the
        // server.
        edit_underline.setTextChangedListener(new SeparatedEditText.TextChangedListener() {
            @Override
            public void textCompleted(final CharSequence text) {
                UserController userController = new UserController();
                userController.checkCode(email, text.toString(), type,new UserController.UserCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        // The data is compared as a String. Only "0" moves forward; any other
                        // reply, or onFail, shows code_error and leaves the user here to retype.
                        if("0".equals((String) data)){
                            Intent intent = new Intent(CodeActivity.this,CompleteRegistrationActivity.class);
                            intent.putExtra("code",text.toString());
                            intent.putExtra("email",email);
                            intent.putExtra("type",type);
                            startActivity(intent);
                        }else{
                            Toast.makeText(getApplicationContext(),getString(R.string.code_error),Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFail(String message) {
                        Toast.makeText(getApplicationContext(),getString(R.string.code_error),Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void textChanged(CharSequence text) {

            }
        });
        init();
    }
    /**
     * Returns true only when strictly more than 60,000 ms have passed since the last successful
     * send. For example, a send 45,000 ms ago gives false.
     */
    private boolean checkSendTime(){
        if(System.currentTimeMillis()-MyApplication.codeLastTime>60*1000){
            return true;
        }else{
            return false;
        }
    }
    private void sendEmailCode() {
        if(!checkSendTime()){
            // Remaining seconds use integer division: with 45,000 ms elapsed, (60,000 − 45,000) /
            // 1000 = 15 is shown before not_repeat_code. With 59,500 ms elapsed the result is 0.
            Toast.makeText(this, (60*1000+MyApplication.codeLastTime-System.currentTimeMillis())/1000+getString(R.string.not_repeat_code), Toast.LENGTH_SHORT).show();
            return;
        }
        UserController userController = new UserController();
        userController.getEmailCode(email,new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                // The throttle timestamp is stamped only here, so a failed send does not start the
                // 60-second wait.
                MyApplication.codeLastTime = System.currentTimeMillis();
                Toast.makeText(CodeActivity.this, getString(R.string.email_send_success), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFail(String message) {
                try {
                    // The failure message is read as JSON. A status of "21003" additionally calls
                    // ActivityManager.registerOver() after the failure toast.
                    JSONObject jsonObject = new JSONObject(message);
                    // A non-JSON message skips the status check; the failure toast is still shown.
                    Toast.makeText(CodeActivity.this, getString(R.string.email_send_fail), Toast.LENGTH_SHORT).show();
                    String status = jsonObject.getString("status");
                    if(status.equals("21003")){
                        ActivityManager.getInstance().registerOver();
                    }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(CodeActivity.this, getString(R.string.email_send_fail), Toast.LENGTH_SHORT).show();
                    }

            }
        });
    }
    /**
     * Mirrors sendEmailCode but calls getResetEmailCode, and reacts to status "21004" by calling
     * forgetPasswordOver() instead.
     */
    private void sendResetEmailCode() {
        if(!checkSendTime()){
            Toast.makeText(this, (60*1000+MyApplication.codeLastTime-System.currentTimeMillis())/1000+getString(R.string.not_repeat_code), Toast.LENGTH_SHORT).show();
            return;
        }
        UserController userController = new UserController();
        userController.getResetEmailCode(email,new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                // This writes the same shared timestamp as the registration path, so either kind
                // of send throttles both.
                MyApplication.codeLastTime = System.currentTimeMillis();
                Toast.makeText(CodeActivity.this, getString(R.string.email_send_success), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFail(String message) {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    Toast.makeText(CodeActivity.this, getString(R.string.email_send_fail), Toast.LENGTH_SHORT).show();
                    String status = jsonObject.getString("status");
                    if(status.equals("21004")){
                        // forget password
                        ActivityManager.getInstance().forgetPasswordOver();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CodeActivity.this, getString(R.string.email_send_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public void init() {
        tv_get_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_code:
                if(type == 0){
                    sendEmailCode();
                }else{
                    sendResetEmailCode();
                }
                break;
            default:
                break;
        }
    }

}
