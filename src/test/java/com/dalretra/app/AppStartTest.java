package com.dalretra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AdapterView;

import com.dalretra.tykk.acts.EpgMenuActivity;
import com.dalretra.tykk.acts.MainView;
import com.dalretra.tykk.acts.StudyActivity;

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

    /** Starts Wonhot on a mobile network, goes on past the Wi-Fi prompt, the guide and login. */
    static MainView startToMain() throws Exception {
        AppRun.server();
        if (System.getProperty("app.log") != null) { org.robolectric.shadows.ShadowLog.stream = System.out; unnamed.Constants.logPrint = true; }
        Wonhot wonhot = AppRun.launch();
        AppRun.clickDialog(R.id.button_yes);
        assertTrue("no screen after login", AppRun.until(() -> shadowOf(wonhot).peekNextStartedActivity() != null, 30000));
        Activity next = AppRun.follow(wonhot, Activity.class);
        if (next instanceof StudyActivity) {
            AdapterView<?> gallery = next.findViewById(R.id.galleryone);
            int last = gallery.getAdapter().getCount() - 1;
            gallery.performItemClick(null, last, last);
            next = AppRun.follow(wonhot, MainView.class);
        }
        assertTrue("opened " + next, next instanceof MainView);
        return (MainView) next;
    }

    @Test
    public void startLogsInAndOpensTheHomeTab() throws Exception {
        MainView main = startToMain();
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
