/*
 * Offers third-party sign-in (Facebook, Twitter, Google, LINE, LinkedIn) on one screen and, after
 * a successful sign-in, opens MainActivity. findViews wires the provider rows to onClick and
 * builds the Facebook and Twitter helpers, while the Google helper is set up again on each tap.
 * Facebook, Twitter and Google report back through the listener methods this class implements.
 * LINE returns through onActivityResult, and LinkedIn through a callback that starts a two-step
 * server chain. The shared mMaterialDialog field holds the progress dialog that the running flow
 * shows, so each success and failure path dismisses it before moving on.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.utils.DeviceUuidFactory;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.application.ActivityManager;
import com.king.world.health.bean.UserModel;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.controller.UserController;
import com.king.world.health.database.HeartRateDao;
import com.king.world.health.utils.FbConnectHelper;
import com.king.world.health.utils.GooglePlusSignInHelper;
import com.king.world.health.utils.TwitterConnectHelper;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the three helper listener interfaces so each helper can call back into this activity
 * with either a success type or an error.
 */
public class OtherLoginActivity extends BaseFragmentActivity implements View.OnClickListener
,TwitterConnectHelper.OnTwitterSignInListener,FbConnectHelper.OnFbSignInListener,GooglePlusSignInHelper.OnGoogleSignInListener{

    private TextView tv_title;
    private Button btn_right;
    private ImageView iv_back;
    private LinearLayout llyt_content_en;
    private LinearLayout llyt_content_zh;
    private LinearLayout  llyt_facebook;
    private LinearLayout llyt_twitter;
    private LinearLayout llyt_google;
    private LinearLayout llyt_line;
    private LinearLayout llyt_linked_in;
    private LinearLayout llyt_qq;
    private LinearLayout llyt_wx;
    private LinearLayout llyt_wb;

    private static final String APP_ID = "YOUR_APP_ID";
    /**
     * Used both to launch the LINE login and to recognise its result in onActivityResult; that
     * result is also forwarded to the other helpers.
     */
    private static final int REQUEST_CODE = 1;

    //声明TwitterHelper对象
    private TwitterConnectHelper twitterConnectHelper;
    //声明FaceBookHelper对象
    private FbConnectHelper fbConnectHelper;

    /**
     * Null until the first LINE or LinkedIn attempt; resetToDefaultView and the success paths
     * check it first, so they also work when no dialog was ever shown.
     */
    private MaterialDialog mMaterialDialog;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_other_login);
    }

    @Override
    protected void findViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.GONE);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        // The right-hand header button becomes the entry to account login and is handled by the
        // btn_right case in onClick.
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setText(getString(R.string.account_login));
        btn_right.setVisibility(View.VISIBLE);

        llyt_content_en = (LinearLayout) findViewById(R.id.llyt_content_en);
        llyt_content_zh = (LinearLayout) findViewById(R.id.llyt_content_zh);

            // Only the English content block is shown; the Chinese block is hidden regardless of
            // locale.
            llyt_content_zh.setVisibility(View.GONE);
            llyt_content_en.setVisibility(View.VISIBLE);

        llyt_facebook = (LinearLayout)findViewById(R.id.llyt_facebook);
        llyt_twitter = (LinearLayout)findViewById(R.id.llyt_twitter);
        llyt_google = (LinearLayout)findViewById(R.id.llyt_google);

        llyt_line = (LinearLayout)findViewById(R.id.llyt_line);
        llyt_linked_in = (LinearLayout)findViewById(R.id.llyt_linked_in);

        llyt_qq = (LinearLayout)findViewById(R.id.llyt_qq);
        llyt_wx = (LinearLayout)findViewById(R.id.llyt_wx);
        llyt_wb = (LinearLayout)findViewById(R.id.llyt_wb);

        iv_back.setOnClickListener(this);
        llyt_facebook.setOnClickListener(this);
        llyt_twitter.setOnClickListener(this);
        llyt_google.setOnClickListener(this);

        llyt_line.setOnClickListener(this);
        llyt_linked_in.setOnClickListener(this);

        llyt_qq.setOnClickListener(this);
        llyt_wx.setOnClickListener(this);
        llyt_wb.setOnClickListener(this);
        btn_right.setOnClickListener(this);

        // init calls setup, which creates the Facebook and Twitter helpers; this must happen
        // before any tap or result, since the login methods and onActivityResult use those fields
        // directly.
        init();
    }

    @Override
    public void init() {
        setup();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:

                finish();


                break;
            case R.id.btn_right:
                startActivity(new Intent(this, Loging216Activity.class));
                break;
            case R.id.llyt_facebook:
                loginwithFacebook();
                break;
            case R.id.llyt_twitter:
                loginwithTwitter();
                break;
            case R.id.llyt_google:
                /** 谷歌登录 **/
                loginwithGoogle();
                break;
            case R.id.llyt_line:
                try {
                    // The LINE SDK builds the login Intent from the channel id; any exception
                    // while building or launching it is only logged, so the tap then has no
                    // visible effect.
                    final Intent loginIntent = LineLoginApi.getLoginIntent(v.getContext(), "YOUR_LINE_CHANNEL_ID");

                    startActivityForResult(loginIntent, REQUEST_CODE);
                } catch (Exception e) {
                    Log.e("ERROR", e.toString());
                }
                break;
            case R.id.llyt_linked_in:
                // LinkedinActivity is built and shown directly. Its success callback hands over
                // cUrl, which starts the two-step LinkedIn login below, while cancel only shows a
                // toast.
                new LinkedinActivity(this, new LinkedinActivity.LinkedinData() {
                    @Override
                    public void linkedCancel() {
                        Toast.makeText(getApplicationContext(),"login fail",Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void LinkedinSuccess(String cUrl) {
                        loginLinkedIn("https://api.linkedin.com/v1/people/~?format=json", cUrl);
                    }
                }).showLinkedin();
                break;
        }
    }

    private void setup()
    {

        // Both helpers take this activity as context and as listener, so their outcomes arrive in
        // OnFbSuccess/OnFbError and onTwitterSuccess/onTwitterError.
        fbConnectHelper = new FbConnectHelper(this,this);
        //初始化twitter登陆
        twitterConnectHelper = new TwitterConnectHelper(this,this);
    }

    /**
     * Facebook登录
     */
    public void loginwithFacebook()
    {
        fbConnectHelper.connect();
    }

    /**
     * Twitter登录
     */
    public void loginwithTwitter()
    {
        //触发Twitter登陆事件代码
        twitterConnectHelper.connect();
    }

    /**
     * Google+登录
     */
    public void loginwithGoogle()
    {
        //第一步：初始化GooglePlus类
        GooglePlusSignInHelper.getInstance().initialize(this,this);
        //第二步：触发Google+登陆
        GooglePlusSignInHelper.getInstance().signIn(this);
    }

    /**
     * 取消加载圈并提示错误
     */
    private void resetToDefaultView(String error) {
        // Shared failure path for Facebook, Twitter and Google; the null check lets it run even
        // when those flows never created a progress dialog.
        if (null != mMaterialDialog)
            mMaterialDialog.dismiss();
        Toast.makeText(this, error,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only LINE results enter this branch. The progress dialog is shown at once and stays up
        // on success until loginLine's callback ends, or is dismissed immediately on cancel or
        // error.
        if (REQUEST_CODE == requestCode) {

            mMaterialDialog = new MaterialDialog(this);
            View progressbar_view = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
            mMaterialDialog.setCanceledOnTouchOutside(false);
            mMaterialDialog.setView(progressbar_view)
                    .show();

            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            switch (result.getResponseCode()) {
                case SUCCESS:
                    // loginLine starts the server request before the profile is logged; its
                    // callbacks, not this switch, dismiss the dialog on success.
                    loginLine(result);
                    // Login successful
                    LogUtil.i("wl","line_profile:"+result.getLineProfile().toString());
                    break;
                case CANCEL:
                    // Login canceled by user
                    if (null != mMaterialDialog)
                        mMaterialDialog.dismiss();
                    Toast.makeText(this, "LINE Login Canceled by user!!",Toast.LENGTH_SHORT).show();
                    Log.e("ERROR", "LINE Login Canceled by user!!");
                    break;
                default:
                    // Login canceled due to other error
                    if (null != mMaterialDialog)
                        mMaterialDialog.dismiss();
                    Toast.makeText(this, "Login FAILED!",Toast.LENGTH_SHORT).show();
                    Log.e("ERROR", "Login FAILED!");
                    Log.e("ERROR", result.getErrorData().toString());
                    break;
            }
        }
        // Every result, LINE's included, is then passed to all three helpers; this relies on setup
        // having created the Facebook and Twitter helpers.
        fbConnectHelper.onActivityResult(requestCode, resultCode, data);
        twitterConnectHelper.onActivityResult(requestCode, resultCode, data);
        GooglePlusSignInHelper.getInstance().onActivityResult(requestCode, resultCode, data);



    }
    private void loginLine(final LineLoginResult result)
    {

        UserController userController = new UserController();
        // Sends the LINE user id and this device's UUID to the server. The success data must be an
        // Integer, because it is cast to int before startActivityByType.
        userController.otherLogin(result.getLineProfile().getUserId(),"7",new DeviceUuidFactory(this).getDeviceUuid().toString(), new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object data) {

                if (null != mMaterialDialog)
                    mMaterialDialog.dismiss();
                startActivityByType((int) data);

            }

            @Override
            public void onFail(String msg) {
                if (null != mMaterialDialog)
                    mMaterialDialog.dismiss();
                Toast.makeText(OtherLoginActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Second LinkedIn step: takes the member id resolved by getLinkedInId and logs in with it like
     * loginLine, including the int cast of the success data.
     */
    private void loginLinkedIn(final String LinkUserId)
    {

        UserController userController = new UserController();
        userController.otherLogin(LinkUserId,"8",new DeviceUuidFactory(this).getDeviceUuid().toString(), new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object data) {

                if (null != mMaterialDialog)
                    mMaterialDialog.dismiss();

                startActivityByType((int) data);
            }

            @Override
            public void onFail(String msg) {
                if (null != mMaterialDialog)
                    mMaterialDialog.dismiss();
                Toast.makeText(OtherLoginActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * First stage of the LinkedIn login. Any held dialog is dismissed, and a new progress dialog is
     * created and shown. Then the member id is fetched from url using cUrl, and on success the chain
     * continues into loginLinkedIn(String).
     */
    private void loginLinkedIn(String url,String cUrl)
    {
        // Clearing the field first gives each attempt a fresh dialog, so the null check just below
        // is always true at this point.
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
            mMaterialDialog = null;
        }
        if (mMaterialDialog==null){
            mMaterialDialog = new MaterialDialog(this);
            View progressbar_view = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
            mMaterialDialog.setCanceledOnTouchOutside(false);
            mMaterialDialog.setView(progressbar_view)
                    .show();
        }

        UserController userController = new UserController();
        // getLinkedInId resolves the member id from url using cUrl. The dialog stays up into the
        // second step, and String.valueOf turns a null result into the text "null" rather than
        // failing.
        userController.getLinkedInId(url,cUrl,new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                loginLinkedIn(String.valueOf(data));
            }

            @Override
            public void onFail(String msg) {
                    if (null != mMaterialDialog) {
                        mMaterialDialog.dismiss();
                        // The field is reset to null once its dialog is dismissed. The next
                        // attempt builds and shows a new dialog at the top of this method.
                        mMaterialDialog = null;
                    }


                Toast.makeText(getApplicationContext(),"login fail",Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void OnFbSuccess(int type) {
        // Facebook登陆成功后，定义自己的操作逻辑，如下面示例句自定义类名跳转的事件操作
        HeartRateDao heartRateDao=new HeartRateDao(this);
        // Heart-rate history is downloaded only when the local table has none. The request's
        // callbacks are empty, and navigation below does not wait for it.
        if(!heartRateDao.hasHeartRates()){
            new DeviceDataController().getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object data) {

                }

                @Override
                public void onFail(String msg) {

                }
            });
        }
        startActivityByType(type);

    }

    /**
     * Builds a UserModel from a Facebook Graph response. Fields are filled in order, so if "email"
     * is missing, userName is already set while userEmail and profilePic keep the values new
     * UserModel() gave them. The picture address is built from the id, so id 123 gives the large
     * picture path for 123.
     */
    private UserModel getUserModelFromGraphResponse(GraphResponse response)
    {
        UserModel userModel = new UserModel();
        try
        {
            JSONObject json = response.getJSONObject();
            userModel.userName = json.getString("name");
            userModel.userEmail = json.getString("email");
            userModel.profilePic = "http://graph.facebook.com/" + json.getString("id") + "/picture?type=large";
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
     * 跳转界面
     *
     * @param type 类型
     */
    private void startActivityByType(int type) {

        // The type argument does not change the destination: every call opens MainActivity, tells
        // ActivityManager the login is over and shows the success toast.
        if (null != mMaterialDialog)
            mMaterialDialog.dismiss();



        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        ActivityManager.getInstance().loginOver();
        Toast.makeText(this,getString(R.string.login_success),Toast.LENGTH_SHORT).show();
    }

    /**
     * Twitter登录成功监听器
     * @param type 任务类型
     */
    @Override
    public void onTwitterSuccess(int type) {
      // Twitter登陆成功后，定义自己的操作逻辑，如下面示例句自定义类名跳转的事件操作
        HeartRateDao heartRateDao=new HeartRateDao(this);
        // Same as OnFbSuccess: one background heart-rate download when local data is empty,
        // followed by navigation without waiting for it.
        if(!heartRateDao.hasHeartRates()){
            new DeviceDataController().getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object data) {

                }

                @Override
                public void onFail(String msg) {

                }
            });
        }
        startActivityByType(type);

    }

    /**
     * Twitter登录失败监听器
     * @param error 返回的异常提示（用于调试）
     */
    @Override
    public void onTwitterError(String error) {
        resetToDefaultView(error);
    }

    /**
     * Google+登录成功监听器
     * @param type 任务类型
     */
    @Override
    public void OnGSignSuccess(int type) {
        // Same sequence as the Facebook and Twitter success handlers: a conditional heart-rate
        // download followed by immediate navigation.
        HeartRateDao heartRateDao = new HeartRateDao(this);
        // Google+登陆成功后，定义自己的操作逻辑，如下面示例句自定义类名跳转的事件操作
        if (!heartRateDao.hasHeartRates()) {
            new DeviceDataController().getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object data) {

                }

                @Override
                public void onFail(String msg) {

                }
            });
        }
        startActivityByType(type);

    }

    /**
     * Google+登录失败监听器
     * @param result 返回的SignInResult结果信息（用于调试）
     */
    @Override
    public void OnGSignError(GoogleSignInResult result) {
        // The GoogleSignInResult is not inspected; the user always sees this fixed message.
        resetToDefaultView("Google Sign in error@");
    }

    @Override
    protected void onPause() {
        super.onPause();
        /*************************************************************
         * 释放Google+Api所有资源
         *************************************************************/
        if(GooglePlusSignInHelper.getInstance().getGoogleApiClient() != null) {
            // The Google client is stopped and disconnected on every pause, so loginwithGoogle
            // initializes the helper again on each tap before signing in.
            GooglePlusSignInHelper.getInstance().getGoogleApiClient().stopAutoManage(this);
            GooglePlusSignInHelper.getInstance().getGoogleApiClient().disconnect();
        }
    }


}
