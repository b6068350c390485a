package com.dalretra.tykk.wonhot.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppBean;
import unnamed.ArticleBean;
import unnamed.ChannelBean;
import unnamed.DownloadBean;
import unnamed.DownloadInfo;

/** The database rules that the favourites, subscriptions and downloads of the Mine tab rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    Context context;
    DatabaseManager db;

    @Before
    public void open() {
        context = RuntimeEnvironment.getApplication();
        db = new DatabaseManager(context);
        db.openDatabase();
    }

    @After
    public void close() {
        db.close();
    }

    static ArticleBean favourite(String pid, String title, String url) {
        ArticleBean bean = new ArticleBean();
        bean.pid = pid;
        bean.title = title;
        bean.url = url;
        return bean;
    }

    @Test
    public void aFavouriteIsKeptOnceAndDeletedById() {
        assertTrue(AppUtils.saveFavorite(context, favourite("1004", "Weather Watch", "http://h/prog?id=1004")) > 0);
        assertEquals("same program", 0, AppUtils.saveFavorite(context, favourite("1004", "Weather Watch", "http://h/other")));
        assertEquals("same address", 0, AppUtils.saveFavorite(context, favourite(null, "Copy", "http://h/prog?id=1004")));
        assertEquals("no address", -1, AppUtils.saveFavorite(context, favourite("5001", "City parks", null)));
        assertTrue(AppUtils.saveFavorite(context, favourite("5002", "Market", "http://h/prog?id=5002")) > 0);

        List feeds = db.getFeeds(1);
        assertEquals(2, db.getFeedCount());
        assertEquals("newest first", "Market", ((ArticleBean) feeds.get(0)).title);
        assertTrue(AppUtils.isFavorite("1004", context));
        assertEquals(1, db.deleteFeed(((ArticleBean) feeds.get(1)).id));
        assertFalse(AppUtils.isFavorite("1004", context));
        assertEquals(1, db.getFeedCount());
    }

    @Test
    public void aSubscriptionIsAddedFoundUpdatedAndDeleted() {
        ChannelBean bean = new ChannelBean();
        bean.itemId = "4001";
        bean.name = "Garden Street";
        bean.seqNumber = "4";
        assertTrue(db.addSubscribe(bean));
        assertTrue(db.isSubscribed("4001"));
        assertFalse(db.isSubscribed("4002"));
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("itemid", "4001");
        values.put("seqNumber", "5");
        assertEquals(1, db.updateSubscribe(values));
        assertEquals("5", ((ChannelBean) db.getSubscribes().get(0)).seqNumber);
        assertTrue(db.deleteSubscribe("4001"));
        assertEquals(0, db.getSubscribes().size());
    }

    @Test
    public void aVideoRowIsKeptOnceAndListedByItsState() throws Exception {
        File file = File.createTempFile("video", ".m3u8");
        DownloadBean loading = new DownloadBean("1004", "Weather Watch", "http://h/1.m3u8", "0", "NotAlreadyDown",
                file.getPath(), "1004x", null, null, null, "1004");
        db.addVideoInfo(loading);
        loading.processValue = "40";
        db.addVideoInfo(loading);
        assertEquals("added again is updated", 1, db.getVideoInfos("all").size());
        assertEquals("40", db.getVideoInfo("1004").processValue);
        assertEquals(1, db.getVideoInfos("NotAlreadyDown").size());
        assertEquals(0, db.getVideoInfos("alreadyDown").size());

        loading.isAlreadyDown = "alreadyDown";
        db.updateVideoInfo(loading);
        DownloadBean gone = new DownloadBean("2002", "Tennis Weekly", "http://h/2.m3u8", "100", "alreadyDown",
                new File(file.getParent(), "missing.m3u8").getPath(), null, null, null, null, "2002");
        db.addVideoInfo(gone);
        assertEquals("a finished row whose file is gone is dropped", 1, db.getVideoInfos("alreadyDown").size());
        assertNull(db.getVideoInfo("2002"));
        assertEquals(0, db.getVideoInfos("NotAlreadyDown").size());

        db.deleteVideoInfo("1004");
        assertNull(db.getVideoInfo("1004"));
    }

    @Test
    public void anAppRowIsKeptOnceAndListedByItsState() {
        AppBean app = new AppBean();
        app.appId = "a1";
        app.appName = "Weather Now";
        db.addAppInfo(app);
        app.isAlreadyDown = "alreadyDown";
        app.path = "/x/a1.apk";
        db.addAppInfo(app);
        assertEquals(1, db.getAppInfos("all").size());
        assertEquals(1, db.getAppInfos("alreadyDown").size());
        assertEquals("/x/a1.apk", ((AppBean) db.getAppInfos("alreadyDown").get(0)).path);
        db.deleteAppInfo("a1");
        assertEquals(0, db.getAppInfos("all").size());
    }

    @Test
    public void downloadRecordsAreListedUntilReported() {
        DownloadInfo info = new DownloadInfo();
        info.setProgId("1004");
        info.setChannelId("1");
        info.setOptBeginTime(1000L);
        assertTrue(db.addDownloadInfo(info));
        assertTrue(db.updateDownloadEndTime("1004", 2000L));
        List pending = db.getDownloadInfos();
        assertEquals(1, pending.size());
        assertEquals(2000L, ((DownloadInfo) pending.get(0)).getOptEndTime());
        assertEquals(1, db.markDownloadReported(1000L, 2000L));
        assertEquals(0, db.getDownloadInfos().size());
    }
}
