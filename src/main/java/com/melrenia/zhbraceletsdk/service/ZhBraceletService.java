/*
 * Local bound service that implements the bracelet API on top of BaseBraceletService. Settings
 * calls usually write the value into bleSettings first and then hand a command to commandSender.
 * Request calls such as getDeviceInfo only send, and their results come back through
 * SimplePerformerListeners added via commandSender. Clients bind, take the instance from
 * LocalBinder.getService, and read the link state from isConnected through getBleConnectState.
 */
package com.melrenia.zhbraceletsdk.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;

import com.melrenia.zhbraceletsdk.bean.AlarmInfo;
import com.melrenia.zhbraceletsdk.bean.DrinkInfo;
import com.melrenia.zhbraceletsdk.bean.MedicalInfo;
import com.melrenia.zhbraceletsdk.bean.MeetingInfo;
import com.melrenia.zhbraceletsdk.bean.MesureInfo;
import com.melrenia.zhbraceletsdk.bean.MusicInfo;
import com.melrenia.zhbraceletsdk.bean.PhysiologicalCycleInfo;
import com.melrenia.zhbraceletsdk.bean.ScreensaverSetInfo;
import com.melrenia.zhbraceletsdk.bean.SitInfo;
import com.melrenia.zhbraceletsdk.bean.SwitchInfo;
import com.melrenia.zhbraceletsdk.bean.UserCalibration;
import com.melrenia.zhbraceletsdk.bean.UserInfo;
import com.melrenia.zhbraceletsdk.linstener.ConnectorListener;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;

import java.util.ArrayList;

public class ZhBraceletService extends BaseBraceletService {

    /**
     * One binder per service instance; every bind gets this same object, so all clients share the
     * one service.
     */
    public final LocalBinder binder = new LocalBinder();

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * An inner (non-static) class, so getService can return the enclosing instance; it works only
     * for callers in the same process.
     */
    public class LocalBinder extends Binder {
        public ZhBraceletService getService() {
            return ZhBraceletService.this;
        }
    }

    @Override
    public void connectDevice(String mac) {
        // The MAC goes to bleSettings even when null, replacing the previous one, but connect() is
        // called only for a non-null value. An empty string still attempts a connection.
        bleSettings.setDeviceMac(mac);
        if (mac != null) connect();
    }

    @Override
    public void disconnectDevice() {
        // The stored MAC is cleared first. disconnect() is requested only when a GATT object
        // exists, so calling this before any connection just clears the MAC.
        bleSettings.setDeviceMac("");
        if (bluetoothGatt != null) bluetoothGatt.disconnect();
    }

    @Override
    public boolean getBleConnectState() {
        return isConnected;
    }

    @Override
    public void addConnectorListener(ConnectorListener connectorListener) {
        // The contains check keeps duplicates out, so adding the same listener twice registers it
        // once.
        if (!connectorListeners.contains(connectorListener)) connectorListeners.add(connectorListener);
    }

    @Override
    public void removeConnectorListener(ConnectorListener connectorListener) {
        if (connectorListeners.contains(connectorListener)) connectorListeners.remove(connectorListener);
    }

    @Override
    public void openMeasurement() {
        commandSender.openMeasurement();
    }

    @Override
    public void closeMeasurement() {
        commandSender.closeMeasurement();
    }

    @Override
    public void addSimplePerformerListenerLis(SimplePerformerListener performerListener) {
        // Only SimplePerformerListener subclasses are accepted here, not bare PerformerListener
        // implementations.
        commandSender.addPerformerListener(performerListener);
    }

    @Override
    public void removeSimplePerformerListenerLis(SimplePerformerListener performerListener) {
        commandSender.removePerformerListener(performerListener);
    }

    @Override
    public void setUserTargetStep(int step) {
        // Same two-step pattern as the other setters: the value is kept in bleSettings, then sent
        // to the device.
        bleSettings.setTargetStep(step);
        commandSender.sendTargetStep(step);
    }

    @Override
    public void findDevice() {
        commandSender.findDevice();
    }

    @Override
    public void sendCloseCall() {
        commandSender.sendCloseCall();
    }

    @Override
    public void sendShowPhoto() {
        commandSender.sendShowPhoto();
    }

    @Override
    public void syncMusicInfo(MusicInfo musicInfo) {
        commandSender.sendMusicInfo(musicInfo);
    }

    @Override
    public void setAlarmData(ArrayList<AlarmInfo> alarmData) {
        commandSender.sendAlarmData(alarmData);
    }

    @Override
    public void setRemind(String title, int type) {
        commandSender.sendRemind(title, type);
    }

    @Override
    public void getDeviceInfo() {
        commandSender.requestDeviceInfo();
    }

    @Override
    public void setMeetingInfo(MeetingInfo meetingInfo) {
        commandSender.sendMeetingInfo(meetingInfo);
    }

    @Override
    public void syncTime() {
        commandSender.syncTime();
    }

    @Override
    public void restore_factory() {
        // Sent directly with no confirmation step, and no local settings are reset here.
        commandSender.restoreFactory();
    }

    @Override
    public void input_dfu() {
        commandSender.enterDfu();
    }

    @Override
    public void setTimeFormat(boolean b) {
        bleSettings.setTimeFormat(b);
        commandSender.sendTimeFormat(b);
    }

    @Override
    public void setUserCalibration(UserCalibration userCalibration) {
        // The argument is dereferenced before anything is sent, so a null userCalibration throws
        // before the device is contacted.
        bleSettings.setCalibrationHr(userCalibration.getUserCalibrationHR());
        bleSettings.setCalibrationSbp(userCalibration.getUserCalibrationSBP());
        bleSettings.setCalibrationDbp(userCalibration.getUserCalibrationDBP());
        commandSender.sendUserCalibration(userCalibration);
    }

    @Override
    public void setContinuousHr(boolean b) {
        bleSettings.setContinuousHr(b);
        commandSender.sendContinuousHr(b);
    }

    @Override
    public void setNotDisturb(boolean b) {
        bleSettings.setNotDisturb(b);
        commandSender.sendNotDisturb(b);
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        // Height, weight, age and sex are copied into bleSettings, then the whole UserInfo object
        // is sent.
        bleSettings.setUserHeight(userInfo.getUserHeight());
        bleSettings.setUserWeight(userInfo.getUserWeight());
        bleSettings.setUserAge(userInfo.getAge());
        bleSettings.setUserSex(userInfo.getSex());
        commandSender.sendUserInfo(userInfo);
    }

    @Override
    public void setUnit(boolean b) {
        bleSettings.setUnit(b);
        commandSender.sendUnit(b);
    }

    @Override
    public void setSwitchState(SwitchInfo switchInfo) {
        // Unlike the single-switch setters above, nothing is stored in bleSettings here; the whole
        // SwitchInfo goes straight to the sender.
        commandSender.sendSwitchState(switchInfo);
    }

    @Override
    public void getDeviceScreensaverInfo() {
        commandSender.requestScreensaverInfo();
    }

    public void setLanguagen(int i) {
        // The language code is stored and sent without a range check.
        bleSettings.setLanguage(i);
        commandSender.sendLanguage(i);
    }

    @Override
    public void setTaiWan(boolean b) {
        bleSettings.setTaiWan(b);
        commandSender.sendTaiWan(b);
    }

    public void setPhysiologicalCycleInfo(PhysiologicalCycleInfo physiologicalCycleInfo) {
        // sendPhysiologicalCycleInfo takes no argument, so all four cycle values are written to
        // bleSettings before it is called.
        bleSettings.setMenstrualLength(physiologicalCycleInfo.getMenstrualLength());
        bleSettings.setCycleLength(physiologicalCycleInfo.getCycleLength());
        bleSettings.setCycleStartTime(physiologicalCycleInfo.getStartTime());
        bleSettings.setCycleSwitch(physiologicalCycleInfo.getCycleSwitch());
        commandSender.sendPhysiologicalCycleInfo();
    }

    public int getPhysiologicalCycleState(String day) {
        // Pure delegation: the expected format of day and the meaning of the returned int are
        // defined by commandSender.
        return commandSender.getPhysiologicalCycleState(day);
    }

    @Override
    public void setDrinkInfo(DrinkInfo remindDrinkInfo) {
        commandSender.sendDrinkInfo(remindDrinkInfo);
    }

    @Override
    public void setMedicalInfo(MedicalInfo medicalInfo) {
        commandSender.sendMedicalInfo(medicalInfo);
    }

    @Override
    public void setMeasureInfo(MesureInfo mesureInfo) {
        commandSender.sendMeasureInfo(mesureInfo);
    }

    public void endSleepFlag() {
        commandSender.endSleepFlag();
    }

    @Override
    public void setSitInfo(SitInfo sitInfo) {
        commandSender.sendSitInfo(sitInfo);
    }

    @Override
    public void getDeviceCheckValue() {
        commandSender.requestCheckValue();
    }

    @Override
    public void setDeviceScreensaverInfo(ScreensaverSetInfo screensaverSetInfo) {
        int color = screensaverSetInfo.getScreenSetTextColor();
        int x = screensaverSetInfo.getScreenCoordinatX();
        int y = screensaverSetInfo.getScreenCoordinatY();
        int maxX = bleSettings.getScreenWidth();
        int maxY = bleSettings.getScreenHeight();

        int sizeX = bleSettings.getScreensaverTextWidth();
        int sizeY = bleSettings.getScreensaverTextHeight();

        // 坐标限制在屏幕范围内
        if (maxX != 0 && sizeX != 0) {
            x = (x < 0) ? 0 : x;
            x = (x > (maxX - sizeX)) ? (maxX - sizeX) : x;
        }
        // Same rule on the vertical axis, using the screen height and the text height.
        if (maxY != 0 && sizeY != 0) {
            y = (y < 0) ? 0 : y;
            y = (y > (maxY - sizeY)) ? (maxY - sizeY) : y;
        }

        // sendScreensaverSetting takes no arguments, so color, the clamped x and y, and the
        // enabled flag are all stored before it is called.
        bleSettings.setScreensaverTextColor(color);
        bleSettings.setScreensaverX(x);
        bleSettings.setScreensaverY(y);
        bleSettings.setScreensaverEnabled(screensaverSetInfo.isScreenEnable());

        sendScreensaverSetting();
    }

    @Override
    public void setContinuitySpo2(boolean isOpen) {
        // Not stored in bleSettings; only the command is sent.
        commandSender.sendContinuitySpo2(isOpen);
    }

    @Override
    public void sendScreensaverData(Bitmap bitmap, int index) {
        // The bitmap is converted before the index is touched, so a bitmap that fails to convert
        // aborts before any setting changes.
        byte[] dataBuff = BitmapUtils.toBytes(bitmap);

        // Limits the slot index to 0 through 4, so -1 becomes 0, 7 becomes 4 and 2 stays 2.
        index = (index < 0) ? 0 : index;
        index = (index > 4) ? 4 : index;
        // The index is not passed to sendScreensaverData, so it is stored in bleSettings before
        // the data is sent.
        bleSettings.setScreensaverIndex(index);
        commandSender.sendScreensaverData(dataBuff);
    }
}
