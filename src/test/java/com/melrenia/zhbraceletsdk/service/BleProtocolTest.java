/*
 * Robolectric tests that feed BleProtocol notification pieces as the watch sends them and check
 * what reaches the listener registered in setUp. frame() wraps a key and value in a group-3 device
 * frame. notify() cuts that frame into 20-byte characteristic changes and then runs the main
 * looper. told collects each MotionInfo, SleepInfo and WoHeartInfo in arrival order. The cases
 * check that pieces join into whole frames, that lengths and values above 127 come out unsigned,
 * and that a stray piece before a frame is dropped.
 */
package com.melrenia.zhbraceletsdk.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Looper;

import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** KW10/KW20: frames the watch notifies in, what the listeners are told out. */
@RunWith(RobolectricTestRunner.class)
public class BleProtocolTest {
    /**
     * Each listener call appends its info here in order, so a test can count calls and cast
     * entries by position.
     */
    private final List<Object> told = new ArrayList<>();
    private BleProtocol protocol;

    @Before
    public void setUp() {
        protocol = new BleProtocol(RuntimeEnvironment.getApplication());
        protocol.addListener(new SimplePerformerListener() {
            @Override
            public void onResponseMotionInfo(MotionInfo info) { told.add(info); }

            @Override
            public void onResponseSleepInfo(SleepInfo info) { told.add(info); }

            @Override
            public void onResponseWoHeartInfo(WoHeartInfo info) { told.add(info); }
        });
    }

    /** A device frame (group 3) for key with value, header as the protocol has it. */
    public static byte[] frame(int key, byte[] value) {
        // Byte 0 is fixed and bytes 2-3 hold the big-endian length from byte 8 on. The group sits
        // at 8, the key at 10, the value length at 11-12, and the value from 13. A 51-byte value
        // gives body 56 and a 64-byte frame.
        int body = 5 + value.length;
        byte[] f = new byte[8 + body];
        f[0] = (byte) 0xAB;
        f[2] = (byte) (body >> 8);
        f[3] = (byte) body;
        f[8] = 3;
        f[10] = (byte) key;
        f[11] = (byte) (value.length >> 8);
        f[12] = (byte) value.length;
        System.arraycopy(value, 0, f, 13, value.length);
        return f;
    }

    /** Notifies the frame in 20-byte pieces, as the watch's link carries it. */
    private void notify(byte[] frame) {
        // A 64-byte frame goes out as pieces of 20, 20, 20 and 4 bytes.
        for (int i = 0; i < frame.length; i += 20) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(BleUuids.NOTIFY_CHARACTERISTIC, 0, 0);
            c.setValue(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
            protocol.onCharacteristicChanged(c);
        }
        // Runs whatever is queued on the main looper, so any listener calls posted there land in
        // told before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stepsAndSleepFramesSpreadOverNotificationsComeOutWhole() {
        // Three date bytes, then 24 hourly counts of two big-endian bytes each.
        byte[] motion = new byte[3 + 48];
        motion[0] = 26; motion[1] = 3; motion[2] = 5;
        motion[3 + 2 * 8 + 1] = 100;      // 08:00 100 steps
        // High byte 1 and low byte 44 give 256 + 44 = 300, so the day totals 100 + 300 = 400.
        motion[3 + 2 * 9] = 1;            // 09:00 256 + 44 steps
        motion[3 + 2 * 9 + 1] = 44;
        notify(frame(2, motion));
        // sleep: 23:00 light, 01:00 deep, 03:30 awake, 04:00 light, 06:00 end
        notify(frame(3, new byte[]{26, 3, 6, 5, 1, 23, 0, 3, 1, 0, 4, 3, 30, 1, 4, 0, 0, 6, 0}));
        assertEquals(2, told.size());
        MotionInfo steps = (MotionInfo) told.get(0);
        assertEquals("2026-03-05", steps.getMotionDate());
        assertEquals(400, steps.getMotionStep());
        assertEquals(24, steps.getMotionData().size());
        SleepInfo sleep = (SleepInfo) told.get(1);
        // Deep is 01:00-03:30, 150 minutes. Light is 23:00-01:00 plus 04:00-06:00, 240 minutes.
        // Awake is 03:30-04:00, 30 minutes.
        assertEquals(150, sleep.getSleepDeepTime());
        assertEquals(240, sleep.getSleepLightTime());
        assertEquals(30, sleep.getSleepStayupTime());
    }

    @Test
    public void longFramesAndStrayPiecesAreReassembledOrDropped() {
        // half a day of five-minute heart rates: value length 154, a frame longer than 127 bytes
        byte[] heart = new byte[10 + 144];
        heart[0] = 26; heart[1] = 3; heart[2] = 5;
        Arrays.fill(heart, 10, heart.length, (byte) 72);
        // A last rate above 127 must be read unsigned to come out as 130.
        heart[heart.length - 1] = (byte) 130;
        // Not a frame; the test expects it to be dropped, not joined to the frame that follows.
        byte[] stray = {1, 2, 3, 4, 5};
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(BleUuids.NOTIFY_CHARACTERISTIC, 0, 0);
        c.setValue(stray);
        protocol.onCharacteristicChanged(c);
        // A 154-byte value gives body 159 and 167 bytes in all. Byte 3 then holds a negative
        // signed value, so the length must be read unsigned.
        notify(frame(13, heart));
        assertEquals(1, told.size());
        List<?> rates = ((WoHeartInfo) told.get(0)).getWoHeartData();
        // The 144 rates follow the ten leading bytes.
        assertEquals(144, rates.size());
        assertEquals(130, rates.get(143));
    }
}
