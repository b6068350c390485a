package com.dalretra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalretra.tykk.acts.EpgMenuActivity;
import com.dalretra.tykk.acts.MainView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SessionHolder;

/**
 * The app's start, as the launcher runs it: also the README's start command, which prints what the
 * main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startLogsInAndOpensTheHomeTab() throws Exception {
        MainView main = AppRun.startToMain();
        assertNotNull(SessionHolder.getInstance().sessionId);
        Activity home = main.getLocalActivityManager().getCurrentActivity();
        assertTrue(home instanceof EpgMenuActivity);
        AppRun.until(() -> false, 1000);
        String screen = AppRun.screen(main.getWindow().getDecorView());
        System.out.println("=== " + main.getClass().getSimpleName() + " / " + home.getClass().getSimpleName() + " ===");
        System.out.println(screen);
        assertEquals(true, screen.length() > 0);
    }
}
