package com.dalretra.tykk.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;

import com.dalretra.app.AppRun;
import com.dalretra.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.ProgramInfo;

@RunWith(RobolectricTestRunner.class)
public class SearchMineTest {

    static <T> T tab(MainView main, int id, Class<T> type) {
        main.findViewById(id).performClick();
        AppRun.until(() -> type.isInstance(main.getLocalActivityManager().getCurrentActivity()), 5000);
        return type.cast(main.getLocalActivityManager().getCurrentActivity());
    }

    /** Searches the key on the search tab and returns the result list. */
    static NewSublistActivity search(MainView main, String key) throws Exception {
        HotKeySearchActivity search = tab(main, R.id.ss, HotKeySearchActivity.class);
        search.keywordInput.setText(key);
        search.findViewById(R.id.search).performClick();
        AppRun.until(() -> shadowOf(search).peekNextStartedActivity() != null, 10000);
        return AppRun.follow(search, NewSublistActivity.class);
    }

    /** Taps the result row at position and follows the detail page that the search tab opens. */
    static <T extends android.app.Activity> T open(MainView main, NewSublistActivity list, int position, Class<T> type) throws Exception {
        HotKeySearchActivity search = (HotKeySearchActivity) main.getLocalActivityManager().getCurrentActivity();
        list.adapter.getView(position, null, list.listView).findViewById(R.id.sublist_click).performClick();
        AppRun.until(() -> shadowOf(search).peekNextStartedActivity() != null, 10000);
        return AppRun.follow(search, type);
    }

    @Test
    public void explore() throws Exception {
        MainView main = AppRun.startToMain();
        TVDetailAct detail = open(main, search(main, "weather"), 0, TVDetailAct.class);
        AppRun.until(() -> detail.findViewById(R.id.download_bt).getVisibility() == android.view.View.VISIBLE, 10000);
        System.out.println("DETAIL " + AppRun.screen(detail.getWindow().getDecorView()));
        detail.findViewById(R.id.favoriteBt_TV).performClick();
        System.out.println("FAV toast=" + ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.subscription).performClick();
        System.out.println("SUB toast=" + ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.download_bt).performClick();
        AppRun.until(() -> false, 3000);
        System.out.println("DL toast=" + ShadowToast.getTextOfLatestToast());
        SelfOptionActivity mine = tab(main, R.id.gr, SelfOptionActivity.class);
        System.out.println("MINE " + AppRun.screen(mine.getWindow().getDecorView()));
        mine.findViewById(R.id.down_center_do).performClick();
        System.out.println("MINE-DL " + AppRun.screen(mine.getWindow().getDecorView()));
        mine.findViewById(R.id.texv_over_down).performClick();
        System.out.println("MINE-DONE " + AppRun.screen(mine.getWindow().getDecorView()));
        mine.findViewById(R.id.susb_center_do).performClick();
        System.out.println("MINE-SUB " + AppRun.screen(mine.getWindow().getDecorView()));
        for (Object r : AppRun.server().requests()) if (!r.toString().contains("/files/img")) System.out.println("REQ " + r);
    }

    @Test
    public void searchListsPagesAndOpensDetail() throws Exception {
        MainView main = AppRun.startToMain();
        HotKeySearchActivity search = tab(main, R.id.ss, HotKeySearchActivity.class);
        assertTrue("hot keys", AppRun.until(() -> search.resultGrid.getAdapter() != null && search.resultGrid.getAdapter().getCount() > 0, 10000));
        System.out.println("HOTKEYS " + AppRun.screen(search.resultGrid));
        search.keywordInput.setText("the");
        search.findViewById(R.id.search).performClick();
        AppRun.until(() -> shadowOf(search).peekNextStartedActivity() != null, 10000);
        NewSublistActivity list = AppRun.follow(search, NewSublistActivity.class);
        assertNotNull(list);
        System.out.println("LIST " + list.adapter.getCount() + " " + AppRun.screen(list.listView));
        ListAdapter ad = list.listView.getAdapter();
        ad.getView(ad.getCount() - 1, null, list.listView).performClick();
        AppRun.until(() -> list.adapter.getCount() > 5, 5000);
        System.out.println("LIST2 " + list.adapter.getCount() + " toast=" + ShadowToast.getTextOfLatestToast());
        ad.getView(ad.getCount() - 1, null, list.listView).performClick();
        AppRun.until(() -> list.adapter.getCount() > 10, 5000);
        System.out.println("LIST3 " + list.adapter.getCount() + " toast=" + ShadowToast.getTextOfLatestToast());
        android.view.View row = list.adapter.getView(0, null, list.listView);
        row.findViewById(R.id.sublist_click).performClick();
        AppRun.until(() -> shadowOf(search).peekNextStartedActivity() != null, 10000);
        System.out.println("NEXT " + shadowOf(search).peekNextStartedActivity() + " toast=" + ShadowToast.getTextOfLatestToast());
        for (Object r : AppRun.server().requests()) System.out.println("REQ " + r);
    }
}
