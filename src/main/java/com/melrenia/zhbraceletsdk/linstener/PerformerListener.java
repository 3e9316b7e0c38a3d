/*
 * Callback contract for results coming back from the bracelet: device info, heart, motion and
 * sleep data, device-triggered actions such as find-phone, close-call, photo and music commands,
 * screensaver progress and state, and lists of offline records. ZhBraceletService registers
 * listeners only as SimplePerformerListener, so clients subclass that class rather than implement
 * this interface directly.
 */
package com.melrenia.zhbraceletsdk.linstener;

import com.melrenia.zhbraceletsdk.bean.ContinuitySpo2Info;
import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.OffBpInfo;
import com.melrenia.zhbraceletsdk.bean.OffMotionModleInfo;
import com.melrenia.zhbraceletsdk.bean.OffSpo2Info;
import com.melrenia.zhbraceletsdk.bean.ScreensaverInfo;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;

import java.util.List;

/**
 * Every method is abstract, so a direct implementer must override all twenty.
 */
public interface PerformerListener {

    public void onResponseDeviceInfo(DeviceInfo deviceInfo);

    public void onResponseHeartInfo(HeartInfo heartInfo);

    public void onResponseMotionInfo(MotionInfo motionInfo);

    public void onResponseSleepInfo(SleepInfo sleepInfo);

    public void onResponseFindPhone();

    public void onResponseCloseCall();

    public void onResponsePhoto();

    /**
     * The command arrives as a raw int, and this interface gives its values no names.
     */
    public void onResponseMusicControlCmd(int cmd);

    public void onResponseResultStep(int allStep);

    public void onResponseResultHeart(int heart);

    /**
     * Progress arrives as a float; its scale is set by the caller, not here.
     */
    public void onResponseScreensaverProgress(float progress);

    public void onResponseComplete();

    public void onResponseCheckDevice(boolean result);

    public void onResponseScreensaverInfo(ScreensaverInfo screensaverInfo);

    public void onResponseScreensaverState(boolean result);

    /**
     * The list callbacks deliver whole batches in one call rather than one record per callback.
     */
    public void onResponseOffMotionModleInfo(List<OffMotionModleInfo> list);

    public void onResponseWoHeartInfo(WoHeartInfo woHeartInfo);

    public void onResponseOffBpList(List<OffBpInfo> list);

    public void onResponseOffSpo2List(List<OffSpo2Info> list);

    public void onResponseContinuitySpo2Info(ContinuitySpo2Info continuitySpo2Info);
}
