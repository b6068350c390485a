package com.dalretra.tykk.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalretra.app.AppRun;
import com.dalretra.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ContentServer;
import unnamed.ChannelInfo2;
import unnamed.EpgGuide;
import unnamed.Program;
import unnamed.ProgramInfo;
import unnamed.ProgramInfo2;
import unnamed.ReportManager;
import unnamed.TopicInfo;

/**
 * The home tab (EpgMenuActivity): from the app's start through MainView.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    static ContentServer server;
    static MainView main;
    /** Requests the server got before this test's start (it serves every test of the class). */
    static int mark;
    static final String PAGE1 = "Harbour Cup Final|Morning Bulletin|The Lighthouse Keeper|Evening Report|Garden Street|World Desk|";
    static final String PAGE2 = "Paper Boats|Harbour at dawn|Weather Watch|Night Shift|City parks reopen|Tennis Weekly|";
    static final String PAGE3 = "North Road|Riverside market guide|Autumn in the hills|Marathon Special|New tram line|";

    /** Starts the app as the launcher does and returns its home tab. */
    static EpgMenuActivity start() throws Exception {
        server = AppRun.server();
        mark = server.requests().size();
        main = AppRun.startToMain();
        return home(main);
    }

    static EpgMenuActivity home(MainView main) {
        return (EpgMenuActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    /** The programs the home list shows, in order. */
    static String names(EpgMenuActivity home) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < home.listAdapter.getCount(); i++) {
            sb.append(((Program) home.listAdapter.getItem(i)).name).append('|');
        }
        return sb.toString();
    }

    /** The resource the first program row's picture was made from; -1 for a loaded picture. */
    static int firstRowPicture(EpgMenuActivity home) {
        for (int i = 0; i < home.epgList.getChildCount(); i++) {
            Object tag = home.epgList.getChildAt(i).getTag();
            if (tag instanceof GridItemHolder) {
                return shadowOf(((GridItemHolder) tag).imageView.getDrawable()).getCreatedFromResId();
            }
        }
        return 0;
    }

    /** Taps the home list's row of the named program (two header rows come first). */
    static void tapProgram(EpgMenuActivity home, String name) {
        for (int i = 0; i < home.listAdapter.getCount(); i++) {
            if (name.equals(((Program) home.listAdapter.getItem(i)).name)) {
                home.epgList.performItemClick(null, i + 2, i + 2);
                return;
            }
        }
        throw new AssertionError(name + " not in " + names(home));
    }

    static void waitStarted(Activity a) {
        assertTrue("nothing started", AppRun.until(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
    }

    /** The next activity that the app starts. */
    static Intent started(Activity a) {
        waitStarted(a);
        return shadowOf(a).getNextStartedActivity();
    }

    static String startedName(Activity a) {
        Intent i = started(a);
        ProgramInfo p = (ProgramInfo) i.getSerializableExtra("data");
        return i.getComponent().getShortClassName() + " " + (p != null ? p.name : "");
    }

    /** Taps the list's footer ("load more"). */
    static void loadMore(EpgMenuActivity home) {
        HeaderViewListAdapter ad = (HeaderViewListAdapter) home.epgList.getAdapter();
        ad.getView(ad.getCount() - 1, null, home.epgList).performClick();
    }

    /** Drags the list down by a long way, one move every 50 pixels, and lets go. */
    static void pullDown(EpgMenuActivity home) {
        long t = SystemClock.uptimeMillis();
        for (int y = 10; y <= 1010; y += 50) {
            int action = y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + y, action, 100, y, 0);
            home.epgList.onTouchEvent(e);
            e.recycle();
        }
        MotionEvent up = MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1010, 0);
        home.epgList.onTouchEvent(up);
        up.recycle();
    }

    /** How often the server got path in this test. */
    static int count(String path) {
        int n = 0;
        for (ContentServer.Request r : server.requests().subList(mark, server.requests().size())) {
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void homeTabShowsTheServersBannersAndPrograms() throws Exception {
        EpgMenuActivity home = start();
        String screen = AppRun.screen(home.getWindow().getDecorView());
        assertTrue(screen, screen.contains("\nPictures\nWeekend Picks\nHarbour Cup Final\nLive from the harbour stadium.\n2024-05-11\n"));
        assertEquals(PAGE1, names(home));
        assertEquals(3, home.advHolder.gallery.getAdapter().getCount());
        assertTrue(home.advHolder.navView.getDrawable() instanceof BitmapDrawable);
        assertTrue("row pictures load", AppRun.until(() -> firstRowPicture(home) != R.drawable.video_default, 5000));
        // the home tab signs in to billing with the app's id from the login reply
        assertTrue(server.requests().subList(mark, server.requests().size()).toString()
                .contains("<method>login</method><appId>300001</appId><password>stub-app-key</password>"));
        // the gallery turns to the next banner by itself
        assertTrue(AppRun.until(() -> home.advHolder.gallery.getSelectedItemPosition() == 1, 8000));
        assertEquals("Garden Street", home.advHolder.titleView.getText().toString());
        // tapping a banner opens its target
        home.advHolder.gallery.performItemClick(null, 1, 1);
        waitStarted(home);
        TVDetailAct detail = AppRun.follow(home, TVDetailAct.class);
        assertEquals("Garden Street", ((ProgramInfo) detail.getIntent().getSerializableExtra("data")).name);
    }

    /** The texts of the channel tabs, in order. */
    static String tabs(EpgMenuActivity home) {
        List<String> tabs = new ArrayList<>();
        for (Object t : home.tabViews) {
            tabs.add(((TextView) t).getText().toString());
        }
        return tabs.toString();
    }

    /** Taps the channel tab with the given text and returns what the screen shows. */
    static String tapTab(EpgMenuActivity home, String name) {
        for (Object t : home.tabViews) {
            if (name.equals(((TextView) t).getText().toString())) {
                ((View) t).performClick();
                AppRun.until(() -> false, 200);
                return AppRun.screen(home.getWindow().getDecorView());
            }
        }
        throw new AssertionError(name + " not in " + tabs(home));
    }

    @Test
    public void channelTabsShowEachChannelAndHomeBringsTheHomeListBack() throws Exception {
        EpgMenuActivity home = start();
        String screen = AppRun.screen(home.getWindow().getDecorView());
        assertTrue(screen, screen.startsWith("Home\nLive TV\nNews\nSports\nFilms\nSeries\nArticles\nPictures\nWeekend Picks\n"));
        screen = tapTab(home, "News");
        assertTrue(screen, screen.contains("\nHeadlines\nWorld\n") && screen.contains("Evening Report\nThe day's stories in half an hour.") && !screen.contains("Tennis Weekly"));
        screen = tapTab(home, "Live TV");
        assertTrue(screen, screen.contains("\nPictures\nNews\nSports\n"));
        tapTab(home, "Home");
        assertEquals(PAGE1, names(home));
        assertEquals(View.GONE, home.subLayout.getVisibility());

        // what the channel settings screen saves: its order, Films left out; then MainView comes back
        home.getSharedPreferences("WONHOT_PREF", 0).edit().putString("PREF_KEY_CHANNEL", "10:1;2:1;1:1;3:0;4:1;5:1;6:1;").commit();
        EpgGuide.loaded = true;
        main.getLocalActivityManager().dispatchPause(false);
        main.getLocalActivityManager().dispatchResume();
        assertEquals("[Home, Live TV, Sports, News, Series, Articles, Pictures]", tabs(home));
        screen = tapTab(home, "Sports");
        assertTrue(screen, screen.contains("\nFootball\nTennis\n"));
        TableRow row = (TableRow) home.channelTable.getChildAt(0);
        row.getChildAt(0).performClick();
        waitStarted(home);
        NewSublistActivity list = AppRun.follow(home, NewSublistActivity.class);
        ChannelInfo2 football = (ChannelInfo2) list.getIntent().getSerializableExtra("newchannel");
        assertEquals("Harbour Cup Final", football.programs.get(0).name);
        assertEquals(1, count("/epg/channel.xml?id=2&sub=21"));
    }

    @Test
    public void pullDownReloadsTheFirstPageAndLoadMoreAppendsTheNext() throws Exception {
        EpgMenuActivity home = start();
        loadMore(home);
        assertTrue(names(home), AppRun.until(() -> names(home).equals(PAGE1 + PAGE2), 10000));
        pullDown(home);
        assertTrue(names(home), AppRun.until(() -> names(home).equals(PAGE1), 10000));
        assertEquals(1, count("/epg/home.xml"));
    }

    @Test
    public void tappingAProgramOpensItsDetail() throws Exception {
        EpgMenuActivity home = start();
        tapProgram(home, "Evening Report"); // free: the server authorises it
        waitStarted(home);
        TVDetailAct detail = AppRun.follow(home, TVDetailAct.class);
        assertEquals("Evening Report", ((ProgramInfo) detail.getIntent().getSerializableExtra("data")).name);
        assertEquals(1, count("/epg/prog.xml?id=1002&channelID=sy&subChannelID=-1&srcType=5&srcID="));
    }

    @Test
    public void updateAndNetworkChangeDialogsDoWhatTheirButtonsSay() throws Exception {
        EpgMenuActivity home = start();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.screen(update.getWindow().getDecorView()).contains("Version 2.3.0: faster channel lists."));
        AppRun.clickDialog(R.id.button_yes);
        assertFalse(update.isShowing());
        assertTrue(ReportManager.getRecords().toString().contains("_Aok|"));

        // ordering a live program (orderLive) while the network changes under it
        ProgramInfo2 live = (ProgramInfo2) EpgGuide.dynChannels[0].progs.get(0);
        AppRun.network(false);
        EpgMenuActivity.orderLive(home, live);
        assertEquals("no change, no dialog", update, ShadowDialog.getLatestDialog());
        AppRun.network(true);
        EpgMenuActivity.orderLive(home, live);
        AlertDialog change = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.netChange), shadowOf(change).getMessage().toString());
        change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started(home).getAction());
        AppRun.network(false);
        EpgMenuActivity.orderLive(home, live);
        change = (AlertDialog) ShadowDialog.getLatestDialog();
        change.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AlertDialog cancelled = change;
        assertTrue(AppRun.until(() -> !cancelled.isShowing(), 1000));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void pagingStopsAtTheLastPageAndDuplicatesAreDroppedByName() throws Exception {
        EpgMenuActivity home = start();
        // the user turns the update offer down first
        Dialog update = ShadowDialog.getLatestDialog();
        AppRun.clickDialog(R.id.button_no);
        assertFalse(update.isShowing());
        assertTrue(ReportManager.getRecords().toString().contains("_cancel|"));

        loadMore(home);
        assertTrue(AppRun.until(() -> names(home).equals(PAGE1 + PAGE2), 10000));
        loadMore(home);
        assertTrue(AppRun.until(() -> names(home).equals(PAGE1 + PAGE2 + PAGE3), 10000));
        loadMore(home); // the last page has no next page
        AppRun.until(() -> false, 1000);
        assertEquals(PAGE1 + PAGE2 + PAGE3, names(home));
        assertEquals(0, count("/epg/home.xml?page=4"));
        // after a refresh, load more starts again at page 2
        pullDown(home);
        assertTrue(AppRun.until(() -> names(home).equals(PAGE1), 10000));
        loadMore(home);
        assertTrue(AppRun.until(() -> names(home).equals(PAGE1 + PAGE2), 10000));
        assertEquals(2, count("/epg/home.xml?page=2"));

        // a page that repeats shown programs and itself: only the new names are added, once
        String pages = "http://127.0.0.1:" + server.port() + "/epg/home.xml";
        ChannelInfo2 page = ChannelInfo2.load(pages + "?page=3", false);
        page.programs.add(1, page.programs.get(0));
        page.programs.add(0, ChannelInfo2.load(pages, false).programs.get(2));
        home.uiHandler.obtainMessage(4, page).sendToTarget();
        AppRun.until(() -> false, 200);
        assertEquals(PAGE1 + PAGE2 + PAGE3, names(home));
    }

    @Test
    public void eachProgramAndBannerTypeOpensItsOwnScreen() throws Exception {
        EpgMenuActivity home = start();
        tapProgram(home, "The Lighthouse Keeper"); // a paid film: ordering first
        Intent order = started(home);
        assertEquals(".acts.SubcribeActivity", order.getComponent().getShortClassName());
        assertEquals("The Lighthouse Keeper", ((ProgramInfo) order.getSerializableExtra("newProg")).name);
        ContentServer.setPaid(home.getSharedPreferences("uid", 0).getString("uid", null), "p2");
        tapProgram(home, "The Lighthouse Keeper");
        assertEquals(".acts.ProgDetailAct The Lighthouse Keeper", startedName(home));
        tapProgram(home, "Harbour Cup Final");
        assertEquals(".acts.onlineDetailAct Harbour Cup Final", startedName(home));
        loadMore(home);
        assertTrue(AppRun.until(() -> home.listAdapter.getCount() == 12, 10000));
        tapProgram(home, "City parks reopen");
        assertEquals(".acts.TextPage City parks reopen", startedName(home));
        tapProgram(home, "Harbour at dawn");
        assertEquals(".acts.TextPage Harbour at dawn", startedName(home));
        home.advHolder.gallery.performItemClick(null, 0, 0);
        Intent topic = started(home);
        assertEquals(".acts.TopicActivity", topic.getComponent().getShortClassName());
        assertEquals("Weekend Picks", ((TopicInfo) topic.getSerializableExtra("topic")).title);
        home.advHolder.gallery.performItemClick(null, 2, 2);
        Intent list = started(home);
        assertEquals(".acts.NewSublistActivity", list.getComponent().getShortClassName());
        assertEquals("Films", ((ChannelInfo2) list.getSerializableExtra("newchannel")).title);
    }
}
