/*
 * Drives the app's sport and tracking screens end to end under Robolectric against a local
 * backend, checking phone location tracking, the day's tracks drawn on the maps, the sport lists
 * and details, and sharing a result. Each test starts from a fresh backend and a guest login made
 * in setUp, and tearDown stops that backend. Controller callbacks are dynamic proxies that store
 * their outcome in the shared answer slot, which answer() polls by idling the main looper. Google
 * map delegates are recorder proxies that log every call into mapCalls, and lines() pulls the
 * polylines out of that log and empties it.
 */
package com.king.world.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.codbking.calendar.CalendarBean;
import com.codbking.calendar.CalendarView;
import com.google.android.gms.internal.maps.zze;
import com.google.gson.Gson;
import com.facebook.internal.FacebookInitProvider;
import com.garsavan.library.system.widget.uploadPic.FileUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzbs;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.PolylineOptions;
import com.king.world.health.activity.MainActivity;
import com.king.world.health.activity.ProfileTrackingActivity;
import com.king.world.health.activity.ScreenshotShareActivity;
import com.king.world.health.activity.ShareActivity;
import com.king.world.health.activity.ShareChannelActivity;
import com.king.world.health.activity.SportTrackBigActivity;
import com.king.world.health.activity.SportsDetailsActivity;
import com.king.world.health.activity.SportsListActivity;
import com.king.world.health.activity.TrackCalendarActivity;
import com.king.world.health.activity.TrackDetailsActivity;
import com.king.world.health.bean.LocationJsonData;
import com.king.world.health.bean.SportsDetailsData;
import com.king.world.health.bean.SportTrackJsonData;
import com.king.world.health.bean.SwitchTrackRecord;
import com.king.world.health.bean.TrackJsonData;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.controller.LocationController;
import com.king.world.health.controller.UserController;
import com.king.world.health.database.LocationDao;
import com.king.world.health.database.SwitchTrackDao;
import com.king.world.health.fragment.NewProfileFragment;
import com.king.world.health.fragment.NewSportsTrackFragment;
import com.king.world.health.fragment.SportsTrackBigFragment;
import com.king.world.health.fragment.TrackDetailsFragment;
import com.king.world.health.service.LocationService;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;
import server.BackendServer;

/** Phone tracking, the day's tracks on the maps, the sport lists and details, and sharing a result. */
@RunWith(RobolectricTestRunner.class)
public class SportsTest {
    /**
     * Started anew for every test in setUp and stopped in tearDown, so no uploaded sport or
     * location outlives a test.
     */
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Local midnight of the current day in epoch seconds; sport start times are built as offsets
     * from it, such as today + 8 * 3600 for 08:00.
     */
    private long today;
    /**
     * Shared by every recorder proxy, so calls to the map, camera and bitmap delegates land in one
     * ordered log until lines() clears it.
     */
    private final List<Object[]> mapCalls = new ArrayList<>();
    /**
     * A one-element array so the proxy lambdas can write the latest callback outcome; null means
     * no answer yet.
     */
    private final Object[] answer = {null};

    @Before
    public void setUp() throws Exception {
        server = AppRunner.startBackend();
        // Formatting to "yyyy-MM-dd" and parsing back drops the time of day, so a run at 15:42
        // still gives that day's 00:00, divided by 1000 to get seconds.
        today = DateTool.StrToDate(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd").getTime() / 1000;
        // The login must finish before any test, since the sport and location calls below rely on
        // a logged-in user.
        new UserController().otherLogin("sport-guest", "9", "sport-device", listener(UserController.UserCallbackListener.class));
        answer(); // a guest
        assertTrue(SharedPreferencesUtils.isLogin());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** A controller callback of the given kind that keeps its answer: onSuccess's value, or "fail". */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        // Cleared before each new callback is built, so answer() waits for this call's reply and
        // not the previous one's.
        answer[0] = null;
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getName().startsWith("on")) {
                // An onSuccess with a null argument becomes "ok", so answer() still sees a value;
                // onSuccess with data keeps that data, and any other on* method such as a failure
                // becomes "fail".
                answer[0] = m.getName().equals("onSuccess") ? (args[0] == null ? "ok" : args[0]) : "fail";
            }
            // Object methods get fixed replies so the proxy can be put in collections or logged
            // without hitting a null return for a primitive.
            return m.getName().equals("hashCode") ? (Object) 0 : m.getName().equals("equals") ? (Object) false : null;
        });
    }

    /** The answer, once the server's reply has reached the main looper. */
    private Object answer() {
        // Polls for up to 200 rounds of 20 ms of looper idle, about 4 s, stopping as soon as a
        // callback has filled the slot.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            AppRunner.idle(20);
        }
        // A missing reply fails here instead of passing a null into a cast later on.
        assertNotNull("no answer", answer[0]);
        return answer[0];
    }

    /** One watch sport as MainActivity uploads it (WatchSportData: cm, cal, m/s), points "lat|lng". */
    private void uploadSport(int model, long start, int seconds, int cm, int cal, String... points) {
        // Each "lat|lng" string becomes {"lat":"..","lng":".."}, comma-joined; "22.5400|114.0500"
        // gives {"lat":"22.5400","lng":"114.0500"}.
        StringBuilder track = new StringBuilder();
        for (String p : points) {
            String[] ll = p.split("\\|");
            track.append(track.length() == 0 ? "" : ",").append("{\"lat\":\"").append(ll[0]).append("\",\"lng\":\"").append(ll[1]).append("\"}");
        }
        // Every value goes in as a string; distance is in cm and cal is divided down later, so
        // 500000 and 300000 show as 5.00 km and 300.0 kcal. The heart samples include a 0 and the
        // altitude samples are 12 and 40.
        String json = "{\"model\":\"" + model + "\",\"startTime\":\"" + start + "\",\"duration\":\"" + seconds + "\",\"distance\":\""
                + cm + "\",\"cal\":\"" + cal + "\",\"avgSpeed\":\"2.5\",\"avgStep\":\"150\",\"trackArray\":[" + track
                + "],\"heartArray\":[{\"heart\":\"110\"},{\"heart\":\"0\"},{\"heart\":\"130\"}],\"altArray\":[{\"alt\":\"12\"},{\"alt\":\"40\"}]}";
        new DeviceDataController().batchUploadSportData(json, listener(DeviceDataController.DeviceDataCallbackListener.class));
        // The batch upload reports success with no data, which the listener turns into "ok".
        assertEquals("ok", answer());
    }

    /**
     * Error code 0 marks the fix as usable; the location type is the field the service's indoor
     * filter reads, with 1 used for outdoor fixes and 2 for indoor ones in the tests below.
     */
    private static AMapLocation fix(double lat, double lng, int type) {
        AMapLocation loc = new AMapLocation("gps");
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        loc.setLocationType(type);
        loc.setErrorCode(0);
        return loc;
    }


    /**
     * The Google map as the SDK hands it over once ready. Its renderer (Play services) can't load
     * here, so the delegates only record what the code hands them.
     */
    private GoogleMap readyMap() {
        // The two factories get recorders before the map is built, so camera updates and marker
        // icons made from static helpers also reach the shared log instead of a renderer that
        // can't load.
        CameraUpdateFactory.zza(recorder(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(recorder(zze.class));
        return new GoogleMap(recorder(IGoogleMapDelegate.class));
    }

    @SuppressWarnings("unchecked")
    private <T> T recorder(final Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            // Object methods are answered directly and not logged, so equality and hashing work
            // and never clutter mapCalls.
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            // Every delegate call is logged with its argument array, which lines() later scans by
            // method name.
            mapCalls.add(new Object[]{m.getName(), args});
            if (m.getName().equals("snapshot")) { // nothing is drawn here: the snapshot is blank
                ((zzbs) args[0]).onSnapshotReady(Bitmap.createBitmap(1080, 600, Bitmap.Config.ARGB_8888));
            }
            // Interface results get a nested recorder, so chained calls on returned map objects
            // are logged too; boolean, int and float get false, 0 and 0f, and anything else gets
            // null.
            Class<?> r = m.getReturnType();
            if (r.isInterface()) {
                return recorder(r);
            }
            return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == float.class ? (Object) 0f : null;
        });
    }

    /** The lines handed to the Google map since the last call, in order. */
    private List<PolylineOptions> lines() {
        // Only addPolyline calls count, and their first argument is the PolylineOptions the app
        // built.
        List<PolylineOptions> out = new ArrayList<>();
        for (Object[] call : mapCalls) {
            if (call[0].equals("addPolyline")) {
                out.add((PolylineOptions) ((Object[]) call[1])[0]);
            }
        }
        // Clearing the log means the next call sees only lines drawn after this one, so each map
        // screen's lines can be checked on their own.
        mapCalls.clear();
        return out;
    }

    private static ListView shownList(Activity activity, View root, int id) {
        ListView list = root.findViewById(id);
        // Waits up to about 4 s of looper idle until the list has an adapter and is shown, since
        // both arrive after a server reply.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getVisibility() != View.VISIBLE); i++) {
            AppRunner.idle(20);
        }
        // A ListView creates row views only during layout, so measuring and laying it out at
        // 1080x1920 is what lets getChildAt return rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void trackingSwitchKeepsTheHourAndTheServiceStoresAndUploadsFixes() {
        MainActivity main = (MainActivity) AppRunner.start();
        // The second child of the tab view holds the tab buttons; the fourth one opens the profile
        // fragment, whose track row starts the tracking screen.
        ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabView)).getChildAt(1);
        bar.getChildAt(3).performClick();
        AppRunner.idle(0);
        AppRunner.fragment(main, NewProfileFragment.class).getView().findViewById(R.id.rlyt_track).performClick();
        // tracking was switched off two hours ago
        SwitchTrackRecord off = new SwitchTrackRecord();
        // Status 1 is the switched-off record; backdating it two hours puts the last change over
        // an hour ago, so the screen opens with the switch off.
        off.setStatus(1);
        off.setCreateTime(new Date(System.currentTimeMillis() - 2 * 3600000L));
        off.setUpdateTime(off.getCreateTime());
        new SwitchTrackDao(app).addSwitchTrackRecord(off);
        ProfileTrackingActivity tracking = (ProfileTrackingActivity) AppRunner.open(main);
        Switch sw = tracking.findViewById(R.id.track_switch);
        assertFalse(sw.isChecked());

        // over an hour later: turned on, the service starts, and the single fix stores the change
        sw.performClick();
        assertTrue(sw.isChecked());
        // Other services may have been started first, so the queue is drained until the
        // LocationService intent turns up.
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !LocationService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);
        // The first fix after the switch is turned on is what writes the new status 0 record to
        // the switch table.
        tracking.onLocationChanged(fix(22.5400, 114.0500, 1));
        assertEquals(0, new SwitchTrackDao(app).getSwitchTrackRecord().getStatus());
        // within the hour the switch goes back
        sw.performClick();
        assertTrue(sw.isChecked());
        // The exact toast text for refusing to turn tracking off is asserted, and no stop of the
        // service may follow.
        assertEquals("60分钟后，才可以关闭轨迹追踪功能", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStoppedService());

        // The service is built from the very intent the switch started, so it gets the same
        // extras.
        LocationService service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1).get();
        assertEquals("LocationService", shadowOf(service).getLastForegroundNotification().getChannelId());
        // one fix a second (the server keeps one point a second)
        service.onLocationChanged(fix(22.5400, 114.0500, 1));
        // One second between fixes matches the one-point-a-second rule the server keeps; 0.0001°
        // of latitude is about 11 m, enough for each fix to be stored.
        AppRunner.idle(1000);
        service.onLocationChanged(fix(22.5401, 114.0500, 1));
        AppRunner.idle(1000);
        service.onLocationChanged(fix(22.5402, 114.0500, 1));

        // the periodic gps upload (NewSportsTrackFragment's loop): unsent rows, then marked sent
        LocationDao dao = new LocationDao(app);
        // All three fixes are still unsent rows before the upload.
        List<LocationJsonData> rows = dao.getLocations();
        assertEquals(3, rows.size());
        new LocationController().batchUploadLocations(rows, listener(LocationController.LocationCallbackListener.class));
        // The upload's onSuccess hands back the rows it sent; marking them with 1 leaves no unsent
        // rows, which getLocations reports as null.
        dao.updateLocations((List<LocationJsonData>) answer(), 1);
        assertNull(dao.getLocations());
        // the server keeps them as the day's phone track
        new LocationController().getTrackPathByDay(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), listener(LocationController.LocationCallbackListener.class));
        TrackJsonData phone = (TrackJsonData) answer();
        // The server keeps all three points, with the last fix at 22.5402 as the third.
        assertEquals(3, phone.getGpsData().size());
        assertEquals(22.5402, phone.getGpsData().get(2).getLat(), 1e-9);
    }

    @Test
    public void locationServiceDropsIndoorFastHighNearAndPausedFixes() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A registered accelerometer lets the service attach its step listener, which the end of
        // the test checks is released.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ServiceController<LocationService> running = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        LocationService service = running.get();
        LocationDao dao = new LocationDao(app);
        service.onLocationChanged(fix(22.5400, 114.0500, 1));
        // The first fix is always stored, since there is no earlier point to compare it with.
        assertEquals(1, dao.getLocations().size());
        // 300 ms between fixes keeps the next checks about distance, type and altitude and not
        // about timing.
        AppRunner.idle(300);
        // 0.00002° of latitude is about 2 m.
        service.onLocationChanged(fix(22.54002, 114.0500, 1)); // 2 m: too near
        AppRunner.idle(300);
        service.onLocationChanged(fix(22.5401, 114.0500, 2)); // 11 m, but indoor (wifi)
        service.onLocationChanged(fix(22.5500, 114.0500, 1)); // 1.1 km in a second or so: over 40 m/s
        AMapLocation high = fix(22.5401, 114.0500, 1);
        // An altitude of 10001 is dropped even though the position, 11 m on and outdoors, would be
        // kept.
        high.setAltitude(10001);
        service.onLocationChanged(high);
        assertEquals(1, dao.getLocations().size());
        // The same position as the dropped ones, now outdoors at a normal altitude, is stored.
        service.onLocationChanged(fix(22.5401, 114.0500, 1)); // 11 m outdoors: kept
        assertEquals(2, dao.getLocations().size());

        // A status 1 record stamped now switches tracking off while the service keeps running, so
        // the next fix must be ignored.
        SwitchTrackRecord off = new SwitchTrackRecord();
        off.setStatus(1);
        off.setCreateTime(new Date());
        off.setUpdateTime(new Date());
        new SwitchTrackDao(app).addSwitchTrackRecord(off);
        AppRunner.idle(300);
        service.onLocationChanged(fix(22.5402, 114.0500, 1));
        assertEquals(2, dao.getLocations().size());

        // stopped, the service lets go of the step sensor
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        running.destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void dayPickedInTheCalendarShowsItsWatchTrackOnTheMaps() {
        Calendar c = Calendar.getInstance();
        // Yesterday, or tomorrow on the 1st, so the picked day always lies in the current month,
        // whose calendar page the test clicks.
        c.add(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) > 1 ? -1 : 1);
        long day = DateTool.StrToDate(DateTool.DateToStr(c.getTime(), "yyyy-MM-dd"), "yyyy-MM-dd").getTime() / 1000;
        // A model 9 run at 08:00 on that day: 1830 s, 5 km, three points.
        uploadSport(9, day + 8 * 3600, 1830, 500000, 300000, "22.5400|114.0500", "22.5410|114.0500", "22.5420|114.0510");
        AppRunner.hostServices();
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        // no tab hosts the track page in this code: it is added the way a tab adds its fragment
        NewSportsTrackFragment track = NewSportsTrackFragment.newInstance();
        MainActivity.showIndex = 0;
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, track).commitNow();
        // The fragment draws only once it has a map, so a recorder map is handed over right after
        // it is attached.
        track.onMapReady(readyMap());
        // Today has no sport, so the list ends up hidden and the no-data layout shown.
        for (int i = 0; i < 200 && track.getView().findViewById(R.id.listView).getVisibility() != View.GONE; i++) {
            AppRunner.idle(20);
        }
        assertEquals(View.VISIBLE, track.getView().findViewById(R.id.llyt_no_data).getVisibility());

        track.getView().findViewById(R.id.btn_date).performClick();
        // The calendar intent is kept to deliver its result back to the activity later.
        Intent pick = shadowOf(main).peekNextStartedActivity();
        TrackCalendarActivity calendar = (TrackCalendarActivity) AppRunner.open(main);
        ViewGroup pages = calendar.findViewById(R.id.calendarDateView);
        CalendarView month = (CalendarView) pages.getChildAt(0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            CalendarView page = (CalendarView) pages.getChildAt(i);
            // The 11th cell is used to tell each page's month, since the first row of a page may
            // hold days of the month before.
            if (page.getData().get(10).moth == Integer.parseInt(DateTool.DateToStr(new Date(), "M"))) {
                month = page;
            }
        }
        for (int i = 0; i < month.getData().size(); i++) {
            CalendarBean b = month.getData().get(i);
            // The isFinishing check stops a second click once the matching day has closed the
            // calendar.
            if (b.moth == c.get(Calendar.MONTH) + 1 && b.day == c.get(Calendar.DAY_OF_MONTH) && !calendar.isFinishing()) {
                month.getChildAt(i).performClick();
            }
        }
        assertTrue(calendar.isFinishing());
        // The result is delivered between pause and resume, as when the calendar closes on a
        // phone, so the fragment reloads on resume.
        mc.pause();
        shadowOf(main).receiveResult(pick, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        mc.resume();
        // The date button shows the picked day as MM/dd.
        assertEquals(DateTool.DateToStr(c.getTime(), "MM/dd"), ((TextView) track.getView().findViewById(R.id.btn_date)).getText().toString());
        ListView list = shownList(main, track.getView(), R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        // 1830 s is shown as 30min in the track list row.
        assertEquals(app.getString(R.string.run) + ", 30min", ((TextView) list.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
        // the watch line handed to the Google map
        List<PolylineOptions> drawn = lines();
        // Exactly one line for the day's single watch run, with all three points, in the
        // watch-track color.
        assertEquals(1, drawn.size());
        assertEquals(3, drawn.get(0).getPoints().size());
        assertEquals(0xffe94860, drawn.get(0).getColor());
        assertEquals(22.5420, drawn.get(0).getPoints().get(2).latitude, 1e-9);

        list.performItemClick(list.getChildAt(0), 0, 0);
        TrackDetailsActivity details = (TrackDetailsActivity) AppRunner.open(main);
        AppRunner.fragment(details, TrackDetailsFragment.class).onMapReady(readyMap());
        // The details fragment retries drawing after a delay, so 600 ms of looper time lets that
        // retry run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // its retry for the map
        drawn = lines();
        assertEquals(3, drawn.get(0).getPoints().size());
        assertEquals(0xff4ca0ff, drawn.get(0).getColor());

        track.getView().findViewById(R.id.iv_big).performClick();
        SportTrackBigActivity big = (SportTrackBigActivity) AppRunner.open(main);
        AppRunner.fragment(big, SportsTrackBigFragment.class).onMapReady(readyMap());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        drawn = lines();
        // The full-size map's line arrives after a load, so the log is polled until something is
        // drawn.
        for (int i = 0; i < 200 && drawn.isEmpty(); i++) {
            AppRunner.idle(20);
            drawn = lines();
        }
        assertEquals(1, drawn.size());
        assertEquals(3, drawn.get(0).getPoints().size());
    }

    @Test
    public void phoneTrackSplitsAtJumpsOver500mAndGapsOver20Minutes() {
        // a phone track (sportInfo type 0) as the server's track lists hand it over
        StringBuilder points = new StringBuilder();
        // Steps of 0.001° of latitude are about 111 m; 52.5220 to 52.5400 is about 2 km; the last
        // pair is about 55 m on but starts 1501 − 300 = 1201 s after the previous point, over 20
        // minutes.
        double[][] walk = {{52.5200, 0}, {52.5210, 60}, {52.5220, 120}, // 111 m apart
                {52.5400, 180}, {52.5410, 240}, {52.5420, 300}, // a 2 km jump
                {52.5425, 1501}, {52.5430, 1560}}; // 55 m on, but 1201 s later
        for (double[] w : walk) {
            // Each point's uploadTime is one hour after midnight plus its offset, so all points
            // fall on today.
            points.append(points.length() == 0 ? "" : ",").append("{\"lat\":").append(w[0]).append(",\"lng\":13.4,\"uploadTime\":")
                    .append(today + 3600 + (long) w[1]).append("}");
        }
        SportTrackJsonData phone = new Gson().fromJson("{\"sportStatus\":8,\"sportInfo\":{\"type\":0},\"sportData\":[" + points + "]}",
                SportTrackJsonData.class);
        // The activity gets the track list, today's date and type 0 for a phone track as extras,
        // as the app's track lists pass them.
        Intent intent = new Intent(app, SportTrackBigActivity.class).putExtra("data", new ArrayList<>(Collections.singletonList(phone)))
                .putExtra("date", new Date()).putExtra("type", 0);
        FragmentActivity big = Robolectric.buildActivity(SportTrackBigActivity.class, intent).setup().get();
        // The 600 ms idle lets the fragment's delayed draw run, and the short idle after it lets
        // any posted work finish.
        AppRunner.fragment(big, SportsTrackBigFragment.class).onMapReady(readyMap());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppRunner.idle(100);
        List<PolylineOptions> drawn = lines();
        // The 2 km jump and the 1201 s gap each start a new line: 3 points, then 3 starting at
        // 52.5400, then 2.
        assertEquals(3, drawn.size());
        assertEquals(3, drawn.get(0).getPoints().size());
        assertEquals(52.5400, drawn.get(1).getPoints().get(0).latitude, 1e-9);
        assertEquals(3, drawn.get(1).getPoints().size());
        assertEquals(2, drawn.get(2).getPoints().size());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void runListShowsTheMonthsRunsAndOpensTheirDetails() {
        // The watch type is set before the list opens, as the list screen reads it.
        SharedPreferencesUtils.setWatchType("4");
        uploadSport(9, today + 8 * 3600, 1830, 500000, 300000, "22.5400|114.0500", "22.5410|114.0500", "22.5420|114.0510");
        uploadSport(9, today + 7 * 3600, 1831, 250000, 150000);
        // A model 8 sport is a walk and must not appear in the run list.
        uploadSport(8, today + 6 * 3600, 600, 100000, 50000); // a walk
        // the run row of the data page opens the list this way
        Intent intent = new Intent(app, SportsListActivity.class).putExtra("type", 1).putExtra("date", new Date());
        SportsListActivity runs = Robolectric.buildActivity(SportsListActivity.class, intent).setup().get();
        ListView list = shownList(runs, runs.getWindow().getDecorView(), R.id.listView);
        // Only the two model 9 sports are listed.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        // 500000 cm gives 5.00km; 300000 gives 300.0kcal; 2.5 m/s × 3.6 gives 9.00km/h; the
        // distance count sums both runs, 5.00 + 2.50 = 7.50km.
        assertEquals("5.00km", text(first, R.id.tv_distance));
        assertEquals("30min, 300.0kcal, 9.00km/h", text(first, R.id.tv_sport_info));
        assertEquals(app.getString(R.string.distance_count) + "7.50km", text(first, R.id.tv_distance_count));
        // The second run, 1831 s, shows as 31min while 1830 s showed as 30min, which pins where
        // the minute rounding falls.
        assertEquals("31min, 150.0kcal, 9.00km/h", text(list.getChildAt(1), R.id.tv_sport_info));

        list.performItemClick(first, 0, 0);
        // The details screen is started after a reply, so the activity queue is polled before
        // opening it.
        for (int i = 0; i < 200 && shadowOf(runs).peekNextStartedActivity() == null; i++) {
            AppRunner.idle(20);
        }
        SportsDetailsActivity details = (SportsDetailsActivity) AppRunner.open(runs);
        View shown = details.getWindow().getDecorView();
        // The details repeat the list's figures and add the average stride, 150 cm from avgStep.
        assertEquals("5.00 km | 30 min | 300.0 kcal | 9.00 km/h | 150 cm", text(shown, R.id.tv_distance) + " | " + text(shown, R.id.tv_time)
                + " | " + text(shown, R.id.tv_calorie) + " | " + text(shown, R.id.tv_average_pace) + " | " + text(shown, R.id.tv_average_stride));
        // the heart chart and the summary leave out the 0 reading
        LineChartView chart = details.findViewById(R.id.chart);
        // Heart samples 110, 0 and 130 give two chart points, with the lowest 110 and the average
        // (110 + 130) / 2 = 120.
        assertEquals(2, chart.getLineChartData().getLines().get(0).getValues().size());
        assertEquals("110bpm | 120bpm", text(shown, R.id.tv_low) + " | " + text(shown, R.id.tv_average));
        details.onMapReady(readyMap());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        List<PolylineOptions> drawn = lines();
        assertEquals(3, drawn.get(0).getPoints().size());
        // Three track points reach the details map, drawn in the details-screen color.
        assertEquals(0xFF60C49D, drawn.get(0).getColor());

        // a ride's altitude chart keeps the order of its samples
        SportsDetailsData ride = new Gson().fromJson("{\"rTime\":" + (today + 9 * 3600) + ",\"altArray\":[{\"alt\":40},{\"alt\":12},{\"alt\":25}]}",
                SportsDetailsData.class);
        details = Robolectric.buildActivity(SportsDetailsActivity.class, new Intent(app, SportsDetailsActivity.class)
                .putExtra("data", ride).putExtra("type", 2)).setup().get();
        List<PointValue> alts = ((LineChartView) details.findViewById(R.id.chart_alt)).getLineChartData().getLines().get(0).getValues();
        assertEquals("40.0 12.0 25.0", alts.get(0).getY() + " " + alts.get(1).getY() + " " + alts.get(2).getY());
        // The altitude variation is the highest minus the lowest sample: 40 − 12 = 28 m.
        assertEquals("28 m", text(details.getWindow().getDecorView(), R.id.tv_altvaria));
    }

    @Test
    public void resultScreenshotAndPickedPhotoReachTheShareChannels() throws Exception {
        // A tall screen gives the share card room to lay out.
        RuntimeEnvironment.setQualifiers("w360dp-h1400dp"); // room for the placeholder layout's card
        // The run is passed in directly as the extra, with no server call.
        SportsDetailsData run = new Gson().fromJson("{\"rTime\":" + (today + 8 * 3600) + ",\"distance\":500000,\"duration\":1830,"
                + "\"cal\":300000,\"avgSpeed\":2.5,\"avgStep\":150,\"trackArray\":[{\"lat\":22.54,\"lng\":114.05},"
                + "{\"lat\":22.541,\"lng\":114.05}],\"heartArray\":[{\"heart\":110}]}", SportsDetailsData.class);
        Intent intent = new Intent(app, SportsDetailsActivity.class).putExtra("data", run).putExtra("type", 1);
        ActivityController<SportsDetailsActivity> dc = Robolectric.buildActivity(SportsDetailsActivity.class, intent).setup();
        SportsDetailsActivity details = dc.get();
        details.onMapReady(readyMap());
        // Pausing and resuming after the map is ready matches the screen's normal life before
        // sharing starts.
        dc.pause().resume();

        // screenshot of the map, on a card, to the channels
        details.findViewById(R.id.iv_share).performClick();
        // The share button opens a popup window whose screenshot row starts the card screen.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.llyt_screenshot).performClick();
        ScreenshotShareActivity card = (ScreenshotShareActivity) AppRunner.open(details);
        // The map's blank 1080x600 snapshot has been written to a file whose path goes to the
        // card, along with the formatted calorie text.
        assertTrue(new File(card.getIntent().getStringExtra("image")).exists());
        assertEquals("300.0 kcal", card.getIntent().getStringExtra("calorie"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out
        card.findViewById(R.id.btn_share).performClick();
        // One second lets the card take its own snapshot before the channel screen opens with that
        // image's path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the card's snapshot
        ShareChannelActivity channels = (ShareChannelActivity) AppRunner.open(card);
        assertTrue(new File(channels.getIntent().getStringExtra("shareImagePath")).exists());

        // the media store takes the picture for LINE (Robolectric's file descriptors can't close on this JVM)
        shadowOf(app.getContentResolver()).setNextDatabaseIdForInserts(1);
        shadowOf(app.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), new ByteArrayOutputStream());
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        // Installing the package makes that channel available on the device.
        shadowOf(app.getPackageManager()).installPackage(line);
        channels.findViewById(R.id.llyt_line).performClick();
        // Each channel's intent arrives wrapped in EXTRA_INTENT, so the inner ACTION_SEND with its
        // package and image stream is what is checked.
        Intent send = shadowOf(channels).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("jp.naver.line.android", send.getPackage());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        channels.findViewById(R.id.llyt_twitter).performClick();
        send = shadowOf(channels).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", send.getPackage());
        // the Facebook SDK, started by its own provider as on a phone, takes the photo to its dialog
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
        channels.findViewById(R.id.llyt_facebook).performClick();
        assertEquals("com.facebook.FacebookActivity", shadowOf(channels).getNextStartedActivity().getComponent().getClassName());

        // a picked photo, cut by the crop screen, on a card
        details.findViewById(R.id.iv_share).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.llyt_choose).performClick();
        // The choose row starts an ACTION_PICK for a photo, and returning a media URI leads to a
        // crop request.
        Intent pick = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(details).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop screen can't run here, so the 300x300 JPEG it would have written is placed in
        // the temp file the app reads back.
        try (FileOutputStream out = new FileOutputStream(FileUtil.getHeadPhotoFileTemp())) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(details).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // After the crop result the photo card opens with the run's figures, such as its distance
        // of 5.00 km.
        ShareActivity photo = (ShareActivity) AppRunner.open(details);
        assertEquals("5.00 km", photo.getIntent().getStringExtra("distance"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the card's snapshot
        // After the card's snapshot, sharing opens the channel screen with an image file that
        // exists.
        photo.findViewById(R.id.btn_share).performClick();
        assertTrue(new File(((ShareChannelActivity) AppRunner.open(photo)).getIntent().getStringExtra("shareImagePath")).exists());
    }
}
