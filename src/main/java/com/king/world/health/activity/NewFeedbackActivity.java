/*
 * Collects a feedback message and an optional email and sends them through
 * UserController.feedback. The send button needs non-empty trimmed content; the email may be
 * empty, and when given it must pass emailFormat. On success a toast is shown and the screen
 * closes; on failure the message from the controller is shown.
 */
package com.king.world.health.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.world.health.R;
import com.king.world.health.controller.UserController;

import java.util.regex.Pattern;

public class NewFeedbackActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private EditText ed_content, ed_email;
    private Button btn_send;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_feedback_new);
    }

    @Override
    protected void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.feedback));
        iv_back.setImageResource(R.mipmap.all_back);
        iv_back.setVisibility(View.VISIBLE);
        ed_content = (EditText) findViewById(R.id.ed_content);
        ed_email = (EditText) findViewById(R.id.ed_email);
        btn_send = (Button) findViewById(R.id.btn_send);
        iv_back.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        // findViews calls init once its views are ready; this class leaves init empty.
        init();
    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_send:
                String feedBackContent = ed_content.getText().toString().trim();
                String email = ed_email.getText().toString().trim();
                if (TextUtils.isEmpty(feedBackContent)) {
                    Toast.makeText(NewFeedbackActivity.this, getString(R.string.content_not_null), Toast.LENGTH_SHORT).show();
                } else {
                    // An empty email is allowed and is sent as an empty string; only a non-empty
                    // one is checked.
                    if (TextUtils.isEmpty(email) || emailFormat(email)) {
                        UserController control = new UserController();
                        // Success ends the activity, while failure keeps the typed text so the
                        // user can send again.
                        control.feedback(1, feedBackContent, email, new UserController.UserCallbackListener() {
                            @Override
                            public void onSuccess(Object object) {
                                Toast.makeText(NewFeedbackActivity.this, getString(R.string.feedback_success), Toast.LENGTH_SHORT).show();
                                NewFeedbackActivity.this.finish();
                            }

                            @Override
                            public void onFail(String message) {
                                Toast.makeText(NewFeedbackActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(NewFeedbackActivity.this, getString(R.string.email_error2), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }

    }

    /**
     * 邮箱格式判断
     */
    private boolean emailFormat(String email) {
        String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern pattern = Pattern.compile(regex);
        java.util.regex.Matcher m = pattern.matcher(email);
        return m.matches();
    }
}
