/*
 * Checks the paged order and referral lists: the first page, loading every page by scrolling, the
 * empty state, and the error with its again button. shown uses isShown, so a view counts only when
 * it and all its ancestors are visible.
 */
package server.instamarket;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.data.LocalStorage;
import com.dorteren.smartinsta.Activity.*;
import org.junit.Test;
import org.robolectric.*;

public class ListsTest extends AppTestCase {
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    private static void awaitError(Activity a) {
        await(() -> shown(a, R.id.tv_error) && shown(a, R.id.tv_again));
    }

    private static void loadAll(PagingActivity<?> a) {
        RecyclerView list = a.findViewById(R.id.rv_list);
        // Each round scrolls to the last position, bringing the loading footer into view so the
        // next page is asked for, until isRefreshing is true; the footer and the loading view must
        // then be gone.
        await(() -> {
            list.scrollToPosition(a.adapter.getItemCount() - 1);
            return a.isRefreshing;
        });
        assertFalse(a.adapter.isLoadingAdded || shown(a, R.id.loadingView));
    }

    private static ReferralActivity referrals() {
        var i = new Intent(RuntimeEnvironment.getApplication(), ReferralActivity.class).putExtra("referral_code", "REF100");
        return Robolectric.buildActivity(ReferralActivity.class, i).setup().get();
    }

    @Test
    public void ordersLoadPageByPage() {
        logIn();
        // Only created at first, so the first page can be checked before the activity is started,
        // shown and scrolled.
        var c = Robolectric.buildActivity(OrdersActivity.class).create();
        var a = c.get();
        await(() -> a.adapter.getItemCount() > 0);
        // Position 2 is the loading footer, so the first page holds 2 orders; after all pages have
        // loaded the list has 3.
        assertEquals(R.layout.item_loading, a.adapter.getItemViewType(2));
        c.start().resume().visible();
        loadAll(a);
        assertEquals(3, a.adapter.getItemCount());
    }

    @Test
    public void referralsShowCountAndUsers() {
        logIn();
        var a = referrals();
        loadAll(a);
        assertEquals("Invited persons: 3", ((TextView) a.findViewById(R.id.tv_invited_counts)).getText().toString());
        assertEquals("Carol White", a.adapter.getItem(2).getName());
    }

    @Test
    public void noOrdersShowsNoItem() {
        // Only this number's token is stored, without setLoggedIn, and the expected result is the
        // no-item view.
        new LocalStorage(RuntimeEnvironment.getApplication()).setAccessToken("Bearer " + backend.tokenFor("09120000002"));
        var a = Robolectric.setupActivity(OrdersActivity.class);
        await(() -> shown(a, R.id.tv_no_item));
        assertFalse(shown(a, R.id.tv_error) || shown(a, R.id.loadingView));
    }

    @Test
    public void failedListsShowErrorAndAgainReloads() {
        // With no login stored, the list still has to end in the error view.
        awaitError(Robolectric.setupActivity(OrdersActivity.class)); // not logged in
        logIn();
        offline();
        awaitError(referrals());
        var a = Robolectric.setupActivity(OrdersActivity.class);
        awaitError(a);
        // Back online, the again button must reload the list.
        pointAt(backend.url());
        a.findViewById(R.id.tv_again).performClick();
        loadAll(a);
        assertFalse(shown(a, R.id.tv_error) || shown(a, R.id.tv_again));
    }
}
