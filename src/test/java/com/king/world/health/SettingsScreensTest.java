/*
 * Checks the app's screens with Robolectric against a local backend: every manifest activity
 * opening with the intent built by intentFor, three reading screens showing their text, the
 * feedback form's checks and upload, the settings update check and policy page, and MainActivity's
 * start-up uploads and 1-pixel keep-alive screen. setUp starts the backend, calls
 * AppRunner.hostServices, turns on real view animations and reports Bluetooth LE as present;
 * tearDown stops the backend. Most tests poll in 20 ms idle steps, up to 200 of them, until a
 * condition holds, then assert it.
 */
package com.king.world.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.garsavan.library.interfaces.Constant;
import com.google.gson.Gson;
import com.king.world.health.activity.BloodOxygenEncyclopediaActivity;
import com.king.world.health.activity.BloodPressureEncyclopediaActivity;
import com.king.world.health.activity.KnowledgeLectureActivity;
import com.king.world.health.activity.NewFeedbackActivity;
import com.king.world.health.activity.NewSettingActivity;
import com.king.world.health.activity.SinglePixelActivity;
import com.king.world.health.activity.WebViewActivity;
import com.king.world.health.application.MyApplication;
import com.king.world.health.bean.SportTrackJsonData;
import com.king.world.health.bean.SportsDetailsData;
import com.king.world.health.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * The local backend; its stored() text is where the uploads are checked.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.startBackend();
        AppRunner.hostServices();
        // Robolectric plays a view animation to its end inside one idle; Guide1Activity's fades restart each other.
        ShadowView.setUseRealViewAnimations(true);
        // A phone with Bluetooth LE: a screen that finishes in onCreate would get no onResume there.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Every activity of the manifest opens; fails with the names that crash. */
    @Test
    public void everyActivityOpens() throws Exception {
        // The manifest's activities, read through PackageManager with GET_ACTIVITIES.
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            try {
                // setup() runs the activity through create, start and resume; asSubclass throws
                // ClassCastException for a class that is not an Activity, which the catch below
                // records like any crash.
                Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intentFor(info.name)).setup();
                AppRunner.idle(0);
            } catch (Throwable e) {
                // Walks to the root cause and reports its first stack frame, which names where the
                // crash began rather than the wrapping exception.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                // A cause can carry an empty stack trace, so at stays null rather than indexing
                // past the end.
                StackTraceElement at = cause.getStackTrace().length > 0 ? cause.getStackTrace()[0] : null;
                failed.add(info.name + ": " + cause + " at " + at);
            }
        }
        // intentFor's DialSelectionActivity case left a connection in this static; it is cleared
        // so later tests do not see it.
        MyApplication.mCRPBleConnection = null;
        assertTrue(activities.length + " activities, crashed:\n" + String.join("\n", failed), failed.isEmpty());
    }

    /** Feedback: an empty field shows the code's message; a filled form reaches the server and closes. */
    @Test
    public void knowledgeAndEncyclopediaScreensShowTheirContent() {
        // Opens each of the three reading screens and checks that its window shows its content
        // string; screens and texts are paired by index, so both arrays must stay in the same
        // order.
        Class<?>[] screens = {KnowledgeLectureActivity.class, BloodPressureEncyclopediaActivity.class,
                BloodOxygenEncyclopediaActivity.class};
        int[] texts = {R.string.knowledge_lecture_content, R.string.blood_pressure_encyclopedia_content,
                R.string.blood_oxygen_encyclopedia_content};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            assertTrue(AppRunner.texts(screen.getWindow().getDecorView()).contains(screen.getString(texts[i])));
        }
    }

    @Test
    public void feedbackReachesTheServer() {
        NewFeedbackActivity feedback = Robolectric.buildActivity(NewFeedbackActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        // Sending with both fields empty must only show the content_not_null toast.
        feedback.findViewById(R.id.btn_send).performClick();
        assertEquals(app.getString(R.string.content_not_null), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.ed_content)).setText("strap breaks");
        ((EditText) feedback.findViewById(R.id.ed_email)).setText("no-mail");
        // Content is filled but the email has no @, so the email_error2 toast is expected.
        feedback.findViewById(R.id.btn_send).performClick();
        assertEquals(app.getString(R.string.email_error2), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.ed_email)).setText("a@b.example");
        feedback.findViewById(R.id.btn_send).performClick();
        // Polls up to about 4 s until the activity finishes, which happens after the upload has
        // been sent.
        for (int i = 0; i < 200 && !feedback.isFinishing(); i++) {
            AppRunner.idle(20);
        }
        assertTrue(feedback.isFinishing());
        assertEquals(app.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        // Matches the two fields as adjacent keys in the stored JSON, so it relies on the server
        // storing them in this order.
        assertTrue(server.stored().contains("\"advanceInfo\":\"strap breaks\",\"concatInfo\":\"a@b.example\""));
    }

    /** Settings: check update asks the server and offers the newer APK; the policy row opens the server's page. */
    @Test
    public void settingsCheckUpdateAndPolicyPage() {
        NewSettingActivity settings = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        settings.findViewById(R.id.rlyt_check).performClick();
        // The update popup appears only after the server answers, so the latest popup is polled
        // for.
        for (int i = 0; i < 200 && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null; i++) {
            AppRunner.idle(20);
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        settings.findViewById(R.id.rlyt_private_policy).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith("/site/i18n-secret-protocol-v2"));
    }

    /**
     * From the app's start: MainActivity sends the usage statistics and uploads (then deletes) the
     * error logs; with the screen off it shows the 1-pixel keep-alive screen, which goes at screen on.
     */
    @Test
    public void mainSendsStatisticsAndLogsAndKeepsAlive() throws Exception {
        // A log file is placed under Constant.SDPATH before MainActivity starts, so the start-up
        // upload has one to find.
        File log = new File(Constant.SDPATH, "crash.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "boom at start".getBytes(StandardCharsets.UTF_8));
        SharedPreferencesUtils.setIsLogin(true);
        Activity main = AppRunner.start();
        // The file's deletion is taken as the sign that its upload has been made.
        for (int i = 0; i < 200 && log.exists(); i++) {
            AppRunner.idle(20);
        }
        assertFalse(log.exists());
        assertTrue(server.stored().contains("boom at start"));
        // The usage statistics carry the device as brand-model at the start of devInfo.
        assertTrue(server.stored().contains("\"devInfo\":\"" + Build.BRAND + "-" + Build.MODEL));

        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppRunner.idle(0);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Other screens may start first, so started intents are skipped until the one for
        // SinglePixelActivity.
        while (next != null && !SinglePixelActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertTrue(next != null);
        SinglePixelActivity pixel = Robolectric.buildActivity(SinglePixelActivity.class, next).setup().get();
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppRunner.idle(0);
        // The screen-on broadcast must finish the 1-pixel screen that screen-off started.
        assertTrue(pixel.isFinishing());
    }

    /** The intent each screen gets where the app starts it (extras from the caller named beside it). */
    private static Intent intentFor(String name) throws Exception {
        // An explicit intent for the class; extras are added below only for the screens that read
        // them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        Gson gson = new Gson();
        // Switches on the simple class name, the part after the last dot.
        switch (name.substring(name.lastIndexOf('.') + 1)) {
            case "NewSleepActivity": // SleepFragment
            case "SportsListActivity": // DataFragment
                intent.putExtra("type", 1).putExtra("date", new Date());
                break;
            case "PermissionsActivity": // MainActivity.startPermissionsActivity
                intent.putExtra("com.king.world.health.permission.extra_permission", new String[]{Manifest.permission.CAMERA});
                break;
            case "SportsDetailsActivity": // SportsListActivity, with the detail the server answers
                // Gson reads the unquoted names here and gives the detail empty track, heart and
                // altitude arrays.
                intent.putExtra("type", 1).putExtra("data", gson.fromJson("{trackArray:[],heartArray:[],altArray:[]}", SportsDetailsData.class));
                break;
            case "ShareActivity": // SportsDetailsActivity share
            case "ScreenshotShareActivity":
                intent.putExtra("distance", "0.00 km").putExtra("calorie", "0 kcal").putExtra("time", "0 min").putExtra("sportsType", 1);
                break;
            case "TrackDetailsActivity": // NewSportsTrackFragment, a track with points
                // One track point, with start and end times 600 s apart (1700000600 − 1700000000).
                intent.putExtra("type", 0).putExtra("date", System.currentTimeMillis()).putExtra("data", gson.fromJson(
                        "{sportData:[{lat:22.5,lng:114.0,uploadTime:1700000000}],sportInfo:{startTime:'1700000000',endTime:'1700000600'}}",
                        SportTrackJsonData.class));
                break;
            case "DialSelectionActivity": // DeviceFragment, shown while a KW19 watch is connected
                // The connection this screen needs is made on an address no test advertises;
                // everyActivityOpens clears it after its loop.
                MyApplication.mCRPBleConnection = MyApplication.getCRPBleClient().getBleDevice("00:11:22:33:44:55").connect();
                break;
            // Every other activity gets the plain intent with no extras.
            default:
        }
        return intent;
    }
}
