/*
 * Collects a feedback message with one of three categories and an optional contact email, then
 * submits them through UserController. Each category button sets the int type and calls
 * chooseType, which restyles all three so only the chosen one is highlighted. Submit trims both
 * inputs and checks them with TextUtils and emailFormat before sending type, content and contact.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于反馈界面
 */
public class FeedbackActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ImageView iv_back;
	private Button btn_save;
	private TextView tv_title;
	private Button btn_type1;
	private Button btn_type2;
	private Button btn_type3;
	private Button btn_submit;
	
	private EditText ed_content;
	private EditText ed_contact;
	
	/**
	 * Starts at 1 to match btn_type1, which findViews styles as selected. It is sent as it stands
	 * with the feedback.
	 */
	private int type = 1;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	protected void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.feedback));
		btn_save = (Button) findViewById(R.id.btn_right);
		btn_type1 = (Button) findViewById(R.id.btn_type1);
		btn_type2 = (Button) findViewById(R.id.btn_type2);
		btn_type3 = (Button) findViewById(R.id.btn_type3);
		// Pre-highlights the default category, since chooseType is not called on startup.
		btn_type1.setBackgroundResource(R.drawable.shap_btn_stroke_blue);
		btn_type1.setTextColor(getResources().getColor(R.color.fb_color));
		btn_submit = (Button) findViewById(R.id.btn_submit);
		
		ed_content = (EditText) findViewById(R.id.ed_content);
		ed_contact = (EditText) findViewById(R.id.ed_contact);

		iv_back.setOnClickListener(this);
		btn_type1.setOnClickListener(this);
		btn_type2.setOnClickListener(this);
		btn_type3.setOnClickListener(this);
		btn_submit.setOnClickListener(this);

		btn_save.setVisibility(View.GONE);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_type1:
			type = 1;
			chooseType(1);
			break;
		case R.id.btn_type2:
			type = 2;
			chooseType(2);
			break;
		case R.id.btn_type3:
			type = 3;
			chooseType(3);
			
			break;
		case R.id.btn_submit:
			String content = ed_content.getText().toString().trim();
			String contact = ed_contact.getText().toString().trim();

			if (TextUtils.isEmpty(content)) {
				Toast.makeText(FeedbackActivity.this, getString(R.string.content_not_null), Toast.LENGTH_SHORT).show();
				break;
			}
			
			// Contact may be left blank. If it is entered it must pass emailFormat, so "a@b" is
			// rejected with the email error.
			if (!TextUtils.isEmpty(contact) && !emailFormat(contact)) {
				Toast.makeText(FeedbackActivity.this, getString(R.string.email_error), Toast.LENGTH_SHORT).show();
				break;
			}
			
			UserController controller = new UserController();
			// A blank contact is sent as an empty string.
			controller.feedback(type ,content, contact, new UserController.UserCallbackListener(){

				@Override
				public void onSuccess(Object result) {
					Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_success), Toast.LENGTH_SHORT).show();
					// The screen closes only on success. On failure errMsg is shown as it stands,
					// and the inputs stay for another try.
					finish();
				}

				@Override
				public void onFail(String errMsg) {
					Toast.makeText(FeedbackActivity.this, errMsg, Toast.LENGTH_SHORT).show();
				}
				
			});
			
			break;
		default:
			break;
		}
	}
	

	
	/**
	 * 邮箱的正则判断
	 */
	private boolean emailFormat(String email) {
		boolean tag = true;
		// matches() needs the whole string to fit. For example, "a.b@c-d.com" passes as a, .b, @,
		// c, -d, .com, while "a@b" fails because there is no dot part after the domain.
		String pattern1 = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		final Pattern pattern = Pattern.compile(pattern1);
		final Matcher mat = pattern.matcher(email);
		if (!mat.matches()) {
			tag = false;
		}
		return tag;
	}
	
	
	/**
	 * Values other than 1 to 3 change nothing. The selected button gets the blue stroke and
	 * fb_color text, and the other two get the black stroke and light-black text.
	 */
	private void chooseType(int i){
		switch (i) {
		case 1:
			btn_type1.setBackgroundResource(R.drawable.shap_btn_stroke_blue);
			btn_type1.setTextColor(getResources().getColor(R.color.fb_color));
			btn_type2.setBackgroundResource(R.drawable.shap_btn_stroke_black);
			btn_type2.setTextColor(getResources().getColor(R.color.text_light_black));
			btn_type3.setBackgroundResource(R.drawable.shap_btn_stroke_black);
			btn_type3.setTextColor(getResources().getColor(R.color.text_light_black));
			break;
		case 2:
			btn_type1.setBackgroundResource(R.drawable.shap_btn_stroke_black);
			btn_type1.setTextColor(getResources().getColor(R.color.text_light_black));
			btn_type2.setBackgroundResource(R.drawable.shap_btn_stroke_blue);
			btn_type2.setTextColor(getResources().getColor(R.color.fb_color));
			btn_type3.setBackgroundResource(R.drawable.shap_btn_stroke_black);
			btn_type3.setTextColor(getResources().getColor(R.color.text_light_black));
			break;
		case 3:
			btn_type1.setBackgroundResource(R.drawable.shap_btn_stroke_black);
			btn_type1.setTextColor(getResources().getColor(R.color.text_light_black));
			btn_type2.setBackgroundResource(R.drawable.shap_btn_stroke_black);
			btn_type2.setTextColor(getResources().getColor(R.color.text_light_black));
			btn_type3.setBackgroundResource(R.drawable.shap_btn_stroke_blue);
			btn_type3.setTextColor(getResources().getColor(R.color.fb_color));
			break;

		default:
			break;
		}
	}
	


}
