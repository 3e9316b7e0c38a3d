/*
 * Gives every PerformerListener callback an empty body, so a subclass overrides only the events it
 * cares about. ZhBraceletService's add and remove methods take this type, so it is the base that
 * client listeners extend. An event the subclass does not override is dropped silently.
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

public class SimplePerformerListener implements PerformerListener {

    @Override
    public void onResponseDeviceInfo(DeviceInfo deviceInfo) {

    }

    @Override
    public void onResponseHeartInfo(HeartInfo heartInfo) {

    }

    @Override
    public void onResponseMotionInfo(MotionInfo motionInfo) {

    }

    @Override
    public void onResponseSleepInfo(SleepInfo sleepInfo) {

    }

    @Override
    public void onResponseFindPhone() {

    }

    @Override
    public void onResponseCloseCall() {

    }

    @Override
    public void onResponsePhoto() {

    }

    @Override
    public void onResponseMusicControlCmd(int cmd) {

    }

    @Override
    public void onResponseResultStep(int allStep) {

    }

    @Override
    public void onResponseResultHeart(int heart) {

    }

    @Override
    public void onResponseScreensaverProgress(float progress) {

    }

    /**
     * Left empty like the rest; a subclass that needs to know when an operation finishes must
     * override this.
     */
    @Override
    public void onResponseComplete() {

    }

    @Override
    public void onResponseCheckDevice(boolean result) {

    }

    @Override
    public void onResponseScreensaverInfo(ScreensaverInfo screensaverInfo) {

    }

    @Override
    public void onResponseScreensaverState(boolean result) {

    }

    /**
     * The list callbacks take generic lists; an override must use the same element type or it will
     * not replace these bodies.
     */
    @Override
    public void onResponseOffMotionModleInfo(List<OffMotionModleInfo> list) {

    }

    @Override
    public void onResponseWoHeartInfo(WoHeartInfo woHeartInfo) {

    }

    @Override
    public void onResponseOffBpList(List<OffBpInfo> list) {

    }

    @Override
    public void onResponseOffSpo2List(List<OffSpo2Info> list) {

    }

    /**
     * This class is concrete, so any method added to PerformerListener needs a matching empty
     * override here or it stops compiling.
     */
    @Override
    public void onResponseContinuitySpo2Info(ContinuitySpo2Info continuitySpo2Info) {

    }
}
