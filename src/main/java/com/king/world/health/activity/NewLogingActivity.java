/*
 * Runs the login screen, with email or phone and password sign-in plus Facebook, Twitter and
 * Google sign-in through helper classes. findViews styles the bars and social buttons and then
 * calls init, which attaches listeners, a debounced email-format check, a keyboard watcher that
 * hides the forgot-password link, and the Facebook and Twitter helpers. A password login goes
 * through UserController with a blocking progress dialog. Every successful path starts a
 * background heart-rate download when the local store is empty, then opens MainActivity and calls
 * ActivityManager.loginOver. Social results return through onActivityResult to the helpers, which
 * call back the listener methods below.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.system.widget.ProgressHUD;
import com.garsavan.library.utils.DeviceUuidFactory;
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

public class NewLogingActivity extends BaseFragmentActivity implements View.OnClickListener, TwitterConnectHelper.OnTwitterSignInListener, FbConnectHelper.OnFbSignInListener, GooglePlusSignInHelper.OnGoogleSignInListener {

    ProgressBar progressBar;
    RelativeLayout view;
    View llyt_content;
    ImageView iv_login1;
    private FbConnectHelper fbConnectHelper;
    private TwitterConnectHelper twitterConnectHelper;
    private static final String APP_ID = "YOUR_APP_ID";

    private RelativeLayout rlyt_title;
    private RelativeLayout rlyt_bot;
    private TextView tv_title;
    private ImageView iv_back;
    private ImageView iv_checked;


    private TextView tv_login1;
    private TextView tv_login2;
    private TextView tv_login3;
    private LinearLayout llyt_login1;
    private LinearLayout llyt_login2;
    private LinearLayout llyt_login3;

    private TextView tv_forget;

    ImageView iv_login2;
    ImageView iv_login3;

    private String email;
    private EditText ed_email;
    private EditText ed_pwd;

    private MaterialDialog mMaterialDialog;
    private ProgressHUD mProgressHUD;

    /**
     * Message 101 is the delayed request to show the forgot-password link again once the soft
     * keyboard has closed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                tv_forget.setVisibility(View.VISIBLE);
            }

        }
    };
    /**
     * Shares the handler with message 101; removeCallbacks(delayRun) drops only this runnable,
     * never a pending 101.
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
        // Inflated without a parent and kept in a field, because the keyboard listener and the
        // social-login background colour both act on this root view.
        llyt_content = LayoutInflater.from(this).inflate(R.layout.activity_new_login, null);
        setContentView(llyt_content);
    }

    @Override
    protected void findViews() {

        rlyt_title = findViewById(R.id.include_title_bar);
        rlyt_bot = findViewById(R.id.include_bot_bar);
        tv_title = (TextView) rlyt_title.findViewById(R.id.tv_title);

        tv_title.setText(getString(R.string.login));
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


        iv_login1 = (ImageView) findViewById(R.id.iv_login1);
        iv_login2 = (ImageView) findViewById(R.id.iv_login2);
        iv_login3 = (ImageView) findViewById(R.id.iv_login3);

        tv_login1 = findViewById(R.id.tv_login1);
        tv_login2 = findViewById(R.id.tv_login2);
        tv_login3 = findViewById(R.id.tv_login3);

        tv_forget = findViewById(R.id.tv_forget);

        llyt_login1 = findViewById(R.id.llyt_login1);
        llyt_login2 = findViewById(R.id.llyt_login2);
        llyt_login3 = findViewById(R.id.llyt_login3);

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
        ed_pwd = (EditText) findViewById(R.id.ed_pwd);

        ed_email.setHint(getString(R.string.plz_input_email2));
        // Setting the password variation also switches the field to a monospace typeface, so the
        // next line restores the default font to match the email field.
        ed_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        ed_pwd.setTypeface(Typeface.DEFAULT);

        iv_back.setOnClickListener(this);

        // Called last because init attaches listeners to views that must already be found.
        init();
    }

    /**
     * The gap between the root view's bottom and the visible frame's bottom counts as a keyboard
     * when it exceeds 100 dp; at density 3.0 the cutoff is 300 px, so an 800 px gap counts as
     * shown.
     */
    private boolean isKeyboardShown(View rootView) {
        final int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = rootView.getBottom() - r.bottom;

        boolean isKeyboardShown = keypadHeight > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * dm.density;

        return isKeyboardShown;
    }

    private void setListenerToRootView() {
        // Fires on every layout pass of the content view, so the link's visibility follows the
        // keyboard as it opens and closes.
        llyt_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean isShown = isKeyboardShown(ed_email.getRootView());


                if (isShown) {
                    // Dropping a pending 101 stops a show request queued just before the keyboard
                    // opened from bringing the link back while typing.
                    handler.removeMessages(101);
                    tv_forget.setVisibility(View.GONE);

                } else {
                    // With the keyboard closed, each layout pass queues another 101; extra ones
                    // only set the link visible again, so repeats do no harm.
                    handler.sendEmptyMessageDelayed(101, 200);
                }


            }
        });
    }

    @Override
    public void init() {
        llyt_login1.setOnClickListener(this);
        llyt_login2.setOnClickListener(this);
        llyt_login3.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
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
                email = s.toString();
                handler.postDelayed(delayRun, 800);
            }
        });
        setListenerToRootView();
        // setup creates the Facebook and Twitter helpers, so it must run before any social button
        // click or onActivityResult, which use them without a null check.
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
            case R.id.tv_forget:

                Intent intent1 = new Intent(this, NewForgetActivity.class);
                startActivity(intent1);
                break;
            // Checks run in order and stop at the first failure: empty email, empty password,
            // neither email nor phone format, then trimmed password shorter than 6, so "12345"
            // shows the length error.
            case R.id.btn_right:
                String ed_email_text = ed_email.getText().toString().trim();
                String ed_pwd_text = ed_pwd.getText().toString().trim();

                if (TextUtils.isEmpty(ed_email_text)) {
                    Toast.makeText(this, getString(R.string.email_not_null), Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(ed_pwd_text)) {
                    Toast.makeText(this, getString(R.string.pwd_not_null), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!emailFormat(ed_email_text) && !checkPhoneNum(ed_email_text)) {
                    Toast.makeText(this, getString(R.string.email_error), Toast.LENGTH_SHORT).show();
                    return;
                } else if (ed_pwd_text.length() < 6) {
                    Toast.makeText(this, getString(R.string.pwd_length_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                // A modal progress dialog that cannot be closed by touching outside; both
                // callbacks below dismiss it.
                mMaterialDialog = new MaterialDialog(this);
                View progressbarFrame = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
                mMaterialDialog.setCanceledOnTouchOutside(false);

                mMaterialDialog.setView(progressbarFrame)
                        .show();

                // Sends the trimmed credentials with this device's UUID string; the result comes
                // back through the listener.
                new UserController().encryptlogin(ed_email_text, ed_pwd_text, new DeviceUuidFactory(getApplicationContext()).getDeviceUuid().toString(), new UserController.UserCallbackListener() {
                    @Override
                    public void onSuccess(Object object) {

                        if (mMaterialDialog != null)
                            mMaterialDialog.dismiss();


                        // When no heart rates are stored locally, starts a full download whose
                        // callbacks do nothing, so navigation does not wait for it.
                        HeartRateDao heartRateDao = new HeartRateDao(NewLogingActivity.this);
                        if (!heartRateDao.hasHeartRates()) {
                            new DeviceDataController().getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {

                                @Override
                                public void onSuccess(Object object) {

                                }

                                @Override
                                public void onFail(String error) {

                                }
                            });
                        }
                        Intent intent = new Intent(NewLogingActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Called after startActivity so that MainActivity is already starting when
                        // the login flow is finished.
                        ActivityManager.getInstance().loginOver();
                        Toast.makeText(NewLogingActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail(String error) {
                        if (mMaterialDialog != null)
                            mMaterialDialog.dismiss();

                        Toast.makeText(NewLogingActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });

                break;
        }

    }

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

    /**
     * Both helpers get this activity as context and as the listener that receives their success
     * and error callbacks.
     */
    private void setup() {

        // fb connect
        fbConnectHelper = new FbConnectHelper(this, this);
        // twitter connect
        twitterConnectHelper = new TwitterConnectHelper(this, this);

    }


    public void loginwithFacebook() {
        fbConnectHelper.connect();
        setBackground(R.color.fb_color);
        // Undoes the progress bar that setBackground just showed, so on this path the form is
        // hidden with no spinner until onActivityResult shows it.
        progressBar.setVisibility(View.GONE);

    }


    public void loginwithTwitter() {
        twitterConnectHelper.connect();
        setBackground(R.color.twitter_color);
    }

    /**
     * The Google helper is a singleton, and it is initialized with this activity again on every
     * click before signIn.
     */
    public void loginwithGoogle() {
        GooglePlusSignInHelper.getInstance().initialize(this, this);
        GooglePlusSignInHelper.getInstance().signIn(this);
        setBackground(R.color.twitter_color);
    }


    /**
     * Hides the login form and shows the progress bar on a coloured background while a social
     * sign-in runs; resetToDefaultView reverses this.
     */
    private void setBackground(int color) {
        llyt_content.setBackgroundColor(getResources().getColor(color));
        progressBar.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    /**
     * Restores the white background and the form and hides the progress bar, showing the error
     * text as a toast.
     */
    private void resetToDefaultView(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        llyt_content.setBackgroundColor(getResources().getColor(R.color.bg_white));
        progressBar.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Each result is forwarded, with the same arguments, to all three helpers in this order, after
     * the progress bar is made visible.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        progressBar.setVisibility(View.VISIBLE);
        fbConnectHelper.onActivityResult(requestCode, resultCode, data);
        twitterConnectHelper.onActivityResult(requestCode, resultCode, data);

        GooglePlusSignInHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Facebook, Twitter and Google success follow the same steps: background heart-rate download
     * if the store is empty, then the shared navigation.
     */
    @Override
    public void OnFbSuccess(int message) {
        HeartRateDao heartRateDao = new HeartRateDao(this);
        if (!heartRateDao.hasHeartRates()) {
            new DeviceDataController().getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {

                @Override
                public void onSuccess(Object object) {

                }

                @Override
                public void onFail(String error) {

                }
            });
        }
        startActivityByType(message);
    }

    /**
     * Reads name, email and id from the response JSON and builds a large profile-picture URL from
     * the id; if a key is missing the exception is printed and the model is returned with only the
     * fields set before it.
     */
    private UserModel getUserModelFromGraphResponse(GraphResponse response) {
        UserModel userModel = new UserModel();
        JSONObject object = response.getJSONObject();
        try {
            userModel.userName = object.getString("name");
            userModel.userEmail = object.getString("email");
            userModel.profilePic = "http://graph.facebook.com/" + object.getString("id") + "/picture?type=large";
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
     * The message argument is ignored; every social success opens MainActivity, ends the login
     * flow and shows the success toast.
     */
    private void startActivityByType(int message) {
        startActivity(new Intent(NewLogingActivity.this, MainActivity.class));
        ActivityManager.getInstance().loginOver();
        Toast.makeText(NewLogingActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTwitterSuccess(int message) {
        HeartRateDao heartRateDao = new HeartRateDao(this);
        if (!heartRateDao.hasHeartRates()) {
            new DeviceDataController().getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {

                @Override
                public void onSuccess(Object object) {

                }

                @Override
                public void onFail(String error) {

                }
            });
        }
        startActivityByType(message);
    }

    @Override
    public void onTwitterError(String error) {
        resetToDefaultView(error);
    }


    @Override
    public void OnGSignSuccess(int message) {

        HeartRateDao heartRateDao = new HeartRateDao(this);
        if (!heartRateDao.hasHeartRates()) {
            new DeviceDataController().getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {

                @Override
                public void onSuccess(Object object) {

                }

                @Override
                public void onFail(String error) {

                }
            });
        }
        startActivityByType(message);
    }

    /**
     * The result object is not inspected; the user always sees the same fixed error text.
     */
    @Override
    public void OnGSignError(GoogleSignInResult result) {
        resetToDefaultView("Google Sign in error@");
    }
}
