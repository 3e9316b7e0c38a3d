/*
 * Robolectric tests of the account flows: each test gets a backend from AppRunner.startBackend,
 * drives the app's screens by clicking views and typing into fields, reads verification codes
 * straight from the server, and checks toasts, started intents, finishing screens and stored
 * preferences. Some tests set up accounts through UserController, via guest and registerAccount,
 * rather than through the screens. The static helpers below are shared with AccountRulesTest:
 * answer turns a UserController callback into a two-slot result, await idles until a supplier
 * yields non-null or 10 s pass, and started, click and open chain a click to the intent it starts
 * and build that activity.
 */
package com.king.world.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsavan.library.utils.DeviceUuidFactory;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.king.world.health.activity.AddProfileActivity;
import com.king.world.health.activity.EmailVerifyActivity;
import com.king.world.health.activity.Loging216Activity;
import com.king.world.health.activity.MainActivity;
import com.king.world.health.activity.NewLogingActivity;
import com.king.world.health.activity.NewSettingActivity;
import com.king.world.health.activity.UserGuideActivity;
import com.king.world.health.activity.UserInfoActivity;
import com.king.world.health.controller.UserController;
import com.king.world.health.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.function.Consumer;
import java.util.function.Supplier;

import server.BackendServer;

/** The account jobs: register, log in, reset password, guest and third-party log-in, profile, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String EMAIL = "ann@example.com", PWD = "abc123";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void registerByEmailThroughTheScreens() {
        // The whole sign-up runs through the screens: guide, register, code, password, then main.
        Activity guide = AppRunner.start();
        Activity register = click(guide, R.id.btn_register);
        type(register, R.id.ed_email, EMAIL);
        Activity code = click(register, R.id.btn_next);
        // The code is polled from the server since it exists only once the app's send request has
        // arrived; the first argument matches the code screen's type extra, "0" here and "1" in
        // the reset test.
        type(code, R.id.ed_code, await(() -> server.issuedCode("0", EMAIL)));
        // Resending right after a send is refused; endsWith allows text before the message.
        code.findViewById(R.id.btn_resent).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(code.getString(R.string.not_repeat_code)));
        Activity password = click(code, R.id.btn_next);
        type(password, R.id.ed_pwd, PWD);
        Intent main = started(password, password.findViewById(R.id.btn_next));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("type", 0));
        assertTrue(SharedPreferencesUtils.isLogin());
        // The nickname given at registration is the part of EMAIL before the @.
        assertEquals("ann", SharedPreferencesUtils.getNickname());

        // the e-mail code screen registers only with the code that was sent
        Activity verify = open(new Intent(password, EmailVerifyActivity.class)
                .putExtra("type", 1).putExtra("email", "bea@example.com").putExtra("password", PWD));
        // This screen registers a second address with the password from its extras; the wrong code
        // is picked to differ from the sent one, "4321" if it was "1234", else "1234".
        String sent = await(() -> server.issuedCode("0", "bea@example.com"));
        type(verify, R.id.ed_code, sent.equals("1234") ? "4321" : "1234");
        assertEquals(verify.getString(R.string.code_error), awaitToast(verify.findViewById(R.id.btn_complete)));
        type(verify, R.id.ed_code, sent);
        assertEquals(verify.getString(R.string.register_success), awaitToast(verify.findViewById(R.id.btn_complete)));
    }

    @Test
    public void logInWithEmailAndPassword() {
        // The account is made through the controller, so the screens below start with it already
        // registered.
        registerAccount();
        Activity other = click(AppRunner.start(), R.id.btn_login);
        // From the other log-in choices, the right bar button leads to the e-mail log-in screen.
        Activity login = click(other, R.id.btn_right);
        assertTrue(login instanceof Loging216Activity);
        type(login, R.id.ed_email, EMAIL);
        type(login, R.id.ed_pwd, "wrong12");
        // The toast shows this literal text, and the wrong password leaves the app logged out.
        assertEquals("wrong password", awaitToast(loginButton(login)));
        assertFalse(SharedPreferencesUtils.isLogin());

        // A logged-out profile tab offers NewLogingActivity.
        MainActivity main = (MainActivity) open(new Intent(login, MainActivity.class));
        clickText(main.getWindow().getDecorView(), main.getString(R.string.profile));
        // Logged out, the profile's user row opens NewLogingActivity.
        login = click(main, R.id.rlyt_user);
        assertTrue(login instanceof NewLogingActivity);
        type(login, R.id.ed_email, EMAIL);
        type(login, R.id.ed_pwd, PWD);
        Intent started = started(login, loginButton(login));
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(SharedPreferencesUtils.isLogin());
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() {
        registerAccount();
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), Loging216Activity.class));
        Activity forget = click(login, R.id.tv_forget);
        type(forget, R.id.ed_email, EMAIL);
        Activity code = click(forget, R.id.btn_next);
        // The forgot flow opens the code screen with type 1, and the server's code for it is
        // looked up under "1".
        assertEquals(1, code.getIntent().getIntExtra("type", 0));
        type(code, R.id.ed_code, await(() -> server.issuedCode("1", EMAIL)));
        Activity password = click(code, R.id.btn_next);
        type(password, R.id.ed_pwd, "xyz789");
        assertEquals(password.getString(R.string.reset_success), awaitToast(password.findViewById(R.id.btn_next)));
        // Success finishes all three reset screens, returning to the log-in screen opened at the
        // start, which is reused below.
        assertTrue(forget.isFinishing() && code.isFinishing() && password.isFinishing());

        type(login, R.id.ed_email, EMAIL);
        type(login, R.id.ed_pwd, "xyz789");
        Intent main = started(login, loginButton(login));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A successful log-in finishes the log-in screen as it starts main.
        assertTrue(login.isFinishing());
    }

    @Test
    public void guestAndThirdPartyLogIn() {
        Activity guide = AppRunner.start();
        Activity other = click(guide, R.id.btn_login);
        // LINE: the stand-in login screen answers that there is no LINE app or account here.
        Intent line = started(other, other.findViewById(R.id.llyt_line));
        // open builds the started screen so its own result code and intent can be handed back.
        Activity lineScreen = open(line);
        // receiveResult delivers that result to the log-in choices screen's onActivityResult.
        shadowOf(other).receiveResult(line, shadowOf(lineScreen).getResultCode(), shadowOf(lineScreen).getResultIntent());
        assertEquals("Login FAILED!", ShadowToast.getTextOfLatestToast());
        assertEquals("Twitter login is not available", awaitToast(other.findViewById(R.id.llyt_twitter)));
        assertEquals("login fail", awaitToast(other.findViewById(R.id.llyt_linked_in)));
        // Facebook: its log-in screen left without an answer, as it is offline.
        Intent facebook = started(other, other.findViewById(R.id.llyt_facebook));
        // A cancelled result with no data, as a screen closed without an answer returns.
        shadowOf(other).receiveResult(facebook, Activity.RESULT_CANCELED, null);
        assertEquals("Facebook login canceled", ShadowToast.getTextOfLatestToast());
        // Google: a sign-in that answers with an account (made by the SDK's own factory, as its sign-in
        // screen does) reaches the server's third-login (channel 5).
        Intent google = started(other, other.findViewById(R.id.llyt_google));
        // The account expires an hour after now, counted in seconds.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-1001", null, EMAIL, "Ann", null, null, null,
                System.currentTimeMillis() / 1000 + 3600, "g-1001", new HashSet<>());
        // The result intent carries the account and a success status, as a finished sign-in screen
        // returns them.
        shadowOf(other).receiveResult(google, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        // Main starts only after the server answers, so the intent is waited for up to 10000 ms.
        Intent main = AppRunner.waitForStarted(other, 10000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Kept to show below that the guest log-in gives a different user.
        String googleUser = SharedPreferencesUtils.getUserId();
        assertTrue(other.isFinishing());

        // Guest: the device id as a channel 9 account.
        main = started(guide, guide.findViewById(R.id.tv_no_register));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(SharedPreferencesUtils.isLogin());
        assertFalse(googleUser.equals(SharedPreferencesUtils.getUserId()));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void editProfileAndAvatar() {
        // Logged in as this device's guest before main is built.
        guest(null);
        AppRunner.hostServices();
        // Built through a controller so main can be paused and resumed later to refresh its
        // profile tab.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        clickText(main.getWindow().getDecorView(), main.getString(R.string.profile));
        // Imperial units, so the weight row shows pounds.
        SharedPreferencesUtils.setUnit(false);
        Activity about = click(main, R.id.rlyt_user);
        type(about, R.id.ed_name, "Ann");
        about.findViewById(R.id.rlyt_weight).performClick(); // the imperial wheel opens on the shown 132lb (60 kg)
        AppRunner.idle(10);
        // Confirms the wheel with its right button, keeping the shown value.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_right).performClick();
        assertEquals("132lb", ((TextView) about.findViewById(R.id.tv_weight)).getText().toString());
        assertEquals(about.getString(R.string.save_successfully), awaitToast(about.findViewById(R.id.btn_right)));
        // The stored weight stays in kilograms, "60", while the screen showed 132lb.
        assertEquals("60", SharedPreferencesUtils.getWeight());
        assertTrue(about.isFinishing());
        // Pausing and resuming main refreshes the profile tab so the saved name appears among its
        // texts.
        controller.pause().resume();
        assertTrue(AppRunner.texts(main.getWindow().getDecorView()).contains("Ann"));
        // Clearing the local nickname and logging in again shows that the name comes back from the
        // server.
        SharedPreferencesUtils.setNickname("");
        guest(null);
        assertEquals("Ann", SharedPreferencesUtils.getNickname()); // kept by the server

        // the profile screen after registering: Next without a birthday stores one 18 years back
        SharedPreferencesUtils.setAge(0);
        Activity profile = open(new Intent(main, AddProfileActivity.class));
        assertEquals(profile.getString(R.string.save_successfully), awaitToast(profile.findViewById(R.id.btn_right)));
        // getAge holds a birth time in milliseconds; whole days since then, at 86400000 ms per
        // day, must equal 18 × 365 = 6570.
        assertEquals(18 * 365, (System.currentTimeMillis() - SharedPreferencesUtils.getAge()) / 86400000);

        // UserInfoActivity (which nothing in the app opens) and its ChangeNameActivity
        Activity info = open(new Intent(main, UserInfoActivity.class));
        Intent changeName = started(info, info.findViewById(R.id.rlyt_nickname));
        Activity change = open(changeName);
        type(change, R.id.ed_name, "Bea");
        change.findViewById(R.id.btn_right).performClick();
        // await needs a non-null value, so false is mapped to null to keep waiting until the name
        // screen finishes after saving.
        await(() -> change.isFinishing() ? true : null);
        // The OK result, with no data, is handed to the info screen, which then shows the new
        // name.
        shadowOf(info).receiveResult(changeName, Activity.RESULT_OK, null);
        assertEquals("Bea", ((TextView) info.findViewById(R.id.tv_nickname)).getText().toString());

        // Avatar: gallery, crop, upload token, then the upload to Qiniu, which fails here.
        about = click(main, R.id.iv_head);
        about.findViewById(R.id.iv_camera).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The choose entry of the camera popup starts the picker; its result below is an image
        // content URI.
        Intent pick = started(about, popup.getContentView().findViewById(R.id.llyt_choose));
        shadowOf(about).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The picked image leads the screen to start a system crop intent.
        Intent crop = shadowOf(about).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Reset so the toast waited for below is the upload's, not an earlier one.
        ShadowToast.reset();
        shadowOf(about).receiveResult(crop, Activity.RESULT_OK, null);
        // await rather than awaitToast, as the toast follows the crop result, not a click.
        assertEquals(about.getString(R.string.upload_fail), await(ShadowToast::getTextOfLatestToast));
    }

    @Test
    public void logOutThenDeleteAccount() {
        // The guest user id, compared after sign-out and after deletion.
        String userId = guest(null);
        Activity main = AppRunner.start();
        clickText(main.getWindow().getDecorView(), main.getString(R.string.profile));
        Activity setting = click(main, R.id.rlyt_setting);
        setting.findViewById(R.id.rlyt_logout).performClick();
        // The sign-out dialog's title is matched as this literal text.
        clickText(awaitDialog("Sign out"), setting.getString(R.string.ok));
        assertFalse(SharedPreferencesUtils.isLogin());
        assertTrue(main.isFinishing() && setting.isFinishing());
        // Signing out finishes main and settings and sends the app to the guide screen.
        assertEquals(UserGuideActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        // Signing in as guest again gives the same id, so signing out kept the account.
        assertEquals(userId, guest(null));
        setting = open(new Intent(main, NewSettingActivity.class));
        setting.findViewById(R.id.rlyt_user_delete).performClick();
        View dialog = awaitDialog(setting.getString(R.string.userdelete_tip));
        assertEquals(setting.getString(R.string.user_delete_success), awaitToast(find(dialog, setting.getString(R.string.ok))));
        assertTrue(setting.isFinishing());
        assertFalse(SharedPreferencesUtils.isLogin());
        assertFalse(userId.equals(guest(null))); // the old account is gone
    }

    // ------------------------------------------------------------------ helpers

    /** Logs this device's guest account in through the app's controller, as devId (null: this device). */
    static String guest(String devId) {
        // device is this install's uuid; devId, when given, replaces it in the third argument
        // only, so AccountRulesTest can make the account look in use on another device.
        String device = new DeviceUuidFactory(RuntimeEnvironment.getApplication()).getDeviceUuid().toString();
        call(l -> new UserController().otherLogin(device, "9", devId == null ? device : devId, l));
        // The id the app stored once the log-in succeeded; call has already waited for it.
        return SharedPreferencesUtils.getUserId();
    }

    /** Registers EMAIL/PWD through the app's controller, as the register screens do. */
    private void registerAccount() {
        // The three steps depend on each other: send the code, check the issued code with type 0,
        // then register.
        call(l -> new UserController().getEmailCode(EMAIL, l));
        call(l -> new UserController().checkCode(EMAIL, server.issuedCode("0", EMAIL), 0, l));
        call(l -> new UserController().encryptLocalRegister(EMAIL, PWD, "another-phone", l));
    }

    /** Runs a controller call and returns its answer; fails on onFail. */
    static Object call(Consumer<UserController.UserCallbackListener> request) {
        Object[] out = answer(request);
        // The answer is the assertion message, so a failure shows onFail's text.
        assertTrue(String.valueOf(out[1]), (Boolean) out[0]);
        return out[1];
    }

    /** Runs a controller call that must fail and returns its message. */
    static String fail(Consumer<UserController.UserCallbackListener> request) {
        Object[] out = answer(request);
        // onFail stored a String in out[1], hence the cast.
        assertFalse((Boolean) out[0]);
        return (String) out[1];
    }

    private static Object[] answer(Consumer<UserController.UserCallbackListener> request) {
        // out[0] is the done flag and out[1] the answer; each callback writes the answer first, so
        // once await sees the flag the answer is set.
        Object[] out = new Object[2];
        request.accept(new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                out[1] = data;
                out[0] = true;
            }

            @Override
            public void onFail(String message) {
                out[1] = message;
                out[0] = false;
            }
        });
        // Fails after 10 s if neither callback ran.
        await(() -> out[0]);
        return out;
    }

    /** Idles the main looper (server answers arrive on it) until the value is there, at most 10 s. */
    static <T> T await(Supplier<T> value) {
        // The deadline is wall-clock time; each round idles 20 ms so posted server answers can run
        // before the value is checked again.
        long end = System.currentTimeMillis() + 10000;
        T v;
        while ((v = value.get()) == null && System.currentTimeMillis() < end) {
            AppRunner.idle(20);
        }
        // A value still null at the deadline fails the test here.
        assertNotNull(v);
        return v;
    }

    /** Types into a field and lets the screen's 800 ms input check run. */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // 900 ms covers the 800 ms check with margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
    }

    static View loginButton(Activity login) {
        // The log-in button sits in the bottom bar included in each log-in screen.
        return login.findViewById(R.id.include_bot_bar).findViewById(R.id.btn_right);
    }

    /** Clicks and returns the toast it shows (at once, or once the server answered). */
    static String awaitToast(View view) {
        // Reset so a toast from an earlier step is not returned.
        ShadowToast.reset();
        view.performClick();
        return await(ShadowToast::getTextOfLatestToast);
    }

    /** Clicks a view and returns the intent of the screen it started (at once, or after a server answer). */
    static Intent started(Activity activity, View view) {
        // The empty loop drains intents started before, such as settings prompts, so the await
        // below sees only this click's.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drops what was started before (settings prompts)
        }
        view.performClick();
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    /** Clicks a view and starts the screen it opens. */
    static Activity click(Activity activity, int id) {
        return open(started(activity, activity.findViewById(id)));
    }

    static Activity open(Intent intent) {
        try {
            // The activity class is found by the intent's component name, built with the intent
            // and taken through setup; the 100 ms idle lets work it posted run.
            Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return a;
        } catch (ClassNotFoundException e) {
            // A missing class fails the test rather than needing a checked exception at each
            // caller.
            throw new AssertionError(e);
        }
    }

    /** The content of the shown dialog with this title. */
    static View awaitDialog(String title) {
        return await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only the latest dialog is checked; it counts when showing and containing the title,
            // else null keeps await polling.
            return d != null && d.isShowing() && find(d.getWindow().getDecorView(), title) != null ? d.getWindow().getDecorView() : null;
        });
    }

    /** Clicks the nearest clickable holder of the shown text (tabs, dialog buttons). */
    static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        // Climbs from the text view to the first ancestor with a click listener, such as a tab or
        // button holder.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppRunner.idle(0);
    }

    static View find(View v, String text) {
        // contentEquals compares with any CharSequence the view holds, such as styled text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Depth-first in child order; the first match wins, and a view that is not a group stops
        // the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
