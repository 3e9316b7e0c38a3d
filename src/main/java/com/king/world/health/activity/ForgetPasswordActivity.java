/*
 * A password-reset form that reads an email address and a new password and checks them in a fixed
 * order: email present, password present, email format, then a password of at least 6 characters.
 * The first failing check shows its toast and stops. Input that passes opens EmailVerifyActivity
 * with email, password and type 2 as extras.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.world.health.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Button btn_save,btn_send;
    private EditText ed_email,ed_pwd;
    private ImageView iv_back;
    private TextView tv_title;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_forget);
    }

    @Override
    protected void findViews() {
        iv_back = (ImageView) this.findViewById(R.id.iv_left);
        tv_title= (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.forget));
        // The title bar's right button is hidden because this screen does not use it.
        btn_save= (Button) this.findViewById(R.id.btn_right);
        btn_send= (Button) this.findViewById(R.id.btn_send);
        ed_email= (EditText) this.findViewById(R.id.ed_email);
        ed_pwd= (EditText) this.findViewById(R.id.ed_pwd);
        iv_back.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btn_save.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_send:
                // The email is not trimmed, so a leading or trailing space makes the format check
                // fail.
                String email= ed_email.getText().toString();
                String pwd=ed_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(email)){
                    Toast.makeText(this,getString(R.string.email_not_null),Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(pwd)){
                    Toast.makeText(this,getString(R.string.pwd_not_null),Toast.LENGTH_SHORT).show();
                }else{
                    if (!emailFormat(email)){
                        Toast.makeText(this,getString(R.string.email_error),Toast.LENGTH_SHORT).show();
                    }else{
                        // The length is measured after trimming, so "  12345 " counts as 5
                        // characters and is rejected.
                        if (pwd.length()<6) {
                            Toast.makeText(this, getString(R.string.pwd_length_error), Toast.LENGTH_SHORT).show();
                        }else{
                            Intent intent=new Intent(this,EmailVerifyActivity.class);
                            intent.putExtra("email",email);
                            intent.putExtra("password",pwd);
                            intent.putExtra("type",2);
                            startActivity(intent);
                        }
                    }
                }
                break;
        }
    }

    private boolean emailFormat(String email) {
        boolean tag = true;

        // Word characters joined by '-', '+' or '.', then '@', then a dotted domain. For example,
        // "a.b+c@mail-x.com" matches, and "a@b" does not because it needs a "." after the domain.
        final String pattern1 = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        final Pattern pattern = Pattern.compile(pattern1);
        final Matcher mat = pattern.matcher(email);
        if (!mat.matches()) {
            tag = false;
        }
        return tag;
    }
}
