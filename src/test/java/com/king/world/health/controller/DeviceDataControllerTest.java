/*
 * Robolectric tests that store step, heart-rate and sleep rows through the local DAOs, then check
 * what DeviceDataController and the DAOs read back for a day, a week or a month. Before each test,
 * setUp sets the user id, watch type and MAC address in SharedPreferencesUtils and makes UTC the
 * default zone; tearDown restores the old zone. Every time is in epoch seconds, built from day()
 * plus H and DAY offsets. Each case places rows just inside or just outside a day, week or month
 * bound. The helpers total, row and sleep build the rows the tests store.
 */
package com.king.world.health.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.king.world.health.bean.DailySleeepData;
import com.king.world.health.bean.DailyStepsData;
import com.king.world.health.bean.HeartRateLocal;
import com.king.world.health.bean.MonthSleepData;
import com.king.world.health.bean.MonthStepsData;
import com.king.world.health.bean.Pedometer;
import com.king.world.health.bean.PedometerLocal;
import com.king.world.health.bean.SleepInfoLocal;
import com.king.world.health.bean.SleepStatus;
import com.king.world.health.bean.WeekSleepData;
import com.king.world.health.bean.WeekStepsData;
import com.king.world.health.database.HeartRateLocalDao;
import com.king.world.health.database.PedometerDao;
import com.king.world.health.database.PedometerLocalDao;
import com.king.world.health.database.SleepInfoLocalDao;
import com.king.world.health.database.SleepStatusLocalDao;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** The sums, averages and day/week/month bounds the health screens read from the local tables. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDataControllerTest {
    /**
     * Seconds in an hour and in a day. Stored times are epoch seconds, so these offsets add
     * straight onto day() results.
     */
    private static final long H = 3600, DAY = 86400;
    private final Context context = RuntimeEnvironment.getApplication();
    private final DeviceDataController controller = new DeviceDataController();
    private final PedometerLocalDao steps = new PedometerLocalDao(context);

    /**
     * Read when the instance is built, before setUp changes the default, so tearDown can put the
     * original zone back for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));  // the week's average times are kept as seconds of a UTC day
        // Rows are stored and read for this user and watch.
        // anotherWatchOrUserOfTheSameTimeLeavesThisWatchsStepRows switches these values to show
        // that other users' and watches' rows stay apart.
        SharedPreferencesUtils.setUserId("10001");
        SharedPreferencesUtils.setWatchType("11");
        SharedPreferencesUtils.setDeviceMacAddress("AA:BB:CC:DD:EE:FF");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * The start of the date, as parsed by DateTool, converted from milliseconds to epoch seconds.
     */
    private static long day(String date) {
        return DateTool.StrToDate(date, "yyyy-MM-dd").getTime() / 1000;
    }

    private static PedometerLocal row(long time, int step, int dist, int cal) {
        PedometerLocal p = new PedometerLocal();
        p.setStartTime(time);
        p.setStep(step);
        p.setDist(dist);
        p.setCal(cal);
        return p;
    }

    /**
     * Stores one day-total row with 70 distance and 40 calories per step. So 5000 steps store a
     * dist of 350000, which the daily test expects back as 5000 * 70 / 100 = 3500.
     */
    private void total(long time, int step) {
        steps.addPedometerLocal(Collections.singletonList(row(time, step, step * 70, step * 40)), 3);
    }

    /**
     * Each pair is a start time in seconds and a quality code. All rows go in through one
     * addSleepInfoLocal call.
     */
    private void sleep(long[][] rows) {
        List<SleepInfoLocal> list = new ArrayList<>();
        for (long[] r : rows) {
            SleepInfoLocal s = new SleepInfoLocal();
            s.setStartTime(r[0]);
            s.setQuality((int) r[1]);
            list.add(s);
        }
        new SleepInfoLocalDao(context).addSleepInfoLocal(list, 0);
    }

    @Test
    public void dailyStepsFillHalfHourBucketsOfTheDayOnly() {
        long d = day("2026-03-10");
        // The day's total. The 9999 at the next midnight belongs to the 11th, so cStep stays 5000.
        total(d + 20 * H, 5000);
        total(d + DAY, 9999);
        List<PedometerLocal> inc = new ArrayList<>();
        inc.add(row(d + 8 * H, 100, 0, 0));          // exactly 08:00: the 08:00 bucket
        inc.add(row(d + 8 * H + 600, 200, 0, 0));    // 08:10: the 08:30 bucket
        inc.add(row(d + 8 * H + 1500, 300, 0, 0));   // 08:25: the 08:30 bucket too
        inc.add(row(d + 23 * H + 3000, 400, 0, 0));  // 23:50: the 24:00 bucket
        inc.add(row(d + DAY, 999, 0, 0));            // next midnight: another day
        steps.addPedometerLocalHot(inc, 3);

        DailyStepsData data = controller.getDailyStepsDataByLocal(new Date(d * 1000), context);
        assertEquals(5000, data.getcStep());
        assertEquals(5000 * 70 / 100, data.getDist());
        // Minutes from the day's first increment to its last: 23:50 is 1430 and 08:00 is 480,
        // giving 950. The row at the next midnight does not stretch this span.
        assertEquals((23 * 60 + 50) - 8 * 60, data.getTime());
        // Half-hour buckets from 00:00 through 24:00 inclusive: 48 halves plus the starting one
        // make 49. Bucket i ends at i * 30 minutes, so 08:00 is index 16.
        assertEquals(49, data.getStepData().size());
        assertEquals(100, data.getStepData().get(16).pNum);
        assertEquals("08:30", data.getStepData().get(17).iTime);
        // 08:10 and 08:25 both land in the bucket ending 08:30, so it holds 200 + 300 = 500.
        assertEquals(500, data.getStepData().get(17).pNum);
        assertEquals(400, data.getStepData().get(48).pNum);
        // The four increments of the 10th; the one at the next midnight is left out.
        assertEquals(4, data.getStepDataList().size());
        // The 9th has no rows, and the test expects null rather than an empty day.
        assertNull(controller.getDailyStepsDataByLocal(new Date((d - DAY) * 1000), context));

        // running totals (MTK): each bucket gets the rise since the last total
        long e = day("2026-03-12");
        total(e + 8 * H + 300, 100);
        total(e + 8 * H + 1200, 250);
        total(e + 8 * H + 2400, 400);
        // This overload takes milliseconds and ends at the day's last millisecond. The 08:05 and
        // 08:20 totals fall in index 17, which gets 250 - 0 = 250. The 08:40 total falls in index
        // 18, which gets 400 - 250 = 150. cStep is the last total, 400.
        DailyStepsData running = controller.getDailyStepsDataByLocal(e * 1000, (e + DAY) * 1000 - 1, context);
        assertEquals(400, running.getcStep());
        assertEquals(250, running.getStepData().get(17).pNum);
        assertEquals(150, running.getStepData().get(18).pNum);
    }

    @Test
    public void weekAndMonthSumTheirOwnDays() {
        long sun = day("2026-03-01"), sat = sun + 6 * DAY;
        total(sun - DAY + 20 * H, 7000);    // Saturday before: not this week
        total(sun + 9 * H, 3000);
        total(sun + 12 * H, 6000);          // later the same day: the day's last total counts
        total(sat + 23 * H, 2000);
        total(sat + DAY, 8000);             // next Sunday midnight: not this week
        // One rate row lies inside the week and one the day before; the expected tDayNum of 1
        // matches only the first.
        steps.addStepRate(sun, 0);
        steps.addStepRate(sun - DAY, 0);

        WeekStepsData week = controller.getWeekStepsDataByLocal(sun * 1000, sat * 1000, context);
        assertEquals(7, week.getStepData().size());
        // Sunday keeps its later total, 6000, not 3000 + 6000. Wednesday, index 3, has no row and
        // reads 0.
        assertEquals(6000, week.getStepData().get(0).stepNum);
        assertEquals(0, week.getStepData().get(3).stepNum);
        assertEquals(2000, week.getStepData().get(6).stepNum);
        // 6000 + 2000 = 8000; the 7000 and 8000 just outside the week are left out.
        assertEquals(8000, week.getSumStep());
        assertEquals(1, week.gettDayNum());
        assertEquals(8000 / 7, week.getAvgStep());                  // a past week: all seven days

        // March 2026: the 1st to the 31st, not the last day of February nor the 1st of April
        total(day("2026-03-31") + 10 * H, 1000);
        total(day("2026-04-01") + 10 * H, 4000);
        steps.addStepRate(day("2026-04-01"), 0);
        MonthStepsData month = controller.getMonthStepsDataByLocal("2026-03", context);
        // The 8000 at the midnight after the week's Saturday is 8 March, so it counts here: 17000
        // in all, averaged 17000 / 31 = 548.
        assertEquals(6000 + 2000 + 8000 + 1000, month.getSumStep());
        assertEquals((6000 + 2000 + 8000 + 1000) / 31, month.getAvgStep());   // a past month: all 31 days
        // Of the rate rows, only the one on the 1st lies in March; the 28 February row and the
        // April row fall outside.
        assertEquals(1, month.gettDayNum());
        assertEquals(sun, month.gettDayArr().get(0).stepDay);
    }

    @Test
    public void anotherWatchOrUserOfTheSameTimeLeavesThisWatchsStepRows() {
        long d = day("2026-03-10"), t = d + 10 * H;
        total(t, 5000);
        // An increment row at the same second as the total, for this user and watch.
        steps.addPedometerLocalHot(Collections.singletonList(row(t, 300, 0, 0)), 3);
        SharedPreferencesUtils.setDeviceMacAddress("11:22:33:44:55:66");   // another watch of this user
        total(t, 100);
        steps.addPedometerLocalHot(Collections.singletonList(row(t, 10, 0, 0)), 3);
        SharedPreferencesUtils.setUserId("10002");                          // another user, synced twice
        total(t, 200);
        total(t, 250);
        SharedPreferencesUtils.setUserId("10001");
        SharedPreferencesUtils.setDeviceMacAddress("AA:BB:CC:DD:EE:FF");
        // Back on the first user and watch, both of its rows still hold their own values: 5000 and
        // 300.
        assertEquals(5000, steps.getPedometersByDay(new Date(d * 1000)).getStep());
        assertEquals(300, steps.getPedometersIncrementByDay(d * 1000, (d + DAY) * 1000 - 1).get(0).getStep());
    }

    @Test
    public void rowsSavedWhileABatchUploadsStayPending() {
        long t = day("2026-03-10") + 10 * H;
        HeartRateLocalDao heart = new HeartRateLocalDao(context);
        heart.addHeartRateLocal(Collections.singletonList(beat(t, 70)), 0, 0);
        assertEquals(1, heart.getDataByNotUploaded().size());       // the batch being uploaded
        // A row saved after the pending batch was read but before that batch is marked uploaded.
        heart.addHeartRateLocal(Collections.singletonList(beat(t + 60, 75)), 0, 0);
        heart.updataIsUploaded();                                   // the batch's answer
        // Only the earlier batch is marked, so the first pending row is now the 75 bpm one.
        assertEquals(75, heart.getDataByNotUploaded().get(0).getBpm());

        PedometerDao phoneSteps = new PedometerDao(context);
        phoneSteps.addPedometers(Collections.singletonList(phoneRow(t, 500)), 3);
        assertEquals(1, phoneSteps.getPedometers().size());
        phoneSteps.addPedometers(Collections.singletonList(phoneRow(t + H, 800)), 3);
        phoneSteps.updataIsUploaded();
        // getStep gives text here; 800 is the row saved while the first batch was uploading.
        assertEquals("800", phoneSteps.getPedometers().get(0).getStep());

        total(t, 5000);
        assertEquals(1, steps.getPedometersTotal().size());
        total(t + DAY, 300);
        steps.updataIsUploadedByTotal();
        // The 300-step total saved during the upload is still pending after
        // updataIsUploadedByTotal.
        assertEquals(300, steps.getPedometersTotal().get(0).getStep());
    }

    private static HeartRateLocal beat(long time, int bpm) {
        HeartRateLocal h = new HeartRateLocal();
        h.setStartTime(time);
        h.setBpm(bpm);
        return h;
    }

    private static Pedometer phoneRow(long time, int step) {
        Pedometer p = new Pedometer();
        p.setUserId("10001");
        p.setStep(step);
        p.setCreateTime(new Date(time * 1000));
        p.setUpdateTime(new Date(time * 1000));
        return p;
    }

    @Test
    public void sleepNightSegmentsQualityAndAverages() {
        long d = day("2026-03-10");
        // the night after the 10th: a leading awake record (dropped for KW10), light, deep, awake, light, end
        sleep(new long[][]{{d + 22 * H, 0}, {d + 23 * H, 1}, {d + DAY + H, 2}, {d + DAY + 3 * H, 0},
                {d + DAY + 3 * H + 1800, 1}, {d + DAY + 6 * H, 1}, {d + DAY + 13 * H, 2}});
        // With 0 the night is built from the records stored by sleep(). The leading 22:00 awake
        // record is dropped, so the night runs from 23:00 to 06:00.
        DailySleeepData night = controller.getDailySleepsDataByLocal("2026-03-10", 0, context);
        // Light is 23:00-01:00 (120) plus 03:30-06:00 (150). Deep 01:00-03:00 is 120 and awake
        // 03:00-03:30 is 30, for 420 in all.
        assertEquals(120 + 150, night.getLightSleep());
        assertEquals(120, night.getDeepSleep());
        assertEquals(30, night.getAwakeSleep());
        assertEquals(420, night.getsDuration());
        assertEquals(d + 23 * H, night.getStartSleep());
        // The 06:00 record ends the night; the 13:00 record after it is not part of this night.
        assertEquals(d + DAY + 6 * H, night.getEndSleep());
        assertEquals(1, night.getsQuality());     // light the longest
        assertEquals(1, night.gettQuality());     // asleep after 21:00, by 23:00
        // One entry per segment: light, deep, awake, light.
        assertEquals(4, night.getQualityArr().size());

        SleepStatus status = new SleepStatus();
        status.setStartTime(d);
        status.setDeepDur(200);
        status.setLightDur(100);
        new SleepStatusLocalDao(context).addSleepStatusLocal(Collections.singletonList(status), 0);
        // With 2 the durations come from the SleepStatus row instead: 200 deep + 100 light = 300,
        // with no awake time.
        DailySleeepData summed = controller.getDailySleepsDataByLocal("2026-03-10", 2, context);
        assertEquals(300, summed.getsDuration());
        assertEquals(0, summed.getAwakeSleep());
        assertNull(controller.getDailySleepsDataByLocal("2026-03-11", 0, context));

        sleep(new long[][]{{d + 2 * DAY + 22 * H, 2}, {d + 3 * DAY + 7 * H, 1}});  // the 12th: 9 h deep
        WeekSleepData week = controller.getWeekSleepsDataByLocal(day("2026-03-08") * 1000, day("2026-03-14") * 1000, context);
        assertEquals(7, week.getSleepArr().size());
        // Only the two nights with data count: (420 + 540) / 2 = 480.
        assertEquals((420 + 540) / 2, week.getAvgDuration());
        // In a week starting on the 8th, index 4 is the 12th.
        assertEquals(540, week.getSleepArr().get(4).deepSleep);
        // Starts at 23:00 and 22:00 average to 22:30; ends at 06:00 and 07:00 average to 06:30.
        assertEquals("22:30", week.getAvgStart());
        assertEquals("06:30", week.getAvgEnd());

        MonthSleepData month = controller.getMonthSleepsDataByLocal("2026-03", context);
        // The two March nights: the test expects one counted by getFineNum and one by getExcelNum.
        assertEquals(2, month.getQualityArr().size());
        assertEquals(1, month.getFineNum());
        assertEquals(1, month.getExcelNum());
        // February has no nights and gives an empty list, not null.
        assertEquals(0, controller.getMonthSleepsDataByLocal("2026-02", context).getQualityArr().size());
    }
}
