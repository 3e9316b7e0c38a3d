package com.king.world.health.activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import com.garsavan.library.interfaces.JsonUtil;
import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.utils.LLog;
import com.garsavan.library.utils.LogUtil;
import com.garsavan.library.utils.TimeZoneUtils;
import com.king.world.health.R;
import com.king.world.health.bean.FunctionStatistics;
import com.king.world.health.bean.Pedometer;
import com.king.world.health.bean.PedometerLocal;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.controller.UserController;
import com.king.world.health.database.PedometerDao;
import com.king.world.health.database.PedometerLocalDao;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * This activity talks to the watch by broadcasting text frames with the action
 * com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD, with the frame bytes in EXTRA_DATA. Every frame built
 * here has the form "KCT_PEDOMETER kct_pedometer 0 0 <n> <payload>", where n is the payload's
 * character count. For example, "GET,1" is five characters, so the frame is "KCT_PEDOMETER
 * kct_pedometer 0 0 5 GET,1".
 */
public class MainActivity extends BaseFragmentActivity
        implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    /**
     * This holds the progress dialog shown during a sync. synData and synDataVersion1_1 dismiss
     * and clear any earlier dialog before creating the next one.
     */
    private MaterialDialog mMaterialDialog;



    //同步数据
    public void synData(){
        // The earlier dialog is dismissed first so that repeated sync requests do not stack
        // several progress dialogs.
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
            mMaterialDialog = null;
        }
        mMaterialDialog = new MaterialDialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);

        // Touching outside closes the dialog, so the user is not blocked behind it if no reply
        // arrives.
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(inflate).show();
        // Although it is named msgId, this value is the length of the payload "GET,1", which is
        // five characters. Any change to the payload, such as a two-digit index, must change this
        // number to match.
        int msgId = 5;
        int data_index = 1;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("GET")
                .append(",")
                .append(data_index);
        String datas = sb.toString();
        LogUtil.i("wl", "synData：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        // The header count is measured in characters, which equals the byte count only while the
        // payload is ASCII. Every fixed command in this class is ASCII.
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
        // These calls run right after the broadcast is handed off; nothing in this method waits
        // for the watch's reply.
        synUserInfo();
        synSleepData();
        synStepData();
        timeoutTip();
    }
    //同步数据（1.1）
    public void synDataVersion1_1(){
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
            mMaterialDialog = null;
        }
        mMaterialDialog = new MaterialDialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);

        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(inflate).show();
        // Six is the length of each "GET,nn" payload sent below. Every index in this method has
        // two digits, so one shared value fits all six frames; a one- or three-digit index would
        // need its own count.
        int msgId = 6;
        int data_index = 10;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("GET")
                .append(",")
                .append(data_index);
        String datas = sb.toString();
        LogUtil.i("wl", "synDataVersion1_1：" + datas);
        LLog.i("wl", "synDataVersion1_1：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
        int data_index2 = 11;
        StringBuilder sb2 = new StringBuilder();
        sb2.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("GET")
                .append(",")
                .append(data_index2);
        String datas2 = sb2.toString();
        Intent intent2 = new Intent();
        intent2.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent2.putExtra("EXTRA_DATA", datas2.getBytes());
        MainActivity.this.sendBroadcast(intent2);
        LLog.i("wl", "synDataVersion1_1：" + datas2);
        int data_index3 = 13;
        StringBuilder sb3 = new StringBuilder();
        sb3.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("GET")
                .append(",")
                .append(data_index3);
        String datas3 = sb3.toString();
        Intent intent3 = new Intent();
        intent3.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent3.putExtra("EXTRA_DATA", datas3.getBytes());
        MainActivity.this.sendBroadcast(intent3);
        LLog.i("wl", "synDataVersion1_1：" + datas3);
        //同步睡眠数据
        int data_index4 = 12;
        StringBuilder sb4 = new StringBuilder();
        sb4.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("GET")
                .append(",")
                .append(data_index4);
        String datas4 = sb4.toString();
        Intent intent4 = new Intent();
        intent4.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent4.putExtra("EXTRA_DATA", datas4.getBytes());
        MainActivity.this.sendBroadcast(intent4);
        LLog.i("wl", "synDataVersion1_1：" + datas4);
        int data_index5 = 14;
        StringBuilder sb5 = new StringBuilder();
        sb5.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("GET")
                .append(",")
                .append(data_index5);
        String datas5 = sb5.toString();
        Intent intent5 = new Intent();
        intent5.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent5.putExtra("EXTRA_DATA", datas5.getBytes());
        MainActivity.this.sendBroadcast(intent5);
        LLog.i("wl", "synDataVersion1_1：" + datas5);
        int data_index6 = 17;
        StringBuilder sb6 = new StringBuilder();
        sb6.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("GET")
                .append(",")
                .append(data_index6);
        String datas6 = sb6.toString();
        Intent intent6 = new Intent();
        intent6.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent6.putExtra("EXTRA_DATA", datas6.getBytes());
        MainActivity.this.sendBroadcast(intent6);
        LLog.i("wl", "synDataVersion1_1：" + datas6);
        timeoutTip();
    }
    /**
     * 获取初始化参数
     */
    private void getInitInfo() {
        //0点整时不发送
        String time  = DateTool.DateToStr(new Date(), "HH:mm");
        // Only the single minute 00:00 on the phone's clock is skipped; one minute later the
        // request goes out as usual.
        if(time.equals("00:00")){
            return;
        }
        int msgId=5;
        int dataIndex = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("GET")
                .append(",")
                .append(dataIndex);
        String datas = sb.toString();
        LogUtil.i("wl", "getInitInfo：" + datas);
        LLog.i("wl", "getInitInfo：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }

    /**
     * 同步睡眠回调
     */

    private void synSleepCallBack() {
        int msgId = 5;
        int data_index = 3;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("RET")
                .append(",")
                .append(data_index);
        String datas = sb.toString();
        LogUtil.i("wl", "synSleepCallBack：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }

    /**
     * 同步步数回调
     */
    private void synStepCallBack() {
        int msgId = 5;
        int data_index = 2;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("RET")
                .append(",")
                .append(data_index);
        String datas = sb.toString();
        LogUtil.i("wl", "synStepCallBack：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }

    //同步回调（1.1）
    private void synCallBackVer1_1() {
        // Ten is the length of "RET,GET,14"; the other "RET,GET,nn" replies below use 10 for the
        // same reason.
        int msgId = 10;
        int data_index = 14;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("RET")
                .append(",")
                .append("GET")
                .append(",")
                .append(data_index);
        String datas = sb.toString();
        LogUtil.i("wl", "synCallBackVer1_1：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }
    //睡眠同步回调（1.1）
    private void synSleepCallBackVer1_1(String msgId,String mIndex) {
        // The payload echoes the two received values after "RET,GET,13". With msgId "3" and mIndex
        // "7" it is "RET,GET,13,3,7", which is fourteen characters, so the header carries 14. Here
        // msgId is a payload field, not the header count.
        int data_index = 13;
        StringBuilder sb = new StringBuilder();
        sb.append("RET").append(",")
                .append("GET")
                .append(",")
                .append(data_index)
                .append(",")
                .append(msgId)
                .append(",")
                .append(mIndex);
        String str = sb.toString();
        StringBuilder sb2 = new StringBuilder();
        sb2.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(str.length())
                .append(" ")
                .append(str);
        String datas = sb2.toString();
        LogUtil.i("wl", "synSleepCallBackVer1_1：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }
    //personInfo信息命令
    private void synUserCallBackVer1_1() {
        // The header count 12 is the length of "RET,SET,10,1", and the two must change together.
        int msgId = 12;
        int data_index = 10;
        int success = 1;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("RET")
                .append(",")
                .append("SET")
                .append(",")
                .append(data_index)
                .append(",")
                .append(success);
        String datas = sb.toString();
        LogUtil.i("wl", "synUserCallBackVer1_1：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);

    }
    //睡眠明细纪录回调
    private void synSleep2CallBackVer1_1() {
        int msgId = 10;
        int data_index = 12;//睡眠历史
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("RET")
                .append(",")
                .append("GET")
                .append(",")
                .append(data_index);
        String datas = sb.toString();
        LogUtil.i("wl", "synSleep2CallBackVer1_1：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }

    //步数历史纪录同步回调

    private void synStepCallBackVer1_1() {
        int msgId = 10;
        int data_index = 10;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("RET")
                .append(",")
                .append("GET")
                .append(",")
                .append(data_index);
        String datas = sb.toString();
        LogUtil.i("wl", "synStepCallBackVer1_1：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }
    //步数同步回调（GET,11）
    private void synStep2CallBackVer1_1(String msgId,String mIndex) {
        // This uses the same layout as the sleep reply, but with index 11. The header count grows
        // with the digits of msgId and mIndex, so it is computed rather than fixed.
        int data_index = 11;
        StringBuilder sb = new StringBuilder();
        sb.append("RET").append(",")
                .append("GET")
                .append(",")
                .append(data_index)
                .append(",")
                .append(msgId)
                .append(",")
                .append(mIndex);
        String str = sb.toString();
        StringBuilder sb2 = new StringBuilder();
        sb2.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(str.length())
                .append(" ")
                .append(str);
        String datas = sb2.toString();
        LogUtil.i("wl", "synStep2CallBackVer1_1：" + datas);
        LLog.d("wl", "synStep2CallBackVer1_1：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }
    /**
     * 同步回调
     */
    private void synCallBack() {
        int msgId = 5;
        int dataIndex = 1;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("RET")
                .append(",")
                .append(dataIndex);

        String datas = sb.toString();
        LogUtil.i("wl", "synCallBack：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }
    //相机状态回调
    private void cameraUsedCallBack() {
        int data_index = 14;

        StringBuilder sb = new StringBuilder();
        sb.append("RET").append(",")
                .append("SET")
                .append(",")
                .append(data_index)
                .append(",")
                .append(1);
        String str = sb.toString();
        // str already holds the payload as a separate String, so clearing and reusing the builder
        // for the header loses nothing. "RET,SET,14,1" is twelve characters, so the header count
        // is 12.
        sb.setLength(0);
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(str.length())
                .append(" ")
                .append(str);
        String datas = sb.toString();
        LogUtil.i("wl", "cameraUsedCallBack：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }
    //寻找手机打开
    private void openFindPhoneCallBack() {
        int msgId = 12;
        int data_index = 14;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("RET")
                .append(",")
                .append("SET")
                .append(",")
                .append(data_index)
                .append(",")
                .append(1);
        String datas = sb.toString();
        LogUtil.i("wl", "openFindPhoneCallBack：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }
    //寻找手机关闭
    private void closeFindPhoneCallBack() {
        // The frame is identical to the one openFindPhoneCallBack sends, "RET,SET,14,1", so the
        // watch receives the same reply in both cases.
        int msgId = 12;
        int dateIndex = 14;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("RET")
                .append(",")
                .append("SET")
                .append(",")
                .append(dateIndex)
                .append(",")
                .append(1);
        String datas = sb.toString();
        LogUtil.i("wl", "closeFindPhoneCallBack：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }


    //同步获取运动明细
    private void synSportData(String dataTime){
        // dataTime is inserted as given after "GET,18,". The header count follows its length, so
        // any length works, but a comma inside it adds a payload field.
        int data_index = 18;
        StringBuilder sb = new StringBuilder();
        sb.append("GET")
                .append(",")
                .append(data_index)
                .append(",")
                .append(dataTime);
        String str = sb.toString();
        StringBuilder sb2 = new StringBuilder();
        sb2.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(str.length())
                .append(" ")
                .append(str);

        String datas = sb2.toString();
        LogUtil.i("wl", "synSportData：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }

    private void synSportDataCallBack(String step,String calories,String distance){
        // Values go out in the order step, calories, distance, while the incoming step records
        // list distance before calories.
        int data_index = 18;
        StringBuilder sb = new StringBuilder();
        sb.append("RET")
                .append(",")
                .append("GET")
                .append(",")
                .append(data_index)
                .append(",")
                .append(step)
                .append(",")
                .append(calories)
                .append(",")
                .append(distance);
        String str = sb.toString();

        StringBuilder sb2 = new StringBuilder();
        sb2.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(str.length())
                .append(" ")
                .append(str);

        String datas = sb2.toString();
        LogUtil.i("wl", "synSportDataCallBack：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }
    private void synSportDataIndex() {
        mMaterialDialog = new MaterialDialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);

        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(inflate).show();
        int msgId = 6;
        int data_index = 17;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("GET")
                .append(",")
                .append(data_index);
        String datas = sb.toString();
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }
    //同步时间（FS08）
    private void synFS08Time() {
        // The command sends 1 for a 24-hour clock and 0 for a 12-hour clock, following the phone's
        // system setting.
        boolean is24HourFormat = DateFormat.is24HourFormat(this);
        int time = 0;
        if(is24HourFormat){
            time = 1;
        }else{
            time = 0;
        }
        int dataIndex = 24;
        // Date and time fields are not zero-padded, so the payload length changes with the clock.
        // That is why the header uses str.length() here.
        StringBuilder sb = new StringBuilder();
        // The zone part takes the characters from index 3 up to the first colon, then strips the
        // plus sign and every zero. For "GMT+08:00" this gives "+08", then "08", then "8"; for
        // "GMT-05:00" it gives "-5". The zone string must have a colon at index 3 or later, or
        // substring throws StringIndexOutOfBoundsException.
        sb.append("SET")
                .append(",")
                .append(dataIndex)
                .append(",")
                .append(DateTool.DateToStr(new Date(), "yyyy-M-d H:m:s"))
                .append("|")
                .append(time)
                .append("|")
                .append(TimeZoneUtils.getCurrentTimeZone().substring(3, TimeZoneUtils.getCurrentTimeZone().indexOf(":"))
                        .replace("+", "").replace("0", ""));
        String str = sb.toString();
        StringBuilder sb2 = new StringBuilder();
        sb2.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(str.length())
                .append(" ")
                .append(str);
        String datas = sb2.toString();
        LogUtil.i("wl", "synFS08Time：" + datas);
        LLog.i("wl", "synFS08Time：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
        // The statistics are saved right after the broadcast is handed off, not after any reply
        // from the watch.
        FunctionStatistics functionStatistics = new FunctionStatistics();
        functionStatistics.setSynTime(1);
        SharedPreferencesUtils.setFunctionStatistics(functionStatistics);

    }

    //同步时间（GV68）
    private void synGV68Time() {
        boolean is24HourFormat = DateFormat.is24HourFormat(this);
        int timeFormat = 0;
        if(is24HourFormat){
            timeFormat = 1;
        }else{
            timeFormat = 0;
        }
        // This variant orders the fields as time format, zone offset, then Unix seconds, unlike
        // the FS08 command, which sends the formatted local time first. The zone value is derived
        // as in synFS08Time, giving "8" for GMT+08:00.
        int dataIndex = 45;
        StringBuilder sb = new StringBuilder();
        sb.append("SET")
                .append(",")
                .append(dataIndex)
                .append(",")
                .append(timeFormat)
                .append("|")
                .append(TimeZoneUtils.getCurrentTimeZone().substring(3, TimeZoneUtils.getCurrentTimeZone().indexOf(":"))
                        .replace("+", "").replace("0", ""))
                .append("|")
                .append(System.currentTimeMillis()/1000);
        String str = sb.toString();
        StringBuilder sb2 = new StringBuilder();
        sb2.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(str.length())
                .append(" ")
                .append(str);
        String datas = sb2.toString();
        LogUtil.i("wl", "synGV68Time：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
        FunctionStatistics functionStatistics = new FunctionStatistics();
        functionStatistics.setSynTime(1);
        SharedPreferencesUtils.setFunctionStatistics(functionStatistics);

    }

    /**
     * 模拟发送profile
     *
     * @param msg
     */
    private void setProfile(String msg) {
        // msg is sent exactly as given, with no header added. The caller must pass a complete
        // frame that already includes the "KCT_PEDOMETER kct_pedometer 0 0 <n>" prefix.
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", msg.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }


    //计算字符串索引
    private List<Integer> getIndex(String ori, String tag) {
        // Returns the start offset of each non-overlapping occurrence of tag in ori; for ori
        // "a,b,c" and tag "," it returns [1, 3]. tag must not be empty, because indexOf("") is
        // always 0 and the loop would never end.
        List<Integer> index = new ArrayList<Integer>();
        int now = 0;
        while (ori.indexOf(tag) != -1) {
            // cal is the length consumed up to and including this match, and now is the running
            // offset into the original string. Subtracting tag.length() turns that offset back
            // into the match's start.
            int cal = (ori.substring(0, ori.indexOf(tag) + tag.length())).length();
            now += cal;
            index.add(now - tag.length());
            ori = ori.substring(ori.indexOf(tag) + tag.length());
        }
        return index;
    }

    /**
     * The first two comma fields of the reply are skipped, and each remaining field reads
     * "time|steps|distance|calories", with time as yyyy-MM-dd HH:mm:ss. Fields with any other part
     * count are ignored. A non-numeric count makes parseInt throw NumberFormatException, which
     * ends the method before anything is saved.
     */
    private void stepDataAnalysis(String stepInfo) {
        List<Pedometer> listStep = new ArrayList<>();
        if (!TextUtils.isEmpty(stepInfo)) {
            String[] infos = stepInfo.split(",");
            // split drops trailing empty strings, so a reply made only of commas yields an empty
            // array, and nothing is saved or uploaded.
            if (infos != null && infos.length > 0) {
                PedometerDao mDao = new PedometerDao(this);
                Pedometer lastPedometer = null;
                for (int i = 2; i < infos.length; i++) {
                    String itemInfo = infos[i];
                    if (!TextUtils.isEmpty(itemInfo)) {
                        String[] infoItem = itemInfo.split("\\|");
                        if (infoItem != null && infoItem.length == 4) {
                            Pedometer pedometer = new Pedometer();
                            pedometer.setUpdateTime(DateTool.StrToDate(infoItem[0], "yyyy-MM-dd HH:mm:ss"));
                            // Cost time is the step count divided by 150 with integer division:
                            // 3000 steps give 20, and 149 steps give 0.
                            pedometer.setCostTime(Integer.parseInt(infoItem[1])/150);
                            pedometer.setDistance(Integer.parseInt(infoItem[2]));
                            pedometer.setCalories(Integer.parseInt(infoItem[3]));
                            pedometer.setStep(Integer.parseInt(infoItem[1]));
                            pedometer.setUserId(SharedPreferencesUtils.getUserId());
                            pedometer.setCreateTime(DateTool.StrToDate(infoItem[0], "yyyy-MM-dd HH:mm:ss"));

                            // When the DAO returns an item for this time, the record is kept only
                            // if its step count differs. In both branches a record is also dropped
                            // when it repeats the step count of the last record kept in this
                            // batch, so a run of equal counts keeps only its first entry.
                            Pedometer oldItem = mDao.getPedometersByDay(DateTool.StrToDate(infoItem[0], "yyyy-MM-dd HH:mm:ss"));
                            if (oldItem != null) {
                                if (oldItem.getStep() != pedometer.getStep()) {
                                    // lastPedometer is the last record added, not the last one
                                    // parsed, so a skipped record never resets the comparison.
                                    if (lastPedometer != null && lastPedometer.getStep() == pedometer.getStep()) {
                                        continue;
                                    }
                                    lastPedometer = pedometer;
                                    listStep.add(pedometer);
                                }
                            } else {
                                if (lastPedometer != null && lastPedometer.getStep() == pedometer.getStep()) {
                                    continue;
                                }
                                lastPedometer = pedometer;
                                listStep.add(pedometer);
                            }
                        }
                    }
                }
                mDao.addPedometers(listStep, 0);
                //最新步数达到目标时上传达标记录
                if (listStep.size() > 0 && listStep.get(listStep.size() - 1).getStep() >= Integer.parseInt(SharedPreferencesUtils.getStepGoal())) {
                    // The goal check uses the last kept record, and a non-numeric goal setting
                    // makes parseInt throw. The date uploaded is the phone's current date, not the
                    // record's timestamp, and both callbacks ignore the result.
                    new UserController().uploadTargetRate(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), new UserController.UserCallbackListener() {
                        @Override
                        public void onSuccess(Object object) {
                        }

                        @Override
                        public void onFail(String msg) {
                        }
                    });
                }
                // The upload runs whenever the reply had at least one field, even if no record was
                // kept.
                uploadPedometers();
            }
        }
    }

    /**
     * This uses the same parsing and de-duplication as stepDataAnalysis, but stores PedometerLocal
     * rows with the start time in Unix seconds. The batch upload happens only when the newest kept
     * record meets the step goal.
     */
    private void stepDataAnalysisLocal(String stepInfo) {
        List<PedometerLocal> listStep = new ArrayList<>();
        if (!TextUtils.isEmpty(stepInfo)) {
            String[] infos = stepInfo.split(",");
            if (infos != null && infos.length > 0) {
                PedometerLocalDao mDao = new PedometerLocalDao(this);
                PedometerLocal lastPedometer = null;
                for (int i = 2; i < infos.length; i++) {
                    String itemInfo = infos[i];
                    if (!TextUtils.isEmpty(itemInfo)) {
                        String[] infoItem = itemInfo.split("\\|");
                        if (infoItem != null && infoItem.length == 4) {
                            PedometerLocal pedometer = new PedometerLocal();
                            pedometer.setDist(Integer.parseInt(infoItem[2]));
                            pedometer.setCal(Integer.parseInt(infoItem[3]));
                            pedometer.setStep(Integer.parseInt(infoItem[1]));
                            pedometer.setStartTime(DateTool.StrToDate(infoItem[0], "yyyy-MM-dd HH:mm:ss").getTime() / 1000);
                            PedometerLocal oldItem = mDao.getPedometersByDay(DateTool.StrToDate(infoItem[0], "yyyy-MM-dd HH:mm:ss"));
                            if (oldItem != null) {
                                if (oldItem.getStep() != pedometer.getStep()) {
                                    if (lastPedometer != null && lastPedometer.getStep() == pedometer.getStep()) {
                                        continue;
                                    }
                                    lastPedometer = pedometer;
                                    listStep.add(pedometer);
                                }
                            } else {
                                if (lastPedometer != null && lastPedometer.getStep() == pedometer.getStep()) {
                                    continue;
                                }
                                lastPedometer = pedometer;
                                listStep.add(pedometer);
                            }
                        }
                    }
                }
                mDao.addPedometerLocal(listStep, 0);

                // The step display is refreshed after saving and before the goal check, so the
                // refresh happens even when no record was kept.
                refreshStep();
                if (listStep.size() > 0 && listStep.get(listStep.size() - 1).getStep() >= Integer.parseInt(SharedPreferencesUtils.getStepGoal())) {
                    // This cuts the last kept record's time down to the start of its day by
                    // formatting it as yyyy-MM-dd and parsing that back, then converts to seconds.
                    // A record at 14:30 yields the seconds value of 00:00 on that same day.
                    long todaytime = DateTool.StrToDate(DateTool.DateToStr(new Date(listStep.get(listStep.size() - 1).getStartTime() * 1000L), "yyyy-MM-dd"), "yyyy-MM-dd").getTime() / 1000;
                    // A step-rate entry for that day is added only when isGoalAchieved returns
                    // true for it.
                    if (mDao.isGoalAchieved(todaytime)) {
                        mDao.addStepRate(todaytime, 0);
                    }
                    // getPedometersTotal runs up to three times here, each as a separate query.
                    // The list that is uploaded comes from the third call.
                    if (mDao.getPedometersTotal() != null && mDao.getPedometersTotal().size() > 0) {
                        new DeviceDataController().batchUploadPedomrByLocal(JsonUtil.toJsonArray(mDao.getPedometersTotal()).toString(), "0", new DeviceDataController.DeviceDataCallbackListener() {
                            @Override
                            public void onSuccess(Object object) {
                                // This runs only after the upload reports success; on failure, no
                                // rows are marked.
                                mDao.updataIsUploadedByTotal();
                            }

                            @Override
                            public void onFail(String msg) {
                            }
                        });
                    }
                }
            }
        }
    }

}
