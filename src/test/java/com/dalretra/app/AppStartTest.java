package com.dalretra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalretra.tykk.acts.ChannelActivity;
import com.dalretra.tykk.acts.EpgMenuActivity;
import com.dalretra.tykk.acts.HotKeySearchActivity;
import com.dalretra.tykk.acts.MainView;
import com.dalretra.tykk.acts.MoreInfoActivity;
import com.dalretra.tykk.acts.SelfOptionActivity;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ContentServer;
import unnamed.NetSender2;
import unnamed.SessionHolder;
import unnamed.UserInfo;

/**
 * The app's start, as the launcher runs it: also the README's start command, which prints what the
 * main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startLogsInAndOpensTheHomeTab() throws Exception {
        // the channel icons that the login's resource update names are downloaded and unpacked
        java.io.File icon = new java.io.File("/data/data/com.dalretra.tykk/files/icon/icon/news_up.png");
        icon.delete();
        MainView main = AppRun.startToMain();
        assertTrue("icons unpacked", AppRun.until(icon::exists, 10000));
        assertNotNull(SessionHolder.getInstance().sessionId);
        Activity home = main.getLocalActivityManager().getCurrentActivity();
        assertTrue(home instanceof EpgMenuActivity);
        AppRun.until(() -> false, 1000);
        String screen = AppRun.screen(main.getWindow().getDecorView());
        System.out.println("=== " + main.getClass().getSimpleName() + " / " + home.getClass().getSimpleName() + " ===");
        System.out.println(screen);
        StringBuilder tabs = new StringBuilder("Tabs:");
        for (int id : new int[] {R.id.sy, R.id.pd, R.id.gr, R.id.ss, R.id.gd}) {
            tabs.append(" [").append(main.findViewById(id).getContentDescription()).append(']');
        }
        System.out.println(tabs);
        assertEquals(true, screen.length() > 0);
    }

    /** No network: wireless settings or exit; off Wi-Fi: "don't ask again" logs in and is remembered. */
    @Test
    public void networkPromptsOfferSettingsExitAndContinue() throws Exception {
        ContentServer server = AppRun.server();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        Wonhot settings = AppRun.launch();
        assertTrue(dialogText().contains("No network connection"));
        AppRun.clickDialog(R.id.button_yes);
        assertTrue(AppRun.until(settings::isFinishing, 5000));
        assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(settings).getNextStartedActivity().getAction());

        Wonhot exit = AppRun.launch();
        AppRun.clickDialog(R.id.button_no);
        assertTrue(exit.isFinishing());

        AppRun.network(false);
        int before = server.requests().size();
        Wonhot mobile = AppRun.launch();
        assertTrue(dialogText().contains("not on Wi-Fi"));
        AppRun.clickDialog(R.id.button_no);
        assertTrue(AppRun.until(() -> shadowOf(mobile).peekNextStartedActivity() != null, 30000));
        assertTrue(sentSince(server, before).contains("<LoginRequest>"));
        AppRun.launch();
        assertEquals("", dialogText());
    }

    /** A SIM the server has no number for: activation with a number, or going on as a guest. */
    @Test
    public void unknownSimActivatesWithAPhoneNumberOrGoesOnAsGuest() throws Exception {
        ContentServer server = AppRun.server();
        int before = server.requests().size();
        AppRun.network(true);
        UserInfo device = UserInfo.getInstance();
        String noSim = device.imsi;
        device.imsi = "460001234567890";
        try {
            Wonhot wonhot = AppRun.launch();
            activate("12345");
            assertTrue(AppRun.until(() -> "Activation failed".equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertFalse(sentSince(server, before).contains("<ActiveRequest>"));
            activate("0123456789");
            assertTrue(AppRun.until(() -> "Not a mobile number: 0123456789".equals(ShadowToast.getTextOfLatestToast()), 5000));
            activate("13800138000");
            assertTrue(AppRun.until(() -> shadowOf(wonhot).peekNextStartedActivity() != null, 30000));
            String sent = sentSince(server, before);
            assertTrue(sent.contains("<msisdn>13800138000</msisdn>"));
            assertTrue(sent.lastIndexOf("<LoginRequest>") > sent.lastIndexOf("<ActiveRequest>"));

            device.imsi = "460009876543210";
            int activated = server.requests().size();
            Wonhot guest = AppRun.launch();
            activationDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            assertTrue(AppRun.until(() -> shadowOf(guest).peekNextStartedActivity() != null, 30000));
            assertFalse(sentSince(server, activated).contains("<ActiveRequest>"));
        } finally {
            device.imsi = noSim;
        }
    }

    /** The server's data forces an update to a newer version: download and installer, or quit. */
    @Test
    public void offeredUpdateDownloadsAndOpensTheInstallerOrQuits() throws Exception {
        AppRun.server();
        Path data = Files.createTempDirectory("tykk-data");
        for (String name : new String[] {"catalog.xml", "comments.xml", "files"}) {
            Files.createSymbolicLink(data.resolve(name), Paths.get("stubs/data", name).toAbsolutePath());
        }
        String service = new String(Files.readAllBytes(Paths.get("stubs/data/service.xml")), "UTF-8");
        Files.write(data.resolve("service.xml"), service.replaceFirst("(<version [^>]*type=\")1\"", "$12\"").getBytes("UTF-8"));
        System.setProperty("tykk.server.data", data.toString());
        ContentServer forcing = ContentServer.start(0);
        System.clearProperty("tykk.server.data");
        try {
            AppRun.network(true);
            Wonhot wonhot = AppRun.launch();
            assertTrue(AppRun.until(() -> dialogText().contains("Version 2.3.0"), 10000));
            AppRun.clickDialog(R.id.button_yes);
            assertTrue(AppRun.until(() -> shadowOf(wonhot).peekNextStartedActivity() != null, 10000));
            Intent install = shadowOf(wonhot).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(install.getData().getPath());
            assertEquals(new File("stubs/data/files/update.apk").length(), apk.length());
            ProgressBar progress = wonhot.findViewById(R.id.progress);
            assertEquals(apk.length(), progress.getProgress());
            assertEquals("100%", ((TextView) wonhot.findViewById(R.id.downloadSize)).getText().toString());

            Wonhot cancel = AppRun.launch();
            assertTrue(AppRun.until(() -> dialogText().contains("Version 2.3.0"), 10000));
            AppRun.clickDialog(R.id.button_no);
            assertTrue(cancel.isFinishing());
            assertNull(shadowOf(cancel).getNextStartedActivity());
        } finally {
            forcing.stop();
        }
    }

    /** The five tabs show their screens; back asks before leaving. */
    @Test
    public void mainScreenSwitchesTabsAndAsksBeforeExit() throws Exception {
        MainView main = AppRun.startToMain();
        int[] tabs = {R.id.pd, R.id.gr, R.id.ss, R.id.gd, R.id.sy};
        Class<?>[] shown = {ChannelActivity.class, SelfOptionActivity.class, HotKeySearchActivity.class,
                MoreInfoActivity.class, EpgMenuActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Activity current = main.getLocalActivityManager().getCurrentActivity();
            assertTrue(current + " for tab " + i, shown[i].isInstance(current));
        }
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialogText().contains("Exit the app?"));
        AppRun.clickDialog(R.id.button_no);
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppRun.clickDialog(R.id.button_yes);
        assertTrue(main.isFinishing());
    }

    /** Server down: two retries, then the retry dialog; offline opens the downloads, retry logs in. */
    @Test
    public void loginRetriesTwiceThenOffersRetryOrOffline() throws Exception {
        AppRun.server();
        String up = System.getProperty("tykk.server");
        try (ServerSocket closed = new ServerSocket(0)) { // a port where nothing answers
            System.setProperty("tykk.server", "127.0.0.1:" + closed.getLocalPort());
        }
        AppRun.network(true);
        Wonhot offline = AppRun.launch();
        List<String> status = new ArrayList<>();
        ((TextView) offline.findViewById(R.id.welcome_status)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                status.add(s.toString());
            }
        });
        assertTrue(AppRun.until(() -> dialogText().contains("Could not log in"), 20000));
        assertEquals(2, Collections.frequency(status, "Login failed, trying again…"));
        AppRun.clickDialog(R.id.button_no);
        MainView main = AppRun.follow(offline, MainView.class);
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof SelfOptionActivity);

        Wonhot retry = AppRun.launch();
        assertTrue(AppRun.until(() -> dialogText().contains("Could not log in"), 20000));
        System.setProperty("tykk.server", up);
        AppRun.clickDialog(R.id.button_yes);
        assertTrue(AppRun.until(() -> shadowOf(retry).peekNextStartedActivity() != null, 30000));
    }

    /** Leaving the app ends the session once the requests under way are answered; the next test starts afresh. */
    @After
    public void quit() {
        AppRun.until(NetSender2.requestQueue::isEmpty, 5000);
        Wonhot.quit();
    }

    /** Waits for the activation dialog to show. */
    private static AlertDialog activationDialog() {
        assertTrue(AppRun.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Enters the number in the activation dialog and confirms. */
    private static void activate(String number) {
        AlertDialog dialog = activationDialog();
        ((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(1)).setText(number);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static String sentSince(ContentServer server, int from) {
        List<ContentServer.Request> all = server.requests();
        return all.subList(from, all.size()).toString();
    }

    /** The texts of the dialog on top, or "" when none shows. */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : AppRun.screen(dialog.getWindow().getDecorView());
    }
}
