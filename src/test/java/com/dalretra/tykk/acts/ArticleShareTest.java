package com.dalretra.tykk.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.app.AppRun;
import com.dalretra.app.R;
import com.dalretra.tykk.weibo.WbAccountActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ContentServer;
import stubs.weibo.WeiboSignIn;
import unnamed.DataCache;
import unnamed.ImageLoader;
import unnamed.ProgramInfo;
import unnamed.SessionHolder;

/**
 * Articles (TextPage), pictures, comments and sharing, from the app's start through the
 * channels tab's Articles list.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleShareTest {
    static final String PARKS = "City parks reopen";
    static final String BIND_TIP = "This account is not bound yet. Bind it now?";

    /**
     * Each test starts as a new process would: the image cache index is read afresh from the
     * app's new files, and the picture loader's queue holds no earlier test's requests.
     */
    @Before
    public void freshImageLoader() {
        ReflectionHelpers.setStaticField(DataCache.class, "instance", null);
        ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
        ImageLoader.loader = null;
    }

    /** Opens the named article from the channels tab's Articles list and waits for its comment count. */
    static TextPage openArticle(String name) throws Exception {
        MainView main = AppRun.startToMain();
        ChannelActivity channels = SearchMineTest.tab(main, R.id.pd, ChannelActivity.class);
        // the first channel's recommended programs come with its page
        assertTrue(AppRun.until(() -> AppRun.screen(channels.getWindow().getDecorView()).contains("Morning Bulletin"), 8000));
        channels.findViewById(5).performClick();
        ListView list = channels.listRefreshView;
        assertTrue("articles", AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 5000));
        ListAdapter ad = list.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            if (ad.getItem(i) instanceof ProgramInfo && name.equals(((ProgramInfo) ad.getItem(i)).title)) {
                list.performItemClick(null, i, i);
            }
        }
        assertTrue(AppRun.until(() -> shadowOf(channels).peekNextStartedActivity() != null, 8000));
        TextPage page = AppRun.follow(channels, TextPage.class);
        assertNotNull(page);
        ContentServer server = AppRun.server();
        AppRun.until(() -> count(server, "<WeiBoNumRequest>") > 0, 5000);
        AppRun.until(() -> false, 500);
        return page;
    }

    /** How many requests the server received that hold the given text. */
    static int count(ContentServer server, String part) {
        int n = 0;
        for (ContentServer.Request r : server.requests()) {
            n += r.toString().contains(part) ? 1 : 0;
        }
        return n;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Hands the result that child finished with back to the activity that started it. */
    static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps the bind dialog's button and follows the account screen it opens. */
    static WbAccountActivity bind(TextPage page) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.until(() -> shadowOf(page).peekNextStartedActivity() != null, 3000));
        return AppRun.follow(page, WbAccountActivity.class);
    }

    /** Taps the share bar's button and follows what it starts. */
    static <T extends Activity> T share(TextPage page, int button, Class<T> type) throws Exception {
        page.findViewById(button).performClick();
        return AppRun.follow(page, type);
    }

    static commentAddActivity send(commentAddActivity add, String text) {
        if (text != null) {
            ((EditText) add.findViewById(R.id.comment_add_text)).setText(text);
        }
        add.findViewById(R.id.comment_add_send).performClick();
        AppRun.until(() -> add.isFinishing() || add.findViewById(R.id.comment_add_send).isEnabled(), 5000);
        return add;
    }

    static void fling(Activity a, float fromX, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        float[][] steps = {{fromX, 200}, {(fromX + toX) / 2, (200 + toY) / 2}, {toX, toY}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], steps[i][0], steps[i][1], 0);
            a.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void articleShowsTextGalleryAndRelatedItemsAndIsSavedAsFavourite() throws Exception {
        TextPage page = openArticle(PARKS);
        String screen = AppRun.screen(page.getWindow().getDecorView());
        assertTrue(screen, screen.contains(PARKS + "\n2024-05-02\n1/2\nThree parks open their gates again."
                + "After a winter of work, the three riverside parks open again this weekend with new paths and benches."
                + "\nOpening hours run from six in the morning until ten at night.\nThe east gate\n"));
        assertEquals(2, page.gallery.getAdapter().getCount());
        // related items: the programs the channels tab's first channel recommends
        ViewGroup related = page.findViewById(R.id.prog_push);
        assertTrue(AppRun.screen(related), AppRun.screen(related).startsWith("Morning Bulletin\nThe first news of the day, live.\n"));
        assertEquals(8, related.getChildCount());
        page.gallery.setSelection(1);
        AppRun.until(() -> text(page, R.id.text_page).equals("2/2"), 2000);
        assertEquals("New benches by the river", text(page, R.id.text_text));

        page.favoriteButton.performClick();
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        page.favoriteButton.performClick();
        assertEquals("Already in favorites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picturesGoForwardAndBackByButtonAndSwipeAndClose() throws Exception {
        TextPage page = openArticle(PARKS);
        page.gallery.performItemClick(page.gallery.getChildAt(0), 0, 0);
        PictureActivity pic = AppRun.follow(page, PictureActivity.class);
        assertEquals(PARKS, text(pic, R.id.text_head));
        assertTrue("picture shown", AppRun.until(() -> pic.firstImage.getDrawable() != null, 3000));
        assertEquals("1/2", pic.pageCount.getText().toString());
        assertFalse(pic.prevButton.isEnabled());
        pic.nextButton.performClick();
        assertEquals("2/2", pic.pageCount.getText().toString());
        assertFalse(pic.nextButton.isEnabled());
        pic.nextButton.performClick();
        assertEquals("2/2", pic.pageCount.getText().toString());
        pic.prevButton.performClick();
        assertEquals("1/2", pic.pageCount.getText().toString());
        // a swipe to the left shows the next picture, one to the right the previous one
        fling(pic, 280, 40, 210);
        assertEquals("2/2", pic.pageCount.getText().toString());
        assertTrue("next picture shown", AppRun.until(() -> pic.secondImage.getDrawable() != null, 3000));
        fling(pic, 40, 280, 210);
        assertEquals("1/2", pic.pageCount.getText().toString());
        // a mostly vertical swipe changes nothing
        fling(pic, 200, 100, 420);
        assertEquals("1/2", pic.pageCount.getText().toString());
        pic.rightButton.performClick();
        assertTrue(pic.isFinishing());
    }

    @Test
    public void commentsShowNewestFirstAndAWrittenOneIsAdded() throws Exception {
        TextPage page = openArticle(PARKS);
        assertEquals(View.VISIBLE, page.findViewById(R.id.comment_on).getVisibility());
        // the badge counts the same comments that the list shows
        assertTrue(AppRun.until(() -> text(page, R.id.text_prompt).equals("2"), 3000));
        page.findViewById(R.id.comment_on).performClick();
        commentActivity comments = AppRun.follow(page, commentActivity.class);
        ListView list = comments.findViewById(R.id.comment_list);
        assertTrue(AppRun.until(() -> list.getAdapter() != null, 5000));
        String shown = AppRun.screen(list);
        assertTrue(shown, shown.matches("13800000002  2024-05-02 18:40\nWill the east gate be open at night too\\?\n"
                + "13800000001  2024-05-02 09:12\nThe new benches by the river are lovely.\n"));

        comments.findViewById(R.id.comment_write).performClick();
        commentAddActivity add = send(AppRun.follow(comments, commentAddActivity.class), "  Lovely walk today  ");
        assertEquals("Lovely walk today", shadowOf(add).getResultIntent().getStringExtra("text"));
        returnResult(comments, add);
        assertTrue(AppRun.until(() -> list.getAdapter().getCount() == 3, 5000));
        assertTrue(AppRun.screen(list), AppRun.screen(list).contains("\nLovely walk today\n13800000002"));
    }

    @Test
    public void sharesGoToWeChatAndAfterBindingToSinaWeibo() throws Exception {
        TextPage page = openArticle(PARKS);
        View bar = page.findViewById(R.id.share_account);
        page.findViewById(R.id.shareBt).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        int sent = WXAPIFactory.SENT.size();
        page.findViewById(R.id.share_wx_image).performClick();
        assertEquals(sent + 1, WXAPIFactory.SENT.size());
        WXTextObject wx = (WXTextObject) WXAPIFactory.SENT.get(sent).b.mediaObject;
        assertEquals(PARKS + "\r\nThree parks open their gates again.", wx.text);
        assertEquals(View.GONE, bar.getVisibility());

        // no Sina token: the bind dialog leads to the account screen, which binds on its stand-in
        page.findViewById(R.id.share_sina_image).performClick();
        assertEquals(BIND_TIP, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        WbAccountActivity accounts = bind(page);
        assertEquals("Sina Weibo: not bound", text(accounts, R.id.wb_sina_state));
        accounts.findViewById(R.id.wb_sina_bt).performClick();
        assertEquals("Sina Weibo: bound", text(accounts, R.id.wb_sina_state));
        assertEquals("Unbind", text(accounts, R.id.wb_sina_bt));
        accounts.findViewById(R.id.wb_account_back).performClick();
        returnResult(page, accounts);
        assertEquals(Boolean.TRUE, page.findViewById(R.id.share_sina_image).getTag());

        commentAddActivity add = share(page, R.id.share_sina_image, commentAddActivity.class);
        assertEquals(PARKS + " Three parks open their gates again.", text(add, R.id.comment_add_text));
        int posts = WeiboSignIn.POSTS.size();
        send(add, null);
        assertEquals("sina: " + PARKS + " Three parks open their gates again.", WeiboSignIn.POSTS.get(posts));
        returnResult(page, add);
        assertEquals(Boolean.TRUE, page.findViewById(R.id.share_sina_image).getTag());
    }

    @Test
    public void shareBarOffersASiteOnlyWhileItsTokenIsBound() throws Exception {
        TextPage page = openArticle(PARKS);
        // QQ without a token: the bind dialog, and the bar stays open behind it
        page.findViewById(R.id.shareBt).performClick();
        page.findViewById(R.id.share_qq_image).performClick();
        assertEquals(BIND_TIP, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(Boolean.FALSE, page.findViewById(R.id.share_qq_image).getTag());
        assertEquals(View.VISIBLE, page.findViewById(R.id.share_account).getVisibility());
        WbAccountActivity accounts = bind(page);
        accounts.findViewById(R.id.wb_qq_bt).performClick();
        assertEquals("QQ Weibo: bound", text(accounts, R.id.wb_qq_state));
        assertEquals("Sina Weibo: not bound", text(accounts, R.id.wb_sina_state));
        accounts.finish();
        returnResult(page, accounts);

        // with the token the share screen opens for QQ; once unbound, its post is refused
        commentAddActivity add = share(page, R.id.share_qq_image, commentAddActivity.class);
        assertEquals("QQ Weibo", text(add, R.id.comment_add_head));
        accounts.findViewById(R.id.wb_qq_bt).performClick();
        assertEquals("QQ Weibo: not bound", text(accounts, R.id.wb_qq_state));
        send(add, null);
        assertFalse(add.isFinishing());
        assertEquals("Sending failed, please try again", ShadowToast.getTextOfLatestToast());
        shadowOf(page).receiveResult(add.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals(Boolean.FALSE, page.findViewById(R.id.share_qq_image).getTag());
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        page.findViewById(R.id.share_qq_image).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != first);
        assertEquals(null, AppRun.follow(page, commentAddActivity.class));
    }

    @Test
    public void commentRulesNoCountExpiredSessionAndEmptyText() throws Exception {
        TextPage page = openArticle("Riverside market guide");
        // no comments: the badge is hidden and the list says so
        assertTrue(AppRun.until(() -> page.findViewById(R.id.text_prompt).getVisibility() == View.GONE, 3000));
        // an expired session is renewed and the list asked again
        SessionHolder.getInstance().sessionId = "expired";
        page.findViewById(R.id.comment_on).performClick();
        commentActivity comments = AppRun.follow(page, commentActivity.class);
        assertTrue(AppRun.until(() -> text(comments, R.id.comment_state).equals("No comments yet."), 5000));
        assertEquals(2, count(AppRun.server(), "<WeiBoListRequest><name>Riverside"));
        // an empty comment is not sent
        comments.findViewById(R.id.comment_write).performClick();
        commentAddActivity add = AppRun.follow(comments, commentAddActivity.class);
        send(add, "   ");
        assertEquals("Write here", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(AppRun.server(), "<WeiBoCommentRequest><name>Riverside"));
        assertFalse(add.isFinishing());
    }
}
