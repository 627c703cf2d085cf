/*
 * Checks the main screen's store tab: paging through all store items, retry after an error,
 * tapping an item while the payment is unpaid or paid, and the support button. store() finds the
 * StoreFragment as the nav host's primary navigation fragment. shown compares only the view's own
 * visibility.
 */
package server.instamarket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import com.dorteren.smartinsta.Activity.MainActivity;
import com.dorteren.smartinsta.Fragment.StoreFragment;
import org.junit.Test;
import org.robolectric.Robolectric;
import payment.PaymentGateway;

public class MainScreenTest extends AppTestCase {
    private MainActivity main;

    private StoreFragment store() {
        main = Robolectric.setupActivity(MainActivity.class);
        return (StoreFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private StoreFragment loaded() {
        logIn();
        StoreFragment f = store();
        await(() -> f.adapter.getItemCount() > 0);
        return f;
    }

    private boolean shown(StoreFragment f, int id) {
        return f.findCachedView(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void storeListsAllPages() {
        StoreFragment f = loaded();
        RecyclerView list = (RecyclerView) f.findCachedView(R.id.rv_list);
        // Each round scrolls far down to show the loading footer, until 5 items have arrived and
        // no footer remains.
        await(() -> { list.scrollBy(0, 9999); return f.adapter.getItemCount() == 5 && !f.adapter.isLoadingAdded; });
        // settle then gives any further page time to arrive, so the count of 5 shows the list has
        // stopped.
        settle();
        assertEquals(5, f.adapter.getItemCount());
        assertEquals(R.id.first_fragment, MainActivity.navController.getCurrentDestination().getId());
        assertSame(main.findViewById(R.id.bottom_bar), MainActivity.bottomBar);
        assertEquals("1,000,000 credit", f.adapter.getItem(4).getTitle());
        assertTrue(f.isLastPage);
        assertFalse(shown(f, R.id.tv_no_item));
    }

    @Test
    public void errorShowsRetryWhichLoadsAgain() {
        logIn();
        offline();
        StoreFragment f = store();
        await(() -> shown(f, R.id.tv_again));
        assertTrue(shown(f, R.id.tv_error));
        pointAt(backend.url());
        f.findCachedView(R.id.tv_again).performClick();
        await(() -> f.adapter.getItemCount() > 0);
        assertFalse(shown(f, R.id.tv_error) || shown(f, R.id.tv_again));
    }

    private void tap(StoreFragment f) {
        ((RecyclerView) f.findCachedView(R.id.rv_list)).getChildAt(0).performClick();
    }

    @Test
    public void unpaidTapBuysNothing() {
        StoreFragment f = loaded();
        tap(f);
        // While PaymentGateway is unpaid the tap fails at once: no loading dialog, the pay_fail
        // toast, and after settling the credit is still 12500.
        assertFalse(main.loadingDialog.dialog.isShowing());
        assertEquals(main.getString(R.string.pay_fail), getTextOfLatestToast());
        settle();
        assertEquals(12500, backend.credit(Backend.SEED_MOBILE));
    }

    @Test
    public void paidTapAddsItemCredit() {
        StoreFragment f = loaded();
        PaymentGateway.setPaid(true);
        tap(f);
        // A paid tap must raise the seeded user's credit from 12500 to 62500 and leave no loading
        // dialog.
        await(() -> backend.credit(Backend.SEED_MOBILE) == 62500);
        assertFalse(main.loadingDialog.dialog.isShowing());
    }

    @Test
    public void supportOpensChatOrSaysNoApp() {
        View support = store().findCachedView(R.id.ll_support);
        support.performClick();
        assertEquals("tg", shadowOf(main).getNextStartedActivity().getData().getScheme());
        // checkActivities(true) makes Robolectric refuse intents that no activity resolves, so the
        // second click finds no chat app and must show the not-installed toast.
        shadowOf(main.getApplication()).checkActivities(true);
        support.performClick();
        assertEquals(main.getString(R.string.telegram_not_install_error_message), getTextOfLatestToast());
    }
}
