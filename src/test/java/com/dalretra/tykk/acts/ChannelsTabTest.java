package com.dalretra.tykk.acts;

import static org.junit.Assert.assertTrue;

import com.dalretra.app.AppRun;
import com.dalretra.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTabTest {
    @Test
    public void explore() throws Exception {
        MainView main = AppRun.startToMain();
        ContentServer server = AppRun.server();
        main.findViewById(R.id.pd).performClick();
        ChannelActivity ch = (ChannelActivity) main.getLocalActivityManager().getCurrentActivity();
        AppRun.until(() -> false, 5000);
        System.out.println("SCREEN\n" + AppRun.screen(ch.getWindow().getDecorView()));
        for (ContentServer.Request r : server.requests()) System.out.println("REQ " + r.method + " " + r.path);
        System.out.println("MAIN\n" + AppRun.screen(main.getWindow().getDecorView()));
        unnamed.ExpandableChannelAdapter ad = (unnamed.ExpandableChannelAdapter) ch.expandList.getExpandableListAdapter();
        for (int g = 0; g < ad.getGroupCount(); g++) { System.out.println("GROUP " + ((unnamed.ChannelGroup) ad.getGroup(g)).groupName + " more=" + ((unnamed.ChannelGroup) ad.getGroup(g)).moreUrl);
          for (int k = 0; k < ad.getChildrenCount(g); k++) System.out.println("  CHILD " + ((unnamed.ProgramInfo) ad.getChild(g, k)).title + " id=" + ((unnamed.ProgramInfo) ad.getChild(g, k)).programId); }
        android.view.View gv = ad.getGroupView(0, true, null, ch.expandList);
        gv.findViewById(R.id.group_more).performClick();
        AppRun.until(() -> org.robolectric.Shadows.shadowOf(ch).peekNextStartedActivity() != null, 10000);
        android.content.Intent in = org.robolectric.Shadows.shadowOf(ch).peekNextStartedActivity();
        System.out.println("STARTED " + in);
        NewSublistActivity sub = AppRun.follow(ch, NewSublistActivity.class);
        System.out.println("SUBSCREEN\n" + AppRun.screen(sub.getWindow().getDecorView()));
        System.out.println("SUBCOUNT " + sub.adapter.getCount() + " next=" + sub.nextUrl);
        AppRun.until(() -> false, 500);
        android.widget.GridView grid = org.robolectric.util.ReflectionHelpers.getField(sub, "gridView"); for (int q = 0; q < sub.refreshLayout.getChildCount(); q++) System.out.println("RLCHILD " + sub.refreshLayout.getChildAt(q));
        System.out.println("LAYOUT rl=" + sub.refreshLayout.getHeight() + " decor=" + sub.getWindow().getDecorView().getHeight() + " gridad=" + grid.getAdapter() + " vis=" + grid.getVisibility() + " rlvis=" + sub.refreshLayout.getVisibility() + " cnt=" + grid.getChildCount());
        System.out.println("GRID last=" + grid.getLastVisiblePosition() + " h=" + grid.getHeight());
        long t = android.os.SystemClock.uptimeMillis();
        int[] acts = {0, 2, 2, 2, 1}; int[] ys = {700, 650, 500, 300, 300};
        for (int i = 0; i < acts.length; i++) { android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + i * 50, acts[i], 100, ys[i], 0); grid.dispatchTouchEvent(e); }
        AppRun.until(() -> sub.adapter.getCount() > 3, 5000);
        System.out.println("SUBCOUNT2 " + sub.adapter.getCount() + " next=" + sub.nextUrl);
        for (ContentServer.Request r : server.requests()) System.out.println("REQ2 " + r.method + " " + r.path);
        System.out.println("expand " + ch.expandList.getVisibility() + " adapter " + ch.expandList.getExpandableListAdapter());
    }
}
