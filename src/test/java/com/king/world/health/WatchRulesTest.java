/*
 * Pins down the rules the watch settings build on, working on the app's classes without a backend.
 * It checks the bracelet service's day states for a stored cycle, and how WatchClockDao turns a
 * stored weekday mask into per-day flags. It checks that the drinking and meeting screens toast
 * instead of saving. It checks that an MTK goal goes out as a kct_pedometer text frame but is
 * stored only once the watch's RET reply comes back as a broadcast.
 */
package com.king.world.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import com.king.world.health.activity.DrinkingReminderActivity;
import com.king.world.health.activity.MeetingDateSettingActivity;
import com.king.world.health.activity.SetTargetActivity;
import com.king.world.health.application.MyApplication;
import com.king.world.health.bean.Clock;
import com.king.world.health.database.WatchClockDao;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.melrenia.zhbraceletsdk.bean.PhysiologicalCycleInfo;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;
import com.wx.wheelview.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the watch settings rest on: cycle days, stored repeat days, what is refused, acknowledged goals. */
@RunWith(RobolectricTestRunner.class)
public class WatchRulesTest {

    @Test
    public void cycleDaysFollowTheStoredCycle() {
        AppRunner.hostServices();
        ZhBraceletService bracelet = MyApplication.getZhBraceletService();
        // With a period from 2024-03-01 lasting 5 days in a 28-day cycle, the next period starts
        // 2024-03-29 and ovulation falls 14 days earlier on 2024-03-15. So 2024-03-10 and
        // 2024-03-19 are fertile, while 2024-03-06 and 2024-03-20 are ordinary.
        bracelet.setPhysiologicalCycleInfo(new PhysiologicalCycleInfo(true, "2024-03-01", 5, 28));
        List<Integer> states = new ArrayList<>();
        for (String day : new String[]{"2024-02-29", "2024-03-01", "2024-03-05", "2024-03-06", "2024-03-10",
                "2024-03-19", "2024-03-20", "2024-03-29"}) {
            states.add(bracelet.getPhysiologicalCycleState(day));
        }
        // before the first period, period days, an ordinary day, the fertile days around
        // ovulation (14 days before the next period), an ordinary day, the next period
        assertEquals(Arrays.asList(0, 1, 1, 2, 3, 3, 2, 1), states);
    }

    @Test
    public void storedRepeatDaysComeBackAsWeekdays() {
        WatchClockDao dao = new WatchClockDao(RuntimeEnvironment.getApplication());
        // Each pair is circulation, then week mask. 0 gives no days, 62 = 32+16+8+4+2 gives Monday
        // to Friday, and 65 = 64+1 gives Sunday and Saturday.
        for (int[] clock : new int[][]{{1, 0}, {7, 62}, {7, 65}}) {
            Clock c = new Clock();
            c.setCirculation(clock[0]);
            c.setWeek(clock[1]);
            dao.addWatchClock(c);
        }
        List<String> days = new ArrayList<>();
        for (Clock c : dao.getWatchClock()) {
            days.add(Arrays.toString(c.getBoolean_data()));
        }
        // slot 0 on/off, slots 1-6 Monday to Saturday, slot 7 Sunday; the mask's bits are
        // Sunday 64, Monday 32 ... Saturday 1
        assertEquals(Arrays.asList(
                "[false, false, false, false, false, false, false, false]",
                "[true, true, true, true, true, true, false, false]",
                "[true, false, false, false, false, false, true, true]"), days);
    }

    @Test
    public void withoutAWatchOrWithAPastTimeNothingIsSaved() {
        // Watch type 11 is set but no bracelet is connected, so the drinking switch has no watch
        // to reach.
        SharedPreferencesUtils.setWatchType("11");
        AppRunner.hostServices();
        Activity drinking = Robolectric.buildActivity(DrinkingReminderActivity.class).setup().get();
        Switch reminder = drinking.findViewById(R.id.sedentary_reminder_switch);
        reminder.setChecked(true);
        // The or makes this fail if either the switch stayed on or the reminder got stored.
        assertFalse(reminder.isChecked() || SharedPreferencesUtils.getDrinkingReminder());
        assertEquals(drinking.getString(R.string.no_connect), ShadowToast.getTextOfLatestToast());

        // the date screen opens on the current minute, which is not ahead of now
        Activity meeting = Robolectric.buildActivity(MeetingDateSettingActivity.class).setup().get();
        meeting.findViewById(R.id.btn_save).performClick();
        // A refused time keeps the screen open and leaves the stored meeting time at 0.
        assertFalse(meeting.isFinishing());
        assertEquals(0, SharedPreferencesUtils.getMeetingTime());
        assertEquals(meeting.getString(R.string.invalid_time), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mtkGoalIsSavedOnlyWhenTheWatchAcknowledgesIt() {
        // Watch type 1 with protocol type 1 makes the goal go out as a kct_pedometer text frame,
        // read back from the broadcast intents below.
        SharedPreferencesUtils.setWatchType("1");
        SharedPreferencesUtils.setBtProtocolType("1");
        Activity target = Robolectric.buildActivity(SetTargetActivity.class).setup().get();
        ((WheelView) target.findViewById(R.id.profile_wheelview)).setSelection(14);
        target.findViewById(R.id.btn_right).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast carries the frame as bytes in EXTRA_DATA.
        String frame = new String(sent.get(sent.size() - 1).getByteArrayExtra("EXTRA_DATA"));
        // goal, male, height, weight
        String data = "SET,10,11000|1|" + SharedPreferencesUtils.getHeight() + "|" + SharedPreferencesUtils.getWeight();
        // The number before the payload is its length in characters, so it is computed from data.
        assertEquals("KCT_PEDOMETER kct_pedometer 0 0 " + data.length() + " " + data, frame);
        // Until the watch replies, the stored goal keeps its earlier value of 10000.
        assertEquals("10000", SharedPreferencesUtils.getStepGoal());

        // The reply RET,SET,10,1 is 12 characters, matching its length field, and echoes the
        // SET,10 command.
        target.sendBroadcast(new Intent("kct_pedometer").putExtra("EXTRA_DATA", "KCT_PEDOMETER kct_pedometer 0 0 12 RET,SET,10,1".getBytes()));
        // Idling the main looper delivers the broadcast to the screen, which then stores the goal
        // and finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("11000", SharedPreferencesUtils.getStepGoal());
        assertTrue(target.isFinishing());
    }
}
