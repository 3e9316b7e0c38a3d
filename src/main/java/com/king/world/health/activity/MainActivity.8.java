package com.king.world.health.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garsavan.library.interfaces.JsonUtil;
import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.application.ActivityManager;
import com.king.world.health.application.MyApplication;
import com.king.world.health.bean.FunctionStatistics;
import com.king.world.health.bean.HeartRateLocal;
import com.king.world.health.bean.PedometerJsonData;
import com.king.world.health.bean.SleepInfoJsonData;
import com.king.world.health.bean.SleepInfoLocal;
import com.king.world.health.bean.SleepJsonData;
import com.king.world.health.bean.SleepStatus;
import com.king.world.health.bean.WatchSportData;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.controller.UserController;
import com.king.world.health.database.HeartRateDao;
import com.king.world.health.database.HeartRateLocalDao;
import com.king.world.health.database.PedometerDao;
import com.king.world.health.database.SleepDao;
import com.king.world.health.database.WatchTrackDao;
import com.king.world.health.fragment.DataFragment;
import com.king.world.health.fragment.HealthFragment;
import com.king.world.health.fragment.StepsDataFragment;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * App主页面
 */
public class MainActivity extends BaseFragmentActivity implements
        EasyPermissions.PermissionCallbacks,EasyPermissions.RationaleCallbacks {
    //再点一次退出相关
    long exitTime = 0;
    /**
     * May be null. It is dismissed by sportDataAnalysis and refreshStep.
     */
    private MaterialDialog mMaterialDialog;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按两次返回建退出应用程序
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A first press, or one more than 2000 ms after the last, shows the tip and restarts
            // the window. A second press inside the window closes every activity through
            // ActivityManager.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.exit_tip), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                ActivityManager.getInstance().exit();
            }
            // The back key is consumed, so a single press never finishes this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 心率数据解析
     * @param msg
     */
    private void dataAnalysisLocal(String msg) {
        List<HeartRateLocal> heartRateLocals = new ArrayList<HeartRateLocal>();
        if (!TextUtils.isEmpty(msg) ) {
            String[] datas = msg.split(",");
            if (datas != null && datas.length > 0) {
                HeartRateLocalDao localHeartRateLocalDao = new HeartRateLocalDao(MainActivity.this);
                // Parsing starts at index 2, so the first two comma fields are never read as
                // records.
                for (int i = 2; i < datas.length; i++) {
                    String item = datas[i];
                    if(!TextUtils.isEmpty(item)){
                        String[] temp = item.split("\\|");
                        if (temp != null && temp.length > 0) {
                            // Each record is "type|time|bpm", and only type 3 is stored. A
                            // non-numeric type or bpm throws NumberFormatException, and nothing
                            // after it is saved.
                            int heart = Integer.parseInt(temp[0]);
                            if(heart == 3){
                                HeartRateLocal heartRateLocal = new HeartRateLocal();
                                // Epoch seconds, matching the startTime unit used by the other
                                // uploads.
                                long time = DateTool.StrToDate(temp[1], "yyyy-MM-dd HH:mm:ss").getTime() / 1000;
                                heartRateLocal.setStartTime(time);
                                heartRateLocal.setBpm(Integer.parseInt(temp[2]));

                                heartRateLocals.add(heartRateLocal);
                            }
                        }
                    }
                }

                if(heartRateLocals.size() > 0){
                    //保存数据到数据库
                    localHeartRateLocalDao.addHeartRateLocal(heartRateLocals, 0, 0);
                }
                //上传数据
                uploadHeatRateLocal();
            }
        }
    }

    /**
     * 用户数据解析Ver1.1
     * @param msg
     */
    private void userDataAnalysisVer1_1(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            String[] datas = msg.split(",");
            if (datas != null && datas.length > 0) {
                String height = null;
                String weight = null;
                String gender = null;
                for (int i = 2; i < datas.length; i++) {
                    String user = datas[i];
                    if (!TextUtils.isEmpty(user)) {
                        String[] userArry = user.split("\\|");
                        // Only records of exactly 4 parts, "stepGoal|sex|height|weight", are used.
                        // If several match, the last one's values are what get uploaded. If none
                        // match, the upload gets null values.
                        if (userArry != null && userArry.length == 4) {
                            String stepGoal = userArry[0];
                            String sex = userArry[1];
                            height = userArry[2];
                            weight = userArry[3];
                            // The watch's sex code is inverted for the app: "0" becomes "1", and
                            // anything else becomes "0".
                            if("0".equals(sex)){
                                gender = "1";
                            }else {
                                gender = "0";
                            }

                            SharedPreferencesUtils.setGender(gender);
                            SharedPreferencesUtils.setStepGoal(stepGoal);
                            SharedPreferencesUtils.setWeight(weight);
                            SharedPreferencesUtils.setHeight(height);
                        }
                    }
                }

                //上传数据
                uploadUserInfo(height, weight, gender);
            }
        }
    }

    /**
     * 用户数据解析Ver2.0.1
     * @param msg
     */
    private void userDataAnalysisVer2_0_1(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            String[] datas = msg.split(",");
            if (datas != null && datas.length > 0) {
                String height = null;
                String weight = null;
                String gender = null;
                for (int i = 2; i < datas.length; i++) {
                    String user = datas[i];
                    if (!TextUtils.isEmpty(user)) {
                        String[] userArry = user.split("\\|");
                        // Records must have exactly 8 parts, but only the first 4 are read. Each
                        // match also sets the distance, calorie and time goals to null.
                        if (userArry != null && userArry.length == 8) {
                            String stepGoal = userArry[0];
                            String sex = userArry[1];
                            height = userArry[2];
                            weight = userArry[3];

                            if("0".equals(sex)){
                                gender = "1";
                            }else {
                                gender = "0";
                            }

                            SharedPreferencesUtils.setGender(gender);
                            SharedPreferencesUtils.setStepGoal(stepGoal);
                            SharedPreferencesUtils.setWeight(weight);
                            SharedPreferencesUtils.setHeight(height);
                            SharedPreferencesUtils.setDistanceGoal(null);
                            SharedPreferencesUtils.setCalorieGoal(null);
                            SharedPreferencesUtils.setTimeGoal(null);
                            long time = DateTool.StrToDate(null, "yyyy-MM-dd").getTime() / 1000;
                            SharedPreferencesUtils.setAge(time);
                        }
                    }
                }

                //上传数据
                uploadUserInfo(height, weight, gender);
            }
        }
    }

	/**
	 * 用户数据解析
	 * 
	 * @param msg
	 */
	private void userDataAnalysis(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			String[] datas = msg.split(",");
			if (datas != null && datas.length > 0) {
				String height = null;
				String weight = null;
				// Unlike the versioned parsers, this one starts at index 1 and expects
				// "stepGoal|height|weight" with no sex field. Because of that, it uses the
				// two-argument uploadUserInfo.
				for (int i = 1; i < datas.length; i++) {
                    String user = datas[i];
					if (!TextUtils.isEmpty(user)) {
						String[] userArry = user.split("\\|");
						if (userArry != null && userArry.length == 3) {
							String stepGoal = userArry[0];
							height = userArry[1];
							weight = userArry[2];

							SharedPreferencesUtils.setStepGoal(stepGoal);
							SharedPreferencesUtils.setWeight(weight);
							SharedPreferencesUtils.setHeight(height);
						}
					}
				}

				//上传数据
				uploadUserInfo(height, weight);
			}
		}
	}

    /**
     * 运动数据解析
     * @param msg
     * @param datas
     */
    private void sportDataAnalysis(String msg, String[] datas) {
        // The dialog is dismissed before msg is checked, so it closes even when the message is
        // empty.
        if(mMaterialDialog != null){
            mMaterialDialog.dismiss();
        }
        LogUtil.i("wl", "--------sportDataAnalysis--------" + msg);
        if (!TextUtils.isEmpty(msg)) {
            String[] sport = msg.split(",");
            if (sport != null && sport.length > 0) {
                // Fixed positions are read up to sport[25]. A shorter message throws
                // ArrayIndexOutOfBoundsException, and a non-numeric field throws
                // NumberFormatException.
                int type = Integer.parseInt(sport[5]);
                String startTimeStr = sport[6];
                String[] startTimes = startTimeStr.split("\\|");
                //时间转换
                StringBuffer startTimeBuffer = new StringBuffer();
                // The start time arrives as "Y|M|D|h|m|s" and is rebuilt as "yyyy-MM-dd HH:mm:ss".
                // For any other number of parts the buffer stays empty, and that empty string is
                // what gets parsed.
                if (startTimes != null && startTimes.length == 6) {
                    startTimeBuffer.append(startTimes[0]);
                    startTimeBuffer.append("-");
                    startTimeBuffer.append(startTimes[1]);
                    startTimeBuffer.append("-");
                    startTimeBuffer.append(startTimes[2]);
                    startTimeBuffer.append(" ");
                    startTimeBuffer.append(startTimes[3]);
                    startTimeBuffer.append(":");
                    startTimeBuffer.append(startTimes[4]);
                    startTimeBuffer.append(":");
                    startTimeBuffer.append(startTimes[5]);
                }
                // Milliseconds divided by 1000 gives epoch seconds, which is the unit sent to the
                // server.
                long startTime = DateTool.StrToDate(startTimeBuffer.toString(), "yyyy-MM-dd HH:mm:ss").getTime()/ 1000;
                int duration = Integer.parseInt(sport[7]);
                // The watch value is multiplied by 100 and stored as an int. For example, 25
                // becomes 2500.
                int distance = Integer.parseInt(sport[8]) * 100;
                // Multiplied by 1000, so 3 becomes 3000.
                int cal = Integer.parseInt(sport[9]) * 1000;
                int avgPace = Integer.parseInt(sport[10]);
                float avgSpeedM = Float.parseFloat(sport[11]);
                float avgSpeed = 0;
                //手表运动类型转换为服务器运动类型
                switch (type) {
                case 1:
                    // Scales the watch's average speed by 1000/3600. For example, 18 becomes 5.0.
                    // Every branch applies the same scaling, and only the type mapping differs.
                    avgSpeed = (avgSpeedM * 1000) / 3600;
                    type = 8;
                    break;
                case 2:
                    avgSpeed = (avgSpeedM * 1000) / 3600;
                    type = 9;
                    break;
                case 4:
                    avgSpeed = (avgSpeedM * 1000) / 3600;
                    type = 13;
                    break;
                case 11:
                    avgSpeed = (avgSpeedM * 1000) / 3600;
                    type = 12;
                    break;
                default:
                    avgSpeed = (avgSpeedM * 1000) / 3600;
                    break;
                }
                String avgStride = sport[12];
                String avgStep = sport[13];
                String avgAlt = sport[14];
                String heatRate = sport[15];
                String staticDuration = sport[16];
                String staticCount = sport[17];
                String strideMax = sport[18];
                String strideMin = sport[19];
                String altMax = sport[21];
                String altMin = sport[22];
                String maxStep = sport[23];
                String[] altStrs = sport[24].split(":");
                String[] latLngStrs = sport[25].split(":");

                WatchSportData watchSportData = new WatchSportData();
                List<WatchSportData.Track> trackList  = new ArrayList<WatchSportData.Track>();
                List<WatchSportData.Heart> heartList  = new ArrayList<WatchSportData.Heart>();
                List<WatchSportData.Stride> strideList  = new ArrayList<WatchSportData.Stride>();
                List<WatchSportData.Speed> speedList  = new ArrayList<WatchSportData.Speed>();
                List<WatchSportData.Pace> paceList  = new ArrayList<WatchSportData.Pace>();
                List<WatchSportData.Alt> altList  = new ArrayList<WatchSportData.Alt>();

                String[] heartRates = sport[19].split(":");
                HeartRateDao localHeartRateDao = new HeartRateDao(MainActivity.this);
                for (int i = 0; i < heartRates.length; i++) {
                    WatchSportData.Heart heart = watchSportData.new Heart();
                    heart.heart = heartRates[i];

                    heartList.add(heart);
                }

                for (int i = 0; i < altStrs.length; i++) {
                    WatchSportData.Alt alt = watchSportData.new Alt();
                    alt.alt = altStrs[i];
                    altList.add(alt);
                }

                //只保留有效的经纬度
                for (int i = 0; i < latLngStrs.length; i++) {
                    String[] latAndLng = latLngStrs[i].split("\\|");
                    // Each point is "lat|lng". The length check runs first, so the parses never
                    // index past the array. A point is kept only when longitude is within [-180,
                    // 180] and latitude within [-90, 90], and neither is exactly 0. A non-numeric
                    // part throws NumberFormatException out of this method.
                    if(latAndLng != null && latAndLng.length == 2 
                            && (!(Double.parseDouble(latAndLng[1]) > 180)) 
                            && (!(Double.parseDouble(latAndLng[1]) < -180))
                            && Double.parseDouble(latAndLng[1]) != 0
                            && (!(Double.parseDouble(latAndLng[0]) > 90))
                            && (!(Double.parseDouble(latAndLng[0]) < -90))
                            && Double.parseDouble(latAndLng[0]) != 0){
                        WatchSportData.Track track = watchSportData.new Track();
                        track.lng = latAndLng[1];
                        track.lat = latAndLng[0];
                        trackList.add(track);
                    }

                }

                watchSportData.setModel(String.valueOf(type));
                watchSportData.setStartTime(String.valueOf(startTime));
                watchSportData.setDuration(String.valueOf(duration));
                watchSportData.setDistance(String.valueOf(distance));
                watchSportData.setCal(String.valueOf(cal));
                watchSportData.setAvgPace(String.valueOf(avgPace));
                watchSportData.setAvgSpeed(String.valueOf(avgSpeed));
                watchSportData.setAvgStride(avgStride);
                watchSportData.setAvgStep(avgStep);
                watchSportData.setAvgAlt(avgAlt);
                watchSportData.setHeatRate(heatRate);
                watchSportData.setStaticDuration(staticDuration);
                watchSportData.setStaticCount(staticCount);
                watchSportData.setStrideMax(strideMax);
                watchSportData.setStrideMin(strideMin);
                watchSportData.setTrackArray(trackList);
                watchSportData.setHeartArray(heartList);
                watchSportData.setStrideArray(strideList);
                watchSportData.setSpeedArray(speedList);
                watchSportData.setPaceArray(paceList);
                watchSportData.setAltArray(altList);

                //上传数据
                uploadWatchSportData(watchSportData ,datas );
            }
        }

    }

    /**
     * 同步心跳数据
     */
    private void uploadHeatRate() {

        // When logged out, nothing is sent, but the heart view is still refreshed so it shows
        // local data.
        if(!SharedPreferencesUtils.isLogin()){
            refreshHeart();
            return;
        }

        final HeartRateDao localHeartRateDao = new HeartRateDao(MainActivity.this);
        JsonArray jsonArray = JsonUtil.toJsonArray(localHeartRateDao.getDataByNotUploaded());
        if (jsonArray != null) {
            DeviceDataController controller = new DeviceDataController();
            // Rows are marked uploaded only on success. On failure they stay pending for the next
            // sync, and the view refreshes either way.
            controller.batchUploadHeatRate(jsonArray.toString() ,1,  new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object data) {
                    //更新数据状态
                    localHeartRateDao.updataIsUploaded();
                    //刷新界面
                    refreshHeart();
                }

                @Override
                public void onFail(String message) {
                    LogUtil.i("wl", message);
                    refreshHeart();
                }
            });
        }else{
            refreshHeart();
        }
    }

    /**
	 * 同步本地化心跳数据
	 */
	private void uploadHeatRateLocal() {
        //添加功能统计
        FunctionStatistics functionstatistics = new FunctionStatistics();
        functionstatistics.setHeart(1);
        SharedPreferencesUtils.setFunctionStatistics(functionstatistics);
        if(!SharedPreferencesUtils.isLogin()){
			refreshHeart();
            return;
        }

		final HeartRateLocalDao localHeartRateLocalDao = new HeartRateLocalDao(
				MainActivity.this);
		JsonArray jsonArray = JsonUtil.toJsonArray(localHeartRateLocalDao
				.getDataByNotUploaded());
		if (jsonArray != null) {
			DeviceDataController controller = new DeviceDataController();
			controller.batchUploadHeartRateByLocal(jsonArray.toString(),
					new DeviceDataController.DeviceDataCallbackListener() {

						@Override
						public void onSuccess(Object data) {
							//更新数据状态
                            localHeartRateLocalDao.updataIsUploaded();
                            //刷新界面
                            refreshHeart();
						}

						@Override
						public void onFail(String message) {
							LogUtil.i("wl", message);
                            refreshHeart();
						}
					});
		}else{
            refreshHeart();
		}
	}

    /**
     * 同步计步数据
     */
    private void uploadPedometers() {

        if(!SharedPreferencesUtils.isLogin()){
            refreshStep();
            return;
        }

        DeviceDataController controller = new DeviceDataController();
        final PedometerDao localPedometerDao = new PedometerDao(MyApplication.getContext());
        List<PedometerJsonData> list = localPedometerDao.getPedometers();
        if(list != null && list.size() > 0){
            JsonArray jsonElements = JsonUtil.toJsonArray(list);
            // The flag "0" is used in this variant, which also marks rows uploaded and refreshes
            // the step views on every path.
            controller.batchUploadPedomr(jsonElements.toString(), "0" ,new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object data) {
                    //更新数据状态
                    localPedometerDao.updataIsUploaded();
                    //刷新界面
                    refreshStep();
                }

                @Override
                public void onFail(String message) {
                    refreshStep();
                }
            });
        }else{
            refreshStep();
        }

    }

	/**
	 * 同步计步数据
	 */
	private void uploadPedometers(List<PedometerJsonData> list) {

		// This variant sends the given list with flag "1". It never marks rows uploaded, and it
		// refreshes the views only on success.
		if(!SharedPreferencesUtils.isLogin()){
			return;
		}

		DeviceDataController controller = new DeviceDataController();
		if(list != null && list.size() > 0){
			JsonArray jsonElements = JsonUtil.toJsonArray(list);
                controller.batchUploadPedomr(jsonElements.toString(), "1" ,new DeviceDataController.DeviceDataCallbackListener() {
				@Override
				public void onSuccess(Object data) {
					//刷新界面
					refreshStep();
				}

				@Override
				public void onFail(String message) {
				}
			});
		}

	}

    /**
     * 刷新计步以及界面数据
     */
    private void refreshStep() {
        if(mMaterialDialog != null){
            mMaterialDialog.dismiss();
        }
        // getFragments() is re-read and null-checked on every pass instead of being cached. Each
        // matching fragment type reloads its own data.
        for (int i = 0; getSupportFragmentManager().getFragments() != null
                && i < getSupportFragmentManager().getFragments()
                .size(); i++) {
            if (getSupportFragmentManager().getFragments().get(
                    i) instanceof DataFragment) {
                ((DataFragment) getSupportFragmentManager()
                        .getFragments().get(i)).refreshUI();
            }
            if (getSupportFragmentManager().getFragments().get(
                    i) instanceof StepsDataFragment) {
                ((StepsDataFragment) getSupportFragmentManager()
                        .getFragments().get(i)).refreshUI();
            }
            if (getSupportFragmentManager().getFragments().get(
                    i) instanceof HealthFragment) {
                ((HealthFragment) getSupportFragmentManager()
                        .getFragments().get(i)).refreshData();
            }
        }
    }


    /**
	 * 同步睡眠数据
	 */
	private void uploadSleeps() {

        // Sleep sync refreshes through the heart-rate broadcast, not refreshStep.
        if(!SharedPreferencesUtils.isLogin()){
            refreshHeart();
            return;
        }

        DeviceDataController controller = new DeviceDataController();
        final SleepDao localSleepDao = new SleepDao(MainActivity.this);
        List<SleepJsonData> list = localSleepDao.getSleeps();
        //批量上传数据
		if (list != null && list.size() > 0) {
			JsonArray jsonElements = JsonUtil.toJsonArray(list);
			controller.batchUploadSleep(jsonElements.toString(), new DeviceDataController.DeviceDataCallbackListener() {
				@Override
				public void onSuccess(Object data) {
                    //更新数据状态
                    localSleepDao.updataIsUploaded();
					refreshHeart();
				}

				@Override
				public void onFail(String message) {
					refreshHeart();
				}
			});
		}else{
            refreshHeart();
        }

	}

    /**
     * 同步本地化睡眠时间数据
     * @param list
     */
    private void uploadSleepLocal(List<SleepInfoLocal> list) {
        //添加功能统计
        FunctionStatistics functionstatistics = new FunctionStatistics();
        functionstatistics.setSleep(1);
        SharedPreferencesUtils.setFunctionStatistics(functionstatistics);
        if(!SharedPreferencesUtils.isLogin()){
            return;
        }

        if (list != null && list.size() > 0) {
            JsonArray jsonArray = JsonUtil.toJsonArray(list);
            if (jsonArray != null) {
                DeviceDataController controller = new DeviceDataController();
                controller.batchUploadSleepByLocal(jsonArray.toString(),
                        new DeviceDataController.DeviceDataCallbackListener() {
                            @Override
                            public void onSuccess(Object data) {
                            }

                            @Override
                            public void onFail(String message) {
                                LogUtil.i("wl", message);
                            }
                        });
            }
        }

    }

    /**
     * 同步本地化睡眠状态数据
     * @param list
     */
    private void uploadSleepStatusLocal(List<SleepStatus> list) {
        //添加功能统计
        FunctionStatistics functionstatistics = new FunctionStatistics();
        functionstatistics.setSleep(1);
        SharedPreferencesUtils.setFunctionStatistics(functionstatistics);
        if(!SharedPreferencesUtils.isLogin()){
            return;
        }

        // There is no null or empty check on list here. Success chains into
        // synSleep2CallBackVer1_1.
        JsonArray jsonArray = JsonUtil.toJsonArray(list);
        if (jsonArray != null) {
            DeviceDataController controller = new DeviceDataController();
            controller.batchUploadSleepStatusByLocal(
                    jsonArray.toString(), new DeviceDataController.DeviceDataCallbackListener() {
                        @Override
                        public void onSuccess(Object data) {
                            synSleep2CallBackVer1_1();
                        }

                        @Override
                        public void onFail(String message) {
                            LogUtil.i("wl", message);
                        }
                    });
        }

    }

	/**
	 * 同步本地化睡眠时间数据
	 * @param list
	 */
	private void uploadSleepInfos(List<SleepInfoJsonData> list) {

		// When logged out, only the heart view is refreshed. An empty list sends nothing and
		// refreshes nothing.
		if(!SharedPreferencesUtils.isLogin()){
            refreshHeart();
			return;
		}

		DeviceDataController controller = new DeviceDataController();
		if (list != null && list.size() > 0) {
			JsonArray jsonElements = JsonUtil.toJsonArray(list);
			controller.batchUploadSleepTimes(jsonElements.toString(), new DeviceDataController.DeviceDataCallbackListener() {
				@Override
				public void onSuccess(Object data) {
                    synSleep2CallBackVer1_1();
				}

				@Override
				public void onFail(String message) {
				}
			});
		}

	}

    /**
     * 同步心率界面数据
     */
    private void refreshHeart() {
        //通知同步心率界面数据
        Intent sendHeartRateIntent = new Intent(
                "com.king.world.wt.device.SEND_HEART_RATE");
        // This is a plain broadcast with no extras. Receivers registered for this action reload
        // the heart-rate view.
        sendBroadcast(sendHeartRateIntent);
    }

    /**
     * 上传用户信息
     * @param height
     * @param weight
     */
    private void uploadUserInfo(String height , String weight) {
        if(!SharedPreferencesUtils.isLogin()){
            return;
        }

        // Each changeUserInfo call changes one field, and the calls are independent. One can fail
        // while another succeeds, and failures are ignored.
        UserController controller = new UserController();
        // 保存身高
        controller.changeUserInfo(null, null, height, null, null, null, null, new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFail(String message) {
            }
        });

        // 保存体重
        controller.changeUserInfo(null, null, null, weight, null, null, null, new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFail(String message) {
            }
        });

    }

    /**
     * 上传用户信息
     * @param height
     * @param weight
     * @param sex
     */
	private void uploadUserInfo(String height , String weight ,String sex) {
        if(!SharedPreferencesUtils.isLogin()){
            return;
        }
		UserController controller = new UserController();
		// 保存身高
		controller.changeUserInfo(null, null, height, null, null, null, null, new UserController.UserCallbackListener() {
			@Override
			public void onSuccess(Object data) {
			}

			@Override
			public void onFail(String message) {
			}
		});

		// 保存体重
		controller.changeUserInfo(null, null, null, weight, null, null, null, new UserController.UserCallbackListener() {
			@Override
			public void onSuccess(Object data) {
			}

			@Override
			public void onFail(String message) {
			}
		});

        // 保存性别
        controller.changeUserInfo(null, null, null, null, null, sex, null, new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFail(String message) {
            }
        });

	}

	/**
	 * 手表运动数据上传
	 * @param watchSportData
	 * @param dataStrs
	 */
	private void uploadWatchSportData(WatchSportData watchSportData , final String[] dataStrs) {
        if(!SharedPreferencesUtils.isLogin()){
            return;
        }

        // The JSON is built before the null check on watchSportData.
        JsonObject jsonObject = JsonUtil.toJsonObject(watchSportData);
		DeviceDataController controller = new DeviceDataController();
		if(watchSportData != null){
			controller.batchUploadSportData(jsonObject.toString(), new DeviceDataController.DeviceDataCallbackListener() {

				@Override
				public void onSuccess(Object data) {

                    // The order on success is: run the sync callback with the raw fields, delete
                    // the stored watch track, then ask the watch for pedometer data. Nothing here
                    // runs on failure, so the track is kept.
                    synSportDataCallBack(dataStrs[2] ,dataStrs[3] , dataStrs[4]);
                    //清空运动数据操作
                    new WatchTrackDao(MainActivity.this).deleteWatchTrack();

                    //刷新计步数据
                    String str = "KCT_PEDOMETER kct_pedometer 0 0 " + 6 + " " + "GET"
                            + "," + 17;
                    Intent intentCMD = new Intent();
                    intentCMD.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
                    // String.getBytes() with no argument encodes in the platform default charset.
                    intentCMD.putExtra("EXTRA_DATA", str.getBytes());
                    sendBroadcast(intentCMD);
				}

				@Override
				public void onFail(String message) {
                    LogUtil.i("wl", "------同步手表运动数据失败-----" + message);
				}
			});
		}

	}

	/**
	 * 手表运动数据上传
	 * @param watchSportData
	 */
	private void uploadWatchSportData(WatchSportData watchSportData) {
		if(!SharedPreferencesUtils.isLogin()){
			return;
		}

		JsonObject jsonObject = JsonUtil.toJsonObject(watchSportData);
		DeviceDataController controller = new DeviceDataController();
		if(watchSportData != null){
			// This variant uses a separate endpoint and only logs the result. It does not touch
			// stored tracks or request more data.
			controller.batchUploadSportDataByKR02(jsonObject.toString(), new DeviceDataController.DeviceDataCallbackListener() {

				@Override
				public void onSuccess(Object data) {
					LogUtil.i("wl", "------同步KR02手表运动数据成功-----");
				}

				@Override
				public void onFail(String message) {
					LogUtil.i("wl", "------同步KR02手表运动数据失败-----" + message);
				}
			});
		}

	}

    /**
     * 超时提示
     */
    private void timeoutTip() {
        // Posts message 103 to mHandler after 20 × 1000 ms = 20 s.
        mHandler.sendEmptyMessageDelayed(103, 20 * 1000);
    }

}
