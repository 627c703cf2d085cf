/*
 * Exercises StoreActivity under Robolectric against the test backend. It covers how the credit
 * line is fetched, reused or shown as Unknown, paging and the retry and empty states of the item
 * list, the support link, both payment outcomes, the payment return link, and the billing helper
 * through a result and destroy. Outcomes are chosen with the static PaymentGateway.paid flag.
 * MyApplication's companion credit and logger are static as well, so what one activity sets is
 * seen by the next one opened in the same test.
 */
package server.instamarket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.data.LocalStorage;
import backend.Backend;
import billing.BillingHelper;
import com.dorteren.smartinsta.Activity.*;
import com.dorteren.smartinsta.MyApplication;
import org.junit.Test;
import org.robolectric.Robolectric;
import payment.PaymentGateway;

public class StoreActivityTest extends AppTestCase {
    private static StoreActivity open() {
        return Robolectric.setupActivity(StoreActivity.class);
    }

    private static String credit(StoreActivity a) {
        return ((TextView) a.findViewById(R.id.tv_credit)).getText().toString();
    }

    private static void tap(StoreActivity a) {
        RecyclerView list = a.findViewById(R.id.rv_list);
        // Rows appear only after the item list has loaded, so the test waits for the first row
        // before clicking it.
        await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
    }

    @Test
    public void creditIsFetchedKeptOrUnknown() {
        var storage = logIn();
        var fetched = open();
        await(() -> MyApplication.Companion.getCredit() != null);
        assertEquals("12500", MyApplication.Companion.getCredit());
        // With the backend unreachable, a second activity still shows the cached value, formatted
        // with grouping: 12500 becomes "12,500 Toman".
        offline();
        var known = open();
        settle();
        assertEquals("Your credit: 12,500 Toman", credit(fetched));
        assertEquals(credit(fetched), credit(known));
        // Once the cache is cleared while offline, nothing is left to show, so the label falls
        // back to Unknown.
        MyApplication.Companion.setCredit(null);
        var failed = open();
        await(() -> credit(failed).equals("Unknown"));
        pointAt(backend.url());
        // Back online, but any token the backend did not issue gets a 401 from Backend.caller, so
        // the label is Unknown again.
        storage.setAccessToken("");
        var refused = open();
        await(() -> credit(refused).equals("Unknown"));
    }

    @Test
    public void itemsLoadPageByPage() {
        logIn();
        var a = open();
        RecyclerView list = a.findViewById(R.id.rv_list);
        // Each poll scrolls to the last row, which can pull the next page. With Backend's
        // PAGE_SIZE of 2, five items need pages 1 to 3 (2+2+1), and last_page is (5+2-1)/2 = 3.
        await(() -> {
            list.scrollToPosition(a.itemAdapter.getItemCount() - 1);
            return a.isRefreshing;
        });
        assertEquals(5, a.itemAdapter.getItemCount());
        assertFalse(a.itemAdapter.isLoadingAdded);
    }

    @Test
    public void failureOffersAgainAndEmptyShowsNoItem() {
        logIn();
        offline();
        var a = open();
        // Offline, the first load fails, so both the error text and the retry button must show.
        await(() -> a.findViewById(R.id.tv_again).isShown() && a.findViewById(R.id.tv_error).isShown());
        pointAt(backend.url());
        // Page 9 is past last_page. Backend.page still answers 200 with an empty data array, which
        // the activity must show as no items.
        a.currentPage = 9;
        a.findViewById(R.id.tv_again).performClick();
        await(() -> a.findViewById(R.id.tv_no_item).isShown());
        assertFalse(a.findViewById(R.id.tv_error).isShown());
    }

    @Test
    public void supportOpensChatOrToasts() {
        var a = open();
        a.findViewById(R.id.ll_support).performClick();
        assertEquals("tg://resolve?domain=example_helpdesk", shadowOf(a).getNextStartedActivity().getDataString());
        // With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
        // resolves the intent. The second click must turn that into the toast.
        shadowOf(a.getApplication()).checkActivities(true);
        a.findViewById(R.id.ll_support).performClick();
        assertEquals("Telegram is not installed", getTextOfLatestToast());
    }

    @Test
    public void unpaidItemShowsPayFailed() {
        String token = logIn().getToken();
        var a = open();
        tap(a);
        // With paid left false, the gateway stub reports the payment unpaid, so pay_fail shows and
        // the stored token stays as logIn left it.
        assertEquals(a.getString(R.string.pay_fail), getTextOfLatestToast());
        assertEquals(token, new LocalStorage(a).getToken());
    }

    @Test
    public void paidItemOpensPaymentCheck() {
        logIn();
        PaymentGateway.setPaid(true);
        // The logger is static and may still be set from an earlier test, so paymentStarted is
        // reset before the await depends on it.
        MyApplication.logger.paymentStarted = false;
        var a = open();
        tap(a);
        await(() -> MyApplication.logger.paymentStarted);
        Intent check = shadowOf(a).getNextStartedActivity();
        assertEquals(CheckPaymentActivity.class.getName(), check.getComponent().getClassName());
        assertTrue(check.hasExtra("token") && check.hasExtra("tracking_code"));
        // Backend.transaction adds the item's amount to the seeded user's credit, so this checks
        // that the paid purchase reached the backend.
        assertEquals(62500, backend.credit(Backend.SEED_MOBILE));
    }

    @Test
    public void unpaidReturnLinkShowsPayFailed() {
        logIn();
        var link = new Intent(Intent.ACTION_VIEW, Uri.parse("return://store_payment"));
        // The return link is the launch intent here. The DeepLinkResolver stub answers with the
        // current PaymentGateway.paid, and the toast must be pay_fail.
        var a = Robolectric.buildActivity(StoreActivity.class, link).setup().get();
        assertEquals(StoreActivity.class.getName(), a.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertEquals(a.getString(R.string.pay_fail), getTextOfLatestToast());
        await(() -> a.itemAdapter.getItemCount() > 0);
    }

    @Test
    public void resultsAndDestroyWithBillingHelper() {
        var req = new Intent();
        var helper = new BillingHelper(1001);
        // Runs once with no helper and once with one. Each run must survive a result for request
        // 1001 (resultCode -1 is RESULT_OK), and destroy must clear the helper.
        for (var h : new BillingHelper[] {null, helper}) {
            var c = Robolectric.buildActivity(StoreActivity.class).setup();
            c.get().setBillingHelper(h);
            c.get().startActivityForResult(req, 1001);
            shadowOf(c.get()).receiveResult(req, -1, null);
            c.destroy();
            assertNull(c.get().getBillingHelper());
        }
        // The stub answers false only once dispose has run, so destroy must have disposed the
        // helper, not merely dropped it.
        assertFalse(helper.handleActivityResult(1001, -1, null)); // disposed
    }
}
