package com.dalretra.tykk.acts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.FrameLayout;

import com.dalretra.app.AppRun;
import com.dalretra.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.ProgramInfo;

@RunWith(RobolectricTestRunner.class)
public class DetailPlayerTest {
    static void p(String s) { System.out.println(s); }
    @Test
    public void explore() throws Exception {
        MainView main = AppRun.startToMain();
        main.findViewById(R.id.pd).performClick();
        ChannelActivity ch = (ChannelActivity) main.getLocalActivityManager().getCurrentActivity();
        AppRun.until(() -> ch.expandList.getExpandableListAdapter() != null && ch.expandList.getExpandableListAdapter().getGroupCount() > 0, 10000);
        ExpandableListAdapter ad = ch.expandList.getExpandableListAdapter();
        for (int g = 0; g < ad.getGroupCount(); g++) for (int k = 0; k < ad.getChildrenCount(g); k++) p("CHILD " + g + "/" + k + " " + ((ProgramInfo) ad.getChild(g, k)).title + " type=" + ((ProgramInfo) ad.getChild(g, k)).type + "/" + ((ProgramInfo) ad.getChild(g, k)).subType);
        View row = ad.getChildView(0, 1, false, null, new FrameLayout(ch));
        row.findViewById(R.id.sublist_click).performClick();
        AppRun.until(() -> shadowOf(ch).peekNextStartedActivity() != null, 10000);
        Intent i = shadowOf(ch).peekNextStartedActivity();
        p("started " + i + " toast " + ShadowToast.getTextOfLatestToast());
        Activity a = AppRun.follow(ch, Activity.class);
        AppRun.until(() -> false, 1500);
        p("=== " + a.getClass().getSimpleName());
        p(AppRun.screen(a.getWindow().getDecorView()));
        a.findViewById(R.id.play_bt).performClick();
        AppRun.until(() -> shadowOf(a).peekNextStartedActivity() != null, 10000);
        p("started " + shadowOf(a).peekNextStartedActivity() + " toast " + ShadowToast.getTextOfLatestToast());
        DalretraPlayer pl = AppRun.follow(a, DalretraPlayer.class);
        AppRun.until(() -> false, 1000);
        p("PLAYER0\n" + AppRun.screen(pl.getWindow().getDecorView()));
        AppRun.until(() -> false, 6000);
        p("PLAYER1\n" + AppRun.screen(pl.getWindow().getDecorView()) + " pv=" + pl.playerView);
        pl.findViewById(R.id.bt_playpause).performClick();
        AppRun.until(() -> false, 3000);
        p("PLAYER2\n" + AppRun.screen(pl.getWindow().getDecorView()) + " pv=" + pl.playerView + " playing=" + (pl.playerView != null && pl.playerView.isPlaying()));
        for (stubs.server.ContentServer.Request r : AppRun.server().requests()) p("REQ " + r);
    }
}
