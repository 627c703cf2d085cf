/*
 * Opens MainActivity logged in, switches to the profile tab and checks its buttons: edit,
 * transactions, orders, home, referral, support and logout. open() first waits for the store tab's
 * list, then clicks the second bottom-bar item and waits until the profile has its referral code.
 * started() reads and consumes the next started intent, so each check sees only the latest click.
 */
package server.instamarket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import androidx.fragment.app.Fragment;
import app.data.LocalStorage;
import com.dorteren.smartinsta.Activity.*;
import com.dorteren.smartinsta.Fragment.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppTestCase {
    private LocalStorage storage;
    private MainActivity main;
    private ProfileFragment profile;

    private ProfileFragment open() {
        storage = logIn();
        main = Robolectric.setupActivity(MainActivity.class);
        // The store tab's list answers first: its callback needs the tab's views
        await(() -> ((StoreFragment) current()).adapter.getItemCount() > 0);
        MainActivity.bottomBar.getChildAt(1).performClick();
        ProfileFragment f = (ProfileFragment) current();
        await(() -> f.referralCode != null);
        return profile = f;
    }

    private Fragment current() {
        // An always-true await idles the main looper once, letting pending fragment changes run
        // before the nav host's first child is read.
        await(() -> true);
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host).getChildFragmentManager().getFragments().get(0);
    }

    private void click(int id) {
        profile.requireView().findViewById(id).performClick();
    }

    private String started() {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void profileOpensEditTransactionsAndOrders() {
        open();
        // Opening the profile must have stored a gift amount of 5000.
        assertEquals(5000, storage.preferences.getInt("gift_amount", 0));
        click(R.id.ll_edit_profile);
        assertEquals(EditProfileActivity.class.getName(), started());
        click(R.id.ll_transactions);
        assertEquals(TransactionsActivity.class.getName(), started());
        click(R.id.ll_orders);
        assertEquals(OrdersActivity.class.getName(), started());
    }

    @Test
    public void homeGoesBackToStoreTab() {
        open();
        click(R.id.ll_home);
        assertTrue(current() instanceof StoreFragment);
        // Home must also move the bottom bar's selection back to the first item.
        assertTrue(MainActivity.bottomBar.getChildAt(0).isSelected());
        assertFalse(MainActivity.bottomBar.getChildAt(1).isSelected());
    }

    @Test
    public void referralOpensOnlyWithGift() {
        open();
        click(R.id.ll_referral);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ReferralActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("REF100", next.getStringExtra("referral_code"));
        // With the gift amount set to 0, the referral button starts nothing.
        storage.setGiftAmount(0);
        click(R.id.ll_referral);
        assertNull(started());
    }

    @Test
    public void supportOpensChatOrSaysNoApp() {
        open();
        click(R.id.ll_support);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("tg", next.getData().getScheme());
        // From here Robolectric refuses intents that no activity resolves, so the second click
        // finds no chat app.
        shadowOf(main.getApplication()).checkActivities(true);
        click(R.id.ll_support);
        assertEquals(main.getString(R.string.telegram_not_install_error_message), getTextOfLatestToast());
    }

    private Dialog logoutDialog() {
        click(R.id.ll_logout);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void logoutNoClosesYesLogsOut() {
        open();
        Dialog no = logoutDialog();
        // The logout dialog sits at the bottom of the window, and No only closes it.
        assertEquals(Gravity.BOTTOM, no.getWindow().getAttributes().gravity);
        no.findViewById(R.id.tv_no).performClick();
        assertFalse(no.isShowing());
        // Yes must finish main, start LoginActivity, clear the login flag and store an empty
        // token.
        logoutDialog().findViewById(R.id.tv_yes).performClick();
        await(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), started());
        assertFalse(storage.isLoggedIn());
        assertEquals("", storage.preferences.getString("token", null));
    }

    @Test
    public void failedLogoutKeepsLogin() {
        open();
        offline();
        // While offline, logout fails with the try-again toast; the screen stays open, the loading
        // dialog is hidden and the token is kept.
        logoutDialog().findViewById(R.id.tv_yes).performClick();
        String error = main.getString(R.string.error_try_again_message);
        await(() -> error.equals(getTextOfLatestToast()));
        assertFalse(main.isFinishing() || profile.loadingDialog.dialog.isShowing());
        assertTrue(storage.isLoggedIn());
        assertNotEquals("", storage.preferences.getString("token", ""));
    }
}
