/*
 * Implements the forgot-password screen where the user enters an email address or a mobile number
 * before moving on to CodeActivity. findViews wires the title and bottom bars and then calls init,
 * which attaches a debounced text watcher. The watcher stores the latest text in the email field
 * and reposts delayRun, which shows or hides the tick icon from emailFormat. The Next button
 * validates the trimmed text again with emailFormat or checkPhoneNum before starting CodeActivity,
 * so the tick icon is only a hint and never blocks the button.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.world.health.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewForgetActivity extends BaseFragmentActivity implements View.OnClickListener {


    private RelativeLayout rlyt_title;
    private RelativeLayout rlyt_bot;
    private TextView tv_title;
    private ImageView iv_back;
    private ImageView iv_checked;

    private EditText ed_email;
    private String email;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so delayRun may change iv_checked directly.
     */
    private Handler handler = new Handler();
    /**
     * Reads the email field when it runs, not when it is posted, so it always checks the most
     * recent text the watcher stored.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            if (emailFormat(email))
                iv_checked.setVisibility(View.VISIBLE);
            else
                iv_checked.setVisibility(View.GONE);
        }
    };

    @Override
    protected void setContentView() {

        setContentView(R.layout.activity_forget_new);

    }


    @Override
    protected void findViews() {

        rlyt_title = findViewById(R.id.include_title_bar);
        rlyt_bot = findViewById(R.id.include_bot_bar);
        tv_title = (TextView) rlyt_title.findViewById(R.id.tv_title);

        tv_title.setText(getString(R.string.title_forget));
        iv_checked = (ImageView) findViewById(R.id.iv_checked);
        iv_back = (ImageView) rlyt_bot.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        rlyt_bot.findViewById(R.id.tv_title).setVisibility(View.GONE);
        Button btn_next = rlyt_bot.findViewById(R.id.btn_right);
        iv_back = rlyt_bot.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        btn_next.setText(getString(R.string.next));
        btn_next.setOnClickListener(this);
        btn_next.setVisibility(View.VISIBLE);

        ed_email = findViewById(R.id.ed_email);

        iv_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        // init must come after ed_email is looked up, because it attaches the watcher to that
        // field.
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

            // Debounce: typing three characters 300 ms apart cancels the first two posts, so the
            // format check runs once, 800 ms after the last keystroke.
            @Override
            public void afterTextChanged(Editable s) {
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                email = s.toString();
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
            // Next button: the text is trimmed here but not in the watcher, so trailing spaces can
            // hide the tick while still passing this check.
            case R.id.btn_right:

                String ed_email_text = ed_email.getText().toString().trim();

                if (TextUtils.isEmpty(ed_email_text)) {
                    Toast.makeText(this, getString(R.string.email_not_null), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Either form is accepted; the raw text goes to CodeActivity as "email"
                    // together with type 1 whichever form matched.
                    if (emailFormat(ed_email_text) || checkPhoneNum(ed_email_text)) {

                        Intent intent = new Intent(this, CodeActivity.class);
                        intent.putExtra("email", ed_email_text);
                        intent.putExtra("type", 1);
                        startActivity(intent);

                    } else {

                        Toast.makeText(this, getString(R.string.email_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                break;

        }

    }

    /**
     * Needs the whole string to match: word characters with optional '-', '+' or '.' joined parts,
     * then '@', a word part, and at least one '.' plus word characters after it, so text without a
     * dot after '@' fails.
     */
    private boolean emailFormat(String email) {
        boolean tag = true;
        final String pattern1 = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        final Pattern pattern = Pattern.compile(pattern1);
        final Matcher mat = pattern.matcher(email);
        if (!mat.matches()) {
            tag = false;
        }
        return tag;
    }

    /**
     * Matches only an 11-character string: one of the three-digit prefixes listed in the pattern
     * followed by exactly eight digits, e.g. "13812345678" passes through the 13[0-9] branch.
     */
    private boolean checkPhoneNum(String phoneNum) {
        boolean test = true;
        String match = "^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(17[013678])|(18[0,3,5-9]))\\d{8}$";
        Pattern pattern = Pattern.compile(match);
        Matcher m = pattern.matcher(phoneNum);
        if (!m.matches()) {
            test = false;
        }
        return test;
    }
}
