/*
 * Gives each test a newly started Backend, points ApiClient's Retrofit at it, and resets the
 * static payment and credit state that would otherwise carry over between tests. Retrofit
 * callbacks are posted to the main looper, so they run only when await or settle idle that looper.
 * await stops as soon as its condition holds, while settle waits a fixed time.
 */
package server.instamarket;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import app.data.ApiClient;
import app.data.LocalStorage;
import backend.Backend;
import com.dorteren.smartinsta.MyApplication;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import payment.PaymentGateway;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The host's part for every test: a fresh backend stand-in, the app's Retrofit pointed at it with
 * callbacks on the main looper, and waiting for the answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.start();
        pointAt(backend.url());
        // Static state outlives a single test, so each test starts unpaid and with no credit
        // known.
        PaymentGateway.setPaid(false);
        MyApplication.Companion.setCredit(null);
    }

    protected static void pointAt(String url) {
        Handler main = new Handler(Looper.getMainLooper());
        // Posting callbacks to the main looper keeps them on the thread that touches the views.
        ApiClient.retrofit = new Retrofit.Builder().baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post).build();
    }

    // Requests then fail as with no network
    protected static void offline() {
        pointAt("http://127.0.0.1:1/");
    }

    // Stores the seeded user's login, as the login screens do
    protected LocalStorage logIn() {
        LocalStorage storage = new LocalStorage(RuntimeEnvironment.getApplication());
        // Stored with the Bearer prefix; LoginTest expects stored tokens of that form.
        storage.setAccessToken("Bearer " + backend.tokenFor(Backend.SEED_MOBILE));
        storage.setLoggedIn(true);
        return storage;
    }

    // Runs the main looper until the condition holds (at most about 5 s)
    protected static void await(BooleanSupplier condition) {
        // 500 rounds with a 10 ms sleep give the roughly 5 s limit; the looper is idled before
        // each check, so posted callbacks have already run.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    // Lets answers in flight arrive when nothing shows that they did
    protected static void settle() {
        // 30 rounds of 10 ms give about 300 ms of idling.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
