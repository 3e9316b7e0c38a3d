/*
 * Shows a rotating radar image while asking the connected wearable to alert, and lets the user
 * stop and restart that search with one text button. findViews starts the search at once, and
 * isStop records which action the next tap on tv_stop takes. For watch types "5", "8" and "10"
 * only the animation runs, and no wearable call is made.
 */
package com.king.world.health.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.world.health.R;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.mediatek.leprofiles.PxpFmStatusRegister;
import com.mediatek.wearable.WearableManager;
import com.jalrarel.bluetoothle.LocalPxpFmpController;

/**
 * 查找设备界面
 */
public class FindDeviceActivity extends BaseFragmentActivity implements View.OnClickListener{

	private ImageView iv_radar,iv_back,iv_date;
	private TextView tv_title,tv_stop;
	private boolean isStop;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_find_device);
		
	}

	@Override
	protected void findViews() {
		iv_radar = (ImageView) findViewById(R.id.iv_radar);
		iv_back = (ImageView) findViewById(R.id.iv_left);
		iv_date = (ImageView) findViewById(R.id.iv_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_stop = (TextView) findViewById(R.id.tv_stop);
		tv_title.setText(getString(R.string.device));
		iv_back.setImageResource(R.mipmap.all_cancle);
		iv_date.setVisibility(View.GONE);
		iv_back.setOnClickListener(this);
		tv_stop.setOnClickListener(this);
		findDevice();

	}
	
	/**
	 * 开始查找
	 */
	private void findDevice(){
		Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.anim_round_rotate);
		LinearInterpolator lir = new LinearInterpolator();
		rotateAnim.setInterpolator(lir);
		iv_radar.startAnimation(rotateAnim);
		// The animation starts before this check, so it keeps spinning even when the toast reports
		// no connection and the method returns.
		if(!SharedPreferencesUtils.getWatchType().equals("5") &&!SharedPreferencesUtils.getWatchType().equals("8")&&!SharedPreferencesUtils.getWatchType().equals("10")){
		if(WearableManager.getInstance().getRemoteDevice() == null || !WearableManager.getInstance().isAvailable()){
			Toast.makeText(this, getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
			return;
		}
		     if(PxpFmStatusRegister.getInstance().getFindMeStatus() == 2){
		    	 LocalPxpFmpController.findTargetDevice(0);
		     }else{
		    	 LocalPxpFmpController.findTargetDevice(2);
		     }
		}
	}
	
	/**
	 * 停止查找
	 */
	private void stopFind(){
		// Both branches set isStop, clear the animation and show the start label. Only the first
		// also stops the alert on the remote device.
		if(!SharedPreferencesUtils.getWatchType().equals("5") &&!SharedPreferencesUtils.getWatchType().equals("8")&&!SharedPreferencesUtils.getWatchType().equals("10")){
			isStop = true;
			LocalPxpFmpController.stopRemotePxpAlert(WearableManager.getInstance().getRemoteDevice());
			iv_radar.clearAnimation();
			tv_stop.setText(getString(R.string.start_search));
		}else{
			isStop = true;
			iv_radar.clearAnimation();
			tv_stop.setText(getString(R.string.start_search));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_stop:
			// isStop starts false, so the first tap stops the search. A restart sets the label and
			// clears isStop even if findDevice returned early for lack of a connection.
			if (!isStop) {
				stopFind();
			}else{
				findDevice();
				tv_stop.setText(getString(R.string.stop_search));
				isStop = false;
			}
			
			
		default:
			break;
		}
		
	}

}
