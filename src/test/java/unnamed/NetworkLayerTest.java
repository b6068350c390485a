package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalretra.app.AppRun;
import com.dalretra.tykk.wonhot.network.LoginClient;
import com.dalretra.tykk.wonhot.network.SessionRequest;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ContentServer;

/**
 * The request layer against the stand-in content server, driven as the app drives it: a request
 * key and a RequestCallback queued on NetSender2, whose worker thread runs handleRequest and hands
 * the parsed result to the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    /** A screen's side of a request: the arguments it hands over and the result it gets. */
    static final class Call implements RequestCallback {
        final Object[] params;
        volatile boolean done;
        volatile Object result;

        Call(Object... params) {
            this.params = params;
        }

        @Override
        public void onMessage2(String message) {
        }

        @Override
        public void onResult(Object obj) {
            result = obj;
            done = true;
        }

        @Override
        public Object[] getExtraObjects() {
            return params;
        }
    }

    private ContentServer server;
    private NetSender2 sender;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        Application app = RuntimeEnvironment.getApplication();
        sender = new NetSender2(app);
        PageCache.clearAll();
        UserInfo.getInstance().userId = null;
    }

    /** Queues the request as the screens do and waits for its result. */
    private Object request(int key, Object... params) {
        Call call = new Call(params);
        NetSender2.callback = call;
        sender.send(key, call);
        assertTrue("no result for request " + key, AppRun.until(() -> call.done, 30000));
        return call.result;
    }

    private Object login() {
        return request(4, Constants.loginPath);
    }

    private List<ContentServer.Request> since(int from) {
        List<ContentServer.Request> all = server.requests();
        return all.subList(from, all.size());
    }

    private static String url(ContentServer server, String path) {
        return "http://127.0.0.1:" + server.port() + "/" + path;
    }

    @Test
    public void loginFillsTheSessionAndTheEpgLoadsWithIt() {
        int from = server.requests().size();
        Object reply = login();
        assertTrue("login result " + reply, reply instanceof LoginClient);
        SessionHolder session = SessionHolder.getInstance();
        assertNotNull(session.sessionId);
        assertEquals(0, UserInfo.getInstance().retCode);
        assertEquals("0,1", UserInfo.getInstance().userLevel);
        assertEquals(url(server, "epg/epg.xml"), session.epgUrl);
        assertEquals("epg.portal.example", LoginClient.domainName);
        assertEquals("300001", Constants.appId);
        ContentServer.Request sent = since(from).get(0);
        assertTrue(sent.body, sent.body.startsWith("<?xml") && sent.body.contains("<LoginRequest>")
                && sent.body.contains("<bindID>" + UserInfo.getInstance().bindId + "</bindID>"));

        from = server.requests().size();
        Object epg = request(0);
        assertNotNull("EPG result", epg);
        ContentServer.Request get = since(from).get(0);
        assertEquals("GET /epg/epg.xml", get.method + " " + get.path);
        assertEquals("the login's session goes with later requests", session.sessionId, get.sessionId);
        assertEquals("1234", EpgGuide.password);
        assertEquals(7, EpgGuide.channels.length);
        assertEquals("sy", EpgGuide.channels[0].channelIconUrl);
        ChannelInfo news = EpgGuide.channels[1];
        assertEquals("1", news.channelId);
        assertEquals("News", news.name);
        assertEquals("news", news.channelIconUrl);
        assertEquals(5, news.subs.size()); // two sub-categories, then three program rows
        assertEquals("Headlines", ((ChannelTab) news.subs.get(0)).label);
        assertEquals(3, news.progs.size());
        assertEquals("Morning Bulletin", news.progs.get(0).name);
        assertEquals(3, EpgGuide.dynChannels.length);
        assertEquals("On Demand", EpgGuide.dynChannels[1].name);
        assertEquals(2, EpgGuide.dynChannels[1].pos);
    }

    @Test
    public void channelAndSearchPagesGoOnToPageTwo() throws Exception {
        login();
        int from = server.requests().size();
        Object first = request(1, url(server, "epg/channel.xml?id=1"));
        assertTrue("channel result " + first, first instanceof ChannelInfo);
        ChannelInfo page1 = (ChannelInfo) first;
        assertEquals("1", page1.channelId);
        assertEquals("News", page1.name);
        assertEquals(1, page1.curr);
        assertEquals(2, page1.total);
        assertEquals(3, page1.progs.size());
        assertNull(page1.lastUrl);
        assertEquals(SessionHolder.getInstance().sessionId, since(from).get(0).sessionId);
        from = server.requests().size();
        assertEquals("News", ((ChannelInfo) request(1, url(server, "epg/channel.xml?id=1"))).name);
        assertEquals("a page read once comes from the cache", from, server.requests().size());
        request(12, url(server, "epg/channel.xml?id=1"));
        assertEquals("request 12 always asks the server", from + 1, server.requests().size());

        ChannelInfo page2 = (ChannelInfo) request(12, page1.nextUrl);
        assertEquals(2, page2.curr);
        assertEquals(1, page2.progs.size());
        assertNotEquals(page1.progs.get(0).name, page2.progs.get(0).name);
        assertEquals(url(server, "epg/channel.xml?id=1"), page2.lastUrl);
        assertNull(page2.nextUrl);

        Slot hits = (Slot) request(14, "the", "1");
        Slot more = (Slot) request(14, "the", "2");
        assertTrue("pages " + hits.slotType, hits.slotType >= 2);
        assertEquals(1, hits.slotStatus);
        assertEquals(2, more.slotStatus);
        assertEquals(5, hits.slotItems.size());
        assertTrue(more.slotItems.size() > 0);
        assertNotEquals(((ProgramInfo) hits.slotItems.get(0)).id, ((ProgramInfo) more.slotItems.get(0)).id);
        ContentServer.Request post = server.requests().get(server.requests().size() - 1);
        assertTrue(post.body, post.body.contains("<page>2</page><key>the</key>"));
        assertEquals(SessionHolder.getInstance().sessionId, post.sessionId);

        Slot marked = (Slot) request(14, "news & <weather>", "1");
        assertNotNull("a term with markup characters is answered", marked);
        post = server.requests().get(server.requests().size() - 1);
        assertTrue(post.body, post.body.contains("<key>news &amp; &lt;weather&gt;</key>"));
    }

    @Test
    public void serverDownGivesNoResultAndNoCrash() throws Exception {
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        String before = System.getProperty("tykk.server");
        System.setProperty("tykk.server", "127.0.0.1:" + closed);
        try {
            SessionHolder.getInstance().epgUrl = "http://epg.portal.example/epg/epg.xml";
            assertNull(login());
            assertNull(request(0));
            assertNull(request(1, "http://epg.portal.example/epg/channel.xml?id=1"));
            assertNull(request(14, "news", "1"));
            assertNull(SessionRequest.requestSession(RuntimeEnvironment.getApplication()));
        } finally {
            System.setProperty("tykk.server", before);
        }
    }

    @Test
    public void aDownloadCutShortLeavesNoFile() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cut.png");
        try (ServerSocket s = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket c = s.accept()) {
                    c.getInputStream().read(new byte[4096]);
                    c.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1388\r\n0123456789".getBytes("UTF-8"));
                } catch (IOException e) {
                    // the test fails on the file below
                }
            }).start();
            NetAccessHelper.downloadFile("http://127.0.0.1:" + s.getLocalPort() + "/files/img/red.png", target.getPath());
        }
        assertFalse("10 of 5000 bytes kept as the file", target.exists());
    }

    @Test
    public void nonXmlAnswersGiveNoContent() throws Exception {
        login();
        int from = server.requests().size();
        ChannelInfo playlist = (ChannelInfo) request(1, url(server, "files/video/sample.m3u8"));
        assertNull("an empty channel", playlist.progs);
        assertTrue(playlist.subs.isEmpty());
        assertNull(playlist.channelId);
        assertEquals("asked twice, nothing cached", 2, since(from).size());
        assertNull(PageCache.getInstance().getData("127.0.0.1:" + server.port() + "/files/video/sample.m3u8"));
        assertNull("unknown item (retCode 1)", request(1, url(server, "epg/channel.xml?id=99")));
        assertNull(request(2, url(server, "files/img/red.png")));
    }

    @Test
    public void retCode102FetchesANewSessionForTheSameUser() throws Exception {
        login();
        UserInfo.getInstance().userId = "user-4711";
        SessionHolder.getInstance().sessionId = "expired";
        int from = server.requests().size();
        assertNull("the refused page gives nothing", request(1, url(server, "epg/channel.xml?id=2")));
        List<ContentServer.Request> sent = since(from);
        assertEquals("expired", sent.get(0).sessionId);
        ContentServer.Request renew = sent.get(1);
        assertTrue(renew.body, renew.body.contains("<SessionRequest>"));
        assertTrue("the session keeps the user: " + renew.body, renew.body.contains("<uID>user-4711</uID>"));
        String fresh = SessionHolder.getInstance().sessionId;
        assertNotNull(fresh);
        assertNotEquals("expired", fresh);

        ChannelInfo sports = (ChannelInfo) request(1, url(server, "epg/channel.xml?id=2"));
        assertEquals("Sports", sports.name);
        assertEquals(fresh, server.requests().get(server.requests().size() - 1).sessionId);

        SessionHolder.getInstance().sessionId = "expired";
        Slot refused = (Slot) request(14, "news", "1");
        assertEquals("a search answered 102 in its body is empty", 0, refused.slotItems.size());
        assertNotEquals("expired", SessionHolder.getInstance().sessionId);
    }
}
