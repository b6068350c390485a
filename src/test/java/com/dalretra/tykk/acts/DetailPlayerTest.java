package com.dalretra.tykk.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalretra.app.AppRun;
import com.dalretra.app.R;
import com.dalretra.tykk.ui.m3u8PlayerView;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ContentServer;
import unnamed.ProgramInfo;

/**
 * Program details and playback, from the app's start on the stub server's data: the
 * detail screens the program types route to, ordering of paid programs, and the player.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailPlayerTest {

    /** Waits for the app to start an activity of the given type and builds it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Object[] out = new Object[1];
        AppRun.until(() -> {
            try {
                out[0] = AppRun.follow(from, type);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            return out[0] != null;
        }, 10000);
        assertNotNull("no " + type.getSimpleName() + " started", out[0]);
        return type.cast(out[0]);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String screen(Activity a) {
        return AppRun.screen(a.getWindow().getDecorView());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** From the app's start: the home list's program named name, on the given page. */
    static <T extends Activity> T openFromHome(String name, int page, Class<T> type) throws Exception {
        EpgMenuActivity home = HomeTabTest.home(AppRun.startToMain());
        for (int p = 1; p < page; p++) {
            int n = home.listAdapter.getCount();
            HomeTabTest.loadMore(home);
            assertTrue(AppRun.until(() -> home.listAdapter.getCount() > n, 10000));
        }
        HomeTabTest.tapProgram(home, name);
        T detail = next(home, type);
        AppRun.until(() -> false, 300);
        return detail;
    }

    /** The video surface of the player's current view reports itself created, as a device does. */
    static void surfaceCreated(DalretraPlayer pl) {
        m3u8PlayerView v = (m3u8PlayerView) pl.playerView;
        for (SurfaceHolder.Callback cb : shadowOf(v.playerSurfaceView).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(v.playerSurfaceHolder);
        }
    }

    /** Opens the player from a detail screen's view; lets the advert run out and the player set up its view. */
    static DalretraPlayer play(Activity detail, View button) {
        button.performClick();
        DalretraPlayer pl = next(detail, DalretraPlayer.class);
        assertTrue(AppRun.until(() -> pl.findViewById(R.id.adtime_id).getVisibility() == View.GONE
                && pl.playerView != null && !pl.needInit, 10000));
        return pl;
    }

    /** Whether the server got a request whose path, or body, holds part. */
    static boolean requested(String part) throws Exception {
        for (ContentServer.Request r : AppRun.server().requests()) {
            if (r.path.contains(part) || r.body.contains(part)) {
                return true;
            }
        }
        return false;
    }

    static boolean subscribed(Activity a, String progId) {
        DatabaseManager db = new DatabaseManager(a);
        db.openDatabase();
        try {
            return db.isSubscribed(progId);
        } finally {
            db.close();
        }
    }

    /** Drags the seek bar to the given fraction of its width. */
    static void drag(SeekBar bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, bar.getHeight() / 2f, 0);
            bar.onTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void seriesDetailShowsItsProgramAndKeepsFavouritesAndFollows() throws Exception {
        MainView main = AppRun.startToMain();
        main.findViewById(R.id.pd).performClick();
        ChannelActivity ch = (ChannelActivity) main.getLocalActivityManager().getCurrentActivity();
        assertTrue(AppRun.until(() -> ch.expandList.getExpandableListAdapter() != null
                && ch.expandList.getExpandableListAdapter().getGroupCount() > 0, 10000));
        ExpandableListAdapter groups = ch.expandList.getExpandableListAdapter();
        assertEquals("Evening Report", ((ProgramInfo) groups.getChild(0, 1)).title);
        groups.getChildView(0, 1, false, null, new FrameLayout(ch)).findViewById(R.id.sublist_click).performClick();
        TVDetailAct detail = next(ch, TVDetailAct.class);
        AppRun.until(() -> false, 300);
        String screen = screen(detail);
        assertTrue(screen, screen.contains("Evening Report\nThe day's stories in half an hour.\nPlay\nDownload\nFollow\n"
                + "Episodes\nCollapse\nMonday\nTuesday\nAbout this show\nCollapse\nNewsroom · Local · English\n"
                + "Recommended\nCollapse\nMorning Bulletin\nNewsroom · Local · English\nVideo\n"
                + "World Desk\nForeign desk · World · English\nVideo\nWeather Watch\n"));

        detail.findViewById(R.id.favoriteBt_TV).performClick();
        assertEquals(detail.getString(R.string.save_succes), ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils.isFavorite("1002", detail));
        detail.findViewById(R.id.favoriteBt_TV).performClick();
        assertEquals(detail.getString(R.string.save_over), ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.subscription).performClick();
        assertEquals(detail.getString(R.string.subscriptionon), ShadowToast.getTextOfLatestToast());
        assertTrue(subscribed(detail, "1002"));
        detail.findViewById(R.id.subscription).performClick();
        assertEquals(detail.getString(R.string.subscriptionoff), ShadowToast.getTextOfLatestToast());
        assertFalse(subscribed(detail, "1002"));

        // a recommendation opens its own detail
        View reco = find(detail.getWindow().getDecorView(), "World Desk");
        ((View) reco.getParent()).performClick();
        ProgDetailAct film = next(detail, ProgDetailAct.class);
        AppRun.until(() -> false, 300);
        assertTrue(screen(film), screen(film).contains("World Desk\n2024-05-05\nReports from correspondents abroad.\n"));
    }

    @Test
    public void liveProgramDetailListsItsPartsAndPlaysInTheQualityPicked() throws Exception {
        onlineDetailAct live = openFromHome("Harbour Cup Final", 1, onlineDetailAct.class);
        assertEquals("Harbour Cup Final", text(live, R.id.online_prog));
        assertTrue(screen(live), screen(live).contains("Pre-match\nPlay\nThe final\nPlay\n"));
        assertEquals(View.VISIBLE, live.findViewById(R.id.hd_bt).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.sd_bt).getVisibility());
        DalretraPlayer pl = play(live, live.findViewById(R.id.hd_bt));
        assertEquals("HD", text(pl, R.id.bt_sd));
        surfaceCreated(pl);
        assertTrue(AppRun.until(() -> pl.playerView.isPlaying(), 10000));
        assertTrue(requested("/files/video/sample.m3u8?sid="));
        // a live stream has no end: it goes on playing past its first segments
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        assertTrue(pl.playerView.isPlaying());
        assertFalse(pl.isFinishing());
    }

    @Test
    public void paidProgramGoesToOrderingWhileAFreeOnePlays() throws Exception {
        EpgMenuActivity home = HomeTabTest.home(AppRun.startToMain());
        HomeTabTest.tapProgram(home, "The Lighthouse Keeper");
        SubcribeActivity order = next(home, SubcribeActivity.class);
        assertEquals("The Lighthouse Keeper", ((ProgramInfo) order.getIntent().getSerializableExtra("newProg")).name);
        assertTrue(requested("<mode>The Lighthouse Keeper</mode>"));
        assertFalse(requested("/epg/prog.xml?id=3001") || requested("/media/3001/"));

        // a free film from the same list plays
        HomeTabTest.tapProgram(home, "World Desk");
        ProgDetailAct free = next(home, ProgDetailAct.class);
        AppRun.until(() -> false, 300);
        DalretraPlayer pl = play(free, free.findViewById(R.id.image_layout));
        surfaceCreated(pl);
        assertTrue(AppRun.until(() -> pl.playerView.isPlaying(), 10000));
        assertTrue(requested("/media/1003/1"));
    }

    @Test
    public void afterLoggingOutAPaidSeriesLogsInAndGoesToOrdering() throws Exception {
        MainView main = AppRun.startToMain();
        main.findViewById(R.id.gd).performClick();
        Activity more = main.getLocalActivityManager().getCurrentActivity();
        more.findViewById(R.id.layout_personal_settings).performClick();
        PersonalSettings account = AppRun.follow(more, PersonalSettings.class);
        account.logoutButton.performClick();
        assertTrue(AppRun.until(() -> "Logged out".equals(ShadowToast.getTextOfLatestToast()), 10000));

        main.findViewById(R.id.sy).performClick();
        EpgMenuActivity home = HomeTabTest.home(main);
        // with the server out of reach (AppRun.server() below points back to it), the login's
        // empty answer shows the login error
        System.setProperty("tykk.server", "127.0.0.1:1");
        HomeTabTest.tapProgram(home, "Garden Street");
        assertTrue(AppRun.until(() -> "Login with the operator failed".equals(ShadowToast.getTextOfLatestToast()), 10000));
        int mark = AppRun.server().requests().size();
        HomeTabTest.tapProgram(home, "Garden Street");
        SubcribeActivity order = next(home, SubcribeActivity.class);
        assertEquals("Garden Street", ((ProgramInfo) order.getIntent().getSerializableExtra("newProg")).name);
        String sent = AppRun.server().requests().subList(mark, AppRun.server().requests().size()).toString();
        assertTrue(sent, sent.contains("<method>login</method>") && sent.contains("<mode>Garden Street</mode>"));
        assertFalse(requested("/media/4001/"));
    }

    @Test
    public void playerShowsTheAdThenPlaysPausesSeeksAndSwitchesQuality() throws Exception {
        TVDetailAct detail = openFromHome("Evening Report", 1, TVDetailAct.class);
        detail.findViewById(R.id.play_bt).performClick();
        DalretraPlayer pl = next(detail, DalretraPlayer.class);
        assertEquals("Ad: 5s", text(pl, R.id.adtime_id));
        pl.findViewById(R.id.bt_playpause).performClick(); // no playing during the advert
        assertTrue(AppRun.until(() -> pl.findViewById(R.id.adtime_id).getVisibility() == View.GONE, 10000));
        assertFalse(requested("/media/1002/"));

        surfaceCreated(pl);
        assertTrue(AppRun.until(() -> pl.playerView.isPlaying(), 10000));
        assertTrue(requested("/media/1002/1-sd.m3u8?sid="));
        assertEquals("SD", text(pl, R.id.bt_sd));
        assertEquals("01:00", text(pl, R.id.displayDuration));

        pl.findViewById(R.id.bt_playpause).performClick();
        assertFalse(pl.playerView.isPlaying());
        String paused = text(pl, R.id.displayTime);
        AppRun.until(() -> false, 1500);
        assertEquals(paused, text(pl, R.id.displayTime));
        pl.findViewById(R.id.bt_playpause).performClick();
        assertTrue(pl.playerView.isPlaying());

        drag((SeekBar) pl.findViewById(R.id.video_seekbar), 0.5f);
        assertTrue(text(pl, R.id.displayTime), AppRun.until(() -> text(pl, R.id.displayTime).startsWith("0:3"), 3000));

        pl.findViewById(R.id.bt_sd).performClick();
        assertEquals(View.VISIBLE, pl.findViewById(R.id.hdsd_btbar_id).getVisibility());
        pl.findViewById(R.id.sdhd_bar_hd).performClick();
        assertEquals("HD", text(pl, R.id.bt_sd));
        assertTrue(AppRun.until(() -> pl.playerView != null, 2000));
        surfaceCreated(pl);
        assertTrue(AppRun.until(() -> pl.playerView != null && pl.playerView.isPlaying(), 10000));
        assertTrue(requested("/media/1002/1.m3u8?sid="));
        assertTrue(text(pl, R.id.displayTime), AppRun.until(() -> text(pl, R.id.displayTime).startsWith("0:3"), 3000));
    }

    @Test
    public void backSavesThePositionThatTheSameEpisodeResumesFrom() throws Exception {
        TVDetailAct detail = openFromHome("Evening Report", 1, TVDetailAct.class);
        DalretraPlayer pl = play(detail, find(detail.getWindow().getDecorView(), "Tuesday"));
        surfaceCreated(pl);
        assertTrue(AppRun.until(() -> pl.playerView.isPlaying(), 10000));
        drag((SeekBar) pl.findViewById(R.id.video_seekbar), 0.75f);
        assertTrue(AppRun.until(() -> text(pl, R.id.displayTime).startsWith("0:4"), 3000));
        pl.findViewById(R.id.back_id).performClick();
        assertTrue(pl.isFinishing());

        DalretraPlayer again = play(detail, find(detail.getWindow().getDecorView(), "Tuesday"));
        surfaceCreated(again);
        assertTrue(AppRun.until(() -> again.playerView.isPlaying(), 10000));
        assertTrue(text(again, R.id.displayTime), AppRun.until(() -> text(again, R.id.displayTime).startsWith("0:4"), 2000));
        again.findViewById(R.id.back_id).performClick();

        // another episode starts at its beginning
        DalretraPlayer other = play(detail, find(detail.getWindow().getDecorView(), "Monday"));
        surfaceCreated(other);
        assertTrue(AppRun.until(() -> other.playerView.isPlaying(), 10000));
        assertTrue(text(other, R.id.displayTime), AppRun.until(() -> text(other, R.id.displayTime).startsWith("0:0"), 2000));
        assertTrue(requested("/media/1002/1"));
    }

    @Test
    public void unreachableMediaShowsThePlayersErrorHint() throws Exception {
        TVDetailAct detail = openFromHome("Tennis Weekly", 2, TVDetailAct.class);
        DalretraPlayer pl = play(detail, find(detail.getWindow().getDecorView(), "Grass season"));
        surfaceCreated(pl);
        assertTrue(AppRun.until(() -> text(pl, R.id.percent_id).equals(pl.getString(R.string.player_state_play_error)), 10000));
        assertTrue(screen(pl), screen(pl).contains(pl.getString(R.string.cr_player_hint_play_error)));
        assertFalse(pl.playerView.isPlaying());
    }
}
