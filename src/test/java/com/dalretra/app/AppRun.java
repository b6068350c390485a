package com.dalretra.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalretra.tykk.acts.MainView;
import com.dalretra.tykk.acts.StudyActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ContentServer;

/**
 * Test harness: runs the app as its launcher starts it, against the stand-in content server.
 */
public final class AppRun {
    static ContentServer server;

    private AppRun() {
    }

    /** Starts the content server once and lets ActivityGroup children start under Robolectric. */
    public static ContentServer server() throws java.io.IOException {
        // Robolectric's ActivityThread has no system context for the SDK-sandbox check that
        // LocalActivityManager's launch path makes on API 35: turn that flag off.
        ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS",
                new com.android.sdksandbox.flags.CustomFeatureFlags((name, value) -> false));
        if (server == null) {
            server = ContentServer.start(0);
        }
        System.setProperty("tykk.server", "127.0.0.1:" + server.port());
        if (System.getProperty("app.log") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
            unnamed.Constants.logPrint = true;
        }
        return server;
    }

    /** Reports a connected Wi-Fi (or mobile) network. */
    public static void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** Launches the launcher activity as the system does. */
    public static Wonhot launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(Wonhot.class, intent).setup().get();
    }

    /** Runs the main looper (with its clock) until the condition holds; false on time-out. */
    public static boolean until(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Builds the next activity of the given type that the given one started, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> type) throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            Class<?> started = Class.forName(intent.getComponent().getClassName());
            if (type.isAssignableFrom(started)) {
                return (T) Robolectric.buildActivity((Class<? extends Activity>) started, intent).setup().get();
            }
        }
        return null;
    }

    /** Clicks the shown dialog's view with the given id. */
    public static void clickDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    /** The texts that the view tree shows, one per line. */
    public static String screen(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Starts Wonhot on a mobile network, goes on past the Wi-Fi prompt, the guide and login. */
    public static MainView startToMain() throws Exception {
        server();
        Wonhot wonhot = launch();
        clickDialog(R.id.button_yes);
        assertTrue("no screen after login", until(() -> shadowOf(wonhot).peekNextStartedActivity() != null, 30000));
        Activity next = follow(wonhot, Activity.class);
        if (next instanceof StudyActivity) {
            AdapterView<?> gallery = next.findViewById(R.id.galleryone);
            int last = gallery.getAdapter().getCount() - 1;
            gallery.performItemClick(null, last, last);
            next = follow(wonhot, MainView.class);
        }
        assertTrue("opened " + next, next instanceof MainView);
        return (MainView) next;
    }
}
