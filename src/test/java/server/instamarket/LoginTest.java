/*
 * Drives LoginActivity through its fragments against the Backend: phone input, the code step for
 * known numbers, code entry by typing, SMS broadcast or submit, setting a password for a new
 * number, and the resend link. submitPhone records each request's path and body in sent. A Vector
 * is used because OkHttp interceptors run off the main thread while the assertions read on it.
 * assertLoggedIn requires the activity to finish, the login to be stored and MainActivity to be
 * started next.
 */
package server.instamarket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import app.data.ApiClient;
import app.data.LocalStorage;
import app.login.*;
import backend.Backend;
import com.dorteren.smartinsta.Activity.LoginActivity;
import com.dorteren.smartinsta.Activity.MainActivity;
import com.dorteren.smartinsta.OTPView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import java.time.Duration;
import java.util.List;
import java.util.Vector;
import okhttp3.OkHttpClient;
import okio.Buffer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {
    private static final String NEW = "09121112233", OLD = Backend.SEED_MOBILE;
    private final List<String> sent = new Vector<>();
    private LoginActivity activity;

    // Launches the app recording each request as path + body, and submits the number
    private void submitPhone(String number) {
        // Built from the current Retrofit, so the base URL and main-looper callbacks stay; a later
        // offline() or pointAt() replaces it, and recording stops.
        ApiClient.retrofit = ApiClient.retrofit.newBuilder().client(new OkHttpClient.Builder().addInterceptor(c -> {
            Buffer b = new Buffer();
            // The request body is copied into a Buffer to be read as UTF-8 text, and the request
            // then proceeds unchanged.
            c.request().body().writeTo(b);
            sent.add(c.request().url().encodedPath() + b.readUtf8());
            return c.proceed(c.request());
        }).build()).build();
        activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.et_phone)).setText(number);
        click(R.id.tv_submit);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.login_container);
    }

    private OTPView otp() {
        return activity.findViewById(R.id.otp_view);
    }

    private void toast(int id) {
        await(() -> activity.getString(id).equals(ShadowToast.getTextOfLatestToast()));
    }

    private void assertLoggedIn() {
        await(activity::isFinishing);
        assertTrue(new LocalStorage(activity).isLoggedIn());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void numberWithAccountLogsInByTypedCode() {
        submitPhone(OLD);
        await(() -> shown() instanceof LoginFragment);
        // A known number gets LoginFragment first, and its submit leads on to the code entry.
        click(R.id.tv_submit);
        await(() -> otp() != null);
        assertEquals(OLD, ((LoginCodeFragment) shown()).getPhoneNumber());
        // Sets the ANDROID_ID that the login request is expected to send as device_name.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        // Unlike setCode, setText fires the finish listener at five digits, so typing the code
        // logs in with no submit click.
        otp().setText(backend.lastCode(OLD));
        assertLoggedIn();
        assertTrue(new LocalStorage(activity).getToken().matches("Bearer \\S+"));
        // The third recorded request must carry the five-digit code and the device name in its
        // JSON.
        assertTrue(sent.get(2), sent.get(2).matches("/public/api/login-by-otp\\{\"otp\":\"\\d{5}\",\"device_name\":\"dev42\"}"));
    }

    @Test
    public void newUserLogsInBySmsCodeThenSetsPassword() {
        submitPhone(NEW);
        await(() -> otp() != null);
        // An SMS_RETRIEVED broadcast with the code in its text takes the place of typing it.
        activity.getApplication().sendBroadcast(new Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your login code is " + backend.lastCode(NEW)));
        await(() -> shown() instanceof SetPasswordFragment);
        assertFalse(new LocalStorage(activity).isLoggedIn());
        EditText password = activity.findViewById(R.id.et_password);
        // The first password draws the invalid-password toast and the second fails while offline;
        // the same password then succeeds once back online.
        password.setText("12345");
        click(R.id.tv_submit);
        toast(R.string.error_invalid_password);
        offline();
        password.setText("secret9");
        click(R.id.tv_submit);
        toast(R.string.error_try_again_message);
        pointAt(backend.url());
        click(R.id.tv_submit);
        assertLoggedIn();
    }

    @Test
    public void submitSendsTheCodeButNotNoneAndRefusesAWrongOne() {
        submitPhone(NEW);
        await(() -> otp() != null);
        // With an empty code, submit only sets the field's error and sends nothing.
        click(R.id.tv_submit);
        assertEquals(activity.getString(R.string.error_invalid_code), otp().getError().toString());
        // A 4-digit code is submitted and refused. sent then holds just the phone request and this
        // one, which shows the empty submit sent nothing.
        otp().setCode("1234");
        click(R.id.tv_submit);
        toast(R.string.error_invalid_code);
        assertEquals(2, sent.size());
        otp().setCode(backend.lastCode(NEW));
        click(R.id.tv_submit);
        await(() -> shown() instanceof SetPasswordFragment);
    }

    @Test
    public void resendLinkAfterCountdownOpensFreshCodeEntry() {
        submitPhone(NEW);
        await(() -> otp() != null);
        Fragment first = shown();
        View resend = activity.findViewById(R.id.tv_resend);
        assertEquals(View.GONE, resend.getVisibility());
        // Advancing the looper clock by 120 s lets the resend countdown end and show the link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        // Resend must replace the code fragment with a new one for the same number.
        await(() -> shown() != first && otp() != null);
        assertEquals(NEW, ((LoginCodeFragment) shown()).getPhoneNumber());
    }

    @Test
    public void phoneInputShowsRefusedNumberAndNetworkFailure() {
        submitPhone("123");
        toast(R.string.error_invalid_number);
        offline();
        click(R.id.tv_submit);
        toast(R.string.error_try_again_message);
        assertTrue(shown() instanceof PhoneInputFragment);
    }

    @Test
    public void loginFragmentShowsRefusedNumberAndNetworkFailure() {
        // Puts LoginFragment in directly with a number argument; commitNow makes its views exist
        // before the click.
        activity = Robolectric.setupActivity(LoginActivity.class);
        Bundle args = new Bundle();
        args.putString("number", "09129999999");
        Fragment login = new LoginFragment();
        login.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.login_container, login).commitNow();
        click(R.id.tv_submit);
        toast(R.string.error_invalid_number);
        offline();
        click(R.id.tv_submit);
        toast(R.string.error_try_again_message);
        assertSame(login, shown());
    }
}
