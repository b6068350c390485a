package com.dalretra.tykk.acts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalretra.app.AppRun;
import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.DatabaseManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppBean;
import unnamed.ArticleBean;
import unnamed.ChannelBean;
import unnamed.DownloadBean;
import unnamed.ProgramInfo;

/** The search tab, the Mine tab with its favourites, subscriptions and downloads, and app recommendations. */
@RunWith(RobolectricTestRunner.class)
public class SearchMineTest {

    static <T> T tab(MainView main, int id, Class<T> type) {
        main.findViewById(id).performClick();
        AppRun.until(() -> type.isInstance(main.getLocalActivityManager().getCurrentActivity()), 5000);
        return type.cast(main.getLocalActivityManager().getCurrentActivity());
    }

    /** Types the key on the search tab, taps Search and follows the result list it opens. */
    static NewSublistActivity search(MainView main, String key) throws Exception {
        HotKeySearchActivity search = tab(main, R.id.ss, HotKeySearchActivity.class);
        search.keywordInput.setText(key);
        search.findViewById(R.id.search).performClick();
        assertTrue(AppRun.until(() -> shadowOf(search).peekNextStartedActivity() != null, 10000));
        return AppRun.follow(search, NewSublistActivity.class);
    }

    /** Taps the result row and follows the detail page that the search tab opens for it. */
    static <T extends Activity> T open(MainView main, NewSublistActivity list, int position, Class<T> type) throws Exception {
        Activity search = main.getLocalActivityManager().getCurrentActivity();
        list.adapter.getView(position, null, list.listView).findViewById(R.id.sublist_click).performClick();
        assertTrue(AppRun.until(() -> shadowOf(search).peekNextStartedActivity() != null, 10000));
        return AppRun.follow(search, type);
    }

    static String names(Adapter adapter, java.util.function.Function<Object, String> name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            sb.append(name.apply(adapter.getItem(i))).append('|');
        }
        return sb.toString();
    }

    /** Taps the list's footer ("more") and waits for the list to grow past n rows. */
    static boolean more(ListView list, Adapter rows, int n) {
        ListAdapter all = list.getAdapter();
        all.getView(all.getCount() - 1, null, list).performClick();
        return AppRun.until(() -> rows.getCount() > n, 10000);
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The file as the stub server serves it. */
    static byte[] served(String path) throws Exception {
        try (InputStream in = new URL("http://" + System.getProperty("tykk.server") + path).openStream()) {
            return in.readAllBytes();
        }
    }

    static int searches() throws Exception {
        return (int) AppRun.server().requests().stream().filter(r -> r.body.contains("<ProgSearchRequest>")).count();
    }

    @Test
    public void searchShowsHotKeysListsPagesAndOpensTheDetail() throws Exception {
        MainView main = AppRun.startToMain();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        assertTrue("the search key opens the tab", AppRun.until(
                () -> main.getLocalActivityManager().getCurrentActivity() instanceof HotKeySearchActivity, 5000));
        HotKeySearchActivity search = (HotKeySearchActivity) main.getLocalActivityManager().getCurrentActivity();
        assertTrue("hot keys", AppRun.until(() -> search.resultGrid.getAdapter() != null
                && search.resultGrid.getAdapter().getCount() > 0, 10000));
        assertTrue(names(search.resultGrid.getAdapter(), String::valueOf).startsWith("news|football|film|"));

        int before = searches();
        search.keywordInput.setText("  ");
        search.findViewById(R.id.search).performClick();
        assertEquals(search.getString(R.string.invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(before, searches());

        // "the" matches 12 programs: three pages of five.
        NewSublistActivity list = search(main, "the");
        assertEquals(5, list.adapter.getCount());
        assertTrue(more(list.listView, list.adapter, 5));
        assertTrue(more(list.listView, list.adapter, 10));
        assertEquals(12, list.adapter.getCount());
        assertTrue(names(list.adapter, p -> ((ProgramInfo) p).title).endsWith("|Marathon Special|New tram line|"));

        assertEquals("Evening Report", ((ProgramInfo) list.adapter.getItem(3)).title);
        TVDetailAct detail = open(main, list, 3, TVDetailAct.class);
        assertEquals("Evening Report", ((ProgramInfo) detail.getIntent().getSerializableExtra("data")).title);

        // a text found by search shows its summary and its body
        TextPage tram = open(main, search(main, "tram"), 0, TextPage.class);
        assertTrue(AppRun.screen(tram.getWindow().getDecorView()).contains(
                "Line 4 links the station and the harbour.The new line runs every eight minutes"));
    }

    @Test
    public void mineListsFavouritesAndSubscriptionsFromTheDetailAndKeepsTheNickname() throws Exception {
        MainView main = AppRun.startToMain();
        TVDetailAct detail = open(main, search(main, "tennis"), 0, TVDetailAct.class);
        assertTrue(AppRun.until(() -> detail.findViewById(R.id.subscription).getVisibility() == View.VISIBLE, 10000));
        detail.findViewById(R.id.favoriteBt_TV).performClick();
        detail.findViewById(R.id.favoriteBt_TV).performClick();
        assertEquals(detail.getString(R.string.save_over), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.subscription).performClick();

        SelfOptionActivity mine = tab(main, R.id.gr, SelfOptionActivity.class);
        assertEquals("Tennis Weekly|", names(mine.collectListView.getAdapter(), a -> ((ArticleBean) a).title));
        mine.collectListView.performItemClick(null, 0, 0);
        assertTrue(AppRun.until(() -> shadowOf(mine).peekNextStartedActivity() != null, 10000));
        TVDetailAct again = AppRun.follow(mine, TVDetailAct.class);
        assertEquals("Tennis Weekly", ((ProgramInfo) again.getIntent().getSerializableExtra("data")).title);

        mine.findViewById(R.id.susb_center_do).performClick();
        assertEquals("Tennis Weekly|", names(mine.subscribeAdapter, b -> ((ChannelBean) b).name));

        mine.findViewById(R.id.collect_do).performClick();
        mine.collectListView.getAdapter().getView(0, null, mine.collectListView).findViewById(R.id.so_item_button).performClick();
        assertTrue(AppRun.until(() -> mine.collectList.isEmpty(), 5000));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.collectNull).getVisibility());

        mine.nickInput.setText("Robin");
        SelfOptionActivity later = org.robolectric.Robolectric.buildActivity(SelfOptionActivity.class).setup().get();
        assertEquals("Robin", later.nickInput.getText().toString());
    }

    @Test
    public void downloadFromTheDetailShowsInMineAndIsCancelledOrDeleted() throws Exception {
        MainView main = AppRun.startToMain();
        SelfOptionActivity mine = tab(main, R.id.gr, SelfOptionActivity.class);
        TVDetailAct detail = open(main, search(main, "weather"), 0, TVDetailAct.class);
        assertTrue(AppRun.until(() -> detail.findViewById(R.id.download_bt).getVisibility() == View.VISIBLE, 10000));
        DatabaseManager db = DatabaseManager.getInstance(detail);

        // A second tap while it loads asks to cancel; the manager is held so that it is still loading.
        synchronized (unnamed.DownloadManager2.getInstance(detail)) {
            detail.findViewById(R.id.download_bt).performClick();
            assertEquals(detail.getString(R.string.down_downing), ShadowToast.getTextOfLatestToast());
            detail.findViewById(R.id.download_bt).performClick();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        assertEquals(detail.getString(R.string.dt_cancel_downing), ShadowToast.getTextOfLatestToast());
        assertNull(db.getVideoInfo("1004"));

        // Mine's download list is open while it loads (held as above); its row goes on the main thread.
        synchronized (unnamed.DownloadManager2.getInstance(detail)) {
            detail.findViewById(R.id.download_bt).performClick();
            tab(main, R.id.gr, SelfOptionActivity.class);
            mine.findViewById(R.id.down_center_do).performClick();
            assertEquals(1, mine.downloadAdapter.getCount());
        }
        for (int i = 0; i < 500 && db.getVideoInfos("alreadyDown").isEmpty(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        mine.downloadAdapter.getView(0, null, mine.downListView);
        assertTrue(AppRun.until(() -> mine.downloadAdapter.getCount() == 0, 10000));
        DownloadBean done = (DownloadBean) db.getVideoInfos("alreadyDown").get(0);
        assertArrayEquals(served("/media/1004/1.m3u8"), java.nio.file.Files.readAllBytes(new File(done.path).toPath()));
        assertTrue(mine.progressReceived);
        detail.findViewById(R.id.download_bt).performClick();
        assertEquals(detail.getString(R.string.down_downed), ShadowToast.getTextOfLatestToast());

        tab(main, R.id.gr, SelfOptionActivity.class);
        mine.findViewById(R.id.down_center_do).performClick();
        assertEquals(0, mine.downloadAdapter.getCount());
        mine.findViewById(R.id.texv_over_down).performClick();
        assertEquals(1, mine.downloadAdapter.getCount());
        assertTrue(AppRun.screen(mine.downloadAdapter.getView(0, null, mine.downListView)).contains(mine.getString(R.string.so_down_done)));

        mine.findViewById(R.id.button_edit).performClick();
        View row = mine.downloadAdapter.getView(0, null, mine.downListView);
        row.findViewById(R.id.so_item_check).performClick();
        row.findViewById(R.id.so_item_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, mine.downloadAdapter.getCount());
        assertNull(db.getVideoInfo("1004"));
    }

    @Test
    public void seriesDownloadPicksAnEpisodeOnTheDownloadDetail() throws Exception {
        MainView main = AppRun.startToMain();
        SelfOptionActivity mine = tab(main, R.id.gr, SelfOptionActivity.class);
        TVDetailAct detail = open(main, search(main, "evening"), 0, TVDetailAct.class);
        assertTrue(AppRun.until(() -> detail.findViewById(R.id.download_bt).getVisibility() == View.VISIBLE, 10000));
        detail.findViewById(R.id.download_bt).performClick();
        dlDetailAct dl = AppRun.follow(com.dalretra.app.Wonhot.instance, dlDetailAct.class);
        assertTrue(AppRun.screen(dl.getWindow().getDecorView()).contains("Evening Report\nMonday\nTuesday\n"));
        DatabaseManager db = DatabaseManager.getInstance(dl);
        View tuesday = dl.listView.getChildAt(1).findViewById(R.id.text_id);

        // a second tap while it loads asks to cancel; the manager is held so that it is still loading
        synchronized (unnamed.DownloadManager2.getInstance(dl)) {
            tuesday.performClick();
            assertEquals(dl.getString(R.string.down_downing), ShadowToast.getTextOfLatestToast());
            tuesday.performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        assertEquals(dl.getString(R.string.dt_cancel_downing), ShadowToast.getTextOfLatestToast());
        assertNull(db.getVideoInfo("10022"));

        tuesday.performClick();
        assertTrue(AppRun.until(() -> db.getVideoInfos("alreadyDown").size() == 1, 10000));
        DownloadBean done = (DownloadBean) db.getVideoInfos("alreadyDown").get(0);
        assertEquals("Evening ReportTuesday", done.videoTitle);
        assertArrayEquals(served("/media/1002/2.m3u8"), java.nio.file.Files.readAllBytes(new File(done.path).toPath()));
        assertTrue(mine.progressReceived);
        tab(main, R.id.gr, SelfOptionActivity.class);
        mine.findViewById(R.id.texv_over_down).performClick();
        assertTrue(AppRun.screen(mine.downloadAdapter.getView(0, null, mine.downListView)).contains("Evening ReportTuesday"));

        // a search result with a link: the download detail loads the program's own episodes
        NewSublistActivity results = search(main, "garden");
        HotKeySearchActivity search = (HotKeySearchActivity) main.getLocalActivityManager().getCurrentActivity();
        search.dispatchItem((ProgramInfo) results.adapter.getItem(0));
        dlDetailAct fromList = AppRun.follow(com.dalretra.app.Wonhot.instance, dlDetailAct.class);
        assertTrue(AppRun.until(() -> AppRun.screen(fromList.listView).equals("Seeds\nRoots\nBloom\nHarvest\n"), 10000));
    }

    static View appRow(AppCommendActivity apps, int position) {
        return apps.appAdapter.getView(position, null, apps.listView);
    }

    @Test
    public void recommendedAppsLoadPageByPageDownloadAfterTheWifiPromptAndInstall() throws Exception {
        MainView main = AppRun.startToMain();
        MoreInfoActivity more = tab(main, R.id.gd, MoreInfoActivity.class);
        more.findViewById(R.id.layout_recommendation).performClick();
        AppCommendActivity apps = AppRun.follow(more, AppCommendActivity.class);
        assertTrue(AppRun.until(() -> apps.appAdapter != null && apps.appAdapter.getCount() == 3, 10000));
        assertTrue(more(apps.listView, apps.appAdapter, 3));
        assertEquals("Weather Now|City Map|Note Pad|Tram Times|Photo Frame|", names(apps.appAdapter, a -> ((AppBean) a).appName));

        // On the mobile network a tap asks first: Settings opens the wireless settings, Cancel loads nothing.
        appRow(apps, 1).findViewById(R.id.so_item_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(apps).getNextStartedActivity().getAction());
        appRow(apps, 1).findViewById(R.id.so_item_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, AppRun.server().requests().stream().filter(r -> r.path.endsWith("update.apk?app=a2")).count());
        appRow(apps, 1).findViewById(R.id.so_item_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(AppRun.until(() -> AppRun.screen(appRow(apps, 1)).contains(apps.getString(R.string.app_state_install)), 10000));

        appRow(apps, 1).findViewById(R.id.so_item_button).performClick();
        Intent install = shadowOf(apps).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(served("/files/update.apk"), java.nio.file.Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }
}
