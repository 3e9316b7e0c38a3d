/*
 * Turns parsed device events into listener calls that run on the main thread. Each notify method
 * wraps one SimplePerformerListener call in an Event and hands it to post, which snapshots the
 * listener list on the caller's thread and queues one Runnable on the main looper. The notify call
 * returns before any listener runs, so a caller on a Bluetooth or worker thread does not wait for
 * listener code. Payloads and the listener objects are captured by reference. The class keeps no
 * state of its own beyond the shared main-thread Handler.
 */
package com.melrenia.zhbraceletsdk.service;

import android.os.Handler;
import android.os.Looper;

import com.melrenia.zhbraceletsdk.bean.ContinuitySpo2Info;
import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.OffMotionModleInfo;
import com.melrenia.zhbraceletsdk.bean.OffSpo2Info;
import com.melrenia.zhbraceletsdk.bean.ScreensaverInfo;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers parsed device events to the performer listeners on the main thread. Each event goes to
 * the listeners registered when it was posted.
 */
class CallbackDispatcher {
    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI thread
     * in the order they were queued.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * One listener callback with its arguments already captured; post applies the same Event to
     * every listener in the snapshot.
     */
    private interface Event {
        void deliver(SimplePerformerListener listener);
    }

    /**
     * Copying before posting fixes the recipients at post time: a listener added or removed
     * afterwards neither gets nor misses this event. The list passed in must not be null, or the
     * ArrayList constructor throws on the caller's thread.
     */
    private static void post(List<SimplePerformerListener> listeners, final Event event) {
        final List<SimplePerformerListener> copy = new ArrayList<>(listeners);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Listeners are called one after another in the order the snapshot holds them, all
                // within a single Runnable.
                for (SimplePerformerListener listener : copy) {
                    event.deliver(listener);
                }
            }
        });
    }

    static void notifyComplete(List<SimplePerformerListener> listeners) {
        post(listeners, new Event() {
            public void deliver(SimplePerformerListener l) { l.onResponseComplete(); }
        });
    }

    static void notifyTakePicture(List<SimplePerformerListener> listeners) {
        post(listeners, new Event() {
            public void deliver(SimplePerformerListener l) { l.onResponsePhoto(); }
        });
    }

    static void notifyFindPhone(List<SimplePerformerListener> listeners) {
        post(listeners, new Event() {
            public void deliver(SimplePerformerListener l) { l.onResponseFindPhone(); }
        });
    }

    static void notifyRejectCall(List<SimplePerformerListener> listeners) {
        post(listeners, new Event() {
            public void deliver(SimplePerformerListener l) { l.onResponseCloseCall(); }
        });
    }

    /**
     * The progress value reaches listeners unchanged; no scaling or range check happens here.
     */
    static void notifyTransmissionProgress(List<SimplePerformerListener> listeners, final float progress) {
        post(listeners, new Event() {
            public void deliver(SimplePerformerListener l) { l.onResponseScreensaverProgress(progress); }
        });
    }

    /**
     * Sync results reach listeners through onResponseScreensaverState, not through a callback
     * named after sync.
     */
    static void notifySyncResult(List<SimplePerformerListener> listeners, final boolean result) {
        post(listeners, new Event() {
            public void deliver(SimplePerformerListener l) { l.onResponseScreensaverState(result); }
        });
    }

    static void notifyContinuitySpo2(List<SimplePerformerListener> listeners, final ContinuitySpo2Info info) {
        post(listeners, new Event() {
            public void deliver(SimplePerformerListener l) { l.onResponseContinuitySpo2Info(info); }
        });
    }

    static void notifyDeviceInfo(List<SimplePerformerListener> listeners, final DeviceInfo info) {
        post(listeners, new Event() {
            public void deliver(SimplePerformerListener l) { l.onResponseDeviceInfo(info); }
        });
    }

    static void notifyHeartInfo(List<SimplePerformerListener> listeners, final HeartInfo info) {
        post(listeners, new Event() {
            public void deliver(SimplePerformerListener l) { l.onResponseHeartInfo(info); }
        });
    }

    /**
     * The check result is handed on as is through onResponseCheckDevice.
     */
    static void notifyDeviceCheck(List<SimplePerformerListener> listeners, final boolean result) {
        post(listeners, new Event() {
            public void deliver(SimplePerformerListener l) { l.onResponseCheckDevice(result); }
        });
    }

    /**
     * The same list object goes to every listener, so a change one listener makes to it is seen by
     * the listeners after it.
     */
    static void notifyOffMotion(List<SimplePerformerListener> listeners, final List<OffMotionModleInfo> list) {
        post(listeners, new Event() {
            public void deliver(SimplePerformerListener l) { l.onResponseOffMotionModleInfo(list); }
        });
    }

    /**
     * The raw List goes to onResponseOffBpList without any conversion; the annotation covers the
     * unchecked conversion this call needs.
     */
    @SuppressWarnings("unchecked")
    static void notifyOffBloodPressure(List<SimplePerformerListener> listeners, final List list) {
        post(listeners, new Event() {
            public void deliver(SimplePerformerListener l) { l.onResponseOffBpList(list); }
        });
    }

    static void notifyStepCount(List<SimplePerformerListener> listeners, final int steps) {
        post(listeners, new Event() {
            public void deliver(SimplePerformerListener l) { l.onResponseResultStep(steps); }
        });
    }

    static void notifyRecentHeartRate(List<SimplePerformerListener> listeners, final int heart) {
        post(listeners, new Event() {
            public void deliver(SimplePerformerListener l) { l.onResponseResultHeart(heart); }
        });
    }

    static void notifyOffSpo2(List<SimplePerformerListener> listeners, final List<OffSpo2Info> list) {
        post(listeners, new Event() {
            public void deliver(SimplePerformerListener l) { l.onResponseOffSpo2List(list); }
        });
    }

    static void notifyWoHeart(List<SimplePerformerListener> listeners, final WoHeartInfo info) {
        post(listeners, new Event() {
            public void deliver(SimplePerformerListener l) { l.onResponseWoHeartInfo(info); }
        });
    }

    static void notifySleep(List<SimplePerformerListener> listeners, final SleepInfo info) {
        post(listeners, new Event() {
            public void deliver(SimplePerformerListener l) { l.onResponseSleepInfo(info); }
        });
    }

    static void notifyMotion(List<SimplePerformerListener> listeners, final MotionInfo info) {
        post(listeners, new Event() {
            public void deliver(SimplePerformerListener l) { l.onResponseMotionInfo(info); }
        });
    }

    /**
     * The command number is passed through as received; this class attaches no meaning to its
     * values.
     */
    static void notifyMusicControl(List<SimplePerformerListener> listeners, final int cmd) {
        post(listeners, new Event() {
            public void deliver(SimplePerformerListener l) { l.onResponseMusicControlCmd(cmd); }
        });
    }

    static void notifyScreensaver(List<SimplePerformerListener> listeners, final ScreensaverInfo info) {
        post(listeners, new Event() {
            public void deliver(SimplePerformerListener l) { l.onResponseScreensaverInfo(info); }
        });
    }
}
