package com.dalretra.tykk.acts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalretra.app.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ProgramInfo;

@RunWith(RobolectricTestRunner.class)
public class DetailPlayerTest {
    @Test
    public void explore() throws Exception {
        MainView main = AppRun.startToMain();
        EpgMenuActivity home = HomeTabTest.home(main);
        for (String name : new String[] {"Evening Report", "World Desk", "Harbour Cup Final"}) {
            HomeTabTest.tapProgram(home, name);
            HomeTabTest.waitStarted(home);
            Intent i = shadowOf(home).peekNextStartedActivity();
            Activity a = AppRun.follow(home, Activity.class);
            AppRun.until(() -> false, 1500);
            System.out.println("=== " + name + " -> " + a.getClass().getSimpleName());
            System.out.println(AppRun.screen(a.getWindow().getDecorView()));
            ProgramInfo p = (ProgramInfo) i.getSerializableExtra("data");
            System.out.println("hd=" + p.hdUrl + " sd=" + p.sdUrl + " eps=" + ProgramInfo.episodes + " playList=" + ProgramInfo.playList + " price=" + p.price);
        }
        for (stubs.server.ContentServer.Request r : AppRun.server().requests()) System.out.println("REQ " + r);
    }
}
