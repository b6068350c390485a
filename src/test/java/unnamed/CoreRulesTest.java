package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.IconUnzipper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

/**
 * The rules that the jobs rest on: reading the server's XML, the free-or-paid rule, the transfer
 * encodings of pages and requests, URL escaping, the favourites' duplicate rule and where hosts go.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void nodeTextIsTheElementsOwnTextAndContentIsAllOfIt() throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(utf8("<r><a>x<![CDATA[<y>]]><b>z</b></a><e/></r>")))
                .getDocumentElement();
        Element a = (Element) root.getElementsByTagName("a").item(0);
        Element e = (Element) root.getElementsByTagName("e").item(0);
        assertEquals("x<y>", AppUtils.getNodeText(a));
        assertEquals("x<y>z", AppUtils.getNodeContent(a));
        assertNull("no text child", AppUtils.getNodeText(e));
        assertEquals("", AppUtils.getNodeContent(e));
        assertNull(AppUtils.getNodeText(null));
        assertNull(AppUtils.getNodeContent(null));
    }

    @Test
    public void programIsFreeOnlyAtAZeroPrice() {
        for (String price : new String[] {"0", " 0.00 "}) {
            ProgramInfo p = new ProgramInfo();
            p.price = price;
            assertTrue("price " + price, AppUtils.isFreeProgram(p));
            assertTrue("price " + price, AppUtils.isValid(p));
        }
        for (String price : new String[] {null, "", "2", "0.5", "abc"}) {
            ProgramInfo p = new ProgramInfo();
            p.price = price;
            assertFalse("price " + price, AppUtils.isFreeProgram(p));
            assertFalse("price " + price, AppUtils.isValid(p));
        }
        assertFalse("no program is not free", AppUtils.isValid(null));

        ProgramInfo2 entry = new ProgramInfo2();
        assertTrue(AppUtils.isFreeProgram(entry));
        entry.pLevel = 1;
        assertFalse(AppUtils.isFreeProgram(entry));
    }

    @Test
    public void gzipRoundTripAndPlainOrBase64Bodies() throws IOException {
        byte[] page = utf8("<channel><name>News \u65b0\u95fb</name></channel>");
        byte[] zipped = AppUtils.compress(page);
        assertEquals(0x1f, zipped[0] & 0xff);
        assertArrayEquals(page, AppUtils.decompress(zipped));
        assertNull("not gzip", AppUtils.decompress(page));
        assertNull(AppUtils.decompress(null));
        byte[] broken = zipped.clone();
        broken[2] = 7; // not deflate
        try {
            AppUtils.decompress(broken);
            fail("a broken gzip body throws");
        } catch (IOException expected) {
            // as documented
        }

        assertSame("XML stays as it is", page, AppUtils.decode(page));
        assertSame("gzip stays as it is", zipped, AppUtils.decode(zipped));
        byte[] b64 = android.util.Base64.encode(zipped, android.util.Base64.DEFAULT);
        assertArrayEquals(zipped, AppUtils.decode(b64));
        assertArrayEquals(page, AppUtils.decompress(AppUtils.decode(b64)));
    }

    @Test
    public void encodeUrlEscapesOnlyWhatCannotStandInAUrl() {
        assertEquals("http://h.example/a%20b?k=%E6%96%B0&x=1%2F2#f",
                AppUtils.encodeUrl("http://h.example/a b?k=\u65b0&x=1%2F2#f"));
        assertEquals("a%09%F0%9F%93%BA", AppUtils.encodeUrl("a\t\uD83D\uDCFA"));
        assertNull(AppUtils.encodeUrl(null));
        assertEquals("a b", AppUtils.decode("a+b", "UTF-8"));
        assertEquals("100%", AppUtils.decode("100%", "UTF-8"));
    }

    @Test
    public void favoriteIsSavedOnceByProgramOrAddress() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertFalse(AppUtils.isFavorite("4001", ctx));

        ArticleBean bean = new ArticleBean();
        bean.name = "Garden Street";
        bean.openUrl = "http://127.0.0.1/epg/prog.xml?id=4001";
        bean.progId = "4001";
        long row = AppUtils.saveFavorite(ctx, bean);
        assertTrue("new row id " + row, row > 0);
        assertTrue(AppUtils.isFavorite("4001", ctx));
        assertFalse(AppUtils.isFavorite("4002", ctx));

        ArticleBean samePid = new ArticleBean();
        samePid.title = "Garden Street again";
        samePid.url = "http://127.0.0.1/other";
        samePid.pid = "4001";
        assertEquals(0, AppUtils.saveFavorite(ctx, samePid));

        ArticleBean sameUrl = new ArticleBean();
        sameUrl.title = "Same page";
        sameUrl.url = bean.openUrl;
        sameUrl.token = "4003";
        assertEquals(0, AppUtils.saveFavorite(ctx, sameUrl));
        assertFalse(AppUtils.isFavorite("4003", ctx));

        ArticleBean noTitle = new ArticleBean();
        noTitle.url = "http://127.0.0.1/untitled";
        noTitle.pid = "4005";
        assertEquals("a row needs url and title", -1, AppUtils.saveFavorite(ctx, noTitle));
        assertEquals(-1, AppUtils.saveFavorite(ctx, null));
    }

    @Test
    public void aSavedChannelOrderIsRestoredFromAGuideShorterThanItsCounts() {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("WONHOT_PREF", 0).edit().putString("PREF_KEY_CHANNEL", "2:1;1:1;").commit();
        ChannelInfo one = new ChannelInfo();
        one.channelId = "1";
        ChannelInfo two = new ChannelInfo();
        two.channelId = "2";
        ChannelInfo[][] before = {EpgGuide.channels, EpgGuide.dynChannels, EpgGuide.myChannels};
        try {
            EpgGuide.channels = new ChannelInfo[] {one, two, null}; // a count of three, two channels listed
            EpgGuide.dynChannels = new ChannelInfo[0]; // a dynamic list without a count
            EpgGuide.restoreChannelOrder(ctx);
            assertArrayEquals(new ChannelInfo[] {two, one}, EpgGuide.myChannels);
        } finally {
            EpgGuide.channels = before[0];
            EpgGuide.dynChannels = before[1];
            EpgGuide.myChannels = before[2];
        }
    }

    @Test
    public void iconArchivesUnzipWithTheirFolders() throws IOException {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File zip = new File(dir, "icons.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("extra/"));
            out.putNextEntry(new ZipEntry("extra/readme.txt"));
            out.write(utf8("icons"));
            out.putNextEntry(new ZipEntry("sy_up.png"));
            out.write(utf8("png"));
        }
        IconUnzipper.unzip(zip, dir + "/icons");
        assertTrue(new File(dir, "icons/extra/readme.txt").isFile());
        assertTrue(new File(dir, "icons/sy_up.png").isFile());
    }

    @Test
    public void resolveHostSendsEveryHostToTheServerSettingElsePinnedOrItself() {
        String before = System.getProperty("tykk.server");
        try {
            Constants.hostMap.put("epg.portal.example", "198.51.100.7:8080");
            System.setProperty("tykk.server", " 127.0.0.1:8765 ");
            for (String host : new String[] {"epg.portal.example", "wbsc30.wonhot.mobi", "203.0.113.5",
                    Constants.defaultHostAddress, Constants.fallbackAddress}) {
                assertEquals(host, "127.0.0.1:8765", Constants.resolveHost(host));
            }

            System.clearProperty("tykk.server");
            assertEquals("198.51.100.7:8080", Constants.resolveHost("epg.portal.example"));
            assertEquals("api.example", Constants.resolveHost("api.example"));
            assertNull(Constants.resolveHost(null));
            System.setProperty("tykk.server", " ");
            assertEquals("blank setting counts as unset", "api.example", Constants.resolveHost("api.example"));
        } finally {
            Constants.hostMap.remove("epg.portal.example");
            if (before == null) {
                System.clearProperty("tykk.server");
            } else {
                System.setProperty("tykk.server", before);
            }
        }
    }
}
