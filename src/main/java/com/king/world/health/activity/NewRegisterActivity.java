/*
 * Screen for signing up with an email address or phone number, or signing in through Facebook,
 * Twitter or Google. Typed text is checked after an 800 ms pause: if it matches the email or phone
 * pattern, UserController.checkEmail is asked whether it is taken, and either a check mark or a
 * toast shows the answer. The Next button runs the same check and, when the address is free, opens
 * CodeActivity. A social sign-in tap tints the screen and shows the progress bar, onActivityResult
 * forwards results to every helper, and each success callback opens MainActivity while an error
 * restores the form. A layout listener hides the terms tip while the soft keyboard is up, and a
 * delayed handler message brings it back.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.garsavan.library.system.widget.ProgressHUD;
import com.king.world.health.R;
import com.king.world.health.application.ActivityManager;
import com.king.world.health.bean.UserModel;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.controller.UserController;
import com.king.world.health.database.HeartRateDao;
import com.king.world.health.utils.FbConnectHelper;
import com.king.world.health.utils.GooglePlusSignInHelper;
import com.king.world.health.utils.TwitterConnectHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class NewRegisterActivity extends BaseFragmentActivity implements View.OnClickListener,
        TwitterConnectHelper.OnTwitterSignInListener, FbConnectHelper.OnFbSignInListener, GooglePlusSignInHelper.OnGoogleSignInListener {
    /*顶部布局*/
    private ImageView iv_back;
    private RelativeLayout rlyt_title;
    private RelativeLayout rlyt_bot;
    private TextView tv_title;
    private EditText ed_email;
    private ImageView iv_checked;

    /*底部布局*/
    private LinearLayout llyt_login1;
    private LinearLayout llyt_login2;
    private LinearLayout llyt_login3;
    ImageView iv_login1;
    ImageView iv_login2;
    ImageView iv_login3;
    private TextView tv_login1;
    private TextView tv_login2;
    private TextView tv_login3;
    ProgressBar progressBar;
    private FbConnectHelper fbConnectHelper;
    private TwitterConnectHelper twitterConnectHelper;
    private ProgressHUD mProgressHUD;
    private TextView tv_register_tip;

    private static final String APP_ID = "YOUR_APP_ID";
    private String email;
    View llyt_content;
    RelativeLayout view;
    /**
     * Bound to the looper of the thread that constructs the activity; it carries both message 101,
     * which makes the terms tip visible again, and the delayRun debounce posted from the text
     * watcher.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                tv_register_tip.setVisibility(View.VISIBLE);
            }

        }
    };

    @Override
    protected void setContentView() {
        // The inflated root is kept in llyt_content because the keyboard listener and the
        // background tinting both work on it.
        llyt_content = LayoutInflater.from(this).inflate(R.layout.activity_new_register, null);
        setContentView(llyt_content);
    }

    /**
     * Styled copy of the register_tip string, built in findViews and set on tv_register_tip.
     */
    SpannableString msp = null;

    @Override
    protected void findViews() {
        rlyt_title = (RelativeLayout) findViewById(R.id.include_title_bar);
        rlyt_bot = (RelativeLayout) findViewById(R.id.include_bot_bar);
        tv_title = (TextView) rlyt_title.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.register_title));
        iv_checked = (ImageView) findViewById(R.id.iv_checked);


        // The back arrow and the Next button live in the bottom bar, whose own title view is
        // hidden; both reach onClick and are told apart by view id.
        rlyt_bot.findViewById(R.id.iv_back).setOnClickListener(this);
        rlyt_bot.findViewById(R.id.tv_title).setVisibility(View.GONE);
        Button btn = (Button) rlyt_bot.findViewById(R.id.btn_right);
        iv_back = (ImageView) rlyt_bot.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        btn.setText(getString(R.string.next));
        btn.setOnClickListener(this);
        btn.setVisibility(View.VISIBLE);

        iv_login1 = (ImageView) findViewById(R.id.iv_login1);
        iv_login2 = (ImageView) findViewById(R.id.iv_login2);
        iv_login3 = (ImageView) findViewById(R.id.iv_login3);
        tv_login1 = (TextView) findViewById(R.id.tv_login1);
        tv_login2 = (TextView) findViewById(R.id.tv_login2);
        tv_login3 = (TextView) findViewById(R.id.tv_login3);
        tv_register_tip = (TextView) findViewById(R.id.tv_register_tip);


        // Offsets are character indices into the localized register_tip text, end exclusive.
        // Characters 8 to 11 open WebViewActivity with type 3, and characters 13 to 16 open it
        // with type 1. If a translation places those words elsewhere, the wrong characters are
        // linked; if it is shorter than 17 characters, setSpan throws IndexOutOfBoundsException.
        msp = new SpannableString(getString(R.string.register_tip));
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#151515")), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#151515")), 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        msp.setSpan(new NoLineClickSpan(3), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new NoLineClickSpan(1), 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_register_tip.setText(msp);

        // Without LinkMovementMethod the ClickableSpans are drawn, but taps on them are not
        // delivered.
        tv_register_tip.setMovementMethod(LinkMovementMethod.getInstance());


        llyt_login1 = (LinearLayout) findViewById(R.id.llyt_login1);
        llyt_login2 = (LinearLayout) findViewById(R.id.llyt_login2);
        llyt_login3 = (LinearLayout) findViewById(R.id.llyt_login3);

        iv_login1.setImageResource(R.mipmap.login_facebook);
        iv_login2.setImageResource(R.mipmap.login_twitter);
        iv_login3.setImageResource(R.mipmap.login_google);

        tv_login1.setText(getString(R.string.login_text4));
        tv_login2.setText(getString(R.string.login_text5));
        tv_login3.setText(getString(R.string.login_text6));

        llyt_login1.setBackgroundResource(R.drawable.login_btn_bg_facebook);
        llyt_login2.setBackgroundResource(R.drawable.login_btn_bg_twitter);
        llyt_login3.setBackgroundResource(R.drawable.login_btn_bg_google);


        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        view = (RelativeLayout) findViewById(R.id.login_layout);
        ed_email = (EditText) findViewById(R.id.ed_email);
        ed_email.setHint(getString(R.string.plz_input_email2));

        iv_back.setOnClickListener(this);
        // init registers listeners on the views looked up above, so it has to run after them.
        init();

    }

    /**
     * 通过EditText的getRootView来得到窗口的根元素
     * 然后在这个根元素的 OnGlobalLayoutListener 事件里面判断虚拟键盘是否隐藏了
     *
     * @param ed_email EditText
     * @return 键盘是否显示
     */
    private boolean isKeyboardShown(View ed_email) {
        // Compares the bottom of the view passed in (the root view here) with the bottom of the
        // visible window frame; a gap above 100 dp counts as the keyboard being shown. With
        // density 3.0 the threshold is 300 px, so a root ending at 2400 px and a frame ending at
        // 1500 px gives 900 and reports the keyboard shown.
        Rect r = new Rect();
        ed_email.getWindowVisibleDisplayFrame(r);
        DisplayMetrics metrics = ed_email.getResources().getDisplayMetrics();
        int heightDiff = ed_email.getBottom() - r.bottom;
        return heightDiff > 100 * metrics.density;
    }

    /**
     * 该方法用于判断输入/隐藏键盘
     */
    private void setListenerToRootView() {

        // Global layout fires on every layout pass, including those caused by the keyboard opening
        // or closing, so the tip's visibility is recomputed each time.
        llyt_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (isKeyboardShown(ed_email.getRootView())) {
                    // Cancels a pending show, so a tip scheduled just before the keyboard opened
                    // does not reappear over it.
                    handler.removeMessages(101);
                    tv_register_tip.setVisibility(View.GONE);
                } else {
                    // The tip is hidden at once when the keyboard appears but comes back only 200
                    // ms after a layout pass finds it hidden. Each such pass replaces any message
                    // 101 still pending.
                    handler.removeMessages(101);
                    handler.sendEmptyMessageDelayed(101, 200);
                }
            }
        });
    }

    @Override
    public void init() {

        // All three social rows share the activity's onClick.
        llyt_login1.setOnClickListener(this);
        llyt_login2.setOnClickListener(this);
        llyt_login3.setOnClickListener(this);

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

                // Stores the raw, untrimmed text in the shared email field that delayRun reads.
                // The check mark stays hidden until the new text has been checked.
                email = s.toString();
                iv_checked.setVisibility(View.GONE);

                //延迟800毫秒后检查输入
                handler.postDelayed(delayRun, 800);
            }
        });

        // setup must run before a login row can call fbConnectHelper or twitterConnectHelper.
        setListenerToRootView();

        setup();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.llyt_login1:
                loginwithFacebook();
                break;
            case R.id.llyt_login2:
                loginwithTwitter();
                break;
            case R.id.llyt_login3:
                loginwithGoogle();
                break;
            case R.id.btn_right:

                // The trimmed value overwrites the shared email field, so a later delayRun pass
                // sees the trimmed text as well.
                email = ed_email.getText().toString().trim();

                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(this, getString(R.string.email_not_null), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Accepted input is either a well-formed email or a number in checkPhoneNum's
                // format; both go to the same checkEmail call.
                if (!(emailFormat(email) || checkPhoneNum(email))) {
                    Toast.makeText(this, getString(R.string.email_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Copied into a final local, so the callback uses the value from the moment of the
                // tap even if typing changes the field before the reply arrives.
                final String checkedEmail = email;
                new UserController().checkEmail(checkedEmail, new UserController.UserCallbackListener() {
                    @Override
                    public void onSuccess(Object o) {
                        // A reply of "0" is treated as already registered. Any other string
                        // continues registration in CodeActivity, passing the address and type 0.
                        if ("0".equals((String) o)) {
                            Toast.makeText(getApplicationContext(), getString(R.string.email_registered), Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(NewRegisterActivity.this, CodeActivity.class);
                            intent.putExtra("email", checkedEmail);
                            intent.putExtra("type", 0);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFail(String error) {

                    }
                });

                break;
        }
    }

    /**
     * Debounced check that runs 800 ms after the last edit. Input matching neither pattern does
     * nothing and leaves the check mark hidden. The two branches make the same checkEmail call and
     * differ only in the toast shown when the reply is "0".
     */
    private Runnable delayRun = new Runnable() {

        @Override
        public void run() {

            if (emailFormat(email)) {//验证邮箱
                new UserController().checkEmail(email, new UserController.UserCallbackListener() {
                    @Override
                    public void onSuccess(Object o) {
                        if ("0".equals((String) o)) {
                            Toast.makeText(getApplicationContext(), getString(R.string.email_registered), Toast.LENGTH_SHORT).show();
                        } else {
                            iv_checked.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(String error) {

                    }
                });

            } else if (checkPhoneNum(email)) {//验证电话号码

                new UserController().checkEmail(email, new UserController.UserCallbackListener() {
                    @Override
                    public void onSuccess(Object o) {
                        if ("0".equals((String) o)) {
                            Toast.makeText(getApplicationContext(), getString(R.string.phone_registered), Toast.LENGTH_SHORT).show();
                        } else {
                            iv_checked.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(String error) {

                    }
                });
            }

        }
    };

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

    // 验证手机号码
    private boolean checkPhoneNum(String phoneNum) {

        // Accepts exactly eleven digits: a three-digit prefix from the listed groups followed by
        // eight digits. "13812345678" matches, but the same number with a leading + or with spaces
        // does not.
        Pattern p = Pattern
                .compile("^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(17[013678])|(18[0,3,5-9]))\\d{8}$");

        Matcher m = p.matcher(phoneNum);

        return m.matches();
    }


    /**
     * The Facebook and Twitter helpers are built once per activity, with this activity as both
     * context and listener. The Google helper is a shared instance that is set up on each tap
     * instead.
     */
    private void setup() {
        fbConnectHelper = new FbConnectHelper(this, this);
        twitterConnectHelper = new TwitterConnectHelper(this, this);
    }

    /**
     * FB登录
     */
    public void loginwithFacebook() {
        // setBackground shows the progress bar, so the next line leaves it hidden on the Facebook
        // path until onActivityResult shows it.
        fbConnectHelper.connect();
        setBackground(R.color.fb_color);
        progressBar.setVisibility(View.GONE);

    }

    /**
     * 推特登录
     */
    public void loginwithTwitter() {
        twitterConnectHelper.connect();
        setBackground(R.color.twitter_color);

    }

    /**
     * 谷歌登录
     */
    public void loginwithGoogle() {
        // The shared instance is re-initialized with this activity before each sign-in, so its
        // callbacks reach this screen.
        GooglePlusSignInHelper.getInstance().initialize(this, this);
        GooglePlusSignInHelper.getInstance().signIn(this);
        setBackground(R.color.twitter_color);
    }

    /**
     * Tints the root with the provider color and swaps the login layout for the progress bar.
     * resetToDefaultView undoes all three changes after toasting the error text.
     */
    private void setBackground(int background) {
        llyt_content.setBackgroundColor(getResources().getColor(background));
        progressBar.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    private void resetToDefaultView(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        llyt_content.setBackgroundColor(getResources().getColor(R.color.bg_black_new));
        progressBar.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 快联
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to all three helpers regardless of request code. The progress
        // bar is shown first and stays visible until a success callback leaves the screen or
        // resetToDefaultView hides it.
        progressBar.setVisibility(View.VISIBLE);
        fbConnectHelper.onActivityResult(requestCode, resultCode, data);
        twitterConnectHelper.onActivityResult(requestCode, resultCode, data);
        GooglePlusSignInHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * FB回调
     */
    @Override
    public void OnFbSuccess(int loginType) {
        // When the local heart-rate table is empty, a download is started. Its callbacks do
        // nothing here, and MainActivity is opened without waiting for it.
        if (!new HeartRateDao(this).hasHeartRates()) {
            new DeviceDataController().getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object o) {

                }

                @Override
                public void onFail(String error) {

                }
            });
        }
        startActivityByType(loginType);

    }

    /**
     * Reads name, email and id from the Graph reply and builds a large profile-picture URL from
     * the id. If a key is missing, the JSONException is only printed, so the model comes back with
     * the fields set before that key and the rest left at their defaults.
     */
    private UserModel getUserModelFromGraphResponse(GraphResponse response) {
        UserModel userModel = new UserModel();
        try {
            JSONObject object = response.getJSONObject();
            userModel.userName = object.getString("name");
            userModel.userEmail = object.getString("email");
            String profilePic = object.getString("id");
            userModel.profilePic = "http://graph.facebook.com/" + profilePic + "/picture?type=large";
            Log.i("wl", userModel.profilePic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userModel;
    }

    @Override
    public void OnFbError(String error) {
        resetToDefaultView(error);
    }

    /**
     * 页面跳转
     *
     * @param loginType
     */
    private void startActivityByType(int loginType) {
        // Opens MainActivity, then asks ActivityManager to end the login flow, then confirms with
        // a toast.
        Intent intent = new Intent(NewRegisterActivity.this, MainActivity.class);
        startActivity(intent);
        ActivityManager.getInstance().loginOver();


        Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * 推特回调
     */
    @Override
    public void onTwitterSuccess(int loginType) {
        // Same empty-table download and navigation as OnFbSuccess.
        if (!new HeartRateDao(this).hasHeartRates()) {
            new DeviceDataController().getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object o) {

                }

                @Override
                public void onFail(String error) {

                }
            });
        }
        startActivityByType(loginType);
    }

    @Override
    public void onTwitterError(String message) {
        resetToDefaultView(message);
    }

    /**
     * 谷歌回调
     */
    @Override
    public void OnGSignSuccess(int loginType) {
        // Same empty-table download and navigation as OnFbSuccess.
        if (!new HeartRateDao(this).hasHeartRates()) {
            new DeviceDataController().getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object o) {

                }

                @Override
                public void onFail(String error) {

                }
            });
        }
        startActivityByType(loginType);
    }

    @Override
    public void OnGSignError(GoogleSignInResult result) {
        // The result's details are not shown; the user sees a fixed message.
        resetToDefaultView("Google Sign in error@");
    }

    /**
     * Link style for the terms tip: drawn in the same dark color as the foreground span and
     * without the underline a ClickableSpan has by default. mType is passed to WebViewActivity as
     * the "type" extra. Only 1 and 3 open a page; any other value makes a tap do nothing.
     */
    private class NoLineClickSpan extends ClickableSpan {
        int mType = -1;

        public NoLineClickSpan(int type) {
            mType = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#151515"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            switch (mType) {
                case 1: {
                    Intent intent = new Intent(NewRegisterActivity.this, WebViewActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
                case 3:
                    Intent intent = new Intent(NewRegisterActivity.this, WebViewActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                    break;
            }
        }
    }
}
