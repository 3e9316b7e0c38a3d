/*
 * Robolectric tests that put rows straight into the local DAOs, start the app through AppRunner,
 * and then walk the health tabs and detail activities, checking the displayed text and chart
 * values. setUp starts a BackendServer, fills the login, user, watch-type, device and step-goal
 * preferences, and computes `today`; tearDown stops the server. The dayTotal and pedometer helpers
 * build rows. The text and column helpers read views. The tab helper clicks a tab, idles, and lets
 * the screen settle before each fragment lookup. In the refresh test, await polls flags that async
 * controller callbacks set, and pull sends a synthetic drag so the app reloads what a sync stored.
 */
package com.king.world.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.king.world.health.activity.MainActivity;
import com.king.world.health.activity.SleepDetailsActivity;
import com.king.world.health.activity.StepDetailsActivity;
import com.garsavan.library.interfaces.JsonUtil;
import com.king.world.health.bean.BloodOxygen;
import com.king.world.health.bean.BloodPressure;
import com.king.world.health.bean.HeartRateLocal;
import com.king.world.health.bean.PedometerLocal;
import com.king.world.health.bean.SleepInfoLocal;
import com.king.world.health.bean.SleepStatus;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.controller.UserController;
import com.king.world.health.database.BloodOxygenDao;
import com.king.world.health.database.BloodPressureDao;
import com.king.world.health.database.HeartRateLocalDao;
import com.king.world.health.database.PedometerLocalDao;
import com.king.world.health.database.SleepInfoLocalDao;
import com.king.world.health.database.SleepStatusLocalDao;
import com.king.world.health.fragment.BloodOxygenFragment;
import com.king.world.health.fragment.BloodPressureFragment;
import com.king.world.health.fragment.DailySleepFragment;
import com.king.world.health.fragment.HeartRateFragment;
import com.king.world.health.fragment.MonthSleepFragment;
import com.king.world.health.fragment.NewDailyStepFragment;
import com.king.world.health.fragment.SleepFragment;
import com.king.world.health.fragment.StepsDataFragment;
import com.king.world.health.fragment.WeekSleepFragment;
import com.king.world.health.fragment.NewMonthStepsFragment;
import com.king.world.health.fragment.NewWeeklyStepsFragment;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;
import server.BackendServer;

/** The health screens from the main tabs, filled from rows stored the way a KW10 sync stores them. */
@RunWith(RobolectricTestRunner.class)
public class HealthScreensTest {
    /**
     * Seconds in one day; every time here is in epoch seconds except blood pressure and oxygen,
     * which are stored in milliseconds.
     */
    private static final long DAY = 86400;
    private BackendServer server;
    /**
     * Local midnight of the current day in epoch seconds; every stored row is placed relative to
     * it.
     */
    private long today;

    @Before
    public void setUp() throws Exception {
        // Started before any test code runs, so controller calls and app start-up reach this
        // server; tearDown stops it.
        server = AppRunner.startBackend();
        SharedPreferencesUtils.setIsLogin(true);
        SharedPreferencesUtils.setUserId("10001");
        // The heart-rate test overrides this watch type with "14" before it stores its readings.
        SharedPreferencesUtils.setWatchType("11");
        SharedPreferencesUtils.setDeviceMacAddress("AA:BB:CC:DD:EE:FF");
        // Matches the 5000 threshold in dayTotal, so a day with a goal mark is also a day the app
        // sees as over goal.
        SharedPreferencesUtils.setStepGoal("5000");
        // Formatting to yyyy-MM-dd and parsing back drops the time of day, so at 14:30 this yields
        // 00:00 of the same day.
        today = DateTool.StrToDate(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd").getTime() / 1000;
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** A day total as uploadPedometerDataByKW10Local stores it (metres, kcal), and its goal mark. */
    private static void dayTotal(long day, int step, int metres, int kcal) {
        // The whole day goes in as one row at 10:00 with flag 2, the way the KW10 upload stores a
        // day total.
        PedometerLocalDao dao = new PedometerLocalDao(RuntimeEnvironment.getApplication());
        dao.addPedometerLocal(Collections.singletonList(pedometer(day + 10 * 3600, step, metres, kcal)), 2);
        // Only days at or over 5000 steps get a step-rate row, which the month view shows as a
        // goal dot.
        if (step >= 5000) {
            dao.addStepRate(day, 0);
        }
    }

    private static PedometerLocal pedometer(long time, int step, int dist, int cal) {
        PedometerLocal p = new PedometerLocal();
        p.setStartTime(time);
        p.setStep(step);
        p.setDist(dist);
        p.setCal(cal);
        return p;
    }

    /**
     * Throws ClassCastException if the id belongs to a view that isn't a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each column holds a single value, so index 0 is the column's height.
     */
    private static float column(ColumnChartView chart, int i) {
        return chart.getColumnChartData().getColumns().get(i).getValues().get(0).getValue();
    }

    private static void tab(Activity activity, int index) {
        // The tab bar is the second child of tabView, and its children are the tabs in order.
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabView)).getChildAt(1);
        bar.getChildAt(index).performClick();
        // Running the posted work lets the clicked tab's fragment attach before the test looks it
        // up.
        AppRunner.idle(0);
    }


    @Test
    public void dashboardShowsTodaysTotalsAndHalfHourColumns() {
        // 4567 metres shows as "4.57" km and 250 kcal as "250.0", as the first two assertions
        // check.
        dayTotal(today, 6000, 4567, 250);
        // The hot rows fall at 08:10 and 09:20. Counting 1800-second slots from midnight, they
        // land in slots 16 and 18, so the asserted indexes 17 and 19 are one past the slot.
        // Nothing is stored for index 18 between them, so it stays 0.
        new PedometerLocalDao(RuntimeEnvironment.getApplication()).addPedometerLocalHot(Arrays.asList(
                pedometer(today + 8 * 3600 + 600, 1000, 0, 0), pedometer(today + 9 * 3600 + 1200, 2000, 0, 0)), 0);
        MainActivity main = (MainActivity) AppRunner.start();
        assertEquals("4.57", text(main.getWindow().getDecorView(), R.id.tv_distance));
        assertEquals("250.0", text(main.getWindow().getDecorView(), R.id.tv_calorie));
        assertEquals("70", text(main.getWindow().getDecorView(), R.id.tv_time));
        ColumnChartView chart = main.findViewById(R.id.chart);
        assertEquals(1000f, column(chart, 17), 0);
        assertEquals(2000f, column(chart, 19), 0);
        assertEquals(0f, column(chart, 18), 0);
    }

    @Test
    public void stepScreensMoveBetweenDaysWeeksAndMonths() {
        // Two day totals: today is over goal and yesterday is under it, so the week, month and
        // back-paging checks can tell them apart.
        dayTotal(today, 6000, 4567, 250);
        dayTotal(today - DAY, 3000, 2000, 100);
        // One half-hour reading yesterday and two today, so the segment list shows 2 rows for
        // today and 1 after paging back.
        new PedometerLocalDao(RuntimeEnvironment.getApplication()).addPedometerLocalHot(Arrays.asList(pedometer(today - DAY + 8 * 3600, 1000, 0, 0),
                pedometer(today + 8 * 3600, 1000, 0, 0), pedometer(today + 9 * 3600, 2000, 0, 0)), 0);
        MainActivity main = (MainActivity) AppRunner.start();
        // iv_record launches the step screen; AppRunner.open returns the activity that main
        // started.
        main.findViewById(R.id.iv_record).performClick();
        FragmentActivity steps = (FragmentActivity) AppRunner.open(main);
        View root = steps.getWindow().getDecorView();
        assertEquals("6000", text(root, R.id.tv_step));
        assertEquals("4.57km", text(root, R.id.tv_distance));
        NewDailyStepFragment day = AppRunner.fragment(steps, NewDailyStepFragment.class);
        ListView segments = root.findViewById(R.id.listView);
        assertEquals(2, segments.getAdapter().getCount());
        // pre() moves the day view back one day, to yesterday's 3000 steps.
        day.pre();
        assertEquals("3000", text(root, R.id.tv_step));
        assertEquals(1, segments.getAdapter().getCount());
        // Two days back has no rows at all, so the no-data layout shows.
        day.pre();
        assertEquals(View.VISIBLE, root.findViewById(R.id.llyt_no_data).getVisibility());

        // the week tab: Sunday to Saturday, one column a day; yesterday is in it unless today is Sunday
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        tab(steps, 1);
        View week = AppRunner.fragment(steps, NewWeeklyStepsFragment.class).getView();
        // Midweek the total is 6000 + 3000 = 9000. On a Sunday yesterday belongs to the week
        // before, so only 6000 shows.
        assertEquals(String.valueOf(weekday > 0 ? 9000 : 6000), text(week, R.id.tv_step));
        assertEquals(6000f, column((ColumnChartView) week.findViewById(R.id.chart), weekday), 0);
        AppRunner.fragment(steps, NewWeeklyStepsFragment.class).pre();
        // Paging back one week shows 0 unless today is Sunday; then the earlier week holds
        // yesterday's 3000.
        assertEquals(weekday > 0 ? "0" : "3000", text(week, R.id.tv_step));

        // the month tab: the month's sum, and a goal dot on today
        boolean sameMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 1;
        tab(steps, 2);
        View month = AppRunner.fragment(steps, NewMonthStepsFragment.class).getView();
        assertEquals(String.valueOf(sameMonth ? 9000 : 6000), text(month, R.id.tv_step));
    }

    /** Last night as sleepDataAnalysisLocalByKW10 and sleep2DataAnalysisLocalByKW10 store it. */
    @Test
    public void sleepScreensShowLastNight() {
        // The rows run 23:00 light (quality 1) to 01:00 deep (2) to 03:00 awake (0) to 03:30 light
        // to the 06:00 end. Deep is 2h, light is 2h + 2.5h = 270 minutes and awake is 30 minutes,
        // so 7h minus 30m gives the asserted 6h30m.
        long[][] night = {{today - 3600, 1}, {today + 3600, 2}, {today + 3 * 3600, 0}, {today + 3 * 3600 + 1800, 1}, {today + 6 * 3600, 0}};
        java.util.List<SleepInfoLocal> rows = new java.util.ArrayList<>();
        for (long[] n : night) {
            SleepInfoLocal row = new SleepInfoLocal();
            row.setStartTime(n[0]);
            row.setQuality((int) n[1]);
            rows.add(row);
        }
        new SleepInfoLocalDao(RuntimeEnvironment.getApplication()).addSleepInfoLocal(rows, 0);
        // The summary is dated yesterday, the day the night began. Its 120 deep and 270 light
        // minutes add up to the same 390 minutes (6h30m).
        SleepStatus status = new SleepStatus();
        status.setStartTime(today - DAY);
        status.setDeepDur(120);
        status.setLightDur(270);
        new SleepStatusLocalDao(RuntimeEnvironment.getApplication()).addSleepStatusLocal(Collections.singletonList(status), 0);

        MainActivity main = (MainActivity) AppRunner.start();
        tab(main, 1);
        // Sleep sits behind a button on the health tab, and idling lets its fragment replace the
        // current one.
        main.findViewById(R.id.btn_sleep).performClick();
        AppRunner.idle(0);
        View sleep = AppRunner.fragment(main, SleepFragment.class).getView();
        assertEquals("6h30m", text(sleep, R.id.tv_sleep_time));
        assertEquals("2h0m", text(sleep, R.id.tv_deep_time));
        assertEquals("23:00", text(sleep, R.id.tv_start_time));
        assertEquals("06:00", text(sleep, R.id.tv_end_time));

        // The title row opens the sleep history activity, whose first tab is the daily view.
        sleep.findViewById(R.id.rlyt_title).performClick();
        FragmentActivity history = (FragmentActivity) AppRunner.open(main);
        View day = AppRunner.fragment(history, DailySleepFragment.class).getView();
        assertEquals("6h30m", text(day, R.id.tv_sleep_time));
        // The night starts at 23:00 yesterday, so on a Sunday it falls in the previous week and
        // the week view shows "-".
        boolean sameWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY;
        tab(history, 1);
        View week = AppRunner.fragment(history, WeekSleepFragment.class).getView();
        assertEquals(sameWeek ? "23:00" : "-", text(week, R.id.tv_asleep_time));
        tab(history, 2);
        View month = AppRunner.fragment(history, MonthSleepFragment.class).getView();
        // On the 1st the night began in the previous month, so the month count is 0 days instead
        // of 1.
        boolean sameMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 1;
        assertEquals((sameMonth ? 1 : 0) + history.getString(R.string.days), text(month, R.id.tv_days2));  // one fair night
    }

    /** The step and sleep detail screens: a month's stored days, oldest first, padded to a week; an empty month shows no data. */
    @Test
    public void detailScreensShowTheMonthsStoredDays() {
        // Built before any rows are stored, so both detail screens must show their no-data layout.
        Activity steps = Robolectric.buildActivity(StepDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), StepDetailsActivity.class)).setup().get();
        Activity sleeps = Robolectric.buildActivity(SleepDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SleepDetailsActivity.class)).setup().get();
        assertEquals(View.VISIBLE, steps.findViewById(R.id.llyt_no_data).getVisibility());
        assertEquals(View.VISIBLE, sleeps.findViewById(R.id.llyt_no_data).getVisibility());

        // Midnight on the 1st of the current month, taken by formatting to yyyy-MM and appending
        // -01.
        long first = DateTool.StrToDate(DateTool.DateToStr(new Date(), "yyyy-MM") + "-01", "yyyy-MM-dd").getTime() / 1000;
        dayTotal(first, 3000, 2000, 100);
        dayTotal(first + DAY, 6000, 4567, 250);
        java.util.List<SleepInfoLocal> rows = new java.util.ArrayList<>();
        for (long[] n : new long[][]{{23, 1}, {25, 2}, {27, 0}, {28, 1}, {30, 0}}) {
            SleepInfoLocal row = new SleepInfoLocal();
            // The night runs from 23:00 on the 2nd to 06:00 on the 3rd: light 2h, deep 2h, awake
            // 1h (27 to 28), light 2h.
            row.setStartTime(first + DAY + n[0] * 3600);
            row.setQuality((int) n[1]);
            rows.add(row);
        }
        new SleepInfoLocalDao(RuntimeEnvironment.getApplication()).addSleepInfoLocal(rows, 0);

        // A fresh activity is built so it reads the rows stored since the first one was created.
        steps = Robolectric.buildActivity(StepDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), StepDetailsActivity.class)).setup().get();
        View root = steps.getWindow().getDecorView();
        assertEquals(View.GONE, root.findViewById(R.id.llyt_no_data).getVisibility());
        assertEquals("6000", text(root, R.id.tv_steps));
        assertEquals("4.57", text(root, R.id.tv_distance));
        // The detail screen shows calories with two decimals, unlike the dashboard's "250.0".
        assertEquals("250.00", text(root, R.id.tv_calories));
        ColumnChartView chart = root.findViewById(R.id.chart);
        // Two stored days are padded to seven columns, oldest first, so the 1st is column 5, the
        // 2nd is column 6, and columns 4 and earlier are 0.
        assertEquals(7, chart.getColumnChartData().getColumns().size());
        assertEquals(3000f, column(chart, 5), 0);
        assertEquals(6000f, column(chart, 6), 0);
        assertEquals(0f, column(chart, 4), 0);

        sleeps = Robolectric.buildActivity(SleepDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SleepDetailsActivity.class)).setup().get();
        root = sleeps.getWindow().getDecorView();
        // Only the MM-dd prefix is compared; the rest of the date text isn't checked.
        assertEquals(DateTool.DateToStr(new Date((first + DAY) * 1000), "MM-dd"), text(root, R.id.tv_date).substring(0, 5));
        assertEquals("120", text(root, R.id.tv_sleep_time));   // deep
        assertEquals("240", text(root, R.id.tv_sleep_time2));  // light
        assertEquals("60", text(root, R.id.tv_sleep_time4));   // awake
        // 120 deep + 240 light + 60 awake = 420 minutes; the same total is the height of the last
        // chart column.
        assertEquals("420", text(root, R.id.tv_sleep_time3));
        assertEquals("23:00", text(root, R.id.tv_sleep_time5));
        assertEquals("06:00", text(root, R.id.tv_sleep_time6));
        assertEquals(420f, column((ColumnChartView) root.findViewById(R.id.chart), 6), 0);
    }

    /** KW19 readings as its listeners store them: heart rate in seconds, blood pressure and oxygen in ms. */
    @Test
    public void heartRateBloodPressureAndOxygenScreens() {
        SharedPreferencesUtils.setWatchType("14");
        // Readings at 07:00 and 07:05 in seconds. The later one, 80, is the one shown, and the
        // line chart plots them in time order, 72 then 80.
        HeartRateLocal early = new HeartRateLocal(), late = new HeartRateLocal();
        early.setStartTime(today + 7 * 3600);
        early.setBpm(72);
        late.setStartTime(today + 7 * 3600 + 300);
        late.setBpm(80);
        new HeartRateLocalDao(RuntimeEnvironment.getApplication()).addHeartRateLocal(Arrays.asList(early, late), 0, 1);
        BloodPressure pressure = new BloodPressure();
        // Blood pressure and oxygen start times are in milliseconds, hence the * 1000.
        pressure.setStartTime((today + 8 * 3600) * 1000);
        pressure.setSbp(125);
        pressure.setDbp(82);
        new BloodPressureDao(RuntimeEnvironment.getApplication()).addBloodPressures(Collections.singletonList(pressure), 0);
        BloodOxygen oxygen = new BloodOxygen();
        oxygen.setStartTime((today + 8 * 3600 + 600) * 1000);
        oxygen.setValue(93);
        new BloodOxygenDao(RuntimeEnvironment.getApplication()).addBloodOxygens(Collections.singletonList(oxygen), 0);

        MainActivity main = (MainActivity) AppRunner.start();
        tab(main, 1);
        View heart = AppRunner.fragment(main, HeartRateFragment.class).getView();
        assertEquals("80", text(heart, R.id.tv_bpm));
        LineChartView line = heart.findViewById(R.id.chart);
        assertEquals(72f, line.getLineChartData().getLines().get(0).getValues().get(0).getY(), 0);
        assertEquals(80f, line.getLineChartData().getLines().get(0).getValues().get(1).getY(), 0);

        main.findViewById(R.id.btn_blood).performClick();
        AppRunner.idle(0);
        View blood = AppRunner.fragment(main, BloodPressureFragment.class).getView();
        assertEquals("125", text(blood, R.id.tv_blood_high));
        assertEquals("82", text(blood, R.id.tv_blood_low));
        // The record row opens a list with one entry for the single stored reading; its tip row
        // opens another activity, and the test only checks that it launches.
        blood.findViewById(R.id.rlyt_record).performClick();
        Activity records = AppRunner.open(main);
        assertEquals(1, ((ListView) records.findViewById(R.id.listView)).getAdapter().getCount());
        records.findViewById(R.id.rlyt_tip).performClick();
        AppRunner.open(records);

        main.findViewById(R.id.btn_blood_oxygen).performClick();
        AppRunner.idle(0);
        View spo2 = AppRunner.fragment(main, BloodOxygenFragment.class).getView();
        // Oxygen shows as the stored value with a percent sign.
        assertEquals("93%", text(spo2, R.id.tv_value));
        spo2.findViewById(R.id.rlyt_record).performClick();
        records = AppRunner.open(main);
        assertEquals(1, ((ListView) records.findViewById(R.id.listView)).getAdapter().getCount());
        records.findViewById(R.id.rlyt_tip).performClick();
        AppRunner.open(records);
    }

    private static void await(boolean[] done, int i) {
        // At most 200 rounds of idle(20); the loop stops early once the callback sets the flag,
        // and the assertion fails if it never does.
        for (int n = 0; n < 200 && !done[i]; n++) {
            AppRunner.idle(20);
        }
        assertTrue(done[i]);
    }

    /** Drags the pull-to-refresh container down and lets go. */
    private static void pull(View refresh) {
        long t = android.os.SystemClock.uptimeMillis();
        // A press at y=10, small and large moves down to y=600, then a release there. All events
        // share one down time and are spaced 50 ms apart at x=100.
        float[] ys = {10, 40, 600, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
        }
        // Running pending work lets the refresh that the release started finish before the caller
        // reads the views.
        AppRunner.idle(0);
    }

    /** An empty day, then a sync's rows: pull to refresh redraws the dashboard, the title-bar refresh the health tab. */
    @Test
    public void refreshShowsWhatASyncStored() {
        // One flag per async call: the login first, then the upload.
        final boolean[] done = {false, false};
        SharedPreferencesUtils.setUserId("0");
        // onFail leaves the flag unset, so a failed login makes await fail instead of the test
        // going on without a session.
        new UserController().otherLogin("health-guest", "9", "health-device", new UserController.UserCallbackListener() {
            public void onSuccess(Object o) { done[0] = true; }
            public void onFail(String m) { }
        });
        await(done, 0);
        MainActivity main = (MainActivity) AppRunner.start();
        View home = AppRunner.fragment(main, StepsDataFragment.class).getView();
        // With no rows stored yet, the dashboard shows its no-data text and a zero distance.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals("0.00", text(home, R.id.tv_distance));

        dayTotal(today, 6000, 4567, 250);
        PedometerLocalDao dao = new PedometerLocalDao(RuntimeEnvironment.getApplication());
        // The stored totals are serialised to JSON and uploaded for user "0"; the pull below must
        // then redraw from what is stored.
        new DeviceDataController().batchUploadPedomrByLocal(JsonUtil.toJsonArray(dao.getPedometersTotal()).toString(), "0", new DeviceDataController.DeviceDataCallbackListener() {
            public void onSuccess(Object o) { done[1] = true; }
            public void onFail(String m) { }
        });
        await(done, 1);
        pull(home.findViewById(R.id.refreshLayout));
        assertEquals("4.57", text(home, R.id.tv_distance));

        tab(main, 1);
        View heart = AppRunner.fragment(main, HeartRateFragment.class).getView();
        // The health tab shows "0" until a reading exists.
        assertEquals("0", text(heart, R.id.tv_bpm));
        HeartRateLocal reading = new HeartRateLocal();
        reading.setStartTime(today + 7 * 3600);
        reading.setBpm(66);
        new HeartRateLocalDao(RuntimeEnvironment.getApplication()).addHeartRateLocal(Collections.singletonList(reading), 0, 1);
        // iv_right is the title-bar refresh. The loop polls up to 100 times until the bpm text
        // changes from "0".
        main.findViewById(R.id.iv_right).performClick();
        for (int i = 0; i < 100 && "0".equals(text(heart, R.id.tv_bpm)); i++) {
            AppRunner.idle(20);
        }
        assertEquals("66", text(heart, R.id.tv_bpm));
        // The toast comes after the values are redrawn, so more idle time passes before checking
        // that refresh_data showed and refresh_fail did not.
        AppRunner.idle(200);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.refresh_data)));
        assertFalse(ShadowToast.showedToast(main.getString(R.string.refresh_fail)));
    }
}
