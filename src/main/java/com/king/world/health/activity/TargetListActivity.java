/*
 * Lets the user pick a daily step goal from a list and saves it, either at once or after the watch
 * confirms it. init fills 33 goals and marks the stored one, and a row tap moves the shared index
 * field. Save either stores list.get(index) directly for watch types 5, 8 and 10, or builds a
 * pedometer command for the current protocol type and broadcasts it. The receiver registered in
 * findViews waits for the matching reply, then stores the same indexed goal and closes; onDestroy
 * unregisters it.
 */
package com.king.world.health.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.adapter.TargetListAdapter;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动目标
 * 
 */
public class TargetListActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ListView listView;
	private ImageView iv_back;
	private TextView tv_title;
	private Button btn_save;

	private List<String> list = new ArrayList<String>();
	private TargetListAdapter adapter;
	/**
	 * Position of the chosen goal in list; it stays 0, the 4000 entry, when the stored goal
	 * matches none of the entries.
	 */
	private int index;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_target);
	}

	@Override
	protected void findViews() {
		listView = findViewById(R.id.listView);
		iv_back = findViewById(R.id.iv_left);
		btn_save = findViewById(R.id.btn_right);
		tv_title = findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.target));
		btn_save.setText(getString(R.string.save));

		iv_back.setImageResource(R.mipmap.all_cancle);
		iv_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				index = position;
				// The adapter is rebuilt with the new index so the highlighted row moves to the
				// tapped one.
				adapter = new TargetListAdapter(list, index,
						TargetListActivity.this);
				listView.setAdapter(adapter);
				listView.setSelection(position);
			}
		});

		 // Registered before init and kept until onDestroy, so replies to Save are heard for as
		 // long as the screen is open.
		 IntentFilter filter1 = new IntentFilter();
		 filter1.addAction("kct_pedometer");
		 // From API 33 the exported flag is passed explicitly, since newer platforms require a
		 // flag for receivers registered at runtime.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			 registerReceiver(excdControllerReceiver, filter1, Context.RECEIVER_EXPORTED);
		 } else {
			 registerReceiver(excdControllerReceiver, filter1);
		 }

		init();
	}

	@Override
	public void init() {
		// i from 0 to 32 gives 33 goals from 4000 to 20000 in steps of 500; for example, i = 8
		// gives 8000.
		for (int i = 0; i <= 32; i++) {
			int target = 4000 + 500 * i;
			if (SharedPreferencesUtils.getStepGoal().equals(
					String.valueOf(target))) {
				index = i;
			}
			list.add(String.valueOf(target));
		}
		adapter = new TargetListAdapter(list, index, this);
		listView.setAdapter(adapter);
		listView.setSelection(index);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_left) {
			finish();
		} else if (id == R.id.btn_right) {
			// For these watch types no command is sent; the goal is saved locally and the screen
			// closes at once.
			if (SharedPreferencesUtils.getWatchType().equals("5")
					|| SharedPreferencesUtils.getWatchType().equals("8")
					|| SharedPreferencesUtils.getWatchType().equals("10")) {
				SharedPreferencesUtils.setStepGoal(list.get(index));
				finish();
			} else {
				// Protocol types 0, 1 and 2 each use their own payload. For any other value
				// nothing is sent and the screen stays open.
				if (SharedPreferencesUtils.getBtProtocolType().equals("0")) {
					String paramData = "PS,SET," + list.get(index) + "|"
							+ SharedPreferencesUtils.getHeight() + "|"
							+ SharedPreferencesUtils.getWeight();
					// The number before the payload is its character length: "SET,23,8000" is 11
					// characters, giving "KCT_PEDOMETER kct_pedometer 0 0 11 SET,23,8000".
					String data = "KCT_PEDOMETER kct_pedometer 0 0 "
							+ paramData.length() + " " + paramData;
					setTarget(data);
					LogUtil.i("wl", "设置目标指令：" + data);
				} else if (SharedPreferencesUtils.getBtProtocolType().equals("1")) {
					String sex = "0";
					// The watch takes male as "1" and female as "0" (getGender gives the label).
					if (SharedPreferencesUtils.getGender().equals(getString(R.string.male))) {
						sex = "1";
					}
					String paramData = "SET,10," + list.get(index) + "|" + sex
							+ "|" + SharedPreferencesUtils.getHeight() + "|"
							+ SharedPreferencesUtils.getWeight();
					String data = "KCT_PEDOMETER kct_pedometer 0 0 "
							+ paramData.length() + " " + paramData;
					setTarget(data);
					LogUtil.i("wl", "设置目标指令：" + data);
				} else if (SharedPreferencesUtils.getBtProtocolType().equals("2")) {
					String paramData = "SET,23," + list.get(index) ;
					String data = "KCT_PEDOMETER kct_pedometer 0 0 "
							+ paramData.length() + " " + paramData;
					setTarget(data);
					LogUtil.i("wl", "设置目标指令：" + data);
				}
			}
		}
	}

	/**
	 * Sends the command string as bytes under EXTRA_DATA in a broadcast; the goal is not stored
	 * here, only when a matching reply arrives.
	 */
	private void setTarget(String data) {
		Intent intent = new Intent();
		intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
		intent.putExtra("EXTRA_DATA", data.getBytes());
		sendBroadcast(intent);
	}

	private BroadcastReceiver excdControllerReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("kct_pedometer".equals(intent.getAction())) {
				byte[] datas = intent
						.getByteArrayExtra("EXTRA_DATA");
				if (datas != null) {
					String dataStr = new String(datas);
					// Only the last space-separated token is compared, and each protocol type has
					// one accepted reply that stores the goal and closes the screen.
					String[] dataArray = dataStr.split(" ");

					// Store the goal once the watch acknowledges it
					if ("PS,RET".equals(dataArray[dataArray.length - 1])) {
						SharedPreferencesUtils.setStepGoal(list.get(index));
						finish();
					}else if ("RET,SET,10,1".equals(dataArray[dataArray.length - 1])) {
						SharedPreferencesUtils.setStepGoal(list.get(index));
						finish();
					}else if ("RET,SET,23,ok".equals(dataArray[dataArray.length - 1])) {
						SharedPreferencesUtils.setStepGoal(list.get(index));
						finish();
					}
				}
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (excdControllerReceiver != null)
			unregisterReceiver(excdControllerReceiver);
	}
}
