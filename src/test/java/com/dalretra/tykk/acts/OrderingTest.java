package com.dalretra.tykk.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.app.AppRun;
import com.dalretra.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ContentServer;

/**
 * Ordering paid programs from the app's start: the order screen, the account screen's
 * order list, unsubscribing, and a purchase the billing stand-in was told is paid. The film
 * (Film ticket, 2 per view) is never paid here; the series (Monthly pass, 10) is paid by the tests
 * that need it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderingTest {

    private MainView main;
    private HotKeySearchActivity search;
    private NewSublistActivity results;

    /** From the app's start: searches for key on the search tab. */
    private void searchFor(String key) throws Exception {
        main = AppRun.startToMain();
        main.findViewById(R.id.ss).performClick();
        search = (HotKeySearchActivity) main.getLocalActivityManager().getCurrentActivity();
        search.keywordInput.setText(key);
        search.findViewById(R.id.search).performClick();
        assertTrue(AppRun.until(() -> shadowOf(search).peekNextStartedActivity() != null, 10000));
        results = AppRun.follow(search, NewSublistActivity.class);
    }

    /** Taps the result row showing name; returns the screen the search then opens. */
    private Intent tap(String name) {
        View row = find(results.getWindow().getDecorView(), name);
        while (row.getId() != R.id.sublist_click) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue("nothing opened for " + name,
                AppRun.until(() -> shadowOf(search).peekNextStartedActivity() != null, 10000));
        return shadowOf(search).peekNextStartedActivity();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean sent(String method, String part) throws Exception {
        for (ContentServer.Request r : AppRun.server().requests()) {
            if (r.body.contains("<method>" + method + "</method>") && r.body.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static String billingUser() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("uid", 0).getString("uid", null);
    }

    /** The more tab's account entry, after the series' monthly pass was declared paid. */
    private PersonalSettings openAccount() throws Exception {
        ContentServer.setPaid(billingUser(), "p1");
        main.findViewById(R.id.gd).performClick();
        Activity more = main.getLocalActivityManager().getCurrentActivity();
        more.findViewById(R.id.layout_personal_settings).performClick();
        return AppRun.follow(more, PersonalSettings.class);
    }

    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(AppRun.screen(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    @Test
    public void orderingAFilmSendsTheOrderAndTheUnpaidAnswerLeavesItLocked() throws Exception {
        searchFor("film");
        Intent next = tap("The Lighthouse Keeper");
        SubcribeActivity order = AppRun.follow(search, SubcribeActivity.class);
        assertNotNull("opened " + next.getComponent(), order);
        String screen = AppRun.screen(order.getWindow().getDecorView());
        assertTrue(screen, screen.contains("2 yuan") && screen.contains("10 yuan"));

        order.findViewById(R.id.order).performClick();
        assertTrue(AppRun.until(() -> "Payment not completed; the order is unpaid."
                .equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(sent("pay", "<productId>p2</productId><contentId>3001</contentId>"));
        assertFalse(order.isFinishing());

        next = tap("The Lighthouse Keeper");
        assertEquals(SubcribeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theAccountScreenListsTheOrdersTheServerHolds() throws Exception {
        main = AppRun.startToMain();
        PersonalSettings account = openAccount();
        assertTrue(AppRun.until(() -> account.orderList.getAdapter() != null, 10000));
        assertTrue(sent("query", "<token>"));
        String shown = rows(account.orderList);
        assertTrue(shown, shown.contains("Monthly pass\nMonthly: 10.0元/月\nOrdered: "));
        assertTrue(shown, shown.contains("\nUnsubscribe\n"));
    }

    @Test
    public void unsubscribingSendsItAndTheListNoLongerOffersIt() throws Exception {
        main = AppRun.startToMain();
        PersonalSettings account = openAccount();
        assertTrue(AppRun.until(() -> account.orderList.getAdapter() != null, 10000));
        ListAdapter listed = account.orderList.getAdapter();
        for (int i = 0; i < listed.getCount(); i++) {
            View button = listed.getView(i, null, account.orderList).findViewById(R.id.unsubscribe_or_renew);
            if (button.getVisibility() == View.VISIBLE) {
                button.performClick();
                break;
            }
        }
        UnSubscribeActivity confirm = AppRun.follow(account, UnSubscribeActivity.class);
        confirm.findViewById(R.id.unsubscribe).performClick();
        assertTrue(AppRun.until(() -> account.orderList.getAdapter() != listed, 10000));
        assertTrue(sent("unsubscribe", "<productId>p1</productId>"));
        String shown = rows(account.orderList);
        assertTrue(shown, shown.contains("Monthly pass") && shown.contains("Unsubscribed"));
        assertFalse(shown, shown.contains("\nUnsubscribe\n"));
    }

    @Test
    public void theAccountScreenChangesThePasswordLogsOutAndLogsInAgain() throws Exception {
        main = AppRun.startToMain();
        PersonalSettings account = openAccount();
        account.findViewById(R.id.change_password).performClick();
        assertTrue(AppRun.until(() -> "Password changed".equals(ShadowToast.getTextOfLatestToast()), 10000));

        account.logoutButton.performClick();
        assertTrue(AppRun.until(() -> "Logged out".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(sent("logout", "<token>"));
        assertEquals("Log in", account.logoutButton.getText().toString());
        assertEquals(View.GONE, account.orderList.getVisibility());

        account.logoutButton.performClick();
        assertTrue(AppRun.until(() -> account.orderList.getVisibility() == View.VISIBLE, 10000));
        assertEquals("Log out", account.logoutButton.getText().toString());
        assertTrue(rows(account.orderList).contains("Monthly pass"));
    }

    @Test
    public void aPurchaseTheBillingServiceHoldsAsPaidOpensTheProgram() throws Exception {
        searchFor("series");
        ContentServer.setPaid(billingUser(), "p1");
        Intent next = tap("Garden Street");
        assertEquals(TVDetailAct.class.getName(), next.getComponent().getClassName());
    }
}
