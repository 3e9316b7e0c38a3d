package com.king.world.health.activity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import com.crrepa.ble.conn.bean.CRPMessageInfo;
import com.garsavan.library.utils.LogUtil;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.command.BLEBluetoothManager;
import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.bean.FunctionStatistics;
import com.king.world.health.kct.MessageEvent;
import com.king.world.health.utils.EmojiFilter;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.jalrarel.app.notification.MessageEventNew;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseFragmentActivity
		implements  EasyPermissions.PermissionCallbacks,
		EasyPermissions.RationaleCallbacks {


	/**
	 * Shared by every instance; written only by the connect_state branch below.
	 */
	public static boolean kw11IsConnected = false;						// kw11 是否连接

    /**
     * Timestamps in milliseconds of the last message forwarded per app. They are used for the
     * throttle windows in the notification handler.
     */
    private long lastNotificationTime = 0;
    private long lastNotificationTimeWhatsapp = 0;
    private long lastNotificationTimeVirbe = 0;
    private long lastNotificationTimeGM = 0;
    private long lastNotificationTimeOut = 0;
	/**
	 * One shared instance; SimpleDateFormat is not thread-safe, so keep its use on a single
	 * thread.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");		// 时间格式

	
	 @Subscribe(threadMode = ThreadMode.MAIN)
	 public void onServiceEventMainThread(MessageEventNew event) {
		 // Events with no message text are ignored; only "receive_data_lxmsg" is handled, and any
		 // other message falls through to the default branch.
		 if (event == null || event.getMessage() == null) return;

		 switch (event.getMessage()) {
			 case "receive_data_lxmsg":
				 // The map must carry non-null "packageName" and "content" strings, because the
				 // checks below call methods on both without testing them for null.
				 Map mNotificationMap = (Map) event.getObject();
				 String packageName = (String) mNotificationMap.get("packageName");
				 String msg = (String) mNotificationMap.get("content");
				 Log.e("chenyuTitle", "收到广播消息内容为----"+msg);
				 Log.e("chenyuTitle", "收到广播消息内容包名为----"+packageName);
				 String title = (String) mNotificationMap.get("title");
				 String id = (String) mNotificationMap.get("id");
				 String tag = (String) mNotificationMap.get("tag");
				 String time = (String) mNotificationMap.get("time");
				 String typeSimg = (String) mNotificationMap.get("type");
				 // WhatsApp group summaries whose content is only the app name are dropped;
				 // equalsIgnoreCase makes this match every casing.
				 if (packageName.equalsIgnoreCase("com.whatsapp") && msg.equalsIgnoreCase("WhatsApp")) {//whatsApp group
					 return ;
				 }

				 if (packageName.equalsIgnoreCase("com.whatsapp") && msg.equalsIgnoreCase("whatsapp")) {//whatsApp group
					 return ;
				 }
				 if (packageName.equalsIgnoreCase("com.whatsapp") && msg.equalsIgnoreCase("Whatsapp")) {//whatsApp group
					 return ;
				 }

				 // Facebook notifications whose text contains the localized touch_thin string are
				 // dropped before anything else is done with them.
				 if (packageName.equalsIgnoreCase("com.facebook.katana") && !TextUtils.isEmpty(msg) && msg.contains(getString(R.string.touch_thin))) {//facebook group
					 return ;
				 }

				 // Setting the text passes it through the EmojiFilter, so msg comes back with
				 // emoji removed; Viber and WhatsApp content keeps its emoji.
				 if (!packageName.equalsIgnoreCase("com.viber.voip") && !packageName.equalsIgnoreCase("com.whatsapp")) {
					 EditText editText = new EditText(this);
					 //过滤表情符号
					 editText.setFilters(new InputFilter[]{new EmojiFilter()});
					 editText.setText(msg);
					 msg = editText.getText().toString();
				 }
				 // Content that is only ":" or ":null" is dropped.
				 if ((msg.contains(":") && msg.length() == 1) || msg.equalsIgnoreCase(":null")) {
					 Log.e("notificationDataManager", "NotificationReceiver：消息被过滤了22222");
					 return;
				 }

				 // QQ 消息中重复的部分只保留一次
				 String[] special = msg.split(":");
				 if (special != null && special.length == 3 && ("com.tencent.mobileqq".equals(packageName))) {
					 if (special[0].equalsIgnoreCase(special[1])) {
						 msg = special[0] + ":" + special[2];
						 Log.e("notificationDataManager", "content为：--" + msg);
						 Log.e("notificationDataManager", "content为：--" + special[0] + "---" + special[1] + "---" + special[2]);
					 } else {
						 msg = special[0] + ":" + special[1] + ":" + special[2];
						 Log.e("notificationDataManager", "content为：--" + msg);
						 Log.e("notificationDataManager", "content为：--" + special[0] + "---" + special[1] + "---" + special[2]);
					 }
				 }

				 if (special != null && special.length == 4 && ("com.tencent.mobileqq".equals(packageName))) {
					 if (special[2].equalsIgnoreCase(special[3])) {
						 msg = special[0] + ":" + special[1] + ":" + special[2];
						 Log.e("notificationDataManager", "2222content为：--" + msg);
						 Log.e("notificationDataManager", "222content为：--" + special[0] + "---" + special[1] + "---" + special[2] + "---" + special[3]);
					 } else {
						 msg = special[0] + ":" + special[1] + ":" + special[2] + ":" + special[3];
						 Log.e("notificationDataManager", "2222content为：--" + msg);
						 Log.e("notificationDataManager", "222content为：--" + special[0] + "---" + special[1] + "---" + special[2] + "---" + special[3]);
					 }
				 }

				 // special was split before the QQ rewrite, which never applies to WhatsApp.
				 // Example: "WhatsApp:Tom:hi" becomes "Tom:hi".
				 if (packageName.equalsIgnoreCase("com.whatsapp") && (msg.contains("WhatsApp") || msg.contains("whatsapp"))) {
					 if (special != null && special.length == 3) {
						 msg = special[1] + ":" + special[2];
					 }
				 }

				 // Drops a title with an empty body, e.g. "Tom:" or "Tom::", which split to a
				 // single part.
				 if (msg.contains(":") && msg.split(":").length == 1) {
					 return ;
				 }

				 // Each throttle window is measured from the last message actually handed to the
				 // watch. WhatsApp and Viber use 2000 ms; Outlook, Gmail and SMS use 500 ms. The
				 // timestamps start at 0, so the first message is never throttled.
				 if (packageName.equalsIgnoreCase("com.whatsapp")) {//whatsApp
					 if (System.currentTimeMillis() - lastNotificationTimeWhatsapp < 2000) {
						 Log.e("chenyu", "Whatsapp消息被过滤了----222222");
						 return;
					 }
				 }

				 if (packageName.equalsIgnoreCase("com.microsoft.office.outlook")) {//outLook
					 if (System.currentTimeMillis() - lastNotificationTimeOut < 500) {
						 return;
					 }
				 }
				 if (packageName.equalsIgnoreCase("com.google.android.gm")) {//gogleMail
					 if (System.currentTimeMillis() - lastNotificationTimeGM < 500) {
						 return;
					 }
				 }
				 if (packageName.equalsIgnoreCase("com.viber.voip")) {//viber
					 if (System.currentTimeMillis() - lastNotificationTimeVirbe < 2000) {
						 Log.e("chenyu", "viber消息被过滤了----111111");
						 return;
					 }
				 }

				 if (packageName.equalsIgnoreCase("com.android.mms") || packageName.equalsIgnoreCase("com.samsung.android.messaging")) {
					 if (System.currentTimeMillis() - lastNotificationTime < 500) {
						 return;
					 }
				 }

				 // The push counter is recorded here, after throttling but before the watch type
				 // is checked, so it counts messages that a watch type below may still not send.
				 FunctionStatistics functionStatistics = new FunctionStatistics();
				 functionStatistics.setPushMsg(1);
				 SharedPreferencesUtils.setFunctionStatistics(functionStatistics);

				 LogUtil.i("wl", "----mNotificationReceiver------" + packageName + ",msg:" + msg);

				 if (msg.contains(":") && msg.length() == 1) {
					 return;
				 }
				 // Type "9" needs title, id, tag and time all non-empty. Fields are joined with
				 // "♖" in the order title, msg, time, tag, id, type; a null type is appended as
				 // the text "null".
				 if (SharedPreferencesUtils.getWatchType().equals("9")) {
					 if (TextUtils.isEmpty(title) || TextUtils.isEmpty(id) || TextUtils.isEmpty(tag) || TextUtils.isEmpty(time)) {
						 return;
					 }
					 StringBuffer buffer = new StringBuffer();
					 buffer.append(title).append("♖").append(msg).append("♖").append(time).append("♖").append(tag).append("♖").append(id).append("♖").append(typeSimg);
					 sendNotificationby6580(buffer.toString());//推送给手表的消息
				 } else if (SharedPreferencesUtils.getWatchType().equals("5") ||
						 SharedPreferencesUtils.getWatchType().equals("8") ||
						 SharedPreferencesUtils.getWatchType().equals("10")) {

					 if (packageName.equals("com.tencent.mobileqq")) {
					 } else if (packageName.equals("com.tencent.mm")) {
					 } else if (packageName.equals("com.facebook.katana")) {
					 } else if (packageName.equals("com.twitter.android")) {
					 } else if (packageName.equals("com.android.incallui")) {
					 } else if (packageName.equals("com.android.server.telecom")) {
					 } else if (packageName.equals("com.android.mms")) {
						 TextUtils.isEmpty(title);
					 }
				 } else if (SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
					 Log.e("chenyu", "kw10 --- 666当前收到的消息内容为---" + msg);
					 if (packageName.equals("com.tencent.mobileqq")) {//qq
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 2);
							 LogUtil.i("wl", "qqqqqqqqqq");
						 }
					 } else if (packageName.equals("com.tencent.mm")) {//weixin
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 3);
						 }
					 } else if (packageName.equals("com.facebook.katana") || packageName.equals("com.facebook.orca")) {//facebook
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 7);
						 }
					 } else if (packageName.equals("com.twitter.android")) {//twitter
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 9);
						 }
					 } else if (packageName.contains("com.skype.")) {//skype
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 5);
						 }
					 } else if (packageName.equals("com.whatsapp")) {//whatsapp
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 6);
							 Log.e("chenyuTitle", "推送给手表的Whatsapp消息---" + msg);
							 lastNotificationTimeWhatsapp = System.currentTimeMillis();
						 }
					 } else if (packageName.equals("com.linkedin.android")) {//linekdin
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 8);
						 }
					 } else if (packageName.equals("jp.naver.line.android")) {//line
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 11);
						 }
					 } else if (packageName.equals("com.viber.voip")) {//viber
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 10);
							 lastNotificationTimeVirbe = System.currentTimeMillis();
						 }
					 } else if (packageName.equals("com.google.android.gm")) {//gogleMail
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 14);
							 lastNotificationTimeGM = System.currentTimeMillis();
						 }
					 } else if (packageName.equals("com.microsoft.office.outlook")) {//outLook
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 15);
							 lastNotificationTimeOut = System.currentTimeMillis();
						 }
					 } else if (packageName.equals("com.instagram.android")) {//Instagram
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 16);
							 Log.e("chenyu", "kw10 --- 666当前推送的消息内容为---" + msg);
						 }
					 } else if (packageName.equals("com.snapchat.android")) {//snapchat
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 17);
						 }
					 } else if (packageName.equals("com.android.incallui")) {
					 } else if (packageName.equals("com.android.server.telecom")) {
					 } else if (packageName.equals("com.android.mms")) {
					 } else {
					 }

				 } else if (SharedPreferencesUtils.getWatchType().equals("13")) {
					 if (packageName.equals("com.tencent.mobileqq")) {//qq
						 sendNotificationbyKW11(msg, 2);
					 } else if (packageName.equals("com.tencent.mm")) {//weixin
						 sendNotificationbyKW11(msg, 3);
					 } else if (packageName.equals("com.facebook.katana")) {//facebook
						 sendNotificationbyKW11(msg, 4);
					 } else if (packageName.equals("com.twitter.android")) {//twitter
						 sendNotificationbyKW11(msg, 6);
					 } else if (packageName.equals("com.facebook.orca")) {//facebook_Messager
						 sendNotificationbyKW11(msg, 5);
					 } else if (packageName.equals("com.whatsapp")) {//whatsapp
						 sendNotificationbyKW11(msg, 7);
						 lastNotificationTimeWhatsapp = System.currentTimeMillis();
					 } else if (packageName.equals("com.linkedin.android")) {//linekdin
						 sendNotificationbyKW11(msg, 9);
					 } else if (packageName.equals("com.instagram.android")) {//Instagram
						 sendNotificationbyKW11(msg, 8);
					 } else {//Other
						 sendNotificationbyKW11(msg, 10);
					 }
				 } else if (SharedPreferencesUtils.getWatchType().equals("14")) {
					 if (packageName.equals("com.tencent.mobileqq")) {//qq
						 if (MyApplication.mCRPBleConnection != null) {
							 CRPMessageInfo messageInfo = new CRPMessageInfo();
							 messageInfo.setMessage(msg);
							 messageInfo.setType(3);
							 messageInfo.setVersionCode(0xb0);
							 MyApplication.mCRPBleConnection.sendMessage(messageInfo);
						 }
					 } else if (packageName.equals("com.tencent.mm")) {//weixin
						 if (MyApplication.mCRPBleConnection != null) {
							 CRPMessageInfo messageInfo = new CRPMessageInfo();
							 messageInfo.setMessage(msg);
							 messageInfo.setType(2);
							 messageInfo.setVersionCode(0xb0);
							 MyApplication.mCRPBleConnection.sendMessage(messageInfo);
						 }
					 } else if (packageName.equals("com.facebook.katana")) {//facebook
						 if (MyApplication.mCRPBleConnection != null) {
							 CRPMessageInfo messageInfo = new CRPMessageInfo();
							 messageInfo.setMessage(msg);
							 messageInfo.setType(34);
							 messageInfo.setVersionCode(0xb0);
							 MyApplication.mCRPBleConnection.sendMessage(messageInfo);
						 }
					 } else if (packageName.equals("com.twitter.android")) {//twitter
						 if (MyApplication.mCRPBleConnection != null) {
							 CRPMessageInfo messageInfo = new CRPMessageInfo();
							 messageInfo.setMessage(msg);
							 messageInfo.setType(35);
							 messageInfo.setVersionCode(0xb0);
							 MyApplication.mCRPBleConnection.sendMessage(messageInfo);
						 }
					 } else if (packageName.contains("com.skype.")) {//skype
						 if (MyApplication.mCRPBleConnection != null) {
							 CRPMessageInfo messageInfo = new CRPMessageInfo();
							 messageInfo.setMessage(msg);
							 messageInfo.setType(7);
							 messageInfo.setVersionCode(0xb0);
							 MyApplication.mCRPBleConnection.sendMessage(messageInfo);
						 }
					 } else if (packageName.equals("com.whatsapp")) {//whatsapp
						 if (MyApplication.mCRPBleConnection != null) {
							 CRPMessageInfo messageInfo = new CRPMessageInfo();
							 messageInfo.setMessage(msg);
							 messageInfo.setType(4);
							 messageInfo.setVersionCode(0xb0);
							 MyApplication.mCRPBleConnection.sendMessage(messageInfo);
							 lastNotificationTimeWhatsapp = System.currentTimeMillis();
						 }
					 } else if (packageName.equals("com.instagram.android")) {//instagram
						 if (MyApplication.mCRPBleConnection != null) {
							 CRPMessageInfo messageInfo = new CRPMessageInfo();
							 messageInfo.setMessage(msg);
							 messageInfo.setType(6);
							 messageInfo.setVersionCode(0xb0);
							 MyApplication.mCRPBleConnection.sendMessage(messageInfo);
						 }
					 } else if (packageName.equals("jp.naver.line.android")) {//line
						 if (MyApplication.mCRPBleConnection != null) {
							 CRPMessageInfo messageInfo = new CRPMessageInfo();
							 messageInfo.setMessage(msg);
							 messageInfo.setType(9);
							 messageInfo.setVersionCode(0xb0);
							 MyApplication.mCRPBleConnection.sendMessage(messageInfo);
						 }
					 } else if (packageName.equals("com.android.incallui")) {
					 } else if (packageName.equals("com.android.server.telecom")) {
					 } else if (packageName.equals("com.android.contacts") && "misscall".equals(msg)) {
					 } else {
						 if (MyApplication.mCRPBleConnection != null) {
							 MyApplication.mCRPBleConnection.sendOtherMessageState(true);
							 CRPMessageInfo messageInfo = new CRPMessageInfo();
							 messageInfo.setMessage(msg);
							 messageInfo.setType(128);
							 messageInfo.setVersionCode(0xb0);
							 MyApplication.mCRPBleConnection.sendMessage(messageInfo);
						 }
					 }
				 }
				 break;
			 default:
				 break;
		 }
	 }

	/**
	 * Handles connection-state and data events for the kw11 link; events with no message text are
	 * ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onServiceEventMainThread(MessageEvent event) {
		if (event == null || event.getMessage() == null) return;
		Log.e("chenyuTitle", "收到EventBus广播为----"+event.getMessage());
		switch (event.getMessage()) {
			case "connect_state":
				// The object must be a non-null Integer, or unboxing throws.
				int connectState = (Integer)event.getObject();
				LogUtil.i("wl", "---onServiceEventMainThread---connect_state--" + connectState);
				// States 0, 2 and 4 all clear kw11IsConnected; only 4 also stops ringing and
				// vibration and posts 102. State 3 sets it and posts 101. Other values change
				// nothing.
				if (connectState == 0) {

					kw11IsConnected = false;

				} else if (connectState == 2) {	// 当前为断开连接状态

					kw11IsConnected = false;

				} else if (connectState == 3) { // 当前为连接状态
					kw11IsConnected = true;

					mHandler.sendEmptyMessage(101);

				} else if (connectState == 4) { // 当前为断开连接状态
					kw11IsConnected = false;
					stopRingAndVib();
					mHandler.sendEmptyMessage(102);
				}
				break;
			case "receive_data":
				Map dataMap = (Map)event.getObject();
				// Type 0 only posts 109; type 5 and unknown types are ignored.
				int type = (int)dataMap.get("type"); // 1-实时计步 2-历史计步 3-心率 4-寻找手机 6-打开相机 7-拍照 8-关闭相机
				switch (type) {
					case 0:
						mHandler.sendEmptyMessage(109);
						break;

					case 1:
						int realSteps = (int)dataMap.get("steps");
						// Real-time distance and calorie arrive as Float, while history values
						// arrive as Double; reading either with the other type throws
						// ClassCastException.
						Float realDistance = (Float)dataMap.get("distance");
						Float realCalorie = (Float)dataMap.get("calorie");
						uploadPedometerDataByKW11Local(realSteps, realDistance,  realCalorie, new Date());
						break;
					case 2:
						int hisStepNum = (int)dataMap.get("steps");
						float hisCalorie = (float)(double)dataMap.get("calorie");
						float hisDistance = (float)(double)dataMap.get("distance");
						String segmentationTime = (String)dataMap.get("datetime");
						segmentationStepDataAnalysisLocalByKW11(hisStepNum, hisDistance, hisCalorie, segmentationTime);
						break;
					case 3:
						int heartRate = (int)dataMap.get("heart_rate");
						heartDataAnalysisLocalByKW11(heartRate, System.currentTimeMillis());
						break;
					case 4:
						findPhoneByKW11();
						break;
					case 6:
						openCameraByKW11();
						break;
					case 7:
						photographByKW11();
						break;
					case 8:
						closeCameraByKW11();
						break;
					default:
						break;
				}

				break;
		}
	}

	/**
	 * Sends the sync commands in this order, one after another. Only the time, language and
	 * user-info packets are checked for null before sending.
	 */
	public void synKW11Data() {
		synKW11Times();
		synKW11Language();
		synKW11UserInfo();
		synKW11DeviceInfo();
		synKW11RealTimeSteps();
		synKW11HistorySteps();
		synKW11RealTimeHeartRate();
		synKW11HistorySleep();
	}

	/**
	 * 同步时间
	 */
	private void synKW11Times () {
		// The sync-time statistic is recorded even when the packer returns null and nothing is
		// sent.
		byte []setTimeByte = BLEBluetoothManager.BLE_COMMAND_a2d_settime_pack();
		if (setTimeByte != null) {
			KCTBluetoothManager.getInstance().sendCommand_a2d(setTimeByte);
		}
		FunctionStatistics functionStatistics = new FunctionStatistics();
		functionStatistics.setSynTime(1);
		SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
	}

	/**
	 * 同步语言
	 */
	private void synKW11Language() {
		byte []setSystemDataByte = BLEBluetoothManager.BLE_COMMAND_a2d_setSystemData_pack(this);
		if (setSystemDataByte != null) {
			KCTBluetoothManager.getInstance().sendCommand_a2d(setSystemDataByte);
		}
	}

	/**
	 * 同步实时计步
	 */
	private void synKW11RealTimeSteps() {
		byte []synRealTimeStepBytes = BLEBluetoothManager.BLE_COMMAND_a2d_synRealData_pack(3);
		KCTBluetoothManager.getInstance().sendCommand_a2d(synRealTimeStepBytes);
	}

	/**
	 * 同步历史计步
	 */
	private void synKW11HistorySteps() {
		// The same packer serves steps (3) and sleep (1). Both pass the current time formatted as
		// yyyy-MM-dd-HH-mm-ss.
		byte []synHistoryStepBytes = BLEBluetoothManager.BLE_COMMAND_a2d_synData_pack(3,
				simpleDateFormat.format(new Date()));
		KCTBluetoothManager.getInstance().sendCommand_a2d(synHistoryStepBytes);
	}

	/**
	 * 同步实时心率
	 */
	private void synKW11RealTimeHeartRate() {
		byte []synRealTimeHeartRateBytes = BLEBluetoothManager.BLE_COMMAND_a2d_synRealData_pack(2);
		KCTBluetoothManager.getInstance().sendCommand_a2d(synRealTimeHeartRateBytes);
	}

	/**
	 * 同步用户信息
	 */
	private void synKW11UserInfo () {
		// 1 only when the stored gender equals the localized "male" string; any other value,
		// including another language's text, gives 0.
		int gender = SharedPreferencesUtils.getGender().equals(MyApplication.getContext().getString(R.string.male)) ? 1 : 0; // 0-女 1-男
		Map<String,Object> stringObjectMap = new HashMap<>();
		stringObjectMap.put("sex",gender);
		// Weight, height and step goal must be stored as integer text; anything else, such as
		// "65.5" or an empty string, makes parseInt throw.
		stringObjectMap.put("weight", Integer.parseInt(SharedPreferencesUtils.getWeight()));
		stringObjectMap.put("height", Integer.parseInt(SharedPreferencesUtils.getHeight()));
		// getAge() holds a birth time in milliseconds, which is converted to an age here.
		stringObjectMap.put("age", SharedPreferencesUtils.getAgeFromBirthTime(new Date(SharedPreferencesUtils.getAge())));
		stringObjectMap.put("goal", Integer.parseInt(SharedPreferencesUtils.getStepGoal()));
		byte []setInformationBytes = BLEBluetoothManager.BLE_COMMAND_a2d_setInformation_pack(this, stringObjectMap);
		LogUtil.i("wl", "--synKW11UserInfo-" + gender + "--" + Integer.parseInt(SharedPreferencesUtils.getWeight()) + "--" + Integer.parseInt(SharedPreferencesUtils.getHeight())
		 + "---" + SharedPreferencesUtils.getAgeFromBirthTime(new Date(SharedPreferencesUtils.getAge()))
		 + "---" + Integer.parseInt(SharedPreferencesUtils.getStepGoal()));
		if (setInformationBytes != null) {
			KCTBluetoothManager.getInstance().sendCommand_a2d(setInformationBytes);
		}
	}

	/**
	 * 获取手环设置
	 */
	private void synKW11DeviceInfo() {
		byte []realTimeStepBytes = BLEBluetoothManager.BLE_COMMAND_a2d_getBraceletSet_pack();
		KCTBluetoothManager.getInstance().sendCommand_a2d(realTimeStepBytes);
	}

	/**
	 * 同步历史睡眠
	 */
	private void synKW11HistorySleep() {
		byte []synHistoryStepBytes = BLEBluetoothManager.BLE_COMMAND_a2d_synData_pack(1,
				simpleDateFormat.format(new Date()));
		KCTBluetoothManager.getInstance().sendCommand_a2d(synHistoryStepBytes);
	}

	/**
	 * 寻找手机
	 */
	private void findPhoneByKW11() {
		// Starts ringing and vibration for the stored device address, then posts 108 after 10000
		// ms (10 s).
		applyRingAndVib(SharedPreferencesUtils.getDeviceMacAddress());
		mHandler.sendEmptyMessageDelayed(108,10000);
	}
}
