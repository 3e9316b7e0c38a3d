/*
 * Robolectric tests of account rules that the flows in AccountTest rely on, each run against a
 * backend started before and stopped after the test. One test tampers with the stored token around
 * UserController calls to count the refreshes a process allows. Another clicks through the dialog
 * the guest log-in shows when the account is in use on another device. A third feeds bad input to
 * the register, log-in, password, code and nickname screens and checks each toast, with
 * AccountTest's static helpers doing the clicking and waiting.
 */
package com.king.world.health;

import static com.king.world.health.AccountTest.awaitDialog;
import static com.king.world.health.AccountTest.awaitToast;
import static com.king.world.health.AccountTest.call;
import static com.king.world.health.AccountTest.clickText;
import static com.king.world.health.AccountTest.fail;
import static com.king.world.health.AccountTest.find;
import static com.king.world.health.AccountTest.guest;
import static com.king.world.health.AccountTest.loginButton;
import static com.king.world.health.AccountTest.open;
import static com.king.world.health.AccountTest.type;
import static com.king.world.health.AccountTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.king.world.health.activity.ChangeNameActivity;
import com.king.world.health.activity.Loging216Activity;
import com.king.world.health.activity.Register216Activity;
import com.king.world.health.activity.SetPasswordActivity;
import com.king.world.health.activity.VerificationCodeActivity;
import com.king.world.health.controller.UserController;
import com.king.world.health.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** The rules the account jobs rest on: token refresh, the forced log-in, the field checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * PWD has six characters mixing letters and digits, unlike the passwords the checks below
     * reject.
     */
    private static final String EMAIL = "ann@example.com", PWD = "abc123";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test uses the server startBackend returns and stops it in tearDown.
        server = AppRunner.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * The three refreshes must happen in this order within one test, since the count is per
     * process and the fourth is the one refused.
     */
    @Test
    public void tokenIsRefreshedAndReplayedAtMostThreeTimesPerProcess() {
        guest(null); // no token (10014): refresh 1
        // Writing this value straight into the app's preferences makes the next user call go
        // through a refresh and replay.
        setToken("expired");
        assertEquals(0, call(l -> new UserController().isBindWatch(l))); // 20002: refresh 2, bound to the user again
        setToken("expired");
        SharedPreferencesUtils.setUserId(null);
        // 20002: refresh 3, bound to nobody; the user call then answers 12002 and a fourth refresh is refused
        assertEquals("获取token失败超过三次", fail(l -> new UserController().isBindWatch(l)));
    }

    @Test
    public void forcedLogInDialogCancelAndOk() {
        guest("another-phone"); // the account is in use elsewhere
        // The log-in flag is cleared after the guest call so the guide screen starts logged out.
        SharedPreferencesUtils.setIsLogin(false);
        Activity guide = AppRunner.start();

        // The guest button shows the in-use dialog; Cancel keeps the app logged out and opens the
        // e-mail log-in screen.
        guide.findViewById(R.id.tv_no_register).performClick();
        clickText(awaitDialog(guide.getString(R.string.multiplayer_login_tip)), guide.getString(R.string.cancel));
        assertFalse(SharedPreferencesUtils.isLogin());
        assertEquals(Loging216Activity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // A second try on the same guide screen: awaitToast clicks the dialog's OK button and
        // returns the toast it causes.
        guide.findViewById(R.id.tv_no_register).performClick();
        View dialog = awaitDialog(guide.getString(R.string.multiplayer_login_tip));
        assertEquals(guide.getString(R.string.re_login_success), awaitToast(find(dialog, guide.getString(R.string.ok))));
        assertTrue(SharedPreferencesUtils.isLogin());
        assertEquals(0, call(l -> new UserController().isBindWatch(l))); // the session is this device's now
    }

    @Test
    public void fieldChecksShowTheirMessages() {
        // Register: Next with an empty e-mail, then with one the format check rejects.
        Activity register = open(new Intent(RuntimeEnvironment.getApplication(), Register216Activity.class));
        assertEquals(register.getString(R.string.email_not_null), awaitToast(register.findViewById(R.id.btn_next)));
        type(register, R.id.ed_email, "ann@example");
        assertEquals(register.getString(R.string.email_error), awaitToast(register.findViewById(R.id.btn_next)));

        Activity login = open(new Intent(register, Loging216Activity.class));
        View next = loginButton(login);
        // The log-in checks run in a fixed order (empty e-mail, empty password, e-mail format,
        // password length), so each step fixes only what the previous toast named.
        assertEquals(login.getString(R.string.email_not_null), awaitToast(next));
        type(login, R.id.ed_email, "ann@example");
        assertEquals(login.getString(R.string.pwd_not_null), awaitToast(next));
        type(login, R.id.ed_pwd, PWD);
        assertEquals(login.getString(R.string.email_error), awaitToast(next));
        type(login, R.id.ed_email, EMAIL);
        type(login, R.id.ed_pwd, "ab12");
        assertEquals(login.getString(R.string.pwd_length_error), awaitToast(next));

        // performClick runs the listener even while the button is disabled, so the format toast is
        // still shown for each weak password.
        Activity password = open(new Intent(register, SetPasswordActivity.class).putExtra("email", EMAIL).putExtra("type", 0));
        for (String weak : new String[]{"abcdef", "123456", "ab1"}) {
            type(password, R.id.ed_pwd, weak);
            assertFalse(password.findViewById(R.id.btn_next).isEnabled());
            assertEquals(password.getString(R.string.pwd_format_error), awaitToast(password.findViewById(R.id.btn_next)));
        }

        Activity code = open(new Intent(register, VerificationCodeActivity.class).putExtra("email", EMAIL).putExtra("type", 0));
        String issued = await(() -> server.issuedCode("0", EMAIL));
        // The typed code always differs from the issued one: "1111" if it was "0000", otherwise
        // "0000".
        type(code, R.id.ed_code, issued.equals("0000") ? "1111" : "0000");
        assertEquals(code.getString(R.string.code_error), awaitToast(code.findViewById(R.id.btn_next)));

        Activity name = open(new Intent(register, ChangeNameActivity.class));
        // The nickname screen saved with no name.
        assertEquals(name.getString(R.string.nickname_not_null), awaitToast(name.findViewById(R.id.btn_right)));
    }

    /**
     * commit writes synchronously, so the token is in place before the next controller call reads
     * it.
     */
    private static void setToken(String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences("king_world", Context.MODE_PRIVATE)
                .edit().putString("token", token).commit();
    }
}
