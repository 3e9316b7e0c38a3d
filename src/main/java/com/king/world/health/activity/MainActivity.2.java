package com.king.world.health.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;
import com.crrepa.ble.conn.bean.CRPMessageInfo;
import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.system.widget.camera.CameraActivity;
import com.garsavan.library.utils.LLog;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.bean.FunctionStatistics;
import com.king.world.health.bean.HeartRateLocal;
import com.king.world.health.bean.WatchTrack;
import com.king.world.health.database.HeartRateLocalDao;
import com.king.world.health.database.WatchTrackDao;
import com.king.world.health.fragment.DataFragment;
import com.king.world.health.fragment.DeviceFragment;
import com.king.world.health.fragment.HealthFragment;
import com.king.world.health.fragment.StepsDataFragment;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseFragmentActivity  implements EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks{

    public static boolean r08IsConnected = false;
    private MaterialDialog mMaterialDialog;
    private long lastNotificationTimeCall = 0;

    private BroadcastReceiver excdControllerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Any exception in a branch, such as a short field array or a non-numeric field, is
            // caught below. The rest of that frame's handling is then skipped, including its
            // acknowledgement.
            try {
                final String action = intent.getAction();
                if ("kct_pedometer".equals(action)) {
                    final byte[] value = intent.getByteArrayExtra("EXTRA_DATA");
                    if (value != null) {
                        String data = new String(value);
                        String message = "";
                        String[] messageing = null;
                        LLog.i("wl", "----excdControllerReceiver---onReceive-----" + data);

                        // "PS,RET" frames are dropped before any parsing or acknowledgement.
                        if (data.contains("PS,RET")) {
                            return;
                        }
                        // The command starts at the first "G" in the frame, or else at the first
                        // "S". Later branches test the raw frame with contains(), so a frame can
                        // match on text outside the parsed command.
                        if (data.contains("G")) {
                            message = data.substring(data.indexOf("G"), data.length());
                            messageing = message.split(",");
                        } else if (data.contains("S")) {
                            message = data.substring(data.indexOf("S"), data.length());
                            messageing = message.split(",");
                        }

                        // At least two fields are needed to build the "GET,n" key. A frame with
                        // fewer fields reaches only the raw-text checks.
                        if (messageing != null && messageing.length >= 2) {
                            String recCmd = messageing[0] + "," + messageing[1];
                            if (recCmd.equals("GET,2")) {
                                synStepCallBack();
                                stepDataAnalysisLocal(message);
                            } else if (data.contains("PS,GET")) {
                                userDataAnalysis(message);
                                if (getSupportFragmentManager().getFragments() != null) {
                                    for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                                        if (getSupportFragmentManager().getFragments().get(i) instanceof DataFragment) {
                                            ((DataFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                                        }
                                        if (getSupportFragmentManager().getFragments().get(i) instanceof StepsDataFragment) {
                                            ((StepsDataFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                                        }
                                        if (getSupportFragmentManager().getFragments().get(i) instanceof HealthFragment) {
                                            ((HealthFragment) getSupportFragmentManager().getFragments().get(i)).refreshData();
                                        }
                                    }
                                }
                            } else if (recCmd.equals("GET,1")) {
                                synCallBack();
                                dataAnalysisLocal(message);
                            } else if (recCmd.equals("GET,3")) {
                                synSleepCallBack();
                                sleepDataAnalysisLocal(message);
                            } else if (recCmd.equals("GET,0")) {
                                LogUtil.i("wl", "----CMD_GET_INIT_INFO----" + messageing.toString());
                                LLog.i("wl", "----CMD_GET_INIT_INFO----" + messageing.toString());
                                // The firmware version is field 3, so at least four fields are
                                // required. If parseFloat throws, both the model and the protocol
                                // setup are skipped.
                                if (messageing != null && messageing.length >= 4) {
                                    LLog.i("wl", "----111111111111111----");
                                    float version = Float.parseFloat(messageing[3]);
                                    // The model is chosen by the first substring that matches, in
                                    // this order. A frame matching none leaves the stored watch
                                    // type unchanged.
                                    if (data.contains("GV68")) {
                                        LLog.i("wl", "----22222222222222----");
                                        String watchType = SharedPreferencesUtils.getWatchType();
                                        // Watch type "7" keeps its type and is sent SET,15,1 plus
                                        // a language setting. Every other GV68 is stored as type
                                        // "1".
                                        if (!watchType.equals("7")) {
                                            SharedPreferencesUtils.setWatchType("1");
                                        } else {
                                            // Frames use the form "KCT_PEDOMETER kct_pedometer 0 0
                                            // <payload length> <payload>". The 8 is the length of
                                            // "SET,15,1".
                                            String syncCmd = "KCT_PEDOMETER kct_pedometer 0 0 " + 8 + " " + "SET,15,1";
                                            Intent command2 = new Intent();
                                            command2.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
                                            command2.putExtra("EXTRA_DATA", syncCmd.getBytes());
                                            sendBroadcast(command2);
                                            setLanguageKW01();
                                            LogUtil.i("wl", "APP前台运行指令");
                                        }
                                        // This time sync runs for every GV68, whichever watch type
                                        // was kept.
                                        synGV68Time();
                                    } else if (data.contains("KW18")) {
                                        LLog.i("wl", "----3333333333333333----");
                                        SharedPreferencesUtils.setWatchType("2");
                                    } else if (data.contains("GT88")) {
                                        LLog.i("wl", "----444444444444444----");
                                        SharedPreferencesUtils.setWatchType("3");
                                    } else if (data.contains("FS08")) {
                                        SharedPreferencesUtils.setWatchType("4");
                                        synFS08Time();
                                        LLog.i("wl", "-------synFS08Time------");
                                    } else if (data.contains("KW28")) {
                                        LLog.i("wl", "----555555555555555----");
                                        SharedPreferencesUtils.setWatchType("6");
                                    }

                                    // Versions from 1.1 up to but not including 2.0 use protocol
                                    // "1". Versions at or above 2.01 use protocol "2". Everything
                                    // else, including a version of exactly 2.0, takes the V1.0
                                    // branch.
                                    if (version >= 1.1 && version < 2.0) {//设置1.1的协议
                                        String gender = "0";
                                        if (SharedPreferencesUtils.getGender().equals(getString(R.string.male))) {
                                            // Gender is "1" only when the stored value equals the
                                            // localized male string. Otherwise it is "0".
                                            gender = "1";
                                        }
                                        // Example: a goal of 8000, male, height 170 and weight 60
                                        // gives "SET,10,8000|1|170|60", which has a length of 20.
                                        String profileData = "SET,10," + SharedPreferencesUtils.getStepGoal() + "|" + gender + "|" + SharedPreferencesUtils.getHeight() + "|" + SharedPreferencesUtils.getWeight();
                                        String syncCmd = "KCT_PEDOMETER kct_pedometer 0 0 " + profileData.length() + " " + profileData;
                                        setProfile(syncCmd);
                                        LogUtil.i("wl", "设置目标指令：" + syncCmd);
                                        synDataVersion1_1();
                                        // The stored protocol type ("0", "1" or "2") chooses the
                                        // parser and camera behaviour in the GET,13, SET,10 and
                                        // SET,14 branches.
                                        SharedPreferencesUtils.setBtProtocolType("1");//设置1.1的协议
                                        LLog.i("wl", "----aaaaaaaaaaaaaaaaa----");
                                    } else if (version >= 2.01) {//设置2.0的协议
                                        synDataVersion1_1();
                                        SharedPreferencesUtils.setBtProtocolType("2");
                                        LLog.i("wl", "----bbbbbbbbbbbbbbbbb----");
                                    } else {//设置老协议V1.0
                                        String profileData = "PS,SET," + SharedPreferencesUtils.getStepGoal() + "|" + SharedPreferencesUtils.getHeight() + "|" + SharedPreferencesUtils.getWeight();
                                        String syncCmd = "KCT_PEDOMETER kct_pedometer 0 0 " + profileData.length() + " " + profileData;
                                        setProfile(syncCmd);
                                        LogUtil.i("wl", "设置目标指令：" + syncCmd);
                                        synData();
                                        SharedPreferencesUtils.setBtProtocolType("0");//设置老协议V1.0
                                        LLog.i("wl", "----ccccccccccccccc----");
                                    }
                                }
                                // The device view is refreshed even when the info frame was too
                                // short to parse.
                                if (getSupportFragmentManager().getFragments() != null) {
                                    for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                                        if (getSupportFragmentManager().getFragments().get(i) instanceof DeviceFragment) {
                                            ((DeviceFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                                        }
                                    }
                                }
                            } else if (recCmd.equals("GET,10") || data.contains("SEND,10")) {

                                String dateStr = DateTool.DateToStr(new Date(), "HH:mm");
                                // During the minute 00:00 these step frames are neither
                                // acknowledged nor stored.
                                if (dateStr.equals("00:00")) {
                                    LLog.i("wl", "--time error--");
                                    return;
                                }
                                synStepCallBackVer1_1();
                                stepDataAnalysisVer1_1Local(message);
                            } else if (recCmd.equals("GET,14")) {
                                synCallBackVer1_1();
                                heartDataAnalysisLocalVer1_1(message);

                                if (getSupportFragmentManager().getFragments() != null) {
                                    for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                                        if (getSupportFragmentManager().getFragments().get(i) instanceof DataFragment) {
                                            ((DataFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                                        }
                                        if (getSupportFragmentManager().getFragments().get(i) instanceof StepsDataFragment) {
                                            ((StepsDataFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                                        }
                                        if (getSupportFragmentManager().getFragments().get(i) instanceof HealthFragment) {
                                            ((HealthFragment) getSupportFragmentManager().getFragments().get(i)).refreshData();
                                        }
                                    }
                                }
                            } else if (recCmd.equals("GET,13")) {
                                LLog.i("wl", "睡眠分段数据：" + message);
                                // Fields 2 and 3 are echoed back in the acknowledgement, so this
                                // branch needs at least four fields.
                                synSleepCallBackVer1_1(messageing[2], messageing[3]);
                                // Protocols "0" and "1" use the 1.1 parser. Any other stored
                                // value, including "2", uses the 2.0 parser.
                                if (SharedPreferencesUtils.getBtProtocolType().equals("1") || SharedPreferencesUtils.getBtProtocolType().equals("0")) {
                                    sleepDataAnalysisLocalVer1_1(message);
                                } else {
                                    sleepDataAnalysisLocalVer2_0(message);
                                }
                            } else if (recCmd.equals("GET,12")) {
                                LLog.i("wl", "睡眠状态数据：" + message);
                                sleep2DataAnalysisLocalVer2_0(message);
                            } else if (data.contains("SET,10,")) {
                                synUserCallBackVer1_1();//计步目标设置完毕
                                // Under protocol "0" the acknowledgement is still sent, but the
                                // frame is not parsed.
                                if (SharedPreferencesUtils.getBtProtocolType().equals("1")) {
                                    userDataAnalysisVer1_1(data);
                                } else if (SharedPreferencesUtils.getBtProtocolType().equals("2")) {
                                    userDataAnalysisVer2_0_1(data);
                                }
                            } else if (data.contains("SET,14,1")) {
                                cameraUsedCallBack();
                                // Both camera screens use request code 2001, so the
                                // finishActivity(2001) in the SET,14,0 branch closes whichever one
                                // was opened. Under protocol "0" no camera is opened, but the
                                // statistic is still recorded.
                                if (SharedPreferencesUtils.getBtProtocolType().equals("1")) {
                                    Intent actionIntent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
                                    actionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivityForResult(actionIntent, 2001);
                                } else if (SharedPreferencesUtils.getBtProtocolType().equals("2")) {
                                    Intent actionIntent = new Intent(MainActivity.this, CameraActivity.class);
                                    actionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivityForResult(actionIntent, 2001);
                                }

                                FunctionStatistics functionStatistics = new FunctionStatistics();
                                functionStatistics.setCamera(1);
                                SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
                            } else if (data.contains("SET,14,2")) {
                                // This sub-command sends no acknowledgement to the watch.
                                sendBroadcast(new Intent("com.garsavan.camera.take_picture"));
                                FunctionStatistics functionStatistics = new FunctionStatistics();
                                functionStatistics.setCamera(1);
                                SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
                            } else if (data.contains("SET,14,0")) {
                                cameraUsedCallBack();
                                finishActivity(2001);

                                FunctionStatistics functionStatistics = new FunctionStatistics();
                                functionStatistics.setCamera(1);
                                SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
                            } else if (data.contains("SET,40,1")) {
                                openFindPhoneCallBack();

                                FunctionStatistics functionStatistics = new FunctionStatistics();
                                functionStatistics.setsPhone(1);
                                SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
                            } else if (data.contains("SET,40,0")) {
                                closeFindPhoneCallBack();
                                stopRingAndVib();
                            } else if (data.contains("GET,11")) {//步数累加
                                LogUtil.i("wl", "-----CMD_GET_STEP2_DATA_1_2_0------" + data);
                                LLog.d("wl", "-----CMD_GET_STEP2_DATA_1_2_0------" + data);
                                // Field 2 is the total packet count and field 3 is this packet's
                                // 1-based index. Both must parse as integers.
                                if (Integer.parseInt(messageing[2]) > 1) {//包有多个包的时候
                                    // The buffer is created anew for each frame.
                                    StringBuffer sb = new StringBuffer();
                                    if (!messageing[2].equals(messageing[3])) {//不是最后一个组包时
                                        if ("1".equals(messageing[3])) {//是第一个组包
                                            sb.append(data);
                                        } else {
                                            // The text after the fourth comma of the raw frame is
                                            // taken as this packet's payload.
                                            int stepBagIndex = getIndex(data, ",").get(3);//包的 次索引
                                            sb.append(data.substring(stepBagIndex + 1, data.length()));
                                        }
                                    } else {//拼接前面的包
                                        int stepBagIndex = getIndex(data, ",").get(3);//包的 次索引
                                        sb.append(data.substring(stepBagIndex + 1, data.length()));//拼接上第二个包的数据并解析数据
                                        stepGv68DataAnalysisVerLocal1_1(sb.toString());//解析所有组包的数据
                                        LogUtil.i("wl", "-----CMD_GET_STEP2_DATA_1_2_0---组包---" + sb.toString());
                                    }
                                } else {
                                    stepGv68DataAnalysisVerLocal1_1(message);
                                }

                                // Every packet is acknowledged after it has been handled, whether
                                // it is single or part of a group.
                                synStep2CallBackVer1_1(messageing[2], messageing[3]);

                            } else if (data.contains("GET,17")) {
                                //PS,GET,17,2
                                String[] str = data.split(",");
                                // A frame with more than two comma fields is treated as a result,
                                // and field 2 of the raw frame is passed on. Otherwise the
                                // progress dialog, if shown, is dismissed.
                                if (str.length > 2) {//运动数据结果
                                    synSportData(str[2]);
                                } else {
                                    if (mMaterialDialog != null) {
                                        mMaterialDialog.dismiss();
                                    }
                                }

                            } else if (data.contains("GET,18")) {
                                //1-PS   2-GET  3-18    4-ZSDTYP    5-LOGID  6-PER   7-MTN  8-OCS  9-CNT   10-END
                                WatchTrackDao watchTrackDao = new WatchTrackDao(MainActivity.this);
                                // The database acts as the reassembly buffer across frames. Each
                                // page is stored under its log id (field 2) and page index (field
                                // 3), together with field 4 and the whole command text.
                                watchTrackDao.addWatchTrack(new WatchTrack(Integer.parseInt(messageing[2]), Integer.parseInt(messageing[3]), Integer.parseInt(messageing[4]), message));//存储数据

                                // The test is case-sensitive and looks for a lowercase "end". Only
                                // non-final pages are acknowledged.
                                if (data.contains("end")) {
                                    // Pages are joined in the order the DAO returns them for this
                                    // log id. Rows are not removed here.
                                    List<WatchTrack> wts = watchTrackDao.getWatchTrackByIndex(messageing[2]);//根据LogID取出满足条件的所有测量数据 结果
                                    StringBuffer sb = new StringBuffer();
                                    for (int i = 0; i < wts.size(); i++) {
                                        // Page 1 is kept whole. Later pages lose their first five
                                        // comma-separated fields, so only the header of the first
                                        // page remains.
                                        if (wts.get(i).getPageIndex() == 1) {//第一页
                                            sb.append(wts.get(i).getContent());
                                        } else {
                                            int indexOf1 = wts.get(i).getContent().indexOf(',');
                                            int indexOf2 = wts.get(i).getContent().indexOf(',', indexOf1 + 1);
                                            int indexOf3 = wts.get(i).getContent().indexOf(',', indexOf2 + 1);
                                            int indexOf4 = wts.get(i).getContent().indexOf(',', indexOf3 + 1);
                                            int indexOf5 = wts.get(i).getContent().indexOf(',', indexOf4 + 1);
                                            String messagesport = wts.get(i).getContent().substring(indexOf5 + 1);

                                            LogUtil.i("wl", "---CMD_GET_SPORT_DATA_2_0_1-" + messagesport);
                                            sb.append(messagesport);
                                        }
                                    }
                                    sportDataAnalysis(sb.toString(), messageing);
                                } else {
                                    synSportDataCallBack(messageing[2], messageing[3], messageing[4]);
                                }

                            } else if (data.contains("SEND,12")) {//GV68推送心率
                                String[] str = data.split(",");
                                // Only a frame with exactly three comma fields is parsed. Its last
                                // field is the payload.
                                if (str != null && str.length == 3) {
                                    String message1 = str[2];//只解析Date这一个参数
                                    heartDataAnalysisLocalVer2_0_1(message1);
                                }

                            } else if (data.contains("SET,46,1")) {
                                synGV68Time();
                            }


                        }
                    }
                } else if (action.equals("com.king.world.cb.device.SEND_STEPS")) {
                    // The static flag gates real-time steps for every instance of this activity.
                    if (r08IsConnected) {
                        if (DateTool.DateToStr(new Date(), "HH:mm").equals("00:00")) {
                            return;
                        }
                        int currSteps = intent.getIntExtra("stepCount", 0);
                        int currDistance = intent.getIntExtra("distance", 0);
                        int currCalories = intent.getIntExtra("calorie", 0);
                        LogUtil.i("wl", "-----onGetRealtimeStepData----" + currSteps);
                        uploadPedometerData(currSteps, currDistance, currCalories);
                    }

                } else if (action.equals("com.king.world.cb.device.SEND_HEART_RATE")) {

                    int currHeartRate = intent.getIntExtra("heartRate", 0);
                    LogUtil.i("wl", "ACTION_CB_DEVICE_SEND_HEART_RATE：" + currHeartRate);
                    List<HeartRateLocal> list = new ArrayList<>();
                    HeartRateLocalDao mDao = new HeartRateLocalDao(MainActivity.this);
                    HeartRateLocal mHeartRateLocal = new HeartRateLocal();
                    // The start time is stored in seconds since the epoch.
                    mHeartRateLocal.setStartTime(new Date().getTime() / 1000);
                    mHeartRateLocal.setBpm(currHeartRate);
                    list.add(mHeartRateLocal);
                    if (list.size() > 0) {
                        mDao.addHeartRateLocal(list, 0, 1);
                    }
                    uploadHeatRateLocal();

                } else if (action.equals("com.king.world.cb.device.FIND_PHONE")) {//正在查找手机
                    // A ring that is already playing is stopped first, so a repeated request
                    // restarts it instead of stacking a second player.
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        stopRingAndVib();
                    }
                    applyRingAndVib(SharedPreferencesUtils.getDeviceMacAddress());

                } else if (action.equals("com.king.world.cb.device.STOP_FIND_PHONE")) {//停止查找手机
                    stopRingAndVib();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    long exitTime = 0;

    private MediaPlayer mMediaPlayer = null;
    private Vibrator mVibrator = null;
    private AssetFileDescriptor mRingtoneDescriptor = null;

    AudioManager.OnAudioFocusChangeListener mAudioListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtil.i("wl", "onAudioFocusChange:" + focusChange);
            // Regaining focus replays the ring. A transient gain, or a value of 0, stops it. A
            // loss or transient loss pauses it. Any other change, such as a duckable loss, is
            // ignored.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN: {
                    replayRingAndVib();
                    break;
                }
                case 0:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: {
                    stopRingAndVib();
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                    pauseRingAndVib();
                    break;
                }
            }
        }
    };

    private long lastNotificationTime = 0;
    private long lastNotificationTimeWhatsapp = 0;
    private long lastNotificationTimeVirbe = 0;
    private long lastNotificationTimeGM = 0;
    private long lastReceNotificationTime = 0;
    private long lastNotificationTimeOut = 0;
    private String lastPackageName = ""; //接收包名

    private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("notification_action_sms".equals(action)) {//短信通知
                // SMS events within 500 ms of the previous one are dropped. The timestamp is
                // updated before delivery, so the 500 ms window restarts even when the message is
                // not sent to any watch.
                if (System.currentTimeMillis() - lastNotificationTime < 500) {
                    return;
                }
                lastNotificationTime = System.currentTimeMillis();
                String contentSms = intent.getStringExtra("content");
                // Watch types "11" and "20" go through the bracelet service with remind type 4.
                // Type "14" goes over the CRP connection. For any other type the SMS is not
                // forwarded.
                if (SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
                    if (MyApplication.getZhBraceletService() != null) {
                        MyApplication.getZhBraceletService().setRemind(contentSms, 4);//推送短信消息
                        Log.e("tester822", "KW10--推送短信消息了222");
                    }
                } else if (SharedPreferencesUtils.getWatchType().equals("14") && MyApplication.mCRPBleConnection != null) {
                    CRPMessageInfo msg = new CRPMessageInfo();
                    msg.setMessage(contentSms);
                    msg.setType(1);//推送类型  信息
                    // The CRP message carries type 1 and version code 0xB0.
                    msg.setVersionCode(0xB0);
                    MyApplication.mCRPBleConnection.sendMessage(msg);
                }
            } else if ("notification_action_calllx".equals(action)) {//来电通知

                // Calls have their own 500 ms window, separate from SMS. Its timestamp is set only
                // after the delivery attempt.
                if (System.currentTimeMillis() - lastNotificationTimeCall < 500) {
                    return;
                }
                String contentCall = intent.getStringExtra("content");
                Log.e("tester", "收到的来电content的内容为----" + contentCall);

                // Calls are forwarded with remind type 1 whenever the bracelet service exists,
                // whatever the watch type.
                if (MyApplication.getZhBraceletService() != null) {
                    MyApplication.getZhBraceletService().setRemind(contentCall, 1);
                    Log.e("tester822", "KW10--来电了666");
                }
                lastNotificationTimeCall = System.currentTimeMillis();
            }
        }
    };
}
