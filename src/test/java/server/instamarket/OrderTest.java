/*
 * Opens OrderActivity for a service priced at 2500 per 1000, with limits 100 to 10000. It checks
 * the pricing, pasting the link, ordering against the Backend's credit, the verify retries, and
 * copying the link on the details screen.
 */
package server.instamarket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.*;
import java.util.StringJoiner;
import android.widget.*;
import backend.Backend;
import com.dorteren.smartinsta.Activity.*;
import com.dorteren.smartinsta.MyApplication;
import org.junit.*;
import org.robolectric.*;

public class OrderTest extends AppTestCase {
    private static final String LINK = "https://x.io/me";

    private static OrderActivity open() {
        var i = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("serviceName", "Followers")
                .putExtra("service", "1").putExtra("name", "Fans").putExtra("desc", "Real")
                .putExtra("min", "100").putExtra("max", "10000").putExtra("rate", "2500");
        return Robolectric.buildActivity(OrderActivity.class, i).setup().get();
    }

    private static ClipboardManager clipboard() {
        return RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
    }

    private static String texts(Activity a, int... ids) {
        var j = new StringJoiner("|");
        for (int id : ids) j.add(((TextView) a.findViewById(id)).getText());
        return j.toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static void assertButton(Activity a, int drawable) {
        assertEquals(drawable, shadowOf(a.findViewById(R.id.llAccept).getBackground()).getCreatedFromResId());
    }

    private static OrderActivity order(String count) {
        var a = open();
        type(a, R.id.etLink, LINK);
        type(a, R.id.etCount, count);
        a.findViewById(R.id.llAccept).performClick();
        return a;
    }

    @Test
    public void pricesTheCount() {
        var a = open();
        // At the default count of 1000 the price is 1000 × 2500 / 1000 = 2,500 Toman.
        assertEquals("Fans|Real|Price for every 1000: 2,500 Toman|Minimum: 100|Maximum: 10,000|1000|2,500 Toman",
                texts(a, R.id.tvTitle, R.id.tvDesc, R.id.tvPriceK, R.id.tvMin, R.id.tvMax, R.id.etCount, R.id.tvPrice));
        type(a, R.id.etCount, "99");
        // 99 × 2500 / 1000 = 247.5, shown as 247; being under the minimum disables the button, and
        // the click opens no dialog.
        assertEquals("247 Toman", texts(a, R.id.tvPrice));
        assertButton(a, R.drawable.shape_button_disable);
        a.findViewById(R.id.llAccept).performClick();
        assertNull(getLatestDialog());
        SeekBar bar = a.findViewById(R.id.rangeSeekbar);
        bar.setProgress(1900);
        // The listener is called by hand with progress 1900, which gives count 2000 (progress plus
        // the minimum of 100) and 5,000 Toman.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1900, true);
        assertEquals("2000|5,000 Toman", texts(a, R.id.etCount, R.id.tvPrice));
        assertButton(a, R.drawable.shape_button_enable);
        // With a 10 % markup the rate shown per 1000 is 2500 × 1.1 = 2,750; the markup is reset at
        // once so later tests see 0.
        MyApplication.Companion.setPricePercent(10);
        var m = open();
        MyApplication.Companion.setPricePercent(0);
        assertEquals("Price for every 1000: 2,750 Toman", texts(m, R.id.tvPriceK));
    }

    @Test
    public void pastesTheLink() {
        clipboard().setPrimaryClip(ClipData.newPlainText("link", LINK));
        var a = open();
        // The paste button copies the clipboard's text into etLink.
        a.findViewById(R.id.ivPaste).performClick();
        assertEquals(LINK, texts(a, R.id.etLink));
    }

    @Test
    public void acceptOpensTheDetails() {
        logIn();
        var a = order("1000");
        // The loading dialog shows while the order is in flight and is gone once the activity
        // finishes.
        assertTrue(getLatestDialog().isShowing());
        await(a::isFinishing);
        assertFalse(getLatestDialog().isShowing());
        // An order of 1000 costs 2,500, so the seeded credit goes from 12500 to 10000.
        assertEquals(10000, backend.credit(Backend.SEED_MOBILE));
        // The intent the activity started opens the details screen, which must show title,
        // service, count, tracking code and link.
        var d = Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("Fans|Followers|1000|" + a.getTrackingCode() + "|" + LINK,
                texts(d, R.id.tv_title, R.id.tv_service, R.id.tv_count, R.id.tv_tracking_code, R.id.tv_link));
    }

    @Test
    public void tooLittleCreditStays() {
        logIn();
        // An order of 10000 would cost 25,000, more than the 12500 credit, so it is refused, the
        // screen stays open and the credit is unchanged.
        var a = order("10000");
        await(() -> "Not enough credit".equals(getTextOfLatestToast()));
        assertFalse(a.isFinishing() || getLatestDialog().isShowing());
        assertEquals(12500, backend.credit(Backend.SEED_MOBILE));
    }

    @Test
    public void failedVerifyRetriesThenShowsError() {
        offline();
        var a = open();
        // While offline, verifyOrder is expected to try 6 times before the try-again toast, and
        // the screen stays open.
        a.verifyOrder("DONE", "");
        await(() -> a.getString(R.string.error_try_again_message).equals(getTextOfLatestToast()));
        assertEquals(6, (int) a.getRetryCount());
        assertFalse(a.isFinishing());
    }

    @Test
    public void longPressCopiesTheLink() {
        var i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("link", LINK);
        var d = Robolectric.buildActivity(OrderDetailsActivity.class, i).setup().get();
        // A long press copies the link to the clipboard and confirms it with a toast.
        d.findViewById(R.id.tv_link).performLongClick();
        assertEquals(LINK, clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(d.getString(R.string.link_copy_message), getTextOfLatestToast());
    }
}
