package com.dalretra.tykk.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalretra.app.AppRun;
import com.dalretra.app.R;
import com.dalretra.tykk.ui.SlipButton;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    static MoreInfoActivity moreTab() throws Exception {
        MainView main = AppRun.startToMain();
        main.findViewById(R.id.gd).performClick();
        AppRun.until(() -> main.getLocalActivityManager().getCurrentActivity() instanceof MoreInfoActivity, 5000);
        return (MoreInfoActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    static void slide(View v, boolean on) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, on ? 1000 : 1, 1, 0));
    }

    @Test
    public void a() throws Exception {
        long t0 = System.currentTimeMillis();
        MoreInfoActivity more = moreTab();
        System.out.println("A took " + (System.currentTimeMillis() - t0));
    }

    @Test
    public void explore() throws Exception {
        long t0 = System.currentTimeMillis();
        MoreInfoActivity more = moreTab();
        System.out.println("START took " + (System.currentTimeMillis() - t0));
        System.out.println("SCREEN " + AppRun.screen(more.getWindow().getDecorView()));
        String dir = UserInfo.getInstance().cacheDir;
        String[] files = new File(dir).list();
        System.out.println("CACHE " + dir + " " + (files == null ? null : files.length));
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        System.out.println("ALARMS " + shadowOf(am).getScheduledAlarms().size());
        more.findViewById(R.id.layout_cache).performClick();
        files = new File(dir).list();
        System.out.println("CACHE after " + (files == null ? null : files.length) + " toast " + ShadowToast.getTextOfLatestToast());
        View note = more.findViewById(R.id.note_myslipswitch);
        slide(note, false);
        System.out.println("FLAG " + unnamed.AppSettings.getNoteFlag(more));
        System.out.println("ALARMS off " + shadowOf(am).getScheduledAlarms().size());
        slide(note, true);
        System.out.println("FLAG " + unnamed.AppSettings.getNoteFlag(more));
        System.out.println("ALARMS on " + shadowOf(am).getScheduledAlarms().size() + " " + shadowOf((AlarmManager) more.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size()+ " " + shadowOf((AlarmManager) more.getApplicationContext().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        am = (AlarmManager) more.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        System.out.println("ALARM " + alarm);
        alarm.operation.send();
        AppRun.until(() -> false, 3000);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("NOTES " + shadowOf(nm).getAllNotifications());
        System.out.println("SERVICE " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        more.findViewById(R.id.layout_about).performClick();
        InternalBrowser b = AppRun.follow(more, InternalBrowser.class);
        System.out.println("BROWSER " + b + " " + shadowOf((android.webkit.WebView) b.findViewById(R.id.browser_web)).getLastLoadedUrl());
        for (Object r : AppRun.server().requests()) System.out.println("REQ " + r);
        System.out.println("ALL took " + (System.currentTimeMillis() - t0));
    }
}
