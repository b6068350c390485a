package com.dalretra.tykk.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalretra.app.AppRun;
import com.dalretra.app.R;
import com.dalretra.app.Wonhot;
import com.dalretra.tykk.wonhot.tools.WonhotService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ContentServer;
import unnamed.AppSettings;
import unnamed.Constants;
import unnamed.SessionHolder;
import unnamed.UserInfo;

/** The More tab, settings, help, the in-app browser, push messages, update check and logs. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    static MoreInfoActivity moreTab() throws Exception {
        MainView main = AppRun.startToMain();
        main.findViewById(R.id.gd).performClick();
        AppRun.until(() -> main.getLocalActivityManager().getCurrentActivity() instanceof MoreInfoActivity, 5000);
        return (MoreInfoActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    /** Slides a SlipButton to the given end, as a finger does. */
    static void slide(View v, boolean on) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, on ? 1000 : 1, 1, 0));
    }

    static ScheduledAlarm pushAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if ("com.dalretra.tykk.PUSHALARM_ACTION".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                return a;
            }
        }
        return null;
    }

    /** How many requests the server received whose path and body contain the given parts. */
    static int count(String pathPart, String... bodyParts) {
        List<ContentServer.Request> requests;
        try {
            requests = AppRun.server().requests();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        int n = 0;
        for (ContentServer.Request r : requests) {
            boolean all = r.path.contains(pathPart);
            for (String b : bodyParts) {
                all &= r.body.contains(b);
            }
            n += all ? 1 : 0;
        }
        return n;
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void checkForUpdateShowsTheServersAnswer() throws Exception {
        MoreInfoActivity more = moreTab();
        String version = Constants.version;
        Constants.version = "2.3.0";
        try {
            more.findViewById(R.id.layout_checkup).performClick();
            assertTrue("up to date", AppRun.until(() -> "No update available".equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertFalse(more.progressDialog2.isShowing());
        } finally {
            Constants.version = version;
        }

        more.findViewById(R.id.layout_checkup).performClick();
        assertTrue("update dialog", AppRun.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 2.3.0: faster channel lists.", shadowOf(dialog).getMessage().toString());
        int fetched = count("/files/update.apk");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("package fetched", AppRun.until(() -> count("/files/update.apk") > fetched, 10000));

        // while the new package loads, a further check is refused
        int checks = count("/wbsc/spi/checkUpdate.jsp");
        more.findViewById(R.id.layout_checkup).performClick();
        assertEquals("An update check is already running", ShadowToast.getTextOfLatestToast());
        AppRun.until(() -> false, 500);
        assertEquals(checks, count("/wbsc/spi/checkUpdate.jsp"));
    }

    @Test
    public void clearCacheAndPushSwitch() throws Exception {
        MoreInfoActivity more = moreTab();
        File pictures = new File(UserInfo.getInstance().cacheDir + "_temp");
        assertTrue("pictures cached", AppRun.until(() -> pictures.list() != null && pictures.list().length > 0, 10000));
        more.findViewById(R.id.layout_cache).performClick();
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pictures.list().length);

        View push = more.findViewById(R.id.note_myslipswitch);
        slide(push, false);
        assertNull(pushAlarm(more));
        assertFalse(AppSettings.getNoteFlag(more));
        slide(push, true);
        ScheduledAlarm alarm = pushAlarm(more);
        assertNotNull(alarm);
        assertEquals(5 * 60 * 1000, alarm.interval);
        assertTrue(AppSettings.getNoteFlag(more));
    }

    @Test
    public void settingsChangeAndKeepTheirValues() throws Exception {
        MoreInfoActivity more = moreTab();
        // Nothing in the app starts ConfigActivity or PlayerSetActivity: launched directly.
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        File pictures = new File(more.getFilesDir(), "mypics");
        assertFalse(setPicPath(config, "mypics"));
        assertEquals("That folder cannot be used", ShadowToast.getTextOfLatestToast());
        assertTrue(setPicPath(config, pictures.getPath()));
        config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        assertEquals(pictures.getPath(), ((EditTextPreference) config.findPreference("PREF_KEY_PIC_PATH")).getText());
        assertEquals(pictures.getPath(), UserInfo.getInstance().picPath);

        PlayerSetActivity player = Robolectric.buildActivity(PlayerSetActivity.class).setup().get();
        player.findViewById(R.id.setG).performClick();
        player = Robolectric.buildActivity(PlayerSetActivity.class).setup().get();
        assertEquals(R.drawable.selected_ok, drawableOf(player, R.id.setG));
        assertEquals(R.drawable.selected_none, drawableOf(player, R.id.setB));

        more.findViewById(R.id.layout_network).performClick();
        NetWorkSetActivity network = AppRun.follow(more, NetWorkSetActivity.class);
        network.findViewById(R.id.layout_netset).performClick();
        assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(network).getNextStartedActivity().getAction());
        network.findViewById(R.id.title_left).performClick();
        Intent back = shadowOf(network).getNextStartedActivity();
        assertEquals(MainView.class.getName(), back.getComponent().getClassName());
        assertEquals("MoreInfoActivity", back.getStringExtra("channeliconurl"));
        assertTrue(network.isFinishing());
    }

    /** Types path into the picture folder preference's dialog and presses OK; true if it was kept. */
    static boolean setPicPath(ConfigActivity config, String path) {
        PreferenceScreen root = config.getPreferenceScreen();
        EditTextPreference pref = (EditTextPreference) config.findPreference("PREF_KEY_PIC_PATH");
        for (int i = 0; i < root.getRootAdapter().getCount(); i++) {
            if (root.getRootAdapter().getItem(i) == pref) {
                root.onItemClick(null, null, i, i);
            }
        }
        AlertDialog dialog = (AlertDialog) pref.getDialog();
        pref.getEditText().setText(path);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.until(() -> !dialog.isShowing(), 2000);
        return path.equals(pref.getText());
    }

    static int drawableOf(android.app.Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void helpListGuideAndAboutPages() throws Exception {
        MoreInfoActivity more = moreTab();
        more.findViewById(R.id.layout_about).performClick();
        InternalBrowser about = AppRun.follow(more, InternalBrowser.class);
        String url = shadowOf((WebView) about.findViewById(R.id.browser_web)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + AppRun.server().port() + "/android/about-tykk.html"));
        assertTrue(fetch(url).contains("About TYKK"));
        more.findViewById(R.id.layout_help).performClick();
        InternalBrowser help = AppRun.follow(more, InternalBrowser.class);
        assertTrue(fetch(shadowOf((WebView) help.findViewById(R.id.browser_web)).getLastLoadedUrl()).contains("<h1>Help</h1>"));

        // Nothing in the app starts HelpActivity: launched directly.
        HelpActivity helpList = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertNull("no entry opens by itself", shadowOf(helpList).peekNextStartedActivity());
        ListView list = helpList.getListView();
        assertEquals("How to set up Wi-Fi\nOnline help\nCall customer service\nOfficial website\nTerms of service\n",
                AppRun.screen(list));
        shadowOf(list).performItemClick(0);
        ShowHowToSetWifi wifi = AppRun.follow(helpList, ShowHowToSetWifi.class);
        wifi.findViewById(R.id.subscribe_btn_right).performClick();
        assertTrue(wifi.isFinishing());
        shadowOf(list).performItemClick(4);
        Intent duty = shadowOf(helpList).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, duty.getAction());
        assertTrue(duty.getDataString(), duty.getDataString().endsWith("/android/duty.asp"));

        // the guide gallery of the first start: a tap turns the page, BACK does not leave it
        StudyActivity guide = Robolectric.buildActivity(StudyActivity.class).setup().get();
        AdapterView<?> gallery = guide.findViewById(R.id.galleryone);
        assertEquals(4, gallery.getAdapter().getCount());
        gallery.performItemClick(null, 0, 0);
        assertEquals(1, gallery.getSelectedItemPosition());
        assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(guide.isFinishing());
    }

    @Test
    public void pushAlarmShowsAndStoresTheServersMessage() throws Exception {
        MoreInfoActivity more = moreTab();
        View push = more.findViewById(R.id.note_myslipswitch);
        slide(push, false);
        slide(push, true);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // a session the server no longer knows: the receiver gets a new one, and shows nothing yet
        SessionHolder.getInstance().sessionId = "expired";
        pushAlarm(more).operation.send();
        assertTrue("new session", AppRun.until(() -> !"expired".equals(SessionHolder.getInstance().sessionId), 10000));
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        pushAlarm(more).operation.send();
        assertTrue("notification", AppRun.until(() -> shadowOf(nm).getAllNotifications().size() > 0, 10000));
        assertEquals(WonhotService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Cup final tonight", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Harbour Cup Final, live at eight.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("m1", more.getSharedPreferences("push_message", 0).getString("pm_id", null));
        assertEquals(Wonhot.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void loginLogReachesTheServer() throws Exception {
        int logs = count("/tykklogLogin");
        MainView started = AppRun.startToMain();
        // the signed-in user's id, as the sign-in keeps it
        assertTrue("login log", AppRun.until(() -> count("/tykklogLogin", "<loginType>0</loginType>",
                "<id>" + started.getSharedPreferences("uid", 0).getString("uid", "-") + "</id>") > logs, 10000));
    }
}
