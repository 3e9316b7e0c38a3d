/*
 * Sends an email verification code when opened, then lets the user enter it to finish either
 * registration or a password reset. The integer type extra picks the path: 1 means registration,
 * any other value the reset path. findViews reads type, email and password from the intent extras
 * and sends the first code at once. Each send restarts a 60-second countdown that runs on a pooled
 * thread and posts message 101 to mHandler, which relabels the send button and enables or disables
 * it. The runnable field is shared by the countdown thread and onDestroy, which clears it so the
 * loop stops.
 */
package com.king.world.health.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.interfaces.ThreadPoolFactory;
import com.garsavan.library.system.widget.ProgressHUD;
import com.garsavan.library.utils.DeviceUuidFactory;
import com.king.world.health.R;
import com.king.world.health.application.ActivityManager;
import com.king.world.health.controller.UserController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于获取邮箱验证码界面
 */
public class EmailVerifyActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_tip;
	private Button btn_save;
	private Button btn_send;
	private Button btn_complete;
	private EditText ed_code;
	/**
	 * Read from the intent extras. If no extras arrive it stays 0, so both buttons use the reset
	 * path.
	 */
	int type;//判断是修改密码还是注册
	String email;//邮箱
	/**
	 * Password from the extras, sent unchanged with the entered code to either the register
	 * request or the reset request.
	 */
	String pwssword;
	/**
	 * Seconds left before the send button is enabled again. It is volatile because the countdown
	 * thread decrements it while mHandler, created with the activity, reads it.
	 */
	private volatile int time = 60;
	private ProgressHUD mProgressHUD;
	/**
	 * The current countdown task. Each loop iteration checks that this field still equals itself,
	 * so replacing it or setting it to null stops an older loop.
	 */
	private volatile Runnable runnable;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_email_verify);
	}

	@Override
	protected void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.email_verify));
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		btn_save = (Button) findViewById(R.id.btn_right);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_complete = (Button) findViewById(R.id.btn_complete);
		ed_code = (EditText) findViewById(R.id.ed_code);

		iv_back.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		btn_save.setVisibility(View.GONE);


		// Without extras no code is sent, and email and the password stay null.
		if (getIntent().getExtras() != null) {
			type = getIntent().getExtras().getInt("type");
			email = getIntent().getExtras().getString("email");
			tv_tip.setText(String.format(getString(R.string.send_email_tip), email));
			pwssword = getIntent().getExtras().getString("password");
			if (type ==1){
				sendEmailCode();//先发送验证码到邮箱
			}else{
				sendResetEmailCode();
			}
		}
		
	}

	
	/**
	 * 获取邮箱验证码
	 */
	private void sendEmailCode() {
		UserController controller = new UserController();
		// Resetting to 60 before countDown() assigns a new runnable. The previous loop sees the
		// field changed and exits at its next check, so only one countdown keeps decrementing
		// time.
		time = 60;
		countDown();
		controller.getEmailCode(email, new UserController.UserCallbackListener() {
			
			@Override
			public void onSuccess(Object result) {
				
				Toast.makeText(EmailVerifyActivity.this, getString(R.string.email_send_success), Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFail(String errMsg) {
				try {
					JSONObject object = new JSONObject(errMsg);
					Toast.makeText(EmailVerifyActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
					// Only status 21003 calls registerOver(). A body that is not JSON, or that
					// lacks either field, throws JSONException, which is only printed.
					if(object.getString("status").equals("21003")){
						ActivityManager.getInstance().registerOver();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	
	/**
	 * 获取重置密码邮箱验证码
	 */
	private void sendResetEmailCode() {
		UserController controller = new UserController();
		time = 60;
		countDown();
		controller.getResetEmailCode(email, new UserController.UserCallbackListener() {
			
			@Override
			public void onSuccess(Object result) {
				Toast.makeText(EmailVerifyActivity.this, getString(R.string.email_send_success), Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFail(String errMsg) {
				try {
					JSONObject object = new JSONObject(errMsg);
					Toast.makeText(EmailVerifyActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
					// Handled like sendEmailCode's failure, except that status 21004 calls
					// forgetPasswordOver().
					if(object.getString("status").equals("21004")){
						ActivityManager.getInstance().forgetPasswordOver();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_send:
			if (type == 1) {
				sendEmailCode();
			} else {
				sendResetEmailCode();
			}
			break;
		case R.id.btn_complete:

			String code = ed_code.getText().toString();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(EmailVerifyActivity.this, getString(R.string.code_not_null), Toast.LENGTH_SHORT).show();
				break;
			}
			
			// Non-empty codes under four characters, for example "123", are rejected before any
			// request is made. Longer codes are not capped.
			if(code.length() <4){
				Toast.makeText(EmailVerifyActivity.this, getString(R.string.code_length_error), Toast.LENGTH_SHORT).show();
				break;
			}
			if(type == 1){
				UserController controller = new UserController();
				// The HUD cannot be cancelled, so every terminal callback below dismisses it.
				mProgressHUD = ProgressHUD.show(EmailVerifyActivity.this, getString(R.string.register_in), false, false);
				// The device UUID is computed here so the nested register callback can send it.
				String uuid = new DeviceUuidFactory(getApplicationContext()).getDeviceUuid().toString();
				// The code is checked first (type 0 is registration); only an accepted code registers.
				controller.checkCode(email, code, 0, new UserController.UserCallbackListener() {

					@Override
					public void onSuccess(Object checked) {
						// Only a result equal to the string "0" counts as accepted. Anything else
						// goes through onFail(null), which dismisses the HUD and shows the
						// code-error toast.
						if (!"0".equals(checked)) {
							onFail(null);
							return;
						}
						controller.encryptLocalRegister(email,pwssword, uuid, new UserController.UserCallbackListener() {
					
							@Override
							public void onSuccess(Object result) {
								if (mProgressHUD != null && mProgressHUD.isShowing()) {
									mProgressHUD.dismiss();
								}
								ActivityManager.getInstance().registerOver();
								Toast.makeText(EmailVerifyActivity.this, getString(R.string.register_success), Toast.LENGTH_SHORT).show();
							}
					
							@Override
							public void onFail(String errMsg) {
								if (mProgressHUD != null && mProgressHUD.isShowing()) {
									mProgressHUD.dismiss();
								}
								Toast.makeText(EmailVerifyActivity.this, getString(R.string.register_fail), Toast.LENGTH_SHORT).show();
							}
						});
					}

					@Override
					public void onFail(String errMsg) {
						if (mProgressHUD != null && mProgressHUD.isShowing()) {
							mProgressHUD.dismiss();
						}
						Toast.makeText(EmailVerifyActivity.this, getString(R.string.code_error), Toast.LENGTH_SHORT).show();
					}
				});
			}else{
				UserController controller = new UserController();
				mProgressHUD = ProgressHUD.show(EmailVerifyActivity.this, getString(R.string.reset_pwd_in), false, false);
				// The reset path sends email, new password and code in one request, with no
				// separate checkCode step before it.
				controller.resetPasswordEncrypt(email, pwssword, code, new UserController.UserCallbackListener(){
					@Override
					public void onSuccess(Object result) {
						if (mProgressHUD != null && mProgressHUD.isShowing()) {
							mProgressHUD.dismiss();
						}
						ActivityManager.getInstance().forgetPasswordOver();
						Toast.makeText(EmailVerifyActivity.this, getString(R.string.reset_success), Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onFail(String errMsg) {
						if (mProgressHUD != null && mProgressHUD.isShowing()) {
							mProgressHUD.dismiss();
						}
						Toast.makeText(EmailVerifyActivity.this, getString(R.string.reset_fail), Toast.LENGTH_SHORT).show();
					}

				});
			}
			

			break;
		default:
			break;
		}
	}

	// 倒计时刷新发送按钮
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				// The handler reads time when the message is handled. After the first tick, time
				// is 59 and the button shows "59s", gray and disabled. The tick that brings time
				// to 0 restores the send label, the blue background and the enabled state.
				if (time > 0) {
					btn_send.setText(time + "s");
					btn_send.setBackgroundResource(R.drawable.btn_bg_gray);
					btn_send.setEnabled(false);
				}else{
					btn_send.setText(getString(R.string.send));
					btn_send.setBackgroundResource(R.drawable.btn_bg_blue);
					btn_send.setEnabled(true);
				}
				break;
			}
		}
	};


	private void countDown() {
		runnable = new Runnable() {

			@Override
			public void run() {
				// Exits when time reaches 0, or when runnable has been replaced by a newer
				// countdown or set to null in onDestroy. Starting from 60 this gives 60 ticks, one
				// per second.
				while (time > 0 && runnable == this) {
					time--;
					mHandler.sendEmptyMessage(101);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		ThreadPoolFactory.getCommonThreadPool().execute(runnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A loop that is already running stops at its next check once runnable is null. Removing
		// message 101 drops any update still pending for the button.
		ThreadPoolFactory.getCommonThreadPool().remove(runnable);
		runnable = null;
		mHandler.removeMessages(101);
	}
	
}
