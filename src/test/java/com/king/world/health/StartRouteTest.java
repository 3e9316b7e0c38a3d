package com.king.world.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.king.world.health.activity.MainActivity;
import com.king.world.health.activity.UserGuideActivity;
import com.king.world.health.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartRouteTest {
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
    public void newUserReachesTheGuide() {
        Activity shown = AppRunner.start();
        assertTrue(shown instanceof UserGuideActivity);
    }

    @Test
    public void loggedInUserWithFailedWatchCheckReachesMainWithType1() {
        SharedPreferencesUtils.setIsLogin(true);
        Activity shown = AppRunner.start();
        assertTrue(shown instanceof MainActivity);
        assertEquals(1, shown.getIntent().getIntExtra("type", 0));
        assertFalse(((MainActivity) shown).getSupportFragmentManager().getFragments().isEmpty());
    }
}
