package com.dalretra.tykk.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.app.AppRun;
import com.dalretra.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ContentServer;
import unnamed.ChannelGroup;
import unnamed.ProgramInfo;
import unnamed.ProgramInfo2;
import unnamed.Section;
import unnamed.SectionItem;
import unnamed.TopicInfo;

/**
 * The channels tab (ChannelActivity): from the app's start through MainView's tab pd.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTabTest {

    /** Opens the channels tab and waits for the first channel's groups. */
    static ChannelActivity channels(MainView main) throws Exception {
        server = AppRun.server();
        since = server.requests().size();
        main.findViewById(R.id.pd).performClick();
        ChannelActivity ch = (ChannelActivity) main.getLocalActivityManager().getCurrentActivity();
        assertTrue(AppRun.until(() -> ch.expandList.getExpandableListAdapter() != null
                && ch.expandList.getExpandableListAdapter().getGroupCount() > 0, 15000));
        return ch;
    }

    /** Group names with their programs, as "Group: a, b; ". */
    static String groups(ChannelActivity ch) {
        ExpandableListAdapter ad = ch.expandList.getExpandableListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < ad.getGroupCount(); g++) {
            sb.append(((ChannelGroup) ad.getGroup(g)).groupName).append(':');
            for (int k = 0; k < ad.getChildrenCount(g); k++) {
                sb.append(' ').append(((ProgramInfo) ad.getChild(g, k)).title);
            }
            sb.append("; ");
        }
        return sb.toString();
    }

    /** Program titles an adapter shows, joined by "|". */
    static String titles(Adapter ad) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ad.getCount(); i++) {
            Object o = ad.getItem(i);
            if (o instanceof ProgramInfo) {
                sb.append(((ProgramInfo) o).title).append('|');
            }
        }
        return sb.toString();
    }

    /** Requests received since the test opened the channels tab (the server serves the whole JVM). */
    static int since;
    static ContentServer server;

    static int count(String path) {
        return (int) server.requests().stream().skip(since).filter(r -> r.path.equals(path)).count();
    }

    /** The shown TextView with this text under root. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Scrolls a list to its end (top), pushes it further up (down) and lets go, as a user asks for more (a refresh). */
    static void drag(AbsListView list, boolean up) {
        for (int i = 0; i < 10 && (up ? list.getLastVisiblePosition() < list.getCount() - 1 : list.getFirstVisiblePosition() > 0); i++) {
            list.scrollListBy(up ? list.getHeight() : -list.getHeight());
            AppRun.until(() -> false, 50);
        }
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] ys = up ? new int[] {400, 390, 380, 0, 0} : new int[] {10, 20, 60, 900, 900};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            list.onTouchEvent(e);
            e.recycle();
        }
    }

    /** Taps the first group's "more" and follows the list it opens. */
    static NewSublistActivity more(ChannelActivity ch) throws Exception {
        ch.expandList.getExpandableListAdapter().getGroupView(0, true, null, ch.expandList).findViewById(R.id.group_more).performClick();
        started(ch);
        return AppRun.follow(ch, NewSublistActivity.class);
    }

    static void started(Activity a) {
        assertTrue("nothing started", AppRun.until(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
    }

    @Test
    public void groupsLoadAndAGroupsMoreOpensItsPagedList() throws Exception {
        MainView main = AppRun.startToMain();
        ChannelActivity ch = channels(main);
        assertEquals("Headlines: Morning Bulletin Evening Report Weather Watch; World: World Desk; ", groups(ch));
        assertTrue(ch.expandList.isGroupExpanded(0));
        NewSublistActivity list = more(ch);
        assertEquals("Headlines", ((TextView) list.findViewById(R.id.title)).getText().toString());
        assertEquals("Morning Bulletin|Evening Report|", titles(list.adapter));
        drag(list.listView, true);
        assertTrue(titles(list.adapter), AppRun.until(() -> list.adapter.getCount() == 3, 10000));
        assertEquals("Morning Bulletin|Evening Report|Weather Watch|", titles(list.adapter));
        assertEquals(1, count("/epg/channel.xml?id=1&sub=11&page=2"));
        // the last page has no next one: nothing more is asked for
        drag(list.listView, true);
        AppRun.until(() -> false, 500);
        assertEquals(list.getString(R.string.tip_more_null), ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.adapter.getCount());
    }

    @Test
    public void aSubListDropsProgramsItShowsAlreadyAndPagesAgainAfterARefresh() throws Exception {
        MainView main = AppRun.startToMain();
        ChannelActivity ch = channels(main);
        NewSublistActivity list = more(ch);
        drag(list.listView, true);
        assertTrue(AppRun.until(() -> list.adapter.getCount() == 3, 10000));
        // a refresh shows the first page alone, and paging starts over from it
        drag(list.listView, false);
        assertTrue(AppRun.until(() -> list.adapter.getCount() == 2, 10000));
        assertEquals(2, count("/epg/channel.xml?id=1&sub=11"));
        drag(list.listView, true);
        assertTrue(AppRun.until(() -> list.adapter.getCount() == 3, 10000));
        assertEquals(2, count("/epg/channel.xml?id=1&sub=11&page=2"));
        // a further page that repeats shown programs adds only the new one
        unnamed.ChannelInfo2 page = unnamed.ChannelInfo2.load("http://127.0.0.1:" + server.port() + "/epg/channel.xml?id=1&sub=12", false);
        page.programs.addAll(0, unnamed.ChannelInfo2.load("http://127.0.0.1:" + server.port() + "/epg/channel.xml?id=1&sub=11", false).programs);
        list.loadState = "onMore";
        list.onResult(page);
        assertTrue(AppRun.until(() -> list.adapter.getCount() == 4, 5000));
        assertEquals("Morning Bulletin|Evening Report|Weather Watch|World Desk|", titles(list.adapter));
    }

    @Test
    public void typeFiltersNarrowTheListAndItsPagesLoadOnScroll() throws Exception {
        MainView main = AppRun.startToMain();
        ChannelActivity ch = channels(main);
        String all = ch.getString(R.string.all_progs);
        assertEquals(View.VISIBLE, ch.typeLayout.getVisibility());
        assertEquals(all + "\nTop rated\nNewest\n", AppRun.screen(ch.findViewById(R.id.top_contain)));
        ch.findViewById(R.id.r_layout).performClick();
        ViewGroup rows = ch.findViewById(R.id.horilayout_id);
        assertEquals(all + "\nHeadlines\nWorld\n" + all + "\nLocal\nWorld\n", AppRun.screen(rows));
        text(rows.getChildAt(0), "Headlines").performClick();
        assertTrue(AppRun.until(() -> titles(ch.gridAdapter).equals("Morning Bulletin|Evening Report|"), 10000));
        assertEquals(View.GONE, ch.expandList.getVisibility());
        assertEquals(1, count("/wbsc/spi/channelList.jsp?channelId=1&typeIds=s11,&page=1"));
        drag(ch.hotListView, true);
        assertTrue(titles(ch.gridAdapter), AppRun.until(() -> ch.gridAdapter.getCount() == 3, 10000));
        assertEquals("Morning Bulletin|Evening Report|Weather Watch|", titles(ch.gridAdapter));
        // a second row narrows further: Headlines and World have nothing in common
        text(rows.getChildAt(1), "World").performClick();
        assertTrue(AppRun.until(() -> count("/wbsc/spi/channelList.jsp?channelId=1&typeIds=s11,rWorld,&page=1") == 1, 10000));
        AppRun.until(() -> ch.gridAdapter.getCount() == 0, 5000);
        assertEquals("", titles(ch.gridAdapter));
        text(rows.getChildAt(0), all).performClick();
        assertTrue(AppRun.until(() -> titles(ch.gridAdapter).equals("World Desk|"), 10000));
        // a top label lists the channel in its own order, and pages on by the same order
        text(ch.findViewById(R.id.top_contain), "Newest").performClick();
        assertTrue(AppRun.until(() -> count("/wbsc/spi/channelList.jsp?channelId=1&typeIds=odate") == 1, 10000));
        assertTrue(AppRun.until(() -> ch.gridAdapter.getCount() == 2, 10000));
        drag(ch.hotListView, true);
        assertTrue(AppRun.until(() -> count("/wbsc/spi/channelList.jsp?channelId=1&typeIds=odate,&page=2") == 1, 10000));
        assertTrue(AppRun.until(() -> ch.gridAdapter.getCount() == 4, 10000));
        drag(ch.hotListView, true); // past the last page: nothing more is asked for
        assertEquals(ch.getString(R.string.load_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("/wbsc/spi/channelList.jsp?channelId=1&typeIds=odate,&page=3"));
        // the top row's own "all" brings the groups back
        text(ch.findViewById(R.id.top_contain), all).performClick();
        assertTrue(AppRun.until(() -> ch.expandList.getVisibility() == View.VISIBLE, 10000));
        assertEquals("Headlines: Morning Bulletin Evening Report Weather Watch; World: World Desk; ", groups(ch));
    }

    @Test
    public void theAdvertGalleryScrollsAndOpensItsProgramAndTopic() throws Exception {
        MainView main = AppRun.startToMain();
        ChannelActivity ch = channels(main);
        text(ch.channelScroll, "Series").performClick();
        assertTrue(AppRun.until(() -> groups(ch).startsWith("All series: Garden Street Night Shift"), 10000));
        assertEquals(2, ch.advGallery.getAdapter().getCount());
        assertTrue(AppRun.until(() -> ch.advGallery.getSelectedItemPosition() == 1, 8000));
        assertEquals("Garden Street", ch.contentText.getText().toString());
        ch.advGallery.performItemClick(null, 1, 1);
        started(ch);
        TVDetailAct detail = AppRun.follow(ch, TVDetailAct.class);
        assertEquals("Garden Street", ((ProgramInfo) detail.getIntent().getSerializableExtra("data")).name);
        ch.advGallery.performItemClick(null, 0, 0);
        started(ch);
        TopicActivity topic = AppRun.follow(ch, TopicActivity.class);
        assertEquals("Weekend Picks", ((TopicInfo) topic.getIntent().getSerializableExtra("topic")).title);
        ExpandableListAdapter parts = topic.expandableList.getExpandableListAdapter();
        assertEquals(2, parts.getGroupCount());
        assertEquals("Watch", ((ChannelGroup) parts.getGroup(0)).groupName);
        assertEquals("The Lighthouse Keeper", ((ProgramInfo) parts.getChild(0, 0)).title);
    }

    @Test
    public void aProgramInAGroupOpensItsDetail() throws Exception {
        MainView main = AppRun.startToMain();
        ChannelActivity ch = channels(main);
        View row = ch.expandList.getExpandableListAdapter().getChildView(0, 1, false, null, ch.expandList);
        row.findViewById(R.id.sublist_click).performClick();
        started(ch);
        TVDetailAct detail = AppRun.follow(ch, TVDetailAct.class);
        assertEquals("Evening Report", ((ProgramInfo) detail.getIntent().getSerializableExtra("data")).name);
        assertEquals(1, count("/epg/prog.xml?id=1002&channelID=1&subChannelID=11&srcType=6&srcID="));
        // a type 3 channel lists its programs under one tab per group, all of them first
        text(ch.channelScroll, "Articles").performClick();
        assertTrue(AppRun.until(() -> ch.listAdapter != null && ch.listAdapter.getCount() == 3, 10000));
        assertEquals(ch.getString(R.string.all_progs) + "\nCity\n", AppRun.screen(ch.titleBar));
        ch.listRefreshView.performItemClick(null, 2, 2);
        started(ch);
        TextPage page = AppRun.follow(ch, TextPage.class);
        assertEquals("Riverside market guide", ((ProgramInfo) page.getIntent().getSerializableExtra("data")).name);
    }

    static String rows(ChannelSetActivity set) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < set.channelAdapter.getCount(); i++) {
            unnamed.ChannelInfo c = set.channelAdapter.getChannel(i);
            sb.append(c.name).append(c.enabled ? "" : " (off)").append('|');
        }
        return sb.toString();
    }

    /** Channel settings: nothing in the app starts it, so it is launched as MainView would. */
    static ChannelSetActivity channelSettings(Activity from) {
        Intent i = new Intent(from, ChannelSetActivity.class).putExtra("channeliconurl", "sy");
        return Robolectric.buildActivity(ChannelSetActivity.class, i).setup().get();
    }

    /** Selects a row and moves it up with its arrow, then turns another row off. */
    static void editChannels(ChannelSetActivity set) {
        ListView list = set.getListView();
        list.performItemClick(null, 2, 2);
        set.channelAdapter.getView(2, null, list).findViewById(R.id.channel_set_up).performClick();
        set.channelAdapter.getView(3, null, list).findViewById(R.id.channel_set_toggle).performClick();
    }

    @Test
    public void channelSettingsReorderAndHideSaveOrCancelAndTheChannelListOpensAChannel() throws Exception {
        MainView main = AppRun.startToMain();
        // the home tab builds the user's channels (EpgGuide.myChannels) only once EpgGuide.loaded is set
        unnamed.EpgGuide.loaded = true;
        main.getLocalActivityManager().dispatchPause(false);
        main.getLocalActivityManager().dispatchResume();
        SharedPreferences prefs = main.getSharedPreferences("WONHOT_PREF", 0);
        ChannelSetActivity set = channelSettings(main);
        String shown = rows(set);
        assertTrue(shown, shown.startsWith("Home|News|Sports|Films|Series|"));
        // away and back with nothing changed: Close leaves without asking
        ActivityController<ChannelSetActivity> back = Robolectric.buildActivity(ChannelSetActivity.class,
                set.getIntent()).setup().pause().resume();
        back.get().findViewById(R.id.title_right).performClick();
        assertTrue(back.get().isFinishing());
        editChannels(set);
        assertTrue(rows(set), rows(set).startsWith("Home|Sports|News|Films (off)|Series|"));
        // cancel: the unsaved-changes dialog's "cancel" leaves without saving
        set.findViewById(R.id.title_right).performClick();
        AppRun.clickDialog(R.id.button_no);
        assertTrue(set.isFinishing());
        assertNull(prefs.getString("PREF_KEY_CHANNEL", null));
        // save: the same edit, saved through the dialog's "ok"
        set = channelSettings(main);
        assertEquals(shown, rows(set));
        editChannels(set);
        set.findViewById(R.id.title_left).performClick();
        AppRun.clickDialog(R.id.button_yes);
        assertTrue(set.isFinishing());
        assertTrue(prefs.getString("PREF_KEY_CHANNEL", null).startsWith("10:1;2:1;1:1;3:0;4:1;"));
        assertEquals(set.getString(R.string.setting_saved), ShadowToast.getTextOfLatestToast());
        // no channel left on: nothing is saved
        set = channelSettings(main);
        for (int i = 0; i < set.channelAdapter.getCount(); i++) {
            set.channelAdapter.getChannel(i).enabled = false;
        }
        set.findViewById(R.id.channel_btn_left).performClick();
        assertEquals(set.getString(R.string.tip_select_more_channel), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getString("PREF_KEY_CHANNEL", null).startsWith("10:1;2:1;1:1;3:0;4:1;"));

        // the channel list (also started by nothing) opens the tapped channel on the home tab
        ChannelListActivity grid = Robolectric.buildActivity(ChannelListActivity.class).setup().get();
        unnamed.ChannelInfo news = (unnamed.ChannelInfo) grid.visibleChannels.get(2);
        assertEquals("News", news.name);
        View icon = ((GridView) grid.findViewById(R.id.gridView)).getAdapter().getView(2, null, null);
        long t = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        MainView opened = AppRun.follow(grid, MainView.class);
        assertEquals(news.channelIconUrl, opened.getIntent().getStringExtra("channeliconurl"));
        assertEquals("pd", opened.getIntent().getStringExtra("name"));
        EpgMenuActivity home = (EpgMenuActivity) opened.getLocalActivityManager().getCurrentActivity();
        assertEquals(news.channelIconUrl, home.getIntent().getStringExtra("channeliconurl"));
    }

    @Test
    public void aProgramContentPageShowsItsTabsItemsAndVote() throws Exception {
        MainView main = AppRun.startToMain();
        ContentServer server = AppRun.server();
        ProgramInfo2 cup = new ProgramInfo2();
        cup.id = "2001";
        cup.name = "Harbour Cup Final";
        cup.children.add(section("text", "Report", "Kick-off", "Eight o'clock at the harbour.", null));
        cup.children.add(section("pic", "", "The stand", "Full house.", "http://127.0.0.1:" + server.port() + "/files/img/teal.png"));
        cup.children.add(section("vote", "", null, null, null));
        // nothing in the app starts this page: launched with the program's bytes
        Intent i = new Intent(main, ProgContentActivity.class).putExtra("program", cup.toBytes());
        ProgContentActivity page = Robolectric.buildActivity(ProgContentActivity.class, i).setup().get();
        assertEquals("Report\n" + page.getString(R.string.prog_tab_image) + "\n" + page.getString(R.string.prog_tab_vote) + "\n",
                AppRun.screen(page.tabBar));
        assertEquals("Kick-off", ((SectionItem) page.itemList.getAdapter().getItem(0)).caption);
        text(page.tabBar, page.getString(R.string.prog_tab_image)).performClick();
        assertEquals("The stand", ((SectionItem) page.itemList.getAdapter().getItem(0)).caption);
        // the picture opens large, and the controls hide after a while
        View row = page.itemList.getAdapter().getView(0, null, page.itemList);
        row.findViewById(R.id.prog_item_image).performClick();
        assertEquals(View.VISIBLE, page.fullImage.getVisibility());
        assertTrue(AppRun.until(() -> page.controls.getVisibility() == View.GONE, 5000));
        page.fullImage.performClick();
        assertEquals(View.VISIBLE, page.controls.getVisibility());
        // the vote tab loads the program's vote; a chosen option is sent
        text(page.tabBar, page.getString(R.string.prog_tab_vote)).performClick();
        assertTrue(AppRun.until(() -> page.itemList.getAdapter().getCount() == 3, 10000));
        page.itemList.performItemClick(null, 1, 1);
        page.voteButton.performClick();
        assertTrue(AppRun.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Okafor now has 10 votes"), 10000));
    }

    static Section section(String sign, String title, String caption, String text, String image) {
        Section s = new Section();
        s.sign = sign;
        s.title = title;
        SectionItem it = new SectionItem();
        it.caption = caption;
        it.description = text;
        it.imageUrl = image;
        s.items = caption == null ? new SectionItem[0] : new SectionItem[] {it};
        return s;
    }
}
