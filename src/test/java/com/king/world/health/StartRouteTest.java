/*
 * Checks which screen the app's start reaches for three kinds of user, each against a fresh
 * backend. Nobody logged in reaches the guide. A guest logged in through UserController against
 * that server reaches MainActivity without type 1. A stored login flag alone reaches MainActivity
 * with type 1 and its fragments attached.
 */
package com.king.world.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garsavan.library.utils.DeviceUuidFactory;
import com.king.world.health.activity.MainActivity;
import com.king.world.health.activity.UserGuideActivity;
import com.king.world.health.controller.UserController;
import com.king.world.health.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartRouteTest {
    private BackendServer server;

    /**
     * Each test gets its own backend, stopped in tearDown, so no server outlives its test.
     */
    @Before
    public void setUp() throws Exception {
        server = AppRunner.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void newUserReachesTheGuide() {
        Activity shown = AppRunner.start();
        assertTrue(shown instanceof UserGuideActivity);
    }

    @Test
    public void guestLoggedInAgainstTheServerReachesMainWithoutType1() {
        String device = new DeviceUuidFactory(RuntimeEnvironment.getApplication()).getDeviceUuid().toString();
        // A one-slot array lets the anonymous callback set a flag that the test method reads.
        final boolean[] loggedIn = new boolean[1];
        new UserController().otherLogin(device, "9", device, new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                loggedIn[0] = true;
            }

            @Override
            public void onFail(String message) {
            }
        });
        // Polls up to 200 rounds of idle(50) until onSuccess fires; onFail leaves the flag false,
        // so the loop runs out and the isLogin assertion fails.
        for (int i = 0; i < 200 && !loggedIn[0]; i++) {
            AppRunner.idle(50);
        }
        assertTrue(SharedPreferencesUtils.isLogin());
        Activity shown = AppRunner.start();
        assertTrue(shown instanceof MainActivity);
        // getIntExtra falls back to 0, so this passes whether type is 0 or absent.
        assertEquals(0, shown.getIntent().getIntExtra("type", 0));
    }

    @Test
    public void loggedInUserWithFailedWatchCheckReachesMainWithType1() {
        // Only the local login flag is set, with no login on the server.
        SharedPreferencesUtils.setIsLogin(true);
        Activity shown = AppRunner.start();
        assertTrue(shown instanceof MainActivity);
        assertEquals(1, shown.getIntent().getIntExtra("type", 0));
        assertFalse(((MainActivity) shown).getSupportFragmentManager().getFragments().isEmpty());
    }
}
